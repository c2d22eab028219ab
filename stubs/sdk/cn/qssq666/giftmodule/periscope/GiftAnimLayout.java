// Stand-in for the qssq666 gift module (cn.qssq666.giftmodule): shows gift banners for a while, and keeps the static
// queues of gifts and big-show URLs waiting for a screen.
package cn.qssq666.giftmodule.periscope;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.LinkedList;

import cn.qssq666.giftmodule.bean.GiftUserInfo;
import cn.qssq666.giftmodule.interfacei.IGiftModel;

public class GiftAnimLayout extends LinearLayout {
    private static final LinkedList<UserInfoPair> USER_GIFTS = new LinkedList<>();
    private static final LinkedList<String> BIG_SHOW_URLS = new LinkedList<>();
    private final ArrayDeque<UserInfoPair> waiting = new ArrayDeque<>();
    private int maxShowCount = 2;
    private int showDuration = 3000;
    private boolean mustAnimHide;
    private boolean allowAcrossAnimBug;
    private boolean thanQueueClearFirstAndNotAddQueue;

    public GiftAnimLayout(Context context) {
        this(context, null);
    }

    public GiftAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static synchronized void addUserGift(UserInfoPair pair) { USER_GIFTS.add(pair); }

    public static synchronized UserInfoPair getNextUserGift() { return USER_GIFTS.peek(); }

    public static synchronized void removeUserGift(UserInfoPair pair) { USER_GIFTS.remove(pair); }

    public static synchronized void addBigShowUrl(String url) { if (url != null) BIG_SHOW_URLS.add(url); }

    public static synchronized String getNextBigShowUrl() { return BIG_SHOW_URLS.peek(); }

    public static synchronized void removeBigShowUrl(String url) { BIG_SHOW_URLS.remove(url); }

    public static synchronized void clearHistoryGift() {
        USER_GIFTS.clear();
        BIG_SHOW_URLS.clear();
    }

    public void setMaxShowCount(int count) { maxShowCount = Math.max(1, count); }

    public void setShowDuration(int millis) { showDuration = millis; }

    public void setMustAnimHide(boolean value) { mustAnimHide = value; }

    public void setAllowAcrossAnimBug(boolean value) { allowAcrossAnimBug = value; }

    public void setThanQueueClearFirstAndNotAddQueue(boolean value) { thanQueueClearFirstAndNotAddQueue = value; }

    /** Shows a banner "sender 送出 gift xN"; beyond maxShowCount it waits, or replaces the oldest banner. */
    public void showNewGift(Context context, GiftUserInfo user, IGiftModel gift) {
        UserInfoPair pair = new UserInfoPair(user, gift);
        if (getChildCount() >= maxShowCount) {
            if (!thanQueueClearFirstAndNotAddQueue) {
                waiting.add(pair);
                return;
            }
            removeViewAt(0);
        }
        final TextView banner = new TextView(context);
        banner.setText(user.getName() + " 送出 " + gift.getGiftName() + " x" + gift.getHitCombo());
        addView(banner);
        postDelayed(() -> hide(banner), showDuration);
    }

    private void hide(View banner) {
        if (banner.getParent() != this) return;
        if (mustAnimHide) {
            banner.animate().alpha(0f).setDuration(300).withEndAction(() -> removeBanner(banner)).start();
        } else {
            removeBanner(banner);
        }
    }

    private void removeBanner(View banner) {
        removeView(banner);
        UserInfoPair next = waiting.poll();
        if (next != null) showNewGift(getContext(), next.first, next.second);
    }
}
