/*
 * Fetches three pieces of invite data from HttpRequestClient.api through the shared request
 * helper, handing each call its matching LiveData field as resultLiveData. getInviteStageReward
 * and getInviteStage send a signed body built from basePostBody, while getInviteConfigs sends only
 * headers.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.InviteConfigsEntity
import com.valrato.hole.entity.InviteStageEntity
import com.valrato.hole.entity.InviteStageRewardEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

class ShareViewModel : BaseViewModel() {

    /**
     * Each getInviteStageReward call passes this same field, whatever its type argument.
     */
    val mInviteStageReward = MutableLiveData<ApiResponse<InviteStageRewardEntity>>()
    val mInviteConfigs = MutableLiveData<ApiResponse<InviteConfigsEntity>>()
    val mInviteStage = MutableLiveData<ApiResponse<InviteStageEntity>>()


    /**
     * 邀请阶段奖励
     */
    fun getInviteStageReward(type: String) {
        request(
            block = {
                val mHeads = baseHeaderMap()
                val mBody = basePostBody().apply {
                    // Added before sign() so the type entry is already in the map when sign()
                    // runs.
                    put("type", type)
                    sign()
                }.toRequestBody()
                HttpRequestClient.api.getInviteStageReward(mHeads, mBody)
            },
            resultLiveData = mInviteStageReward
        )
    }

    fun getInviteConfigs() {
        request(
            block = {
                val mHeads = baseHeaderMap()
                HttpRequestClient.api.getInviteConfigs(mHeads)
            },
            resultLiveData = mInviteConfigs
        )
    }

    /**
     * Of the three calls, only this one passes showLoading = true.
     */
    fun getInviteStage() {
        request(
            block = {
                val mHeads = baseHeaderMap()
                val mBody = basePostBody().apply {
                    // No extra fields are added, so sign() runs on basePostBody's contents alone.
                    sign()
                }.toRequestBody()
                HttpRequestClient.api.getInviteStage(mHeads, mBody)
            },
            resultLiveData = mInviteStage,
            showLoading = true
        )
    }

}
