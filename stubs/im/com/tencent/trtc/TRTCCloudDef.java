// Stand-in for Tencent TRTC (com.tencent.trtc): the definitions the app reads.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }
}
