package com.valrato.hole.ui.activity.accompany

/**
 * Delete action of a photo cell: drops the photo and redraws, so the add cell comes back.
 */
internal class AccompanyJoinPhotoAdapterCallback(private val activity: AccompanyJoinDetailActivity) :
    (String) -> Unit {
    override fun invoke(url: String) {
        activity.detailInfoEntity.photos.remove(url)
        activity.updateUI()
    }
}
