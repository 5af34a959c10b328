/*
 * Wraps the private SharedPreferences file named admobile, which holds the API key and the last
 * sync time as strings. Both read back as empty text when never set. AdMobile seeds the key on
 * first use and records the sync time after each successful download.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesAdMobile {
    Context context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    // Mode
    int modePref = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String nama_pref = "admobile";

    // Key
    private static final String key = "key";

    private static final String lastSyncAds = "lastSyncAds";

    public PreferencesAdMobile(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(nama_pref, modePref);
        editor = pref.edit();
    }

    /**
     * commit writes synchronously, so the value is saved before this method returns.
     */
    public void setKey(String _key){
        editor.putString(key, _key);
        editor.commit();
    }

    public String getKey(){
        return pref.getString(key,"");
    }

    public void setLastSyncAds(String date){
        editor.putString(lastSyncAds, date);
        editor.commit();
    }

    public String getLastSyncAds(){
        return pref.getString(lastSyncAds,"");
    }
}
