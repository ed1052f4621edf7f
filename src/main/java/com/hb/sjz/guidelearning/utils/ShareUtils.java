package com.hb.sjz.guidelearning.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences store. IsFirstRunning is true while a user is logged in.
 */
public class ShareUtils {
    private static final String NAME = "guidelearning";
    private SharedPreferences sp;

    public ShareUtils(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return sp.getString("token", "");
    }

    public void setToken(String token) {
        sp.edit().putString("token", token).apply();
    }

    public boolean getIsFirstRunning() {
        return sp.getBoolean("isFirstRunning", false);
    }

    public void setIsFirstRunning(boolean isFirstRunning) {
        sp.edit().putBoolean("isFirstRunning", isFirstRunning).apply();
    }

    public String getUserPhoto() {
        return sp.getString("userPhoto", "");
    }

    public void setUserPhoto(String userPhoto) {
        sp.edit().putString("userPhoto", userPhoto).apply();
    }

    public String getUserName() {
        return sp.getString("userName", "");
    }

    public void setUserName(String userName) {
        sp.edit().putString("userName", userName).apply();
    }

    public void setVIP(String vip) {
        sp.edit().putString("vip", vip).apply();
    }

    public void setMajorId(String majorId) {
        sp.edit().putString("majorId", majorId).apply();
    }

    /** Which screen started the last payment: "1" course, "2" VIP, "3" order. */
    public void setPayPart(String payPart) {
        sp.edit().putString("payPart", payPart).apply();
    }

    /** Photo searches left. */
    public int getSTCS() {
        return sp.getInt("stcs", 0);
    }

    public void setSTCS(int stcs) {
        sp.edit().putInt("stcs", stcs).apply();
    }

    /** Translation history: "src    dst" entries joined by commas, newest first. */
    public String getEnToCh() {
        return sp.getString("enToCh", "");
    }

    public void setEnToCh(String enToCh) {
        sp.edit().putString("enToCh", enToCh).apply();
    }

    /** Logout: clears the token, the login flag and every value of the user. */
    public void clearUserInfo() {
        sp.edit().clear().apply();
    }
}
