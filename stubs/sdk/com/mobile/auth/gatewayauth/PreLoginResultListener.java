// Stand-in for Aliyun number auth: the pre-login listener (vendor, result).
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String result);
}
