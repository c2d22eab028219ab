// Stand-in for the qssq666 gift module (cn.qssq666.giftmodule): a queued gift (sender, gift).
package cn.qssq666.giftmodule.periscope

import android.util.Pair
import cn.qssq666.giftmodule.bean.GiftUserInfo
import cn.qssq666.giftmodule.interfacei.IGiftModel

class UserInfoPair(first: GiftUserInfo, second: IGiftModel) : Pair<GiftUserInfo, IGiftModel>(first, second)
