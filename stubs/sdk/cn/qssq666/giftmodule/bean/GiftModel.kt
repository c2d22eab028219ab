// Stand-in for the qssq666 gift module (cn.qssq666.giftmodule): a gift with its name, hit count and icon.
package cn.qssq666.giftmodule.bean

import cn.qssq666.giftmodule.interfacei.IGiftModel

class GiftModel(override val giftName: String?, override val hitCombo: Int, override val giftPic: String?) : IGiftModel
