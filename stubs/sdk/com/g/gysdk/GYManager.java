// Stand-in for Getui GY one-key login: a carrier that knows this device's number from the system property
// hole.onekey.phone (operator from hole.onekey.operator: CM, CU or CT; CM if unset). Without a number, pre-login and
// login fail through the callback. Login answers gyuid (derived from the number) and the token "onekey:<number>",
// which the backend replacement resolves to the number.
package com.g.gysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class GYManager {
    public static final int SUCCESS = 30000;
    public static final int FAILED = 30001;
    private static final GYManager INSTANCE = new GYManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String preLoginPhone;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {}

    public void setChannel(String channel) {}

    public void init(Context context, GyCallBack callBack) {
        handler.post(() -> callBack.onSuccess(new GYResponse(true, SUCCESS, "init success", null, null)));
    }

    public void ePreLogin(int timeout, GyCallBack callBack) {
        String phone = phone();
        preLoginPhone = phone;
        if (phone == null) {
            fail(callBack, "no phone number from the carrier");
            return;
        }
        String masked = phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone;
        respond(callBack, phone, put(new JSONObject(), "number", masked));
    }

    public boolean isPreLoginResultValid() {
        return preLoginPhone != null && preLoginPhone.equals(phone());
    }

    /**
     * This stub answers at once and ignores the timeout and theme; the real SDK's login answers
     * only after the user confirms on the carrier's authorization page.
     */
    public void login(int timeout, com.g.gysdk.cta.ELoginThemeConfig config, GyCallBack callBack) {
        if (!isPreLoginResultValid()) {
            fail(callBack, "pre-login first");
            return;
        }
        respond(callBack, preLoginPhone, put(new JSONObject(), "data", put(new JSONObject(), "token", "onekey:" + preLoginPhone)));
    }

    public void cancelELogin() {}

    private static String phone() {
        String phone = System.getProperty("hole.onekey.phone");
        return phone == null || phone.trim().isEmpty() ? null : phone.trim();
    }

    private void respond(GyCallBack callBack, String phone, JSONObject msg) {
        String operator = System.getProperty("hole.onekey.operator", "CM");
        String gyuid = UUID.nameUUIDFromBytes(phone.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        GYResponse response = new GYResponse(true, SUCCESS, msg.toString(), operator, gyuid);
        handler.post(() -> callBack.onSuccess(response));
    }

    private void fail(GyCallBack callBack, String reason) {
        GYResponse response = new GYResponse(false, FAILED, put(new JSONObject(), "errorDesc", reason).toString(), null, null);
        handler.post(() -> callBack.onFailed(response));
    }

    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            return json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
