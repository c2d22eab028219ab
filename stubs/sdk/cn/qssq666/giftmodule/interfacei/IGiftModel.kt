// Stand-in for the qssq666 gift module (cn.qssq666.giftmodule): what a gift banner shows about a gift.
package cn.qssq666.giftmodule.interfacei

interface IGiftModel {
    val giftName: String?
    val hitCombo: Int
    val giftPic: String?
}
