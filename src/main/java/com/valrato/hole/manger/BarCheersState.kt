package com.valrato.hole.manger

/**
 * Invitation and chat states; UNKNOWN is the initial value.
 */
enum class BarCheersState {
    UNKNOWN,  //初始状态
    INVITING,  //邀请对方中，等待回应
    ACCEPTED,  //对方已经接受您的邀请
    REJECTED,  //对方已经拒绝您的邀请
    TIMEOUT,  //超时
    CANCELLED,  //已取消
    CHATTING,  //聊天中
    HANGUP;    //挂断
}
