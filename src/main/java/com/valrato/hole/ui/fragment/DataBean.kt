package com.valrato.hole.ui.fragment

// One page of the accompany user's image banner.
data class DataBean(val imageUrl: String)
