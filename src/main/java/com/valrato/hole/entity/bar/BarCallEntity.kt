package com.valrato.hole.entity.bar

/**
 * Gift type codes 1 to 3; keep them distinct, as they tell entries apart.
 */
const val BAR_GIFT_SEND_TYPE = 1

const val BAR_GIFT_UN_SEND_TYPE = 2

const val BAR_GIFT_TITLE_TYPE = 3
