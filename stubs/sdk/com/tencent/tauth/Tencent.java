// Stand-in for the QQ Open SDK: the privacy-consent flag (nothing here reads it).
package com.tencent.tauth;

public class Tencent {
    public static void setIsPermissionGranted(boolean granted) {}
}
