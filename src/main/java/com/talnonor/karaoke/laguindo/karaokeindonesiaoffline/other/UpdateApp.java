/*
 * Decides from a JSON string whether an update is offered. Each field is parsed separately, and a
 * parse error prints the stack trace and falls back to false or 0.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApp {
    private Boolean getStatusOfUpdateApp(String stringJson){
        Boolean status = false;
        JSONObject object = null;
        try {
            object = new JSONObject(stringJson);
            // A missing key or a value that is not a boolean throws JSONException, so status stays
            // false.
            status = object.getBoolean("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    private int getVersionCodeOfUpdateApp(String stringJson){
        int versionCode = 0;
        JSONObject object = null;
        try {
            object = new JSONObject(stringJson);
            versionCode = object.getInt("version_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public Boolean checkUpdate(String stringJson){
        Boolean status = getStatusOfUpdateApp(stringJson);
        int versionCode = getVersionCodeOfUpdateApp(stringJson);
        // For example, {"status":true} has no version_code, which falls back to 0; since -1 < 0,
        // this returns true. Any negative version_code returns false.
        if(-1 < versionCode && status){
            return true;
        }else{
            return false;
        }
    }

}
