/*
 * Shows the song catalogue from the local database, filters it as the user types in a search box,
 * and opens the karaoke screen for the tapped song. onCreate sets up views and helpers, then ads,
 * then the search listeners, and then loads all songs. Each data change replaces the listLagu
 * field and sets a new adapter built on it. The row click handler reads listLagu at click time, so
 * positions map to the list on screen. The banner slot is filled by AdMob, falling back to the
 * app's own banner and optionally Unity on failure, or by the own banner alone, as chosen in
 * preferences.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.adapter.AdapterLagu;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.AdMobile;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.AdMobileView;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.data.Lagu;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other.AdmobHelper;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other.Utils;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.DatabaseHelper;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.Preferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Song list currently shown. It is reassigned on every search change, so item clicks resolve
     * against the filtered result.
     */
    private List<Lagu> listLagu;
    private AdMobileView bannerOwnAds;
    private ListView list;
    private DatabaseHelper databaseHelper;
    /**
     * Null unless AdMob is enabled in preferences; the lifecycle methods check it.
     */
    private AdView mAdView;
    private AdapterLagu adapterLagu;
    private ImageButton btnClearSearch;
    private EditText edSearch;
    private RelativeLayout layoutSearch;
    private Preferences preferences;
    private AdMobile adMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs first because handleAds, settingSearchEngine and getData all use the preferences,
        // helper and views found here.
        initializeVariable();
        handleAds();
        settingSearchEngine();
        getData();
        Utils.play(this);
        Utils.settingAppKaraoke(this);
    }

    private void initializeVariable() {
        preferences    = new Preferences(this);
        databaseHelper = new DatabaseHelper(this);
        listLagu       = new ArrayList<>();
        list           = findViewById(R.id.list);
        btnClearSearch = findViewById(R.id.close_search);
        edSearch       = findViewById(R.id.search);
        layoutSearch   = findViewById(R.id.layout_search);
    }

    private void getData() {
        // Loads every song with no filter. The adapter shows this same list instance, so the click
        // handler's index lookup matches the visible rows.
        listLagu = databaseHelper.getAllData();
        adapterLagu = new AdapterLagu(this, R.layout.custom_list_lagu, listLagu);
        list.setAdapter(adapterLagu);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the karaoke screen with the song's own id rather than the row position.
                play(listLagu.get(position).getId());
            }
        });
    }

    private void settingSearchEngine() {
        // The clear button hides itself and empties the search box. setText fires
        // afterTextChanged, which already reloads the full list, and the lines after it load and
        // set the full list a second time.
        btnClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                edSearch.setText("");
                listLagu = databaseHelper.getAllData();
                adapterLagu = new AdapterLagu(
                        getApplicationContext(),
                        R.layout.custom_list_lagu,
                        listLagu
                );
                list.setAdapter(adapterLagu);
            }
        });
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box restores the full catalogue and hides the clear button. Any text
                // runs the filtered getAllData(String) with the raw text and shows the button. For
                // example, typing "ab" runs the filtered query twice, once per character, and
                // rebuilds the adapter each time.
                if (edSearch.getText().toString().length() == 0) {
                    btnClearSearch.setVisibility(View.GONE);
                    listLagu = databaseHelper.getAllData();
                    adapterLagu = new AdapterLagu(
                            getApplicationContext(),
                            R.layout.custom_list_lagu,
                            listLagu
                    );
                    list.setAdapter(adapterLagu);
                } else {
                    btnClearSearch.setVisibility(View.VISIBLE);
                    listLagu = databaseHelper.getAllData(edSearch.getText().toString());
                    adapterLagu = new AdapterLagu(
                            getApplicationContext(),
                            R.layout.custom_list_lagu,
                            listLagu
                    );
                    list.setAdapter(adapterLagu);
                }
            }
        });
    }

    private void handleAds() {

        AdmobHelper.initAdmob(this);
        AdmobHelper.setTestDevices();
        adMobile = new AdMobile(this);

        LinearLayout layoutAds = findViewById(R.id.layoutadView);
        bannerOwnAds = findViewById(R.id.banner_ads);
        RelativeLayout layoutUnityAds = findViewById(R.id.unity_ads);

        //Jika Ads menggunakan admob
        if (preferences.getEnableAdmob()) {
            Log.i("iklan","admob");
            mAdView = AdmobHelper.admobBanner(this,layoutAds);
            Activity context = this;
            mAdView.setAdListener(new AdListener(){

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // The own-ad image is shown on any AdMob failure before the Unity choice is
                    // made, so the slot is not empty while a Unity banner loads or after it fails.
                    adMobile.setImageToAds(bannerOwnAds, "banner");
                    Log.d("iklan", loadAdError.toString());

                    //Jika banner menggunakan Unity Ads
                    if (preferences.getEnableUnityAds()) {
                        BannerView.IListener listener = new UnityBannerListener();
                        UnityAds.initialize(context, "YOUR_UNITY_GAME_ID", Utils.UNITY_TEST_MODE);
                        // A 320 by 50 Unity banner is added to its container before load(); its
                        // listener hides the own-ad banner once the banner loads.
                        BannerView bannerView = new BannerView(context, "banner", new UnityBannerSize(320, 50));
                        layoutUnityAds.addView(bannerView);
                        bannerView.setListener(listener);
                        bannerView.load();

                    } else {
                        adMobile.setImageToAds(bannerOwnAds, "banner");
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A loaded AdMob banner takes the slot, so the own-ad banner is removed from
                    // the layout.
                    bannerOwnAds.setVisibility(View.GONE);
                }

            });


        } else if (preferences.getEnableIklanSendiri()) {
            Log.i("iklan","ownads");
            adMobile.setImageToAds(bannerOwnAds, "banner");
        }

    }

    /**
     * Passes the song id under the extra key "id" to KaraokeActivity.
     */
    public void play(int id) {
        Intent i = new Intent(getApplicationContext(), KaraokeActivity.class);
        i.putExtra("id", id);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item hides itself and reveals the search layout, then focuses the box and
        // asks the input method to show the keyboard. With SHOW_IMPLICIT, the system may decline
        // that request.
        switch (item.getItemId()) {
            case R.id.search:
                item.setVisible(false);
                layoutSearch.setVisibility(View.VISIBLE);
                edSearch.requestFocus();
                InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(edSearch, InputMethodManager.SHOW_IMPLICIT);
                return true;
            default:
                // Any other item falls through to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // Pauses the AdMob banner, if one exists, before the activity pauses.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resumes the banner after the activity has resumed.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Releases the banner before the activity is torn down.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Only a successful Unity load hides the own-ad banner; failures are logged and leave the
     * own-ad banner showing.
     */
    private class UnityBannerListener implements BannerView.IListener {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
            Log.d("SupportTest", "Load");
            bannerOwnAds.setVisibility(View.GONE);
        }

        @Override
        public void onBannerClick(BannerView bannerView) {

        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
            Log.d("SupportTest", "Banner Error" + bannerErrorInfo.errorMessage);
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {

        }
    }
}
