package com.valrato.hole.ui.dialog

/** ReplySubmitAction's names for the reply and picture-picker steps of BottleContentDialog. */
typealias ReplyCallback = ReplyAction

typealias PictureSelectCallback = GalleryPermissionCallback
