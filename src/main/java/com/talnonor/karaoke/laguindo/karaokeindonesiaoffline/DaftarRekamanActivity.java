/*
 * Lists saved recordings from the database, lets the user play or delete each one, and fills a
 * banner slot from one of several ad sources. onCreate wires up views and helpers first, because
 * handleAds and getDatabase read the preferences, list and status views set there. getDatabase
 * loads the recordings into an adapter. Tapping a row opens a two-choice dialog whose delete
 * branch removes the database row and the audio file, then calls getDatabase again to rebuild the
 * list. The ad source comes from preferences: an AdMob banner that falls back to the app's own
 * banner image, and optionally a Unity banner, when it fails to load, or the own banner alone.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.adapter.AdapterRekaman;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.AdMobile;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.AdMobileView;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.data.Rekaman;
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

import java.io.File;
import java.util.List;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class DaftarRekamanActivity extends AppCompatActivity {

    /**
     * Own-ad banner view; it is hidden once an AdMob or Unity banner loads.
     */
    private AdMobileView bannerOwnAds;
    private ListView list;
    /**
     * Recordings as last loaded by getDatabase. Dialog actions index into it by row position, so
     * it must match what the adapter shows.
     */
    private List<Rekaman> rekamanList;
    private DatabaseHelper databaseHelper;
    private TextView txtStatus;
    private Button btnMulaiBernyanyi;
    /**
     * Set only when AdMob is enabled in preferences and stays null otherwise, which is why the
     * lifecycle methods null-check it.
     */
    private AdView mAdView;
    private Preferences preferences;
    private AdMobile adMobile;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rekaman);
        setTitle("Hasil Rekaman");
        // Must run first: handleAds reads preferences, and getDatabase uses the list, txtStatus
        // and the button found here.
        initializeVariable();
        getactionbar();
        handleAds();
        getDatabase();
        Utils.play(this);
        Utils.settingAppKaraoke(this);
    }

    private void initializeVariable() {
        txtStatus = findViewById(R.id.txtStatus);
        btnMulaiBernyanyi = findViewById(R.id.rekaman);
        list = findViewById(R.id.list);
        databaseHelper = new DatabaseHelper(this);
        preferences    = new Preferences(this);
        // Empty-state button that getDatabase makes visible when there are no recordings; it opens
        // the song list.
        btnMulaiBernyanyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DaftarRekamanActivity.this,MainActivity.class);
                startActivity(i);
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
            // Captured so the anonymous listener can pass the activity to the Unity SDK calls.
            Activity context = this;
            mAdView.setAdListener(new AdListener(){

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // The own-ad image is set on any AdMob failure before the Unity choice is
                    // made, so it stays visible while a Unity banner loads or if that banner
                    // fails.
                    adMobile.setImageToAds(bannerOwnAds, "banner");
                    Log.d("iklan", loadAdError.toString());

                    //Jika banner menggunakan Unity Ads
                    if (preferences.getEnableUnityAds()) {
                        BannerView.IListener listener = new UnityBannerListener();
                        UnityAds.initialize(context, "YOUR_UNITY_GAME_ID", Utils.UNITY_TEST_MODE);
                        // The 320 by 50 banner is added to its container before load() so it
                        // appears in place once loaded.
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
                    // A successful AdMob banner replaces the own-ad banner.
                    bannerOwnAds.setVisibility(View.GONE);
                }

            });


        } else if (preferences.getEnableIklanSendiri()) {
            Log.i("iklan","ownads");
            adMobile.setImageToAds(bannerOwnAds, "banner");
        }

    }

    /**
     * Receives Unity banner events. Only a successful load changes the UI, by hiding the own-ad
     * banner; a failure is just logged, so the own-ad image stays.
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

    /**
     * Opens the database only around the query, so each call sees the current rows. An empty
     * result shows the status text and start button, and this method never hides them again. A new
     * adapter is built on every call, which is how a deletion refreshes the list.
     */
    private void getDatabase() {
        databaseHelper.open();
        rekamanList = databaseHelper.getRekamanList();
        databaseHelper.closeDB();
        if (rekamanList.size() == 0) {
            txtStatus.setVisibility(View.VISIBLE);
            btnMulaiBernyanyi.setVisibility(View.VISIBLE);
        }
        AdapterRekaman adapterRekaman = new AdapterRekaman(
                this,
                R.layout.custom_list_rekaman,
                rekamanList
        );
        list.setAdapter(adapterRekaman);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the row position, which indexes rekamanList.
                alert(position);
            }
        });
    }

    /**
     * Builds a dialog whose first entry plays the recording at index and whose second deletes it;
     * index is the list position captured when the row was tapped.
     */
    private void alert(final int index) {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Pilih Aksi");
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.alert_pilihan_rekaman);
        ListView listView = dialog.findViewById(R.id.list);

        String pilihan[] = {"Putar Rekaman", "Hapus Rekaman"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                pilihan
        );
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "Putar Rekaman"; any other position is "Hapus Rekaman", following
                // the order of the pilihan array.
                if (position == 0) {
                    play(index);
                } else {
                    databaseHelper.open();
                    // The row is removed by record id and the file by its stored path while the
                    // list entry is still readable; the toast also reads that entry before
                    // getDatabase replaces rekamanList.
                    databaseHelper.deleteRekaman(rekamanList.get(index).getId());
                    deleteRekaman(rekamanList.get(index).getPathRekaman());
                    databaseHelper.closeDB();
                    Toast.makeText(getApplicationContext(),"Rekaman " + rekamanList.get(index).getLagu() + " - " +
                            rekamanList.get(index).getBand() + " Telah Dihapus", Toast.LENGTH_LONG).show();
                    // Reloads from the database so the deleted entry drops out of the list.
                    getDatabase();
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Starts PlayRekamanActivity with the given int under the extra key "id". When called from the
     * dialog, this value is the list position.
     */
    public void play(int id) {
        Intent i = new Intent(getApplicationContext(), PlayRekamanActivity.class);
        i.putExtra("id", id);
        startActivity(i);
    }

    /**
     * Deletes the file only when both storage and audio permissions are granted. Otherwise it
     * requests them and leaves the file in place for this call. A path that no longer exists is
     * skipped.
     */
    private void deleteRekaman(String path) {
        if (checkPermission()) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } else {
            requestPermission();
        }
    }

    /**
     * Both permissions are requested together, and the answer comes back to
     * onRequestPermissionsResult with RequestPermissionCode.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(DaftarRekamanActivity.this, new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case RequestPermissionCode:
                // Reports success only when the first and second results, storage then audio in
                // request order, are both granted. It only shows a toast and does not retry the
                // deletion.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(DaftarRekamanActivity.this, "Permission Granted", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(DaftarRekamanActivity.this, "PermissionDenied", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * True only when both WRITE_EXTERNAL_STORAGE and RECORD_AUDIO are granted.
     */
    public boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;

    }

    public void getactionbar() {
    }

    @Override
    public void onPause() {
        // Pauses the AdMob banner, if one exists, before the activity itself pauses.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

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
}
