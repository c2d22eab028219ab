// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a user's public profile.
package com.tencent.imsdk.v2;

public class V2TIMUserInfo implements java.io.Serializable {
    String userID;

    public String getUserID() { return userID; }
}
