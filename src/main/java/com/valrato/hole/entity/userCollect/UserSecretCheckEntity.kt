package com.valrato.hole.entity.userCollect

/** Reply of usertsecretcheck; the app reads none of its fields. */
class UserSecretCheckEntity
