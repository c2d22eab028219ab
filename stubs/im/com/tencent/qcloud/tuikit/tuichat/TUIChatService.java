// Stand-in for TUIKit's TUIChat module: chat settings and the custom message types of the app's fork of it.
package com.tencent.qcloud.tuikit.tuichat;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageBaseHolder;

public class TUIChatService {
    private static final ChatConfig CONFIG = new ChatConfig();
    private static final String P = "com.tencent.qcloud.tuikit.tuichat.";
    /** businessID, bean class, holder class (null: shown as text). The fork's beans and holders are in the app's tree. */
    private static final String[][] CUSTOM = {
            {"im_content_intro", P + "bean.message.CustomIntroMessageBean", P + "ui.view.message.viewholder.IntroMessageHolder"},
            {"im_c2c_send_gift", P + "bean.message.CustomC2CSendGiftMessageBean", P + "ui.view.message.viewholder.C2CSendGiftMessageHolder"},
            {"send_flash_photo", P + "bean.message.FlashPhotoMessageBean", null}};

    public static ChatConfig getChatConfig() { return CONFIG; }

    public static class ChatConfig {
        private final GeneralConfig generalConfig = new GeneralConfig();

        public GeneralConfig getGeneralConfig() { return generalConfig; }
    }

    public static class GeneralConfig {
        private int audioRecordMaxTime = 60;

        public int getAudioRecordMaxTime() { return audioRecordMaxTime; }

        public void setAudioRecordMaxTime(int seconds) { audioRecordMaxTime = seconds; }
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends TUIMessageBean> getMessageBeanClass(String businessID) {
        for (String[] c : CUSTOM) if (c[0].equals(businessID)) return (Class<? extends TUIMessageBean>) load(c[1]);
        return null;
    }

    /** The view type of a bean class with its own holder (1...), else 0. */
    public static int getViewType(Class<?> beanClass) {
        for (int i = 0; i < CUSTOM.length; i++) if (CUSTOM[i][1].equals(beanClass.getName()) && CUSTOM[i][2] != null) return i + 1;
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends MessageBaseHolder> getHolderClass(int viewType) {
        return viewType < 1 || viewType > CUSTOM.length ? null : (Class<? extends MessageBaseHolder>) load(CUSTOM[viewType - 1][2]);
    }

    private static Class<?> load(String name) {
        try {
            return name == null ? null : Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
