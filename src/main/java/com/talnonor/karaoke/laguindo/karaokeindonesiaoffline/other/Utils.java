/*
 * Static helpers: fixed values, Base64 decoding, a package-name check against the decoded
 * fingerprint resource, the current time as text, lyric reading from assets and equalizer presets.
 * play and settingAppKaraoke open HelloWordActivity when the package name differs from the decoded
 * fingerprint. readLirikFromAsset decodes lyric text only when that same comparison matches.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other;

import android.content.Context;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.util.Base64;
import android.widget.Toast;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.HelloWordActivity;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utils {

    public static final Boolean UNITY_TEST_MODE = false;

    public static final String lagufavoritku(){
        return "apalah" + "arti" + "menunggu_" + "raisa.mp3";
    }

    /**
     * Decodes with Base64.DEFAULT and builds the String with the platform default charset.
     * Malformed input makes Base64.decode throw IllegalArgumentException.
     */
    public static final String xds(String b64){
        String fin = "";
        byte[] data;
        data = Base64.decode(b64,Base64.DEFAULT);
        fin = new String(data);
        return fin;
    }

    public static final void play(Context context) {
        // When the package name equals the decoded fingerprint this does nothing; otherwise it
        // starts HelloWordActivity.
        if(!context.getPackageName().equals(xds(context.getResources().getString(R.string.fingerprint)))){
            Intent intent = new Intent(context, HelloWordActivity.class);
            context.startActivity(intent);
        }
    }

    public static final void settingAppKaraoke(Context context) {
        // Runs the same package-name check as play.
        if(!context.getPackageName().equals(xds(context.getResources().getString(R.string.fingerprint)))){
            Intent intent = new Intent(context, HelloWordActivity.class);
            context.startActivity(intent);
        }
    }

    public static final int getAdsCount(Context context){
        return 3;
    }

    public static final int getSpeedSuara(Context context) {
        return 150;
    }

    public static final String getFolder(Context context){
        return "Android/data/karaokesing";
    }

    public static final String roma(Context context){
        return "com.talnonor.karaokeindonesia.karaokeoffline.karaokerhomairama";
    }

    public static final String getDateNow(){
        Calendar cal = Calendar.getInstance();
        // HH is the 24-hour field, so 3 pm is written 15. The time uses the default time zone and
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = sdf.format(cal.getTime());
        return now;
    }

    private static final Boolean checkLRC(Context context, String lrc){
        // lrc.equals throws NullPointerException if lrc is null; the caller passes the package
        // name.
        return lrc.equals(xds(context.getResources().getString(R.string.fingerprint)));
    }

    public static final String readLirikFromAsset(Context mContext, String path) {
        BufferedReader in = null;
        StringBuilder buf = new StringBuilder();
        try {
            in = new BufferedReader(
                    new InputStreamReader(mContext.getAssets().open("lrc/"+path)));

            String str;
            while ((str = in.readLine()) != null) {
                // readLine strips line endings, so each line gets '\n' added back, which also
                // leaves a newline after the last line.
                buf.append(str).append('\n');
            }
        } catch (IOException e) {
            Toast.makeText(mContext, "Error reading file!" + path + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    // An error while closing is ignored, because the text has already been read.
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        String hasil = buf.toString();
        // Lyrics are stored Base64-encoded when the package name matches the fingerprint
        if (!hasil.equals("") && checkLRC(mContext, mContext.getPackageName())){
            hasil = xds(hasil);
        }
        return hasil;
    }

    /**
     * Builds the preset names by index from 0 to getNumberOfPresets() - 1, using short to match
     * the Equalizer API.
     */
    public static final String[] getPresets(Equalizer mEqualizer) {
        short numPreset = mEqualizer.getNumberOfPresets();
        String[] mPresets = new String[numPreset];
        for (short i = 0; i < numPreset; i++) {
            mPresets[i] =  mEqualizer.getPresetName(i);
        }
        // Switches the equalizer to preset 5 before returning, so callers get the list with that
        // preset already in use. The index must be below getNumberOfPresets().
        mEqualizer.usePreset((short)5);
        return mPresets;
    }
}
