// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a user's full profile.
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo extends V2TIMUserInfo {
}
