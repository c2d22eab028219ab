// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the logged-in user's conversations kept by IMServer.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {
    static final List<V2TIMConversationListener> LISTENERS = new CopyOnWriteArrayList<>();

    V2TIMConversationManager() {}

    public void addConversationListener(V2TIMConversationListener l) { LISTENERS.add(l); }

    public void removeConversationListener(V2TIMConversationListener l) { LISTENERS.remove(l); }

    /** Pinned conversations first, then the latest message first; nextSeq is the index to start from. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> cb) {
        String me = IMServer.user(cb);
        if (me == null) return;
        List<V2TIMConversation> all = IMServer.convs(me);
        for (Iterator<V2TIMConversation> i = all.iterator(); i.hasNext(); ) if (!i.next().listed) i.remove();
        Collections.sort(all, (a, b) -> a.pinned != b.pinned ? (a.pinned ? -1 : 1) : Long.compare(b.orderKey, a.orderKey));
        // nextSeq is used as a plain index into the sorted list, and the nextSeq returned is the
        // index just past the page, whereas the SDK's nextSeq is an opaque cursor; starting from 0
        // works in both.
        int from = (int) Math.min(nextSeq, all.size()), to = Math.min(all.size(), from + count);
        IMServer.ok(cb, new V2TIMConversationResult(to, to >= all.size(), new ArrayList<>(all.subList(from, to))));
    }

    /** The conversation, or an empty one when there is none yet. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> cb) {
        String me = IMServer.user(cb);
        if (me == null) return;
        V2TIMConversation c = IMServer.conv(me, conversationID, false);
        IMServer.ok(cb, c != null ? c : new V2TIMConversation(conversationID));
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback cb) {
        String me = IMServer.user(cb);
        if (me == null) return;
        V2TIMConversation c = IMServer.conv(me, conversationID, true);
        boolean isNew = !c.listed;
        c.pinned = isPinned;
        c.listed = true;
        IMServer.changed(me, c, isNew);
        IMServer.ok(cb);
    }

    public void deleteConversation(String conversationID, V2TIMCallback cb) {
        String me = IMServer.user(cb);
        if (me == null) return;
        Map<String, V2TIMConversation> all = IMServer.CONVS.get(me);
        if (all != null && all.remove(conversationID) != null) IMServer.changed(me, null, false);
        IMServer.ok(cb);
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> cb) {
        String me = IMServer.user(cb);
        if (me != null) IMServer.ok(cb, IMServer.totalUnread(me));
    }
}
