/*
 * Exposes user, gallery, follow, block-list, VIP, welfare, ranking, bottle and photo-exchange
 * calls as MutableLiveData fields that screens observe, one field per kind of result. Each public
 * method hands the imported request helper a lambda and the LiveData that receives the
 * ApiResponse. The lambda calls HttpRequestClient.api with baseHeaderMap() and a body built from
 * the caller's map or from basePostBody(). Some fields are written by several methods, so an
 * observer sees whichever of those calls answered last. Two methods chain: uploadImg pushes an
 * image with the credentials in an OSSAuthEntity and then runs updateUserInfo, which on success
 * fetches the user info again.
 */
package com.valrato.hole.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valrato.hole.base.BaseViewModel
import com.valrato.hole.entity.BaseListEntity
import com.valrato.hole.entity.CityTreeEntity
import com.valrato.hole.entity.CouponListEntity
import com.valrato.hole.entity.ExchangePhotoInfoRspEntity
import com.valrato.hole.entity.ExchangePhotoMoreInfoRspEntity
import com.valrato.hole.entity.ExchangePhotoRsp
import com.valrato.hole.entity.LaunchAppEntity
import com.valrato.hole.entity.MyVisitorEntity
import com.valrato.hole.entity.OSSAuthEntity
import com.valrato.hole.entity.RandomGiftEntity
import com.valrato.hole.entity.UploadUserActionRspEntity
import com.valrato.hole.entity.WelfareGetRspEntity
import com.valrato.hole.entity.WelfareListEntity
import com.valrato.hole.entity.bar.IntimacyRankingEntity
import com.valrato.hole.entity.bar.WealthRankingEntity
import com.valrato.hole.entity.userInfo.OtherUserInfoEntity
import com.valrato.hole.entity.userInfo.UpdateUserInfoResult
import com.valrato.hole.entity.userInfo.UserBottlesEntity
import com.valrato.hole.entity.userInfo.UserGalleryEntity
import com.valrato.hole.entity.userInfo.UserInfoEntity
import com.valrato.hole.entity.vip.HasVideoAdRspEntity
import com.valrato.hole.entity.vip.MineTabVipInfoEntity
import com.valrato.hole.entity.vip.MyVipCardEntity
import com.valrato.hole.entity.vip.RedeemVIPRspEntity
import com.valrato.hole.entity.vip.VideoADRewardInfoEntity
import com.valrato.hole.entity.vip.VipExtraInfoEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.uploadFileByOSS
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.request
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.network.ApiResponse
import com.valrato.hole.network.HttpRequestClient

/**
 * The LiveData fields are the only state, and in the code shown each is written only through
 * request, never set directly by this class.
 */
class UserInfoViewModel : BaseViewModel() {
    //是自己 获取用户信息
    val mUserInfo = MutableLiveData<ApiResponse<UserInfoEntity>>()

    //获取用户相册
    val mUserGallery = MutableLiveData<ApiResponse<UserGalleryEntity>>()

    //上传用户相册图片
    val mUploadUserGallery = MutableLiveData<ApiResponse<Any>>()

    //删除用户相册图片
    val mDeleteUserGallery = MutableLiveData<ApiResponse<Any>>()

    //置顶用户相册图片
    val mTopUserGallery = MutableLiveData<ApiResponse<Any>>()

    //获取其他人信息
    val mOtherUserInfo = MutableLiveData<ApiResponse<OtherUserInfoEntity>>()

    //获取OSS权限
    val mOSSAuth = MutableLiveData<ApiResponse<OSSAuthEntity>>()

    //修改用户信息成功
    val mUpdateUserInfo = MutableLiveData<ApiResponse<UserInfoEntity>>()

    //好友 / 关注列表
    val mFriendsList = MutableLiveData<ApiResponse<BaseListEntity<OtherUserInfoEntity>>>()

    //修改APP 密码
    val mUpdateAppPassword = MutableLiveData<ApiResponse<String>>()

    //VIP 特权页面
    val mMyVipCard = MutableLiveData<ApiResponse<MyVipCardEntity>>()

    //City List
    val mCityTree = MutableLiveData<ApiResponse<CityTreeEntity>>()

    //Report User
    val mReportUser = MutableLiveData<ApiResponse<String>>()

    //User Follow
    val mUserFollow = MutableLiveData<ApiResponse<String>>()
    /**
     * Receives userFollowDelete's result, while mUserFollowRemove receives userFollowRemove's, so
     * observers tell the two removals apart by field rather than by payload.
     */
    val mUserFollowDelete = MutableLiveData<ApiResponse<String>>()
    val mUserFollowRemove = MutableLiveData<ApiResponse<String>>()

    //attention black list
    val mSetBlackList = MutableLiveData<ApiResponse<String>>()
    /**
     * Carries an Int payload, unlike the String of mSetBlackList, and is filled only by
     * checkBlackList.
     */
    val mCheckBlackList = MutableLiveData<ApiResponse<Int>>()

    //launchAppToHome
    var mLaunchAppToHome = MutableLiveData<ApiResponse<LaunchAppEntity>>()

    //vip extra days info
    val mVipExtraDaysInfo = MutableLiveData<ApiResponse<VipExtraInfoEntity>>()

    //魅力值 财富排行
    val mUserRankingList = MutableLiveData<ApiResponse<List<WealthRankingEntity>>>()

    /**
     * Filled by getIntimacyRankingList. Like getUserRankingList, it passes false then true as
     * request's two flags.
     */
    val mIntimacyRankingList = MutableLiveData<ApiResponse<List<IntimacyRankingEntity>>>()

    //UserBottles
    val mUserBottles = MutableLiveData<ApiResponse<UserBottlesEntity>>()
    /**
     * Shared by changeUserBottleSticky, changeUserBottleVisible and deleteUserBottle. The payload
     * is Any, so an observer learns the outcome but not which of the three actions produced it.
     */
    val mUserBottlesActionResult = MutableLiveData<ApiResponse<Any>>()

    /**
     * Written only by tagRelation.
     */
    val mTagRelationActionResult = MutableLiveData<ApiResponse<Any>>()

    //我的页面 VIP 信息
    val mMineTabVipInfo = MutableLiveData<ApiResponse<MineTabVipInfoEntity>>()

    //获取福利信息
    val mWelfareListInfo = MutableLiveData<ApiResponse<WelfareListEntity>>()

    //获取限时优惠券信息
    val mCouponListInfo = MutableLiveData<ApiResponse<CouponListEntity>>()

    //领取福利信息
    val mWelfareGetInfo = MutableLiveData<ApiResponse<WelfareGetRspEntity>>()

    //兑换会员信息
    val mRedeemVIPRsp = MutableLiveData<ApiResponse<RedeemVIPRspEntity>>()

    //视频广告请求
    val mHasVideoAdRspEntity = MutableLiveData<ApiResponse<HasVideoAdRspEntity>>()

    //上传用户行为
    val mUploadUserActionRspEntity = MutableLiveData<ApiResponse<UploadUserActionRspEntity>>()

    /**
     * Written only by hiUserAction, which passes false for both flags.
     */
    val mHiUserAction = MutableLiveData<ApiResponse<Any>>()

    val mVideoADRewardInfoEntity = MutableLiveData<ApiResponse<VideoADRewardInfoEntity>>()

    //获取随机私信礼物信息
    val mRandomGiftRsp = MutableLiveData<ApiResponse<RandomGiftEntity>>()

    //用户的访客信息
    val mMyVisitorEntity = MutableLiveData<ApiResponse<MyVisitorEntity>>()
    /**
     * The exchange-photo fields each take one method's result: info, cancel, exchange, more photos
     * and report, in that order.
     */
    val mExchangePhotoInfoRspEntity = MutableLiveData<ApiResponse<ExchangePhotoInfoRspEntity>>()
    val mCancelExchangePhoto = MutableLiveData<ApiResponse<Any>>()
    val mExchangePhoto = MutableLiveData<ApiResponse<ExchangePhotoRsp>>()
    val mMoreExchangePhotos = MutableLiveData<ApiResponse<ExchangePhotoMoreInfoRspEntity>>()
    val mReportExchangePhotoRsp = MutableLiveData<ApiResponse<Any>>()
    //查看换照状态
    val mSeeExchangePhotoRsp = MutableLiveData<ApiResponse<Any>>()

    //查看精选换照状态
    val mSeeGoodExchangePhotoRsp = MutableLiveData<ApiResponse<Any>>()

    /**
     * Calls the seeExchangePhoto endpoint. seeGoodExchangePhotoRsp calls the same endpoint with
     * the same header and body, so the two differ only in which LiveData gets the reply.
     */
    fun seeExchangePhotoRsp(mBody: HashMap<String, Any>) {
        // false, false sit in request's third and fourth positions. Every exchange-photo, visitor,
        // random-gift, hi-action, user-action and hasVideoAd call here passes this same pair.
        request({
            HttpRequestClient.api.seeExchangePhoto(baseHeaderMap(), mBody.toRequestBody())
        }, mSeeExchangePhotoRsp, false, false)
    }

    fun seeGoodExchangePhotoRsp(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.seeExchangePhoto(baseHeaderMap(), mBody.toRequestBody())
        }, mSeeGoodExchangePhotoRsp, false, false)
    }

    /**
     * 举报用户交换照片
     */
    fun reportExchangePhoto(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.reportExchangePhoto(baseHeaderMap(), mBody.toRequestBody())
        }, mReportExchangePhotoRsp, false, false)
    }

    /**
     * 精选多张交换
     */
    fun moreExchangePhotos(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.moreExchangePhotos(baseHeaderMap(), mBody.toRequestBody())
        }, mMoreExchangePhotos, false, false)
    }

    /**
     * 获取交换照片相关信息
     */
    fun getExchangePhotoInfo(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.getExchangePhotoInfo(baseHeaderMap(), mBody.toRequestBody())
        }, mExchangePhotoInfoRspEntity, false, false)
    }

    /**
     * 交换照片
     */
    fun exchangePhoto(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.exchangePhoto(baseHeaderMap(), mBody.toRequestBody())
        }, mExchangePhoto, false, false)
    }

    /**
     * 取消交换照片
     */
    fun cancelExchangePhoto(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.cancelExchangePhoto(baseHeaderMap(), mBody.toRequestBody())
        }, mCancelExchangePhoto, false, false)
    }

    /**
     * 获取用户的访客数量相关信息
     */
    fun getVisitorCount(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.getVisitorCount(baseHeaderMap(), mBody.toRequestBody())
        }, mMyVisitorEntity, false, false)
    }

    /**
     * 获取随机私信礼物数据
     */
    fun getRandomHiGif(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.getRandomHiGif(baseHeaderMap(), mBody.toRequestBody())
        }, mRandomGiftRsp, false, false)
    }

    /**
     * 视频广告奖励兑换
     */
    fun conversionVideoADReward(mBody: HashMap<String, Any>) {
        // Among the ad-related calls, only this one passes true in the third position; hasVideoAd
        // and uploadUserAction pass false there.
        request(
            { HttpRequestClient.api.conversionVideoADReward(baseHeaderMap(), mBody.toRequestBody()) },
            mVideoADRewardInfoEntity,
            true,
            false
        )
    }

    /**
     * 发送用户私信后调用接口
     */
    fun hiUserAction(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.hiUserAction(baseHeaderMap(), mBody.toRequestBody()) },
            mHiUserAction,
            false,
            false
        )
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(showLoading: Boolean = true) {
        // showLoading fills both flag positions, so getUserInfo(false) passes false, false and the
        // default call passes true, true.
        request(
            { HttpRequestClient.api.getUserInfo(baseHeaderMap(), basePostBody().toRequestBody()) },
            mUserInfo,
            showLoading,
            showLoading
        )
    }

    /**
     * 上传用户行为
     */
    fun uploadUserAction(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.uploadUserAction(baseHeaderMap(), mBody.toRequestBody()) },
            mUploadUserActionRspEntity,
            false,
            false
        )
    }

    /**
     * 是否能看视频广告
     */
    fun hasVideoAd(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.hasVideoAd(baseHeaderMap(), mBody.toRequestBody()) },
            mHasVideoAdRspEntity,
            false,
            false
        )
    }

    /**
     * 兑换 VIP 卡
     */
    fun redeemVIP(mBody: HashMap<String, Any>) {
        // No flags are given, so request's own defaults for the third and fourth positions apply.
        // getUserGallery, getMyVipCard and launchAppToHome do the same.
        request(
            { HttpRequestClient.api.redeemVIP(baseHeaderMap(), mBody.toRequestBody()) },
            mRedeemVIPRsp
        )
    }

    /**
     * 获取用户相册
     */
    fun getUserGallery(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getUserGallery(baseHeaderMap(), mBody.toRequestBody()) },
            mUserGallery
        )
    }

    /**
     * 上传用户相册图片
     */
    fun uploadUserGallery(mBody: HashMap<String, Any>) {
        // Upload, delete and top of gallery images pass true then false, whereas getUserGallery
        // leaves both flags at request's defaults.
        request(
            { HttpRequestClient.api.uploadUserGallery(baseHeaderMap(), mBody.toRequestBody()) },
            mUploadUserGallery,
            true,
            false
        )
    }

    /**
     * 删除用户相册图片
     */
    fun deleteUserGallery(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.deleteUserGallery(baseHeaderMap(), mBody.toRequestBody()) },
            mDeleteUserGallery,
            true,
            false
        )
    }

    /**
     * 置顶用户相册图片
     */
    fun topUserGallery(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.topUserGallery(baseHeaderMap(), mBody.toRequestBody()) },
            mTopUserGallery,
            true,
            false
        )
    }

    /**
     * 获取其他人信息
     */
    fun getOtherUserInfo(mBody: HashMap<String, Any>) {
        // Passes true for both flags. The same pair is used by updateUserInfo, the block-list
        // calls, the follow lists, the bottle calls and the welfare calls.
        request(
            { HttpRequestClient.api.getOtherUserInfo(baseHeaderMap(), mBody.toRequestBody()) },
            mOtherUserInfo,
            true,
            true
        )
    }

    /**
     * 获取我的 VIP 特权页面
     */
    fun getMyVipCard() {
        request(
            { HttpRequestClient.api.getMyVipCard(baseHeaderMap(), basePostBody().toRequestBody()) },
            mMyVipCard
        )
    }

    /**
     * extra is not read here; it goes to request by name, so the two flags keep request's
     * defaults.
     */
    fun getExtraVipDays(mBody: HashMap<String, Any>, extra: Any) {
        request(
            { HttpRequestClient.api.getVipExtraDays(baseHeaderMap(), mBody.toRequestBody()) },
            mVipExtraDaysInfo,
            extra = extra
        )
    }

    /**
     * 获取Oss 授权
     */
    fun getOSSAuth(
        uploadFileName: String,
        localFilePath: String,
        showLoading: Boolean = true,
        cancelable: Boolean = true
    ) {
        // The two booleans sit in request's third and fourth positions. The other methods pass
        // their flags positionally in this same order. The file name and local path are set on
        // the reply's data.
        request(
            { ossAuthRequest(uploadFileName, localFilePath) },
            mOSSAuth,
            showLoading, cancelable
        )
    }

    /**
     * 上传头像: the picked image goes to OSS under avatar/, then its URL is saved as the avatar
     */
    fun uploadImg(localFilePath: String?, auth: OSSAuthEntity) {
        // A null path ends the call at once: nothing is uploaded and the profile is not updated.
        localFilePath ?: return
        // Example: an auth.uploadFileName of "a.jpg" gives the key "avatar/a.jpg". After upload,
        // the avatar value becomes host_name + "/avatar/a.jpg".
        val key = "avatar/" + auth.uploadFileName
        // The completion lambda ignores both of its arguments. It sends the base post body plus
        // the avatar URL through updateUserInfo, so the avatar field changes only after
        // uploadFileByOSS invokes that lambda.
        uploadFileByOSS(auth.access_key_id, auth.access_key_secret, auth.security_token, auth.end_point, auth.bucket_name,
            null, key, localFilePath, { _, _ -> updateUserInfo(basePostBody().apply { put("avatar", auth.host_name + "/" + key) }) })
    }

    /**
     * 设置或者修改用户信息; the screens read the updated user info, so it is fetched once the update is accepted
     */
    fun updateUserInfo(mBody: HashMap<String, Any>) {
        // mUpdateUserInfo holds a UserInfoEntity response rather than the update's own reply,
        // because the lambda below replaces a successful update reply with a fresh getUserInfo
        // response.
        request(
            {
                // The updateUserInfo reply is the receiver of run, so code, message and
                // isSuccess() below all refer to that reply.
                HttpRequestClient.api.updateUserInfo(baseHeaderMap(), mBody.toRequestBody()).run {
                    // When isSuccess() holds, the lambda returns the getUserInfo response.
                    // Otherwise it builds a new ApiResponse from the update's code and message
                    // alone, and the second request is never sent.
                    if (isSuccess()) HttpRequestClient.api.getUserInfo(baseHeaderMap(), basePostBody().toRequestBody())
                    else ApiResponse(code, message)
                }
            },
            mUpdateUserInfo,
            true, true
        )
    }

    /**
     * Get City List
     */
    fun getCityList() {
        // The city tree takes no request body; the base fields go in the query.
        request(
            { HttpRequestClient.api.getCityList() },
            mCityTree,
            true, false
        )
    }

    /**
     * This is the only call in the class that passes a fifth positional argument to request: the
     * string after the two true flags.
     */
    fun updateAppPassword(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.updateAppPassword(baseHeaderMap(), mBody.toRequestBody()) },
            mUpdateAppPassword,
            true, true, "updatesecurity"
        )
    }

    //Report User
    fun reportUser(mBody: HashMap<String, Any>) {
        // Passes true then false, the same pair used by userFollow, userFollowDelete,
        // userFollowRemove, getCityList and tagRelation.
        request(
            { HttpRequestClient.api.reportUser(baseHeaderMap(), mBody.toRequestBody()) },
            mReportUser,
            true, false
        )
    }

    fun userFollow(mBody: HashMap<String, Any>) {
        // userFollow, userFollowDelete and userFollowRemove differ only in endpoint and target
        // LiveData. Each writes to a field of its own.
        request(
            { HttpRequestClient.api.userFollow(baseHeaderMap(), mBody.toRequestBody()) },
            mUserFollow,
            true, false
        )
    }

    fun userFollowDelete(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.userFollowDelete(baseHeaderMap(), mBody.toRequestBody()) },
            mUserFollowDelete,
            true, false
        )
    }

    fun userFollowRemove(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.userFollowRemove(baseHeaderMap(), mBody.toRequestBody()) },
            mUserFollowRemove,
            true, false
        )
    }

    //attention black list
    fun setBlackList(mBody: HashMap<String, Any>) {
        // setBlackList and checkBlackList both pass true, true but report to separate fields with
        // different payload types.
        request(
            { HttpRequestClient.api.setBlackList(baseHeaderMap(), mBody.toRequestBody()) },
            mSetBlackList,
            true, true
        )
    }

    fun checkBlackList(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.checkBlackList(baseHeaderMap(), mBody.toRequestBody()) },
            mCheckBlackList,
            true, true
        )
    }

    /**
     * 获取好友列表
     */
    fun getFriendsList(mBody: HashMap<String, Any>) {
        // mFriendsList is also written by getMeFollowList and getFollowMeList. A screen that calls
        // more than one of the three cannot tell from the field which list arrived.
        request(
            { HttpRequestClient.api.getFriendsList(baseHeaderMap(), mBody.toRequestBody()) },
            mFriendsList,
            true, true
        )
    }

    /**
     * 获取我关注的列表
     */
    fun getMeFollowList(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getMeFollowList(baseHeaderMap(), mBody.toRequestBody()) },
            mFriendsList,
            true, true
        )
    }

    /**
     * 获取关注我的列表
     */
    fun getFollowMeList(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getFollowMeList(baseHeaderMap(), mBody.toRequestBody()) },
            mFriendsList,
            true, true
        )
    }

    /**
     * 获取亲密度列表
     */
    fun getIntimacyRankingList(mBody: HashMap<String, Any>) {
        // The flags here are false then true, the reverse of the true, false pair used by the
        // follow and report calls.
        request(
            { HttpRequestClient.api.getIntimacyRankingList(baseHeaderMap(), mBody.toRequestBody()) },
            mIntimacyRankingList, false, true
        )
    }

    /**
     * 获取魅力值 财富列表
     */
    fun getUserRankingList(mBody: HashMap<String, Any>) {
        request(
            { HttpRequestClient.api.getUserRankingList(baseHeaderMap(), mBody.toRequestBody()) },
            mUserRankingList, false, true
        )
    }

    //启动进入首页
    fun launchAppToHome() {
        // Sends only the header map with no request body, and leaves both flags at request's
        // defaults.
        request({ HttpRequestClient.api.launchAppToHome(baseHeaderMap()) }, mLaunchAppToHome)
    }

    /**
     * Puts the list into mUserBottles. The sticky, visible and delete calls below report to
     * mUserBottlesActionResult instead and do not call this method, so refreshing the list after
     * an edit takes a separate call here.
     */
    fun getUserBottles(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.getUserBottles(baseHeaderMap(), mBody.toRequestBody())
        }, mUserBottles, true, true)
    }

    fun changeUserBottleSticky(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.changeUserBottleSticky(baseHeaderMap(), mBody.toRequestBody())
        }, mUserBottlesActionResult, true, true)
    }

    fun changeUserBottleVisible(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.changeUserBottleVisible(
                baseHeaderMap(),
                mBody.toRequestBody()
            )
        }, mUserBottlesActionResult, true, true)
    }

    fun deleteUserBottle(mBody: HashMap<String, Any>) {
        request({
            HttpRequestClient.api.deleteUserBottle(baseHeaderMap(), mBody.toRequestBody())
        }, mUserBottlesActionResult, true, true)
    }

    /**
     * 关联标签操作
     */
    fun tagRelation(mBody: HashMap<String, Any>) {
        request({ HttpRequestClient.api.tagRelation(baseHeaderMap(), mBody.toRequestBody()) }, mTagRelationActionResult, true, false)
    }

    //获取我的页面 VIP 信息
    fun getMineTabVipInfo() {
        // Only the base fields go in the body.
        request({ HttpRequestClient.api.getMineTabVipInfo(baseHeaderMap(), basePostBody().toRequestBody()) }, mMineTabVipInfo, true, false)
    }

    /**
     * 领取福利
     */
    fun welfareGet(mBody: HashMap<String, Any>) {
        // welfareGet, welfareList and couponList each write a LiveData of their own, and all three
        // pass true, true.
        request({ HttpRequestClient.api.userWelfareGet(baseHeaderMap(), mBody.toRequestBody()) }, mWelfareGetInfo, true, true)
    }

    /**
     * 获取福利列表
     */
    fun welfareList(mBody: HashMap<String, Any>) {
        request({ HttpRequestClient.api.userWelfareList(baseHeaderMap(), mBody.toRequestBody()) }, mWelfareListInfo, true, true)
    }

    /**
     * 获取限时优惠券
     */
    fun couponList(mBody: HashMap<String, Any>) {
        request({ HttpRequestClient.api.userCouponList(baseHeaderMap(), mBody.toRequestBody()) }, mCouponListInfo, true, true)
    }
}
