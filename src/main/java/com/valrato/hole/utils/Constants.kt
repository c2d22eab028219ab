/*
 * Holds the privacy and service agreement page addresses as compile-time constants.
 */
package com.valrato.hole.utils

const val privacy_protocol = "http://h5.app.example/hole_private.html"
const val service_protocol = "http://h5.app.example/hole_service.html"
