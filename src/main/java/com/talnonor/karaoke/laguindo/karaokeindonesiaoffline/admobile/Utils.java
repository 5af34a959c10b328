package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utils {

    /**
     * The sync time stamp, in the app's "yyyy-MM-dd HH:mm:ss" form.
     */
    public static String getDateTimeNow() {
        return com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other.Utils.getDateNow();
    }

    /**
     * True once the stored sync time is more than one day old.
     */
    public static boolean isDataBaseExpired(String lastSync) throws ParseException {
        Calendar expiry = Calendar.getInstance();
        expiry.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lastSync));
        expiry.add(Calendar.DAY_OF_MONTH, 1);
        return Calendar.getInstance().after(expiry);
    }
}
