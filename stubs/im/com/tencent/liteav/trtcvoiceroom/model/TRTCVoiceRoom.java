// Stand-in for TUIVoiceRoom (com.tencent.liteav.trtcvoiceroom): keeps the voice rooms of the process (members, seats,
// microphones) and the invitations, and reports them to the delegates of the room instances; there is no audio.
package com.tencent.liteav.trtcvoiceroom.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TRTCVoiceRoom {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Integer, Room> ROOMS = new HashMap<>();
    private static final List<TRTCVoiceRoom> LIVE = new ArrayList<>();
    /** invitation id -> inviter, invitee */
    private static final Map<String, String[]> INVITATIONS = new HashMap<>();
    private static TRTCVoiceRoom shared;
    private static int invitationSeq;
    private String userId;
    private TRTCVoiceRoomDelegate delegate;
    private Room room;

    private static class Room {
        final TRTCVoiceRoomDef.RoomInfo info = new TRTCVoiceRoomDef.RoomInfo();
        final List<TRTCVoiceRoomDef.SeatInfo> seats = new ArrayList<>();
        final Map<String, TRTCVoiceRoom> members = new LinkedHashMap<>();
    }

    private interface Event {
        void on(TRTCVoiceRoomDelegate d);
    }

    public static synchronized TRTCVoiceRoom sharedInstance(Context context) {
        if (shared == null) LIVE.add(shared = new TRTCVoiceRoom());
        return shared;
    }

    public static synchronized void destroySharedInstance() {
        if (shared == null) return;
        shared.leave();
        LIVE.remove(shared);
        shared = null;
    }

    public void setDelegate(TRTCVoiceRoomDelegate delegate) { this.delegate = delegate; }

    /**
     * sdkAppId is ignored, and userSig is only checked to be non-empty. The real TUIVoiceRoom logs
     * in to the IM service with them.
     */
    public void login(int sdkAppId, String userId, String userSig, TRTCVoiceRoomCallback.ActionCallback cb) {
        boolean ok = userId != null && !userId.isEmpty() && userSig != null && !userSig.isEmpty();
        if (ok) this.userId = userId;
        done(cb, ok ? 0 : -1, ok ? "login success" : "invalid user");
    }

    /** Creates the room (or takes back one's own) with param.seatCount empty seats and enters it as owner. */
    public void createRoom(int roomId, TRTCVoiceRoomDef.RoomParam param, TRTCVoiceRoomCallback.ActionCallback cb) {
        if (userId == null) { done(cb, -1, "not logged in"); return; }
        Room r = ROOMS.get(roomId);
        if (r != null && !userId.equals(r.info.ownerId)) { done(cb, -1, "room id is used"); return; }
        if (r == null) {
            ROOMS.put(roomId, r = new Room());
            r.info.roomId = roomId;
            r.info.ownerId = userId;
            r.info.roomName = param.roomName;
            r.info.coverUrl = param.coverUrl;
            r.info.needRequest = param.needRequest;
            for (int i = 0; i < param.seatCount; i++) r.seats.add(new TRTCVoiceRoomDef.SeatInfo());
        }
        join(r);
        done(cb, 0, "create room success");
    }

    public void enterRoom(int roomId, TRTCVoiceRoomCallback.ActionCallback cb) {
        Room r = ROOMS.get(roomId);
        if (userId == null || r == null) done(cb, -1, userId == null ? "not logged in" : "room does not exist");
        else {
            join(r);
            done(cb, 0, "enter room success");
        }
    }

    public void exitRoom(TRTCVoiceRoomCallback.ActionCallback cb) {
        boolean in = room != null;
        leave();
        done(cb, in ? 0 : -1, in ? "exit room success" : "not in a room");
    }

    /** Only the owner destroys a room; the others in it are told and put out. */
    public void destroyRoom(TRTCVoiceRoomCallback.ActionCallback cb) {
        if (room == null || !userId.equals(room.info.ownerId)) {
            done(cb, -1, room == null ? "not in a room" : "not the owner");
            return;
        }
        Room r = room;
        ROOMS.remove(r.info.roomId);
        room = null;
        for (TRTCVoiceRoom t : r.members.values()) if (t != this) {
            t.room = null;
            t.emit(d -> d.onRoomDestroy(String.valueOf(r.info.roomId)));
        }
        done(cb, 0, "destroy room success");
    }

    /** Puts userId on seat index (the owner's call); everyone in the room hears of it. */
    public void pickSeat(int index, String userId, TRTCVoiceRoomCallback.ActionCallback cb) {
        if (room == null || index < 0 || index >= room.seats.size() || room.seats.get(index).status != TRTCVoiceRoomDef.SeatInfo.STATUS_UNUSED) {
            done(cb, -1, "seat is not free");
            return;
        }
        TRTCVoiceRoomDef.SeatInfo seat = room.seats.get(index);
        seat.status = TRTCVoiceRoomDef.SeatInfo.STATUS_USED;
        seat.userId = userId;
        TRTCVoiceRoomDef.UserInfo u = user(userId);
        List<TRTCVoiceRoomDef.SeatInfo> seats = new ArrayList<>(room.seats);
        for (TRTCVoiceRoom t : room.members.values()) t.emit(d -> {
            d.onAnchorEnterSeat(index, u);
            d.onSeatListChange(seats);
        });
        done(cb, 0, "pick seat success");
    }

    public void startMicrophone() { mic(true); }

    public void stopMicrophone() { mic(false); }

    /**
     * No audio is captured or stopped here. The call only tells the other members of the room
     * through onUserMicrophoneMute, and it does nothing when not in a room.
     */
    private void mic(boolean on) {
        if (room != null) for (TRTCVoiceRoom t : room.members.values()) if (t != this) t.emit(d -> d.onUserMicrophoneMute(userId, !on));
    }

    /** Sends an invitation to userId (reaching the room instances logged in as that user) and returns its id. */
    public String sendInvitation(String cmd, String userId, String content, TRTCVoiceRoomCallback.ActionCallback cb) {
        // The invitation reaches only instances in this process that are logged in as userId. The
        // callback still reports success when there is no such instance.
        String id = "invitation_" + (++invitationSeq);
        INVITATIONS.put(id, new String[]{this.userId, userId});
        String inviter = this.userId;
        for (TRTCVoiceRoom t : LIVE) if (userId != null && userId.equals(t.userId)) t.emit(d -> d.onReceiveNewInvitation(id, inviter, cmd, content));
        done(cb, 0, "send invitation success");
        return id;
    }

    public void acceptInvitation(String id, TRTCVoiceRoomCallback.ActionCallback cb) { answer(id, true, cb); }

    public void rejectInvitation(String id, TRTCVoiceRoomCallback.ActionCallback cb) { answer(id, false, cb); }

    private void answer(String id, boolean accept, TRTCVoiceRoomCallback.ActionCallback cb) {
        String[] inv = INVITATIONS.get(id);
        if (inv == null || !inv[1].equals(userId)) { done(cb, -1, "no such invitation"); return; }
        INVITATIONS.remove(id);
        for (TRTCVoiceRoom t : LIVE) if (inv[0].equals(t.userId)) t.emit(d -> {
            if (accept) d.onInviteeAccepted(id, inv[1]);
            else d.onInviteeRejected(id, inv[1]);
        });
        done(cb, 0, accept ? "accept invitation success" : "reject invitation success");
    }

    public void cancelInvitation(String id, TRTCVoiceRoomCallback.ActionCallback cb) {
        String[] inv = INVITATIONS.get(id);
        if (inv == null || !inv[0].equals(userId)) { done(cb, -1, "no such invitation"); return; }
        INVITATIONS.remove(id);
        for (TRTCVoiceRoom t : LIVE) if (inv[1].equals(t.userId)) t.emit(d -> d.onInvitationCancelled(id, inv[0]));
        done(cb, 0, "cancel invitation success");
    }

    private void join(Room r) {
        if (room == r) return;
        leave();
        room = r;
        r.members.put(userId, this);
        r.info.memberCount = r.members.size();
        TRTCVoiceRoomDef.UserInfo me = user(userId);
        for (TRTCVoiceRoom t : r.members.values()) if (t != this) t.emit(d -> d.onAudienceEnter(me));
        List<TRTCVoiceRoomDef.SeatInfo> seats = new ArrayList<>(r.seats);
        emit(d -> {
            d.onRoomInfoChange(r.info);
            d.onSeatListChange(seats);
        });
    }

    /** Leaves the room (and its seat), telling the others. */
    private void leave() {
        Room r = room;
        if (r == null) return;
        room = null;
        r.members.remove(userId);
        r.info.memberCount = r.members.size();
        TRTCVoiceRoomDef.UserInfo me = user(userId);
        for (int i = 0; i < r.seats.size(); i++) {
            TRTCVoiceRoomDef.SeatInfo s = r.seats.get(i);
            if (!userId.equals(s.userId)) continue;
            s.status = TRTCVoiceRoomDef.SeatInfo.STATUS_UNUSED;
            s.userId = null;
            int index = i;
            List<TRTCVoiceRoomDef.SeatInfo> seats = new ArrayList<>(r.seats);
            for (TRTCVoiceRoom t : r.members.values()) t.emit(d -> {
                d.onAnchorLeaveSeat(index, me);
                d.onSeatListChange(seats);
            });
        }
        for (TRTCVoiceRoom t : r.members.values()) t.emit(d -> d.onAudienceExit(me));
    }

    private static TRTCVoiceRoomDef.UserInfo user(String userId) {
        TRTCVoiceRoomDef.UserInfo u = new TRTCVoiceRoomDef.UserInfo();
        u.userId = userId;
        return u;
    }

    private void emit(Event e) { MAIN.post(() -> { if (delegate != null) e.on(delegate); }); }

    private static void done(TRTCVoiceRoomCallback.ActionCallback cb, int code, String msg) { if (cb != null) MAIN.post(() -> cb.onCallback(code, msg)); }
}
