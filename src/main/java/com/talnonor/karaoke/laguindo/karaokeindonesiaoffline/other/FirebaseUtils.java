/*
 * Pulls Firebase Remote Config values and copies them into Preferences. fetchConfig gets an
 * instance with defaults from R.xml.config and fetches with a 30-minute cache expiration. On
 * success it calls fetchAndActivate and then setFirebaseRemoteConfig, which stores the update
 * string, the ad switches, the banner id and the speed_voice and game_over flags. The Context
 * given to fetchConfig must be an Activity, because it is cast to one for the listener.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other;

import android.app.Activity;
import android.content.Context;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.R;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.Preferences;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseUtils {

    /**
     * Every call applies the settings and the XML defaults again. Both calls are asynchronous and
     * their tasks are not awaited, so a fetch started right after may begin before they finish.
     */
    private static final FirebaseRemoteConfig getFirebaseRemoteConfig() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.config);
        return mFirebaseRemoteConfig;
    }

    public static final void fetchConfig(Context context){
        final FirebaseRemoteConfig mFirebaseRemoteConfig = getFirebaseRemoteConfig();
        long cacheExpiration = 1800; // 30 minutes in seconds.
        // The Activity cast scopes the listener to that Activity, and a Context that is not an
        // Activity throws ClassCastException here.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // A failed fetch does nothing, so Preferences keep whatever values were
                        // stored before.
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                                @Override
                                public void onComplete(Task<Boolean> activation) {
                                    // This runs whatever the activation result was. If nothing new
                                    // was activated, the getters return the last active values or
                                    // the defaults.
                                    setFirebaseRemoteConfig(context, mFirebaseRemoteConfig);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Reads from an instance that is already active, so it can also be called without fetching. A
     * key missing both remotely and in the defaults gives the library default: an empty string or
     * false.
     */
    public static final void setFirebaseRemoteConfig(Context context, FirebaseRemoteConfig mFirebaseRemoteConfig) {
        Preferences prefs = new Preferences(context);
        prefs.setUpdate(mFirebaseRemoteConfig.getString("update"));
        prefs.setEnableAdmob(mFirebaseRemoteConfig.getBoolean("enable_admob"));
        prefs.setEnableIklanSendiri(mFirebaseRemoteConfig.getBoolean("enable_iklan_sendiri"));
        prefs.setEnableUnityAds(mFirebaseRemoteConfig.getBoolean("enable_unity_ads"));
        prefs.setAdmobBannerId(mFirebaseRemoteConfig.getString("admob_banner_id_v2"));
        prefs.setSpeedVoice(mFirebaseRemoteConfig.getBoolean("speed_voice"));
        prefs.setGameOver(mFirebaseRemoteConfig.getBoolean("game_over"));
    }

}
