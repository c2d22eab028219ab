package com.valrato.hole.utils

/** The result map of the Alipay SDK's PayTask.payV2: status code ("9000" is paid), result and memo. */
class AliPayResult(rawResult: Map<String?, String?>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")
}
