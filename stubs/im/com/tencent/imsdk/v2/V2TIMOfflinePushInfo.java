// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): offline push info of a message (no push here).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}
