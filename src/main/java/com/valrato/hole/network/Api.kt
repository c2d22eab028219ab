/*
 * Declares the app's HTTP API as a Retrofit service interface. Retrofit.create turns each
 * annotated method into a request whose relative path resolves under Base_URL, which the companion
 * object picks once from a system property or the debug flag. Most methods are suspend POSTs that
 * take a caller-built header map and a ready RequestBody, and they return the payload wrapped in
 * ApiResponse with a per-endpoint type. A few are GETs that send their parameters as a query
 * string, most of them defaulting to basePostBody(). Some endpoints take no headers or no body.
 * Two methods return Deferred or Call instead of suspending, so they are started and awaited in
 * different ways from the rest.
 */
package com.valrato.hole.network

import com.valrato.hole.base.BaseDefine
import com.valrato.hole.entity.AccountWarningInfo
import com.valrato.hole.entity.ActivityListEntity
import com.valrato.hole.entity.AppCheckUpdateEntity
import com.valrato.hole.entity.AppConfigsEntity
import com.valrato.hole.entity.AppSimpleRsp
import com.valrato.hole.entity.BaseListEntity
import com.valrato.hole.entity.BlackListEntity
import com.valrato.hole.entity.ChatNextMessageEntity
import com.valrato.hole.entity.CheckTokenRsp
import com.valrato.hole.entity.CityTreeEntity
import com.valrato.hole.entity.ColdOpenAppConfigEntity
import com.valrato.hole.entity.CouponListEntity
import com.valrato.hole.entity.CreateActivityResultModel
import com.valrato.hole.entity.DiscoverTabConfigEntity
import com.valrato.hole.entity.ExchangePhotoInfoRspEntity
import com.valrato.hole.entity.ExchangePhotoMoreInfoRspEntity
import com.valrato.hole.entity.ExchangePhotoRsp
import com.valrato.hole.entity.FriendDailyBottleRsp
import com.valrato.hole.entity.IMC2CChatInfo
import com.valrato.hole.entity.IMNewReplyRsp
import com.valrato.hole.entity.IMPreEnterReplyInfo
import com.valrato.hole.entity.IMVipAdFirstRsp
import com.valrato.hole.entity.InviteConfigsEntity
import com.valrato.hole.entity.InviteStageEntity
import com.valrato.hole.entity.InviteStageRewardEntity
import com.valrato.hole.entity.JoinedGroupChatEntity
import com.valrato.hole.entity.LaunchAppEntity
import com.valrato.hole.entity.MyVisitorEntity
import com.valrato.hole.entity.NextChatMsgInfo
import com.valrato.hole.entity.NoticeMultiEntity
import com.valrato.hole.entity.OSSAuthEntity
import com.valrato.hole.entity.OnlineUsersCountStringEntity
import com.valrato.hole.entity.OtherAccountInfoEntity
import com.valrato.hole.entity.RandomGiftEntity
import com.valrato.hole.entity.RandomTopicEntity
import com.valrato.hole.entity.SeeFlashPhotoRsp
import com.valrato.hole.entity.SendFlashPhotoRsp
import com.valrato.hole.entity.SwitchCloneAccountEntity
import com.valrato.hole.entity.SwitchMainAccountEntity
import com.valrato.hole.entity.UploadUserActionRspEntity
import com.valrato.hole.entity.UserBottleIdsEntity
import com.valrato.hole.entity.UserTokenEntity
import com.valrato.hole.entity.WelfareGetRspEntity
import com.valrato.hole.entity.WelfareListEntity
import com.valrato.hole.entity.bar.BarCallEntity
import com.valrato.hole.entity.bar.BarFriendRsp
import com.valrato.hole.entity.bar.BarGamesEntity
import com.valrato.hole.entity.bar.BarGiftConfigEntity
import com.valrato.hole.entity.bar.BarHouseEntity
import com.valrato.hole.entity.bar.BarHouseInfoRsp
import com.valrato.hole.entity.bar.BarInfoEntity
import com.valrato.hole.entity.bar.BarSeatEntity
import com.valrato.hole.entity.bar.BarSweetShowEntity
import com.valrato.hole.entity.bar.IntimacyRankingEntity
import com.valrato.hole.entity.bar.WealthRankingEntity
import com.valrato.hole.entity.userCollect.BarUserListEntity
import com.valrato.hole.entity.userCollect.UserCollectCategoryListEntity
import com.valrato.hole.entity.userCollect.UserCollectChatTopEntity
import com.valrato.hole.entity.userCollect.UserCollectInfoEntity
import com.valrato.hole.entity.userCollect.UserCollectListEntity
import com.valrato.hole.entity.userCollect.UserCollectSearchEntity
import com.valrato.hole.entity.userCollect.UserCollectShareEntity
import com.valrato.hole.entity.userCollect.UserCollectSubscribeEntity
import com.valrato.hole.entity.userCollect.UserCollectUnreadEntity
import com.valrato.hole.entity.userCollect.UserSecretCheckEntity
import com.valrato.hole.entity.userInfo.BottlePutInfoEntity
import com.valrato.hole.entity.userInfo.OtherUserInfoEntity
import com.valrato.hole.entity.userInfo.UpdateUserInfoResult
import com.valrato.hole.entity.userInfo.UserBottlesEntity
import com.valrato.hole.entity.userInfo.UserChatListDetailsEntity
import com.valrato.hole.entity.userInfo.UserExtraInfoEntity
import com.valrato.hole.entity.userInfo.UserGalleryEntity
import com.valrato.hole.entity.userInfo.UserInfoEntity
import com.valrato.hole.entity.userInfo.UserProfileCardInfo
import com.valrato.hole.entity.vip.AiWingmanContentRspEntity
import com.valrato.hole.entity.vip.AppVipV3Info
import com.valrato.hole.entity.vip.BarMatchVipInfo
import com.valrato.hole.entity.vip.CanShowOpenAdRspEntity
import com.valrato.hole.entity.vip.CoinDetailsListEntity
import com.valrato.hole.entity.vip.CoinRechargeConfigsEntity
import com.valrato.hole.entity.vip.HasVideoAdRspEntity
import com.valrato.hole.entity.vip.MineTabVipInfoEntity
import com.valrato.hole.entity.vip.MyVipCardEntity
import com.valrato.hole.entity.vip.RedeemVIPRspEntity
import com.valrato.hole.entity.vip.VideoADRewardInfoEntity
import com.valrato.hole.entity.vip.VipExtraInfoEntity
import com.valrato.hole.entity.vip.VipProductInfoEntity
import com.valrato.hole.entity.vip.WXPuchaseCheckEntity
import com.valrato.hole.entity.vip.WXPurchaseContentEntity
import com.valrato.hole.entity.vip.WalletEntity
import com.valrato.hole.entity.vip.WalletWithdrawRspEntity
import com.valrato.hole.entity.vip.YunZhangHuSignRspEntity
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatBaseEntity
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatEntity
import com.valrato.hole.entity.voiceRoom.VoiceRoomChatUserEntity
import com.valrato.hole.entity.voiceRoom.VoiceRoomCreateInfoEntity
import com.valrato.hole.entity.voiceRoom.VoiceRoomListEntity
import com.valrato.hole.entity.wine.BottleContentEntity
import com.valrato.hole.entity.wine.BottleReplyEntity
import com.valrato.hole.entity.wine.PutBottleEntity
import com.valrato.hole.entity.wine.WineCabinetCategoryEntity
import com.valrato.hole.entity.wine.WineCabinetEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.baseHeaderMap
import com.valrato.hole.extend.toRequestBody
import com.valrato.hole.ui.activity.voiceRoom.VoiceRoomGroupUsersEntity
import com.valrato.hole.ui.dialog.FirstRechargeInfo
import com.valrato.hole.viewmodel.AccompanyJoinDetailInfoEntity
import com.valrato.hole.viewmodel.AccompanyJoinEntity
import com.valrato.hole.viewmodel.AccompanyJoinInfoRspEntity
import com.valrato.hole.viewmodel.AccompanyJoinInfoUpdateRspEntity
import com.valrato.hole.viewmodel.AccompanyOrderRspEntity
import com.valrato.hole.viewmodel.AccompanyPreorderEntity
import com.valrato.hole.viewmodel.AccompanyReportOrderRspEntity
import com.valrato.hole.viewmodel.AccompanyUserRsp
import com.valrato.hole.viewmodel.AccompanyVoiceRspEntity
import com.valrato.hole.viewmodel.BarTabTopEntity
import com.valrato.hole.viewmodel.MatchInfoEntity

import kotlinx.coroutines.Deferred

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Retrofit builds the implementation at runtime as a dynamic proxy. Each abstract method therefore
 * needs exactly one HTTP method annotation and only Retrofit parameter annotations. A method that
 * breaks this fails when Retrofit first parses it, which happens on its first call, or at create
 * time if eager validation is enabled on the builder.
 */
interface Api {

    /**
     * The companion is a nested object, not an interface method, so Retrofit's proxy never treats
     * it as an endpoint. That lets the base URL sit next to the declarations that depend on it.
     */
    companion object {
        /**
         * Assigned exactly once, when the companion is first loaded. A system property or DEBUG
         * value changed after that point is never picked up, because nothing reassigns this val.
         */
        val Base_URL: String
        /**
         * Precedence runs in a fixed order. A non-null hole.api.url wins whatever DEBUG says, and
         * only when the property is unset does DEBUG choose between the test host and the
         * production host. For example, with the property unset and DEBUG true, Base_URL becomes
         * the test host's /v1/ root, and a relative path such as "configs" resolves to that root
         * plus "configs".
         */
        init {
            // The trailing "/" is required. Without it, Retrofit drops "v1" when it resolves the
            // relative paths below, and it rejects a base URL that does not end in "/". The system
            // property hole.api.url, when set, points the app at another server.
            Base_URL = System.getProperty("hole.api.url") ?: if (BaseDefine.DEBUG) "http://api-test.example/v1/" else "https://api.example/v1/"
        }
    }

    /**
     * Suspends until the response arrives and is converted. A non-2xx status is thrown as
     * Retrofit's HttpException and a network failure as an IOException, rather than being
     * returned, so only 2xx bodies ever reach ApiResponse. This holds for every suspend method
     * below.
     */
    @POST("sendflashphoto")
    suspend fun sendFlashPhoto(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<SendFlashPhotoRsp>

    /**
     * Same request shape as sendFlashPhoto; only the path and the SeeFlashPhotoRsp type differ.
     * All body fields the server reads come from the RequestBody the caller builds.
     */
    @POST("seeflashphoto")
    suspend fun seeFlashPhoto(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<SeeFlashPhotoRsp>

    /**
     * exchangephoto returns a typed ExchangePhotoRsp. The cancel, report and see calls below are
     * parsed as ApiResponse<Any>, which gives callers no typed payload beyond the wrapper.
     */
    @POST("exchangephoto")
    suspend fun exchangePhoto(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<ExchangePhotoRsp>

    /**
     * The Kotlin name and the route differ: getExchangePhotoInfo posts to getexchangephotos. The
     * path string, not the method name, decides the URL, so search for the path when matching
     * server routes.
     */
    @POST("getexchangephotos")
    suspend fun getExchangePhotoInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<ExchangePhotoInfoRspEntity>

    /**
     * Result type Any, so a caller can only inspect the ApiResponse wrapper. The same holds for
     * reportExchangePhoto and seeExchangePhoto.
     */
    @POST("cancelexchangephoto")
    suspend fun cancelExchangePhoto(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    @POST("reportexchangephoto")
    suspend fun reportExchangePhoto(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    @POST("seeexchangephoto")
    suspend fun seeExchangePhoto(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    /**
     * A separate route with its own ExchangePhotoMoreInfoRspEntity type, even though its
     * parameters are identical to getExchangePhotoInfo's.
     */
    @POST("moreexchangephotos")
    suspend fun moreExchangePhotos(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<ExchangePhotoMoreInfoRspEntity>

    /**
     * getBottlePutInfo maps to the getsendinfo path; the name and route do not match.
     */
    @POST("getsendinfo")
    suspend fun getBottlePutInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BottlePutInfoEntity>

    /**
     * When headers is omitted, baseHeaderMap() is evaluated afresh at each call site. A caller
     * that needs extra headers can still pass its own map, which then fully replaces the default.
     */
    @POST("uploaduseraction")
    suspend fun uploadUserAction(@HeaderMap headers: HashMap<String, String> = baseHeaderMap(), @Body body: RequestBody): ApiResponse<UploadUserActionRspEntity>

    /**
     * The v3 suffix is part of the relative path, so this call always targets that route under the
     * shared /v1/ base.
     */
    @POST("getbottlev3")
    suspend fun getBottleContent(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BottleContentEntity>

    /**
     * sendBottle and readBottle both return ApiResponse<Any>. Success can only be judged from the
     * wrapper or from the absence of an HttpException.
     */
    @POST("sendbottle")
    suspend fun sendBottle(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    @POST("readbottle")
    suspend fun readBottle(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    /**
     * uploadUserGallery posts to updatemedia. Of the four gallery calls (update, list, delete,
     * top), only getUserGallery returns a typed body.
     */
    @POST("updatemedia")
    suspend fun uploadUserGallery(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    @POST("usermedias")
    suspend fun getUserGallery(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserGalleryEntity>

    @POST("deletemedia")
    suspend fun deleteUserGallery(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    @POST("topmedia")
    suspend fun topUserGallery(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    /**
     * Takes no header map, so no per-call headers are attached. sendSMS, the login calls,
     * checkLastToken and checkAppUpdate share this shape.
     */
    @POST("register")
    suspend fun register(@Body body: RequestBody): ApiResponse<UserTokenEntity>

    /**
     * Unlike register and the password and code logins, which return UserTokenEntity, this returns
     * AppSimpleRsp.
     */
    @POST("logintoken")
    suspend fun loginByLastToken(@Body body: RequestBody): ApiResponse<AppSimpleRsp>

    @GET("configs")
    suspend fun getAppConfigs(@QueryMap maps: HashMap<String, Any> = basePostBody()): ApiResponse<AppConfigsEntity>

    /**
     * Returns a bare String payload. The companion call userIdVerify further down posts to a
     * different route, useridverify.
     */
    @POST("checkuseridverify")
    suspend fun checkUserIdVerify(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    @POST("sendsms")
    suspend fun sendSMS(@Body body: RequestBody): ApiResponse<String>

    /**
     * Both password and code login return the same UserTokenEntity as register, so one code path
     * can store the result of any of them.
     */
    @POST("loginpassword")
    suspend fun loginByPassword(@Body body: RequestBody): ApiResponse<UserTokenEntity>

    @POST("logincode")
    suspend fun loginByCode(@Body body: RequestBody): ApiResponse<UserTokenEntity>

    /**
     * A GET that carries both headers and a query map. If the caller omits maps, basePostBody() is
     * built fresh for this request.
     */
    @GET("logout")
    suspend fun logout(@HeaderMap headers: HashMap<String, String>, @QueryMap maps: HashMap<String, Any> = basePostBody()): ApiResponse<String>

    /**
     * Same GET shape as logout, with a String result.
     */
    @GET("deleteaccount")
    suspend fun deleteAccount(@HeaderMap headers: HashMap<String, String>, @QueryMap maps: HashMap<String, Any> = basePostBody()): ApiResponse<String>

    /**
     * The path keeps its underscore. A suspend GET whose token result has the same UserTokenEntity
     * type as the login calls.
     */
    @GET("refresh_token")
    suspend fun refreshToken(@HeaderMap headers: HashMap<String, String>, @QueryMap maps: HashMap<String, Any> = basePostBody()): ApiResponse<UserTokenEntity>

    /**
     * resetPassword, setPassword (posting to oldsetpassword) and userChangePassword share one
     * request shape and the AppSimpleRsp result.
     */
    @POST("resetpassword")
    suspend fun resetPassword(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<AppSimpleRsp>

    @POST("oldsetpassword")
    suspend fun setPassword(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<AppSimpleRsp>

    @POST("userchangepassword")
    suspend fun userChangePassword(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<AppSimpleRsp>

    /**
     * Not a suspend function. It returns Deferred, which Retrofit supports only through a
     * registered call adapter factory for that type; the request is read with await(). There is no
     * body parameter, so Retrofit sends this POST with an empty body.
     */
    @POST("ossauth")
    fun getOSSAuthAsync(): Deferred<ApiResponse<OSSAuthEntity>>

    /**
     * deleteAction posts to activitydel. It sits apart from the other activity routes below:
     * activitylist, activityjoin, createactivity and activityexit.
     */
    @POST("activitydel")
    suspend fun deleteAction(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    @POST("getuserextrainfos")
    suspend fun getUserExtraInfos(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserExtraInfoEntity>

    /**
     * Bottles owned by the user. The delete, visibility and sticky calls that follow return Any
     * and differ only by path.
     */
    @POST("userbottles")
    suspend fun getUserBottles(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserBottlesEntity>

    @POST("userdeletebottle")
    suspend fun deleteUserBottle(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    @POST("bottlevisible")
    suspend fun changeUserBottleVisible(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    @POST("bottlesticky")
    suspend fun changeUserBottleSticky(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    /**
     * reportBottle returns Any while reportUser returns String, so the two report results cannot
     * be handled through one generic type.
     */
    @POST("reportbottle")
    suspend fun reportBottle(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    @POST("reportuser")
    suspend fun reportUser(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * refuseCall, acceptCall and doNotDisturbCall take the same inputs and return Any. Which
     * action is taken is decided purely by the path.
     */
    @POST("refusecall")
    suspend fun refuseCall(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    @POST("acceptcall")
    suspend fun acceptCall(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    @POST("nodisturbingincall")
    suspend fun doNotDisturbCall(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    /**
     * The only reply-related call here with a typed result, BottleReplyEntity.
     */
    @POST("recordreplybottle")
    suspend fun recordReplyBottle(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BottleReplyEntity>

    @POST("newreplies")
    suspend fun getNewReplyItems(@HeaderMap headers: HashMap<String, String>): ApiResponse<IMNewReplyRsp>

    /**
     * Posts to changereplystatus. The body chooses the reply and status; the typed result is Any.
     */
    @POST("changereplystatus")
    suspend fun updateReplyStatus(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    /**
     * Returns Call rather than suspending, so nothing is sent until execute() or enqueue() is
     * called. Each Call runs once; a retry needs clone(). It takes no headers.
     */
    @POST("uploadidfa")
    fun uploadidfa(@Body body: RequestBody): Call<ApiResponse<String>>

    /**
     * userFollow and followUser both post to userfollow with identical signatures, so either name
     * produces the same request.
     */
    @POST("userfollow")
    suspend fun userFollow(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    @POST("userfollow")
    suspend fun followUser(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * userfollowdel and userfollowremove are separate routes with the same request shape. Which
     * relation is removed depends on the route the server maps each path to.
     */
    @POST("userfollowdel")
    suspend fun userFollowDelete(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    @POST("userfollowremove")
    suspend fun userFollowRemove(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * The path carries a "new" suffix. Its result is Any, so only the wrapper can be checked.
     */
    @POST("synccallstatusnew")
    suspend fun syncCallStatus(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    @POST("tagrelation")
    suspend fun tagRelation(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    /**
     * ActivityListEntity is also the result of getFollowActivities and both groupactivitylist
     * methods, so one list renderer can handle all four.
     */
    @POST("activitylist")
    suspend fun getActivityList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<ActivityListEntity>

    /**
     * Joining and creating both return CreateActivityResultModel, as does enterActivityByRoomNo.
     */
    @POST("activityjoin")
    suspend fun joinActivityByListId(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<CreateActivityResultModel>

    @POST("createactivity")
    suspend fun createActivity(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<CreateActivityResultModel>

    @POST("activityexit")
    suspend fun exitAction(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * Returns the room as a VoiceRoomChatEntity. getVoiceRoomOnlineUsers and getVoiceRoomUserInfo
     * both reuse VoiceRoomChatUserEntity, as a list and as a single item.
     */
    @POST("enterroom")
    suspend fun enterVoiceRoom(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<VoiceRoomChatEntity>

    /**
     * The payload type is a bare List, not a wrapper entity, so paging data, if the server sends
     * any, is not captured here.
     */
    @POST("getroomonlineusers")
    suspend fun getVoiceRoomOnlineUsers(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<List<VoiceRoomChatUserEntity>>

    @POST("getroomuserinfo")
    suspend fun getVoiceRoomUserInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<VoiceRoomChatUserEntity>

    /**
     * getUserInfo uses userprofile for the current account. getOtherUserInfo uses otheruserprofile
     * and a different entity.
     */
    @POST("userprofile")
    suspend fun getUserInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserInfoEntity>

    /**
     * myvipcard, vipconfigcardnew and vippagecontent each return their own VIP type. myvipcardtab
     * further down is a separate route again.
     */
    @POST("myvipcard")
    suspend fun getMyVipCard(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<MyVipCardEntity>

    @POST("vipconfigcardnew")
    suspend fun getVipProductInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<VipProductInfoEntity>

    @POST("vippagecontent")
    suspend fun vipPageContent(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<AppVipV3Info>

    /**
     * getWXPurchaseContent and wxPurchaseCheck hit two routes with their own response types.
     * Nothing in this interface ties them together, so their call order is left to the callers.
     */
    @POST("wxgoodprepay")
    suspend fun getWXPurchaseContent(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<WXPurchaseContentEntity>

    @POST("wxcheckorder")
    suspend fun wxPurchaseCheck(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<WXPuchaseCheckEntity>

    /**
     * matchbar, cancelmatchbar and notmatchbar share one request shape. Only matchBar returns a
     * typed BarMatchVipInfo.
     */
    @POST("matchbar")
    suspend fun matchBar(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BarMatchVipInfo>

    @POST("cancelmatchbar")
    suspend fun cancelMatchBar(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    /**
     * usercollectnew, vipfreeusercollect, usercollect and getusersbyquery all parse into
     * UserCollectListEntity, so their results can feed the same list code.
     */
    @POST("usercollectnew")
    suspend fun userCollectListNew(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserCollectListEntity>

    /**
     * No body parameter, so this is an empty-body POST identified by headers alone.
     */
    @POST("vipadfirst")
    suspend fun getVipAdFirst(@HeaderMap headers: HashMap<String, String>): ApiResponse<IMVipAdFirstRsp>

    @POST("vipfreeusercollect")
    suspend fun vipFreeUserCollect(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserCollectListEntity>

    /**
     * getvisitorcount returns MyVisitorEntity. The visitor list comes from getvisitors and shares
     * BarUserListEntity with meetUsers.
     */
    @POST("getvisitorcount")
    suspend fun getVisitorCount(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<MyVisitorEntity>

    @POST("getvisitors")
    suspend fun visitMeUsers(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BarUserListEntity>

    /**
     * Returns UploadUserActionRspEntity, the same result type as uploadUserAction.
     */
    @POST("userclosefriends")
    suspend fun userCloseFriends(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UploadUserActionRspEntity>

    /**
     * Takes no headers, so any token to check has to travel in the body.
     */
    @POST("checktoken")
    suspend fun checkLastToken(@Body body: RequestBody): ApiResponse<CheckTokenRsp>

    // 获取图鉴分类
    @POST("usercollectcategory")
    suspend fun userCollectCategory(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserCollectCategoryListEntity>

    @POST("usercollect")
    suspend fun userCollectList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserCollectListEntity>

    @POST("getusersbyquery")
    suspend fun getUsersByQuery(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserCollectListEntity>

    // 退出群聊
    @POST("leavecollectgroup")
    suspend fun userCollectExit(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    // 加入群聊
    @POST("joincollectgroup")
    suspend fun userCollectJoin(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    // 搜索图鉴
    @POST("usercollectsearch")
    suspend fun userCollectSearch(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserCollectSearchEntity>

    // 添加订阅
    @POST("usercollectsubscribe")
    suspend fun userCollectSubscribe(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserCollectSubscribeEntity>

    /**
     * One of the user-collect routes whose response has its own UserCollectUnreadEntity type.
     */
    @POST("usercollectunread")
    suspend fun userCollectUnread(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserCollectUnreadEntity>

    // 用户图鉴基本信息
    @POST("usercollectinfo")
    suspend fun userCollectInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserCollectInfoEntity>

    // 用户图鉴置顶群聊
    @POST("usercollectwellchosen")
    suspend fun userCollectChatTop(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserCollectChatTopEntity>

    /**
     * The path is sent exactly as written; the server route must match this spelling.
     */
    @POST("usertsecretcheck")
    suspend fun userSecretCheck(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserSecretCheckEntity>

    // 分享图鉴
    @POST("usercollectshare")
    suspend fun userCollectShare(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserCollectShareEntity>

    /**
     * Posts to activitylistfollow and reuses ActivityListEntity.
     */
    @POST("activitylistfollow")
    suspend fun getFollowActivities(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<ActivityListEntity>

    // 获取活动详情
    @POST("enteractivitybyno")
    suspend fun enterActivityByRoomNo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<CreateActivityResultModel>

    /**
     * bindDevice returns a bare String.
     */
    @POST("bindingdevice")
    suspend fun bindDevice(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * Reads account warnings into AccountWarningInfo.
     */
    @POST("accountwarninginfo")
    suspend fun getAccountWarningInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<AccountWarningInfo>

    /**
     * Posts to the plain login path without headers, and yields the same UserTokenEntity as the
     * other login routes.
     */
    @POST("login")
    suspend fun loginByGY(@Body body: RequestBody): ApiResponse<UserTokenEntity>

    /**
     * agreeProtocol sends headers plus body and returns a String.
     */
    @POST("agreeprotocol")
    suspend fun agreeProtocol(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    // 修改手机号
    @POST("modifyphone")
    suspend fun modifyPhone(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    // 手机号实名认证
    @POST("useridverify")
    suspend fun userIdVerify(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    // 更新app访问密码
    @POST("updatesecurity")
    suspend fun updateAppPassword(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>


    /**
     * Looks up users by the value carried in the body and returns UserChatListDetailsEntity.
     */
    @POST("getuservinfosbyimuid")
    suspend fun getUserVipDetailsByImUid(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserChatListDetailsEntity>

    /**
     * The 1v1 routes return a list of seats, match info, a top-3 list and call info. The list
     * results are bare Lists without a wrapper entity.
     */
    @POST("get1v1chattingusers")
    suspend fun getBarChattingSeatList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<List<BarSeatEntity>>

    @POST("get1v1matchinfo")
    suspend fun getBarMatchInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<MatchInfoEntity>

    @POST("get1v1top3")
    suspend fun getBarTop3UserList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<List<BarTabTopEntity>>

    /**
     * room1v1info and atobbarinfo, further down, both parse into BarCallEntity, as does precall.
     */
    @POST("room1v1info")
    suspend fun getBarChatInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BarCallEntity>

    /**
     * Same agreeroommic path as agreeVoiceRoomMic below. This one parses the payload as Any, the
     * other as String, and the request is identical.
     */
    @POST("agreeroommic")
    suspend fun aggreeVoiceRoomMic(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    /**
     * The seat and mic controls (invite, lock, remove, lock mic, decorate, request) all return
     * String and differ only by path.
     */
    @POST("inviteseat")
    suspend fun inviteVoiceRoomSeat(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    @POST("lockroomseat")
    suspend fun lockVoiceRoomSeat(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    @POST("removeseat")
    suspend fun removeVoiceRoomSeat(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    @POST("lockroommic")
    suspend fun lockVoiceRoomMic(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    @POST("decorateroomseat")
    suspend fun decorateVoiceRoomSeat(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    @POST("requestseat")
    suspend fun requestVoiceRoomSeat(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * The result is an untyped Map, so callers pick fields by key. A missing key shows up as null
     * at read time.
     */
    @POST("userroomonseat")
    suspend fun userVoiceRoomSeat(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Map<String, Any>>

    /**
     * voiceRoomLottery returns a bare String.
     */
    @POST("roomlottery")
    suspend fun voiceRoomLottery(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * unlockChat returns Any, so only the wrapper can be checked.
     */
    @POST("unlockchat")
    suspend fun unlockChat(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    /**
     * Game list fetch; syncGameCmd and syncBarTang below return Any.
     */
    @POST("getbargames")
    suspend fun getBarGames(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BarGamesEntity>

    @POST("syncgamecmd")
    suspend fun syncGameCmd(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    /**
     * getSweetShowInfo posts to intimacyflows and returns BarSweetShowEntity.
     */
    @POST("intimacyflows")
    suspend fun getSweetShowInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BarSweetShowEntity>

    @POST("syncbartang")
    suspend fun syncBarTang(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    /**
     * followmeusers, mefollowusers, friendslist and groupmemberlist all parse into
     * BaseListEntity<OtherUserInfoEntity>.
     */
    @POST("followmeusers")
    suspend fun getFollowMeList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BaseListEntity<OtherUserInfoEntity>>

    @POST("mefollowusers")
    suspend fun getMeFollowList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BaseListEntity<OtherUserInfoEntity>>

    @POST("friendslist")
    suspend fun getFriendsList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BaseListEntity<OtherUserInfoEntity>>

    /**
     * Categories and rooms share VoiceRoomListEntity, so the same parser handles both responses.
     */
    @POST("roomcategories")
    suspend fun getVoiceRoomCategories(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<VoiceRoomListEntity>

    @POST("roomlist")
    suspend fun getVoiceRoomList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<VoiceRoomListEntity>

    /**
     * getIntimacyRankingList and getUserRankingList both post to userrank and differ only in the
     * element type the JSON is read into. The body has to ask for the ranking that matches the
     * chosen type.
     */
    @POST("userrank")
    suspend fun getIntimacyRankingList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<List<IntimacyRankingEntity>>

    @POST("userrank")
    suspend fun getUserRankingList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<List<WealthRankingEntity>>

    /**
     * Returns VoiceRoomGroupUsersEntity.
     */
    @POST("getusergroupinfoinroom")
    suspend fun voiceRoomGroupUserInfos(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<VoiceRoomGroupUsersEntity>

    /**
     * Group update returns String; group destroy returns Int.
     */
    @POST("groupupdate")
    suspend fun chatGroupInfoUpdate(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * groupdestroy and groupexit both yield an Int payload.
     */
    @POST("groupdestroy")
    suspend fun chatGroupDestroy(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Int>

    /**
     * getopenroominfo, openroomfailed and saveroombasicinfo are three separate routes.
     */
    @POST("getopenroominfo")
    suspend fun getOpenRoomInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<VoiceRoomCreateInfoEntity>

    @POST("openroomfailed")
    suspend fun createVoiceRoomFailed(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    @POST("saveroombasicinfo")
    suspend fun saveVoiceRoomInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<VoiceRoomChatBaseEntity>

    /**
     * exitroom and attachroom both return String.
     */
    @POST("exitroom")
    suspend fun exitVoiceRoom(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    @POST("attachroom")
    suspend fun attachVoiceRoom(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * Returns UpdateUserInfoResult.
     */
    @POST("userupdate")
    suspend fun updateUserInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UpdateUserInfoResult>

    /**
     * kickoutuser and setusermanager both return String.
     */
    @POST("kickoutuser")
    suspend fun kickVoiceRoomUser(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    @POST("setusermanager")
    suspend fun setVoiceRoomManager(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * preEnterVoiceRoom returns a String.
     */
    @POST("preenterroom")
    suspend fun preEnterVoiceRoom(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * Same path as aggreeVoiceRoomMic above, with the payload parsed as String.
     */
    @POST("agreeroommic")
    suspend fun agreeVoiceRoomMic(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * Location and feedback uploads both return String.
     */
    @POST("userlocal")
    suspend fun uploadLocation(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    @POST("suggestion")
    suspend fun feedbackSuggestion(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * A GET without headers, like getAppConfigs. Its query defaults to basePostBody(), built fresh
     * per call.
     */
    @GET("citylist")
    suspend fun getCityList(@QueryMap maps: HashMap<String, Any> = basePostBody()): ApiResponse<CityTreeEntity>

    /**
     * Takes no headers. The app version details to compare travel only in the body.
     */
    @POST("checkappupdate")
    suspend fun checkAppUpdate(@Body body: RequestBody): ApiResponse<AppCheckUpdateEntity>

    /**
     * preenterreply returns IMPreEnterReplyInfo.
     */
    @POST("preenterreply")
    suspend fun getPreEnterReplyInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<IMPreEnterReplyInfo>

    /**
     * Membership check into JoinedGroupChatEntity.
     */
    @POST("isjoingroup")
    suspend fun chatGroupJoined(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<JoinedGroupChatEntity>

    @POST("groupmemberlist")
    suspend fun getChatGroupMembers(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BaseListEntity<OtherUserInfoEntity>>

    /**
     * getChatGroupActivityList and getGroupActivityList are the same request on groupactivitylist
     * with the same result type.
     */
    @POST("groupactivitylist")
    suspend fun getChatGroupActivityList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<ActivityListEntity>

    @POST("groupactivitylist")
    suspend fun getGroupActivityList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<ActivityListEntity>

    /**
     * Exiting a group returns an Int payload, as destroying one does.
     */
    @POST("groupexit")
    suspend fun chatGroupExit(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Int>

    /**
     * modifyuserhole, registeruserhole and joinuserhole each return one BarHouseEntity.
     * roamuserhole returns a List of them, and userjoinedhole returns BarHouseInfoRsp.
     */
    @POST("modifyuserhole")
    suspend fun updateUserBarHouse(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BarHouseEntity>

    @POST("registeruserhole")
    suspend fun registerUserBarHouse(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BarHouseEntity>

    @POST("roamuserhole")
    suspend fun getUserBarHouseList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<List<BarHouseEntity>>

    @POST("joinuserhole")
    suspend fun joinUserBarHouse(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BarHouseEntity>

    @POST("userjoinedhole")
    suspend fun joinedUserBarHouse(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BarHouseInfoRsp>

    /**
     * Posts to wellchosenuserprofile and returns UserProfileCardInfo.
     */
    @POST("wellchosenuserprofile")
    suspend fun getUserProfileCard(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserProfileCardInfo>

    /**
     * The accompany calls post to chatwith… paths. Each returns its own entity or a bare String,
     * so result handling differs per call.
     */
    @POST("chatwithuserlist")
    suspend fun getAccompanyUsers(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<AccompanyUserRsp>

    /**
     * Placing an order returns AccompanyOrderRspEntity. Renewal and preorder below both return
     * AccompanyPreorderEntity.
     */
    @POST("chatwithorderuser")
    suspend fun accompanyOrder(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<AccompanyOrderRspEntity>

    /**
     * accompanyCancelOrder returns a bare String.
     */
    @POST("chatwithcancelorder")
    suspend fun accompanyCancelOrder(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * Wallet group: coingoods, mywallet, walletwithdraw, coinflows and walletflows.
     */
    @POST("coingoods")
    suspend fun coinRechargeConfigs(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<CoinRechargeConfigsEntity>

    @POST("mywallet")
    suspend fun myWallet(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<WalletEntity>

    /**
     * walletwithdraw returns WalletWithdrawRspEntity.
     */
    @POST("walletwithdraw")
    suspend fun walletWithdraw(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<WalletWithdrawRspEntity>

    /**
     * Coin and wallet flows both arrive inside BaseListEntity.
     */
    @POST("coinflows")
    suspend fun myCoinDetailsList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BaseListEntity<CoinDetailsListEntity>>

    /**
     * Its element type is the nested WalletEntity.DealFlow, so the wallet and its flow list share
     * one entity file.
     */
    @POST("walletflows")
    suspend fun myWalletList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BaseListEntity<WalletEntity.DealFlow>>

    @POST("chatwithreneworder")
    suspend fun accompanyRenewOrder(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<AccompanyPreorderEntity>

    @POST("chatwithuserpreorder")
    suspend fun accompanyPreorder(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<AccompanyPreorderEntity>

    /**
     * Updating the accompany details returns AccompanyJoinInfoUpdateRspEntity.
     */
    @POST("chatwithuserupdate")
    suspend fun updateAccompanyJoinDetail(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<AccompanyJoinInfoUpdateRspEntity>

    /**
     * Comment, finish, report, delete and close all return String.
     */
    @POST("chatwithcommentorder")
    suspend fun accompanyCommentOrder(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    @POST("chatwithfinishorder")
    suspend fun accompanyFinishOrder(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * Posts to chatwithrecentorder and returns AccompanyReportOrderRspEntity.
     */
    @POST("chatwithrecentorder")
    suspend fun accompanyReportOrderList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<AccompanyReportOrderRspEntity>

    /**
     * The list of join info; the single-user variant is chatwithmyjoininfo.
     */
    @POST("chatwithuserjoininfo")
    suspend fun getAccompanyJoinInfoList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<AccompanyJoinInfoRspEntity>

    // 我的报名信息
    @POST("chatwithmyjoininfo")
    suspend fun getAccompanyJoinInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<AccompanyJoinEntity>

    @POST("chatwithreportuser")
    suspend fun accompanyReportUser(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * Returns AccompanyVoiceRspEntity.
     */
    @POST("chatwithuservoice")
    suspend fun getAccompanyVoice(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<AccompanyVoiceRspEntity>

    @POST("chatwithdeluserprofile")
    suspend fun accompanyDeleteJoin(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    @POST("chatwithcloseuserprofile")
    suspend fun accompanyJoinClose(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * Returns AccompanyJoinDetailInfoEntity.
     */
    @POST("chatwithuserprofile")
    suspend fun getAccompanyJoinDetail(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<AccompanyJoinDetailInfoEntity>

    @POST("chatwithactionreport")
    suspend fun accompanyReport(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * Returns OtherUserInfoEntity, the same type used as the element of the follower and friend
     * lists.
     */
    @POST("otheruserprofile")
    suspend fun getOtherUserInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<OtherUserInfoEntity>

    /**
     * Both parameters have defaults, so getUserActivity() can be called with no arguments. The
     * body is then basePostBody() converted through toRequestBody on every call, and the headers
     * come from baseHeaderMap().
     */
    @POST("useractivity")
    suspend fun getUserActivity(@HeaderMap headers: HashMap<String, String> = baseHeaderMap(), @Body body: RequestBody = basePostBody().toRequestBody()): ApiResponse<List<WineCabinetEntity.BannerEntity>>

    /**
     * A GET with headers whose query defaults to basePostBody(). The result is a bare List of
     * categories.
     */
    @GET("getcategory")
    suspend fun getWineCabinetCategory(@HeaderMap headers: HashMap<String, String>, @QueryMap maps: HashMap<String, Any> = basePostBody()): ApiResponse<List<WineCabinetCategoryEntity>>

    /**
     * The v3 suffix is part of the route and yields WineCabinetEntity, whose nested BannerEntity
     * is also the element type of getUserActivity.
     */
    @POST("getwinecabinetv3")
    suspend fun getWineCabinet(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<WineCabinetEntity>

    /**
     * getchattinguserbottles returns UserBottleIdsEntity.
     */
    @POST("getchattinguserbottles")
    suspend fun getChattingUserBottles(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserBottleIdsEntity>

    /**
     * batchdeletereply returns a String.
     */
    @POST("batchdeletereply")
    suspend fun batchDeleteReply(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * Posts to firstchargegoods and returns FirstRechargeInfo.
     */
    @POST("firstchargegoods")
    suspend fun getFirstRechargeInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<FirstRechargeInfo>

    /**
     * The v3 suffix is part of the path; it returns IMC2CChatInfo.
     */
    @POST("c2cchatinfov3")
    suspend fun getC2CChatInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<IMC2CChatInfo>

    /**
     * setBlackList returns a String.
     */
    @POST("userblack")
    suspend fun setBlackList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<String>

    /**
     * A GET whose String payload is returned as is, with no typed parsing.
     */
    @GET("holecert")
    suspend fun getHoleCert(@HeaderMap headers: HashMap<String, String>, @QueryMap maps: HashMap<String, Any> = basePostBody()): ApiResponse<String>

    /**
     * Unlike the other GETs, maps has no default, so every caller must build and pass the query
     * map.
     */
    @GET("getbottleconfignew")
    suspend fun getBottleConfig(@HeaderMap headers: HashMap<String, String>, @QueryMap maps: HashMap<String, Any>): ApiResponse<PutBottleEntity>

    /**
     * Returns BlackListEntity.
     */
    @POST("userblacklist")
    suspend fun getUserBlackList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BlackListEntity>

    /**
     * Returns OnlineUsersCountStringEntity.
     */
    @POST("getusercountstrbyquery")
    suspend fun getUserCountStrByQuery(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<OnlineUsersCountStringEntity>

    /**
     * notMatchBar returns Any.
     */
    @POST("notmatchbar")
    suspend fun notMatchBar(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    /**
     * A GET with a default query. Returns LaunchAppEntity.
     */
    @GET("launchapptohome")
    suspend fun launchAppToHome(@HeaderMap headers: HashMap<String, String>, @QueryMap maps: HashMap<String, Any> = basePostBody()): ApiResponse<LaunchAppEntity>

    /**
     * The blacklist check comes back as an Int payload.
     */
    @POST("userblackcheck")
    suspend fun checkBlackList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Int>

    /**
     * HTTP paths are case-sensitive, so the capital C in inviteConfigs is sent exactly and must
     * match the server route.
     */
    @GET("inviteConfigs")
    suspend fun getInviteConfigs(@HeaderMap headers: HashMap<String, String>, @QueryMap maps: HashMap<String, Any> = basePostBody()): ApiResponse<InviteConfigsEntity>

    /**
     * invitestage and invitestagereward each have their own result entity.
     */
    @POST("invitestage")
    suspend fun getInviteStage(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<InviteStageEntity>

    @POST("invitestagereward")
    suspend fun getInviteStageReward(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<InviteStageRewardEntity>

    /**
     * couponactivityreward and benefitsreward both return WelfareGetRspEntity, so the same handler
     * can process either reward.
     */
    @POST("couponactivityreward")
    suspend fun activityWelfareGet(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<WelfareGetRspEntity>

    /**
     * userbenefits returns WelfareListEntity.
     */
    @POST("userbenefits")
    suspend fun userWelfareList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<WelfareListEntity>

    @POST("benefitsreward")
    suspend fun userWelfareGet(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<WelfareGetRspEntity>

    /**
     * The myvipcardtab route is separate from myvipcard and returns MineTabVipInfoEntity.
     */
    @POST("myvipcardtab")
    suspend fun getMineTabVipInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<MineTabVipInfoEntity>

    /**
     * usercoupons returns CouponListEntity.
     */
    @POST("usercoupons")
    suspend fun userCouponList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<CouponListEntity>

    /**
     * hiUserAction returns Any.
     */
    @POST("hiuseraction")
    suspend fun hiUserAction(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    /**
     * The ad-related calls canshowopenad, coldopenappconfig, videoadconfig and
     * conversionvideoadreward each return their own entity.
     */
    @POST("canshowopenad")
    suspend fun canShowOpenAd(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<CanShowOpenAdRspEntity>

    @POST("coldopenappconfig")
    suspend fun coldOpenAppConfig(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<ColdOpenAppConfigEntity>

    @POST("videoadconfig")
    suspend fun hasVideoAd(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<HasVideoAdRspEntity>

    @POST("conversionvideoadreward")
    suspend fun conversionVideoADReward(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<VideoADRewardInfoEntity>

    /**
     * extravipdays returns VipExtraInfoEntity.
     */
    @POST("extravipdays")
    suspend fun getVipExtraDays(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<VipExtraInfoEntity>

    /**
     * redeemvip returns RedeemVIPRspEntity.
     */
    @POST("redeemvip")
    suspend fun redeemVIP(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<RedeemVIPRspEntity>

    /**
     * createmybar returns Any. The bar itself is read back through getMyBarInfo as BarInfoEntity.
     */
    @POST("createmybar")
    suspend fun createMyBar(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    @POST("mybarinfo")
    suspend fun getMyBarInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BarInfoEntity>

    /**
     * userbarfriend returns BarFriendRsp.
     */
    @POST("userbarfriend")
    suspend fun getUserBarFriendList(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BarFriendRsp>

    // 每日瓶子
    @POST("getwellchosenbarfriend")
    suspend fun getWellChosenBarFriend(@HeaderMap headers: HashMap<String, String>): ApiResponse<FriendDailyBottleRsp>

    /**
     * getrandomchatmsgs returns RandomTopicEntity.
     */
    @POST("getrandomchatmsgs")
    suspend fun getRandomChatMsgs(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<RandomTopicEntity>

    /**
     * Joining a bar returns an untyped HashMap; leaving returns Any.
     */
    @POST("joinbar")
    suspend fun joinBar(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<HashMap<String, Any>>

    @POST("leavebar")
    suspend fun leaveBar(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<Any>

    /**
     * Posts to atobbarinfo and reuses BarCallEntity.
     */
    @POST("atobbarinfo")
    suspend fun getCallBarUsers(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BarCallEntity>

    /**
     * The result is the nested UserExtraInfoEntity.UserExtraInfo, not the full UserExtraInfoEntity
     * that getUserExtraInfos returns.
     */
    @POST("getcharacters")
    suspend fun getCharacters(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<UserExtraInfoEntity.UserExtraInfo>

    /**
     * Returns an untyped HashMap, so fields are read by key.
     */
    @POST("usermicopen")
    suspend fun openvoiceRoomUserMic(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<HashMap<String, Any>>

    /**
     * Notices come back as a bare List of NoticeMultiEntity.
     */
    @POST("notice")
    suspend fun getNoticeMsg(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<List<NoticeMultiEntity>>

    /**
     * findtabconfig returns DiscoverTabConfigEntity.
     */
    @POST("findtabconfig")
    suspend fun findTabConfig(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<DiscoverTabConfigEntity>

    /**
     * getrandomhigif returns RandomGiftEntity.
     */
    @POST("getrandomhigif")
    suspend fun getRandomHiGif(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<RandomGiftEntity>

    /**
     * sendgift parses its reply into the same BarGiftConfigEntity as giftlist.
     */
    @POST("giftlist")
    suspend fun getBarGiftConfig(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BarGiftConfigEntity>

    /**
     * The same result type as getBarGiftConfig, parsed from the sendgift route.
     */
    @POST("sendgift")
    suspend fun sendGift(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BarGiftConfigEntity>

    /**
     * precall returns a BarCallEntity.
     */
    @POST("precall")
    suspend fun precall(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BarCallEntity>

    /**
     * getmeeters returns BarUserListEntity.
     */
    @POST("getmeeters")
    suspend fun meetUsers(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<BarUserListEntity>

    /**
     * yunzhanghusign returns YunZhangHuSignRspEntity.
     */
    @POST("yunzhanghusign")
    suspend fun yunZhangHuSign(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<YunZhangHuSignRspEntity>

    /**
     * getnewchatmessage returns NextChatMsgInfo; its settings come from the appconfig GET below.
     */
    @POST("getnewchatmessage")
    suspend fun getChatNextMessage(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<NextChatMsgInfo>

    /**
     * A GET on appconfig, a route distinct from configs used by getAppConfigs, with the query
     * defaulting to basePostBody().
     */
    @GET("appconfig")
    suspend fun getChatNextMessageConfig(@HeaderMap headers: HashMap<String, String>, @QueryMap maps: HashMap<String, Any> = basePostBody()): ApiResponse<ChatNextMessageEntity>

    /**
     * The path is camel case and is sent as written.
     */
    @POST("getAiWingmanContent")
    suspend fun getAiWingmanContent(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<AiWingmanContentRspEntity>

    /**
     * backToMainAccount and changeToCloneAccount take headers only, so each is an empty-body POST.
     * The current account is identified solely by those headers.
     */
    @POST("backtomainaccount")
    suspend fun backToMainAccount(@HeaderMap headers: HashMap<String, String>): ApiResponse<SwitchMainAccountEntity>

    @POST("changetocloneaccount")
    suspend fun changeToCloneAccount(@HeaderMap headers: HashMap<String, String>): ApiResponse<SwitchCloneAccountEntity>

    /**
     * getotheraccountinfo returns OtherAccountInfoEntity.
     */
    @POST("getotheraccountinfo")
    suspend fun getOtherAccountInfo(@HeaderMap headers: HashMap<String, String>, @Body body: RequestBody): ApiResponse<OtherAccountInfoEntity>

    /**
     * Unlike every other body here, this is a plain String. Retrofit needs a converter factory
     * that can write a String, and whether it goes out as raw text or as a JSON string literal
     * depends on which factory is registered.
     */
    @POST("uploadnoticeconfig")
    suspend fun uploadNoticeConfig(@HeaderMap headers: HashMap<String, String>, @Body sceneId: String): ApiResponse<Any>
}
