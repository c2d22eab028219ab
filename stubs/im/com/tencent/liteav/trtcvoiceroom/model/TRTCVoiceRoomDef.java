// Stand-in for TUIVoiceRoom (com.tencent.liteav.trtcvoiceroom): room, seat and user data.
package com.tencent.liteav.trtcvoiceroom.model;

import java.util.List;

public class TRTCVoiceRoomDef {
    public static class RoomParam {
        public String roomName, coverUrl;
        public boolean needRequest;
        public int seatCount;
        public List<SeatInfo> seatInfoList;
    }

    public static class RoomInfo {
        public int roomId, memberCount;
        public String roomName, coverUrl, ownerId, ownerName;
        public boolean needRequest;
    }

    public static class SeatInfo {
        public static final int STATUS_UNUSED = 0, STATUS_USED = 1, STATUS_CLOSE = 2;
        public int status;
        public boolean mute;
        public String userId;
    }

    public static class UserInfo {
        public String userId, userName, userAvatar;
    }
}
