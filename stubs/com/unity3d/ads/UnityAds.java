/* Stand-in for the Unity Ads SDK, which no registry here serves: only the members the app calls. */
package com.unity3d.ads;

import android.content.Context;

public class UnityAds {
    public static void initialize(Context context, String gameId, boolean testMode) {
    }
}
