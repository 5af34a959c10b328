/*
 * Typed getters and setters over one private SharedPreferences file named "setting", covering
 * on/off flags and two strings. Every setter writes through the single editor created in the
 * constructor and calls commit, which writes to storage before returning. Every getter returns a
 * fixed default when its key has never been stored, so the first read after install reflects these
 * defaults rather than any saved choice. Instances share nothing in memory, but all of them read
 * and write the same file.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    /**
     * Only this app can read the file.
     */
    int mode_pref = Context.MODE_PRIVATE;
    Context context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private static final String nama_pref = "setting";
    private static final String isFirstTimeLaunch = "isFirstTimeLaunch";
    private static final String speedVoice = "speedvoice";
    private static final String autorekam = "autorekam";
    private static final String update = "update";
    private static final String admobBannerId = "admobBannerId";
    private static final String gameOver = "gameOver";
    private static final String enableAdmob = "enableAdmob";
    private static final String enableIklanSendiri = "enableIklanSendiri";
    private static final String enableUnityAds = "enableUnityAds";
    private static final String settingPermission1 = "settingPermission1";
    private static final String settingPermission2 = "settingPermission2";


    public Preferences(Context context) {
        this.context = context;
        // The file and the editor are obtained once per instance and reused by every setter.
        pref = context.getSharedPreferences(nama_pref, mode_pref);
        editor = pref.edit();
    }

    /**
     * commit is synchronous and returns whether the write succeeded; that result is dropped here
     * and in every other setter.
     */
    public void setIsFirstTimeLaunch(boolean flag) {
        editor.putBoolean(isFirstTimeLaunch, flag);
        editor.commit();
    }

    /**
     * Defaults to false, so this reads false until some caller has stored true.
     */
    public boolean getisFirstTimeLaunch() {
        return pref.getBoolean(isFirstTimeLaunch, false);
    }

    public void setAutorekam(boolean flag) {
        editor.putBoolean(autorekam, flag);
        editor.commit();
    }

    public boolean getAutoRekam() {
        return pref.getBoolean(autorekam, false);
    }

    public void setSpeedVoice(boolean flag) {
        editor.putBoolean(speedVoice, flag);
        editor.commit();
    }

    public boolean getSpeedVoice() {
        // Unlike the other flags, this defaults to true when unset.
        return pref.getBoolean(speedVoice, true);
    }

    public void setUpdate(String value) {
        editor.putString(update, value);
        editor.commit();
    }

    public String getUpdate() {
        // When nothing has been stored, this returns a fixed JSON text with status false and
        // version_code 17, so callers parsing it always get valid JSON.
        return pref.getString(update, "{\"status\": false, \"version_code\": 17}");
    }

    public void setAdmobBannerId(String value) {
        editor.putString(admobBannerId, value);
        editor.commit();
    }

    public String getAdmobBannerId() {
        // With no stored value, a fixed placeholder ad unit string is returned.
        return pref.getString(admobBannerId, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }


    public void setGameOver(boolean value) {
        editor.putBoolean(gameOver, value);
        editor.commit();
    }

    public boolean getGameOver() {
        return pref.getBoolean(gameOver, false);
    }

    public void setEnableAdmob(boolean value) {
        editor.putBoolean(enableAdmob, value);
        editor.commit();
    }

    public boolean getEnableAdmob() {
        // Defaults to true, so this ad source counts as enabled until it is set to false.
        return pref.getBoolean(enableAdmob, true);
    }

    public void setEnableIklanSendiri(boolean value) {
        editor.putBoolean(enableIklanSendiri, value);
        editor.commit();
    }

    public boolean getEnableIklanSendiri() {
        // Defaults to false, as do the Unity Ads flag and both permission flags below.
        return pref.getBoolean(enableIklanSendiri, false);
    }

    public void setEnableUnityAds(boolean value) {
        editor.putBoolean(enableUnityAds, value);
        editor.commit();
    }

    public boolean getEnableUnityAds() {
        return pref.getBoolean(enableUnityAds, false);
    }

    public void setSettingPermission1(boolean value) {
        editor.putBoolean(settingPermission1, value);
        editor.commit();
    }

    public boolean getSettingPermission1() {
        return pref.getBoolean(settingPermission1, false);
    }

    public void setSettingPermission2(boolean value) {
        editor.putBoolean(settingPermission2, value);
        editor.commit();
    }

    public boolean getSettingPermission2() {
        return pref.getBoolean(settingPermission2, false);
    }
}
