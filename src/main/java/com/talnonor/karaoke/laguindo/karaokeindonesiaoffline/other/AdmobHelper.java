/*
 * Wraps the Google Mobile Ads SDK. initAdmob starts the SDK, and admobBanner builds a standard
 * banner view, takes its ad unit id from Preferences, attaches it to the given container and
 * starts loading an ad.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other;

import android.content.Context;
import android.widget.LinearLayout;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.Preferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdmobHelper {

    public static final void initAdmob(Context context) {
        // The completion callback is empty, so callers get no signal when initialization finishes,
        // and admobBanner does not wait for it.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    public static final AdView admobBanner(Context context, LinearLayout mAdViewContainer){
        Preferences preferences = new Preferences(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        AdView mAdView = new AdView(context);
        mAdView.setLayoutParams(layoutParams);
        mAdView.setAdSize(AdSize.BANNER);
        // The unit id is read from Preferences, which FirebaseUtils.setFirebaseRemoteConfig fills
        // from the admob_banner_id_v2 key. It has to be set before loadAd is called.
        mAdView.setAdUnitId(preferences.getAdmobBannerId());
        // The view is added before the ad loads, sized wrap_content, so it takes space only once
        // an ad is drawn.
        mAdViewContainer.addView(mAdView);
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();
        mAdView.loadAd(adRequest);
        // The view is returned so the caller can keep a reference to it after loading starts.
        return mAdView;
    }

    public static final void setTestDevices() {
    }
}
