/*
 * Declares a public class with no members beyond its implicit no-argument constructor.
 */
package com.valrato.hole.entity;

public class ActivitiesMultiEntitySupport {

}
