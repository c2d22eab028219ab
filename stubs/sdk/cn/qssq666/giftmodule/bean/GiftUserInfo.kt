// Stand-in for the qssq666 gift module (cn.qssq666.giftmodule): the sender shown on a gift banner.
package cn.qssq666.giftmodule.bean

class GiftUserInfo {
    var userId: String? = null
    var avatarUrl: String? = null
    var name: String? = null
}
