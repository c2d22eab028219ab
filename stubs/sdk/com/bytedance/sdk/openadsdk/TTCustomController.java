// Stand-in for the Pangle/CSJ ad SDK: the privacy controller the app subclasses.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean isCanUseWriteExternal() {
        return true;
    }
}
