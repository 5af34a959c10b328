/*
 * Hosts the main menu: onCreate fills the fields, wires the menu buttons to activity launches and
 * external links, imports the database, may open HelloWordActivity after two checks, refreshes ad
 * data, sets up the banner and shows the update button when needed. Which banner appears depends
 * on Preferences flags. With AdMob enabled, a failed AdMob load falls back to a Unity banner or
 * the AdMobileView. With AdMob disabled, the AdMobileView is filled only when
 * getEnableIklanSendiri is true. mAdView exists only on the AdMob path and is paused, resumed and
 * destroyed along with the activity.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.AdMobile;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.AdMobileView;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.PreferencesAdMobile;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other.AdmobHelper;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other.FirebaseUtils;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other.UpdateApp;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other.Utils;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.ImportDatabase;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.Preferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.button.MaterialButton;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.text.ParseException;

public class MainMenuActivity extends AppCompatActivity {

    /**
     * Stays null unless getEnableAdmob was true in handleAds, which is why every lifecycle
     * override checks it first.
     */
    private AdView mAdView;
    private PreferencesAdMobile preferencesAdMobile;
    private MaterialButton btnNyanyi, btnRekaman, btnPetunjuk, btnSetting;
    private ImageButton btnInstagram, btnFb, btnTwitter;
    private Button btnUpdate;
    private Preferences preferences;
    private AdMobile adMobile;

    /**
     * Gets its content from AdMobile.setImageToAds and is set to GONE once either the AdMob or the
     * Unity banner loads.
     */
    private AdMobileView bannerOwnAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        // Must run first, since every later step reads preferences, preferencesAdMobile or the
        // button fields, which stay null until then.
        initializeVariable();
        onClickListener();
        new ImportDatabase(this).importDb();
        // gameOver and play each only start HelloWordActivity without finishing this activity, so
        // the rest of onCreate still runs and both can launch it in the same pass.
        gameOver();
        play();
        syncDataAdMobile();
        handleAds();
        checkUpdate();
        FirebaseUtils.fetchConfig(this);
        Utils.play(this);
        Utils.settingAppKaraoke(this);

    }

    private void handleAds() {
        // AdmobHelper is initialised before the banner is built, and adMobile is created here so
        // the AdListener callbacks below can use it.
        AdmobHelper.initAdmob(this);
        AdmobHelper.setTestDevices();

        adMobile = new AdMobile(this);
        LinearLayout adsBannerLayout = findViewById(R.id.layoutadView);
        bannerOwnAds = findViewById(R.id.banner_ads);
        RelativeLayout unityAdsLayout = findViewById(R.id.unity_ads);

        if (preferences.getEnableAdmob()) {
            Log.i("iklan", "admob");
            final MainMenuActivity context = this;
            mAdView = AdmobHelper.admobBanner(this, adsBannerLayout);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Fills bannerOwnAds on every AdMob failure, before the Unity flag is checked,
                    // so the Unity path also starts with it filled.
                    adMobile.setImageToAds(bannerOwnAds, "banner");
                    Log.d("iklan", loadAdError.toString());

                    // Fall back to a Unity banner when AdMob fails
                    if (preferences.getEnableUnityAds()) {
                        // Each AdMob failure initialises UnityAds again and adds a new 320 by 50
                        // BannerView to unityAdsLayout. The listener is attached before load so
                        // the load result reaches it.
                        UnityBannerListener listener = new UnityBannerListener();
                        UnityAds.initialize(context, "YOUR_UNITY_GAME_ID", Utils.UNITY_TEST_MODE);
                        BannerView bannerView = new BannerView(context, "banner", new UnityBannerSize(320, 50));
                        unityAdsLayout.addView(bannerView);
                        bannerView.setListener(listener);
                        bannerView.load();

                    } else {
                        adMobile.setImageToAds(bannerOwnAds, "banner");
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A successful AdMob load hides the AdMobileView so only one banner shows.
                    bannerOwnAds.setVisibility(View.GONE);
                }
            });

        } else {
            if (preferences.getEnableIklanSendiri()) {
                Log.i("iklan", "ownads");
                adMobile.setImageToAds(bannerOwnAds, "banner");
            }
        }

    }

    /**
     * Only the loaded callback changes the UI, by hiding bannerOwnAds. A failure is logged, and
     * click and leave-application events do nothing.
     */
    private class UnityBannerListener implements BannerView.IListener {
        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
            Log.d("SupportTest", "Load");
            bannerOwnAds.setVisibility(View.GONE);
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
            Log.d("SupportTest", "Banner Error" + errorInfo.errorMessage);
        }

        @Override
        public void onBannerClick(BannerView bannerView) {

        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {

        }
    }

    private void syncDataAdMobile() {
        // Uses a local AdMobile, separate from the adMobile field that handleAds creates later in
        // onCreate.
        AdMobile adMobile = new AdMobile(this);
        // An empty stored last-sync value makes getIklan run without the expiry check. Otherwise
        // isDataBaseExpired decides from the stored value.
        if (preferencesAdMobile.getLastSyncAds().equals("")) {
            adMobile.getIklan();
        } else {
            try {
                if (com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.Utils.isDataBaseExpired(preferencesAdMobile.getLastSyncAds())) {
                    adMobile.getIklan();
                }
            } catch (ParseException e) {
                // If the stored last-sync value cannot be parsed, the stack trace is printed and
                // getIklan is not called, so the old ad data stays in use.
                e.printStackTrace();
            }
        }
    }

    private void checkUpdate() {
        UpdateApp updateApp = new UpdateApp();

        // UpdateApp.checkUpdate decides from the stored update value. btnUpdate is only ever made
        // visible here and never hidden again.
        if (updateApp.checkUpdate(preferences.getUpdate())) {
            btnUpdate.setVisibility(View.VISIBLE);
        }
    }

    private void initializeVariable() {
        preferencesAdMobile = new PreferencesAdMobile(this);
        preferences = new Preferences(this);
        btnNyanyi = findViewById(R.id.mulaikaraoke);
        btnRekaman = findViewById(R.id.rekaman);
        btnPetunjuk = findViewById(R.id.petunjuk);
        btnSetting = findViewById(R.id.setting);
        btnInstagram = findViewById(R.id.instagram);
        btnFb = findViewById(R.id.fb);
        btnTwitter = findViewById(R.id.twitter);
        btnUpdate = findViewById(R.id.update);
    }

    private void onClickListener() {
        btnNyanyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mulaikaraoke();
            }
        });

        btnRekaman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rekaman();
            }
        });
        btnPetunjuk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                petunjuk();
            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setting();
            }
        });

        btnFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                browser("https://web.facebook.com/exampleapp");
            }
        });

        btnTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                browser("http://twitter.com/example_app");
            }
        });

        btnInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                instagram();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                review();
            }
        });
    }

    // Redirects when the package name doesn't match the decoded fingerprint resource
    private void play() {
        // Utils.xds turns the fingerprint string resource into the value compared with the running
        // package name. Because startActivity does not finish this activity, the menu setup
        // continues either way.
        if (!getPackageName().equals(com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other.Utils.xds(getResources().getString(R.string.fingerprint)))) {
            startActivity(new Intent(this, HelloWordActivity.class));
        }
    }

    private void gameOver() {
        if (preferences.getGameOver()) {
            startActivity(new Intent(this, HelloWordActivity.class));
        }
    }

    private void review() {
        // The running package name is used as the store listing id, so the store opens at this
        // app's own page.
        String url = getPackageName();
        try {
            // The market: scheme needs an app that handles it. If none does,
            // ActivityNotFoundException switches to the https page for the same id.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url)));
        }
    }

    private void instagram() {
        Uri uri = Uri.parse("http://instagram.com/_u/exampleapp");
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

        // Restricting the intent to one package makes startActivity throw
        // ActivityNotFoundException when that app is absent, which triggers the plain-URL
        // fallback.
        instagramIntent.setPackage("com.instagram.android");

        try {
            startActivity(instagramIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/exampleapp")));
        }
    }

    public void browser(String url) {
        // No ActivityNotFoundException handling here, unlike review and instagram.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void mulaikaraoke() {
        startActivity(new Intent(this, MainActivity.class));
    }

    public void rekaman() {
        startActivity(new Intent(this, DaftarRekamanActivity.class));
    }

    public void petunjuk() {
        startActivity(new Intent(this, PetunjukActivity.class));
    }

    public void setting() {
        startActivity(new Intent(this, SettingsActivity.class));
    }


    @Override
    public void onPause() {
        // Pauses the banner before super.onPause, the reverse of onResume, which resumes it after
        // super.onResume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the AdMob banner before the activity itself is destroyed. On the Unity or
        // AdMobileView paths mAdView is null and nothing happens.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

}
