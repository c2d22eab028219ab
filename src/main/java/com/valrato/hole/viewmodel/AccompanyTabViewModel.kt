/*
 * Sends the accompany feature's server calls and hands their results to UI code. Each public
 * method builds one call on HttpRequestClient.api with baseHeaderMap() headers and a body made by
 * toRequestBody. It passes that call to request along with the MutableLiveData field that should
 * receive its ApiResponse. Screens call a method, then observe the matching field for the outcome.
 * Some fields are shared by several methods, so observers of those fields get replies from more
 * than one action.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

/**
 * Keeps no state besides the response fields, and no method needs to run before another.
 */
class AccompanyTabViewModel : BaseViewModel() {

    val mAccompanyUserRsp = MutableLiveData<ApiResponse<AccompanyUserRsp>>()
    val mAccompanyJoinEntity = MutableLiveData<ApiResponse<AccompanyJoinEntity>>()
    val mAccompanyVoiceRspEntity = MutableLiveData<ApiResponse<AccompanyVoiceRspEntity>>()
    val mAccompanyJoinInfoRspEntity = MutableLiveData<ApiResponse<AccompanyJoinInfoRspEntity>>()
    val mAccompanyJoinDetailEntity = MutableLiveData<ApiResponse<AccompanyJoinDetailInfoEntity>>()
    val mAccompanyJoinInfoUpdateRspEntity = MutableLiveData<ApiResponse<AccompanyJoinInfoUpdateRspEntity>>()
    /**
     * Filled by both accompanyPreorder and accompanyRenewOrder, so an observer that needs to know
     * which action answered must track which one it started.
     */
    val mAccompanyPreorderEntity = MutableLiveData<ApiResponse<AccompanyPreorderEntity>>()
    val mAccompanyOrderRspEntity = MutableLiveData<ApiResponse<AccompanyOrderRspEntity>>()
    val mAccompanyUnCompleteOrderRspEntity = MutableLiveData<ApiResponse<AccompanyUnCompleteOrderRspEntity>>()
    /**
     * Shared by accompanyCancelOrder, accompanyCommentOrder and accompanyFinishOrder, and its
     * payload is a plain String.
     */
    val mActionOrderRsp = MutableLiveData<ApiResponse<String>>()
    /**
     * This field and the next three each have one writer: accompanyDeleteJoin, accompanyClose,
     * accompanyReport and accompanyReportUser, in that order.
     */
    val mActionJoinRsp = MutableLiveData<ApiResponse<String>>()
    val mActionJoinCloseRsp = MutableLiveData<ApiResponse<String>>()
    val mActionReportRsp = MutableLiveData<ApiResponse<String>>()
    val mActionReportUserRsp = MutableLiveData<ApiResponse<String>>()
    val mAccompanyReportOrderRspEntity = MutableLiveData<ApiResponse<AccompanyReportOrderRspEntity>>()

    //获取陪伴用户列表
    fun getAccompanyUsers(mBody: HashMap<String, Any>, showLoading: Boolean = false) {
        // The API call is wrapped in a lambda and handed to request rather than made here.
        // showLoading is forwarded and the last argument is fixed at false. Only this method and
        // getAccompanyJoinInfo let the caller choose showLoading; every other method passes false.
        request({
            HttpRequestClient.api.getAccompanyUsers(
                baseHeaderMap(),
                toRequestBody(mBody)
            )
        }, mAccompanyUserRsp, showLoading, false)
    }

    //获取陪伴信息
    fun getAccompanyJoinInfo(showLoading: Boolean = false) {
        // Sends basePostBody() instead of a caller map, so this is the only request whose body the
        // caller cannot shape.
        request({
            HttpRequestClient.api.getAccompanyJoinInfo(
                baseHeaderMap(),
                toRequestBody(basePostBody())
            )
        }, mAccompanyJoinEntity, showLoading, false)
    }

    //获取陪伴信息列表
    fun getAccompanyJoinInfoList(mBody: HashMap<String, Any>) {
        // From here on, each method sends the caller's map through toRequestBody and never shows
        // loading. Only the API call and the target field differ.
        request({
            HttpRequestClient.api.getAccompanyJoinInfoList(
                baseHeaderMap(),
                toRequestBody(mBody)
            )
        }, mAccompanyJoinInfoRspEntity, false, false)
    }

    //获取陪伴详情
    fun getAccompanyJoinDetail(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.getAccompanyJoinDetail(
                baseHeaderMap(),
                toRequestBody(mBody)
            )
        }, mAccompanyJoinDetailEntity, false, false)
    }

    //修改陪伴信息
    fun updateAccompanyJoinDetail(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.updateAccompanyJoinDetail(
                baseHeaderMap(),
                toRequestBody(mBody)
            )
        }, mAccompanyJoinInfoUpdateRspEntity, false, false)
    }

    /*
    * 获取陪伴语音
    * */
    fun getAccompanyVoice(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.getAccompanyVoice(
                baseHeaderMap(),
                toRequestBody(mBody)
            )
        }, mAccompanyVoiceRspEntity, false, false)
    }

    /*
    * 发起预约
    * */
    fun accompanyPreorder(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.accompanyPreorder(
                baseHeaderMap(),
                toRequestBody(mBody)
            )
        }, mAccompanyPreorderEntity, false, false)
    }

    /*
    * 下单
    * */
    fun accompanyOrder(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.accompanyOrder(
                baseHeaderMap(),
                toRequestBody(mBody)
            )
        }, mAccompanyOrderRspEntity, false, false)
    }

    /*
    * 续时
    * */
    fun accompanyRenewOrder(mBody: HashMap<String, Any>) {
        // Reuses mAccompanyPreorderEntity instead of a renewal field, so a renewal reply has the
        // same type as a preorder reply.
        request({
            HttpRequestClient.api.accompanyRenewOrder(
                baseHeaderMap(),
                toRequestBody(mBody)
            )
        }, mAccompanyPreorderEntity, false, false)
    }

    //取消订单
    fun accompanyCancelOrder(mBody: HashMap<String, Any>) {
        // Cancel, comment and finish all post to mActionOrderRsp. The value alone does not show
        // which of the three produced it.
        request({
            HttpRequestClient.api.accompanyCancelOrder(
                baseHeaderMap(),
                toRequestBody(mBody)
            )
        }, mActionOrderRsp, false, false)
    }

    //评价订单
    fun accompanyCommentOrder(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.accompanyCommentOrder(
                baseHeaderMap(),
                toRequestBody(mBody)
            )
        }, mActionOrderRsp, false, false)
    }

    //结束订单
    fun accompanyFinishOrder(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.accompanyFinishOrder(
                baseHeaderMap(),
                toRequestBody(mBody)
            )
        }, mActionOrderRsp, false, false)
    }

    //删除陪伴
    fun accompanyDeleteJoin(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.accompanyDeleteJoin(
                baseHeaderMap(),
                toRequestBody(mBody)
            )
        }, mActionJoinRsp, false, false)
    }

    //关闭陪伴
    fun accompanyClose(mBody: HashMap<String, Any>) {
        request({
            // Calls api.accompanyJoinClose and reports to mActionJoinCloseRsp. This keeps close
            // results apart from delete results in mActionJoinRsp.
            HttpRequestClient.api.accompanyJoinClose(
                baseHeaderMap(),
                toRequestBody(mBody)
            )
        }, mActionJoinCloseRsp, false, false)
    }

    //举报陪伴
    fun accompanyReport(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.accompanyReport(
                baseHeaderMap(),
                toRequestBody(mBody)
            )
        }, mActionReportRsp, false, false)
    }

    //获取举报用的陪伴订单列表
    fun accompanyReportOrderList(mBody: HashMap<String, Any>){
        // The reply goes to mAccompanyReportOrderRspEntity, a typed field separate from the String
        // field that accompanyReportUser fills.
        request({
            HttpRequestClient.api.accompanyReportOrderList(
                baseHeaderMap(),
                toRequestBody(mBody)
            )
        }, mAccompanyReportOrderRspEntity, false, false)
    }

    //举报订单中的用户
    fun accompanyReportUser(mBody: HashMap<String, Any>){
        // Like every other method here, this one passes false for the last argument to request.
        request({
            HttpRequestClient.api.accompanyReportUser(
                baseHeaderMap(),
                toRequestBody(mBody)
            )
        }, mActionReportUserRsp, false, false)
    }

}
