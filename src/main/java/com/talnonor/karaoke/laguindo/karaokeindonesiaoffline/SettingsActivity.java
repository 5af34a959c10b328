/*
 * Shows the settings screen, where a toggle turns the auto-record preference on only when both
 * storage and microphone permissions are held, and a button opens the app's store page. Turning
 * the toggle on either saves the preference at once or opens a warning dialog, whose OK button
 * sends the user to the system app settings or starts a runtime permission request; the request
 * result then saves the preference or unchecks the toggle. onResume checks again, so returning to
 * the screen without both permissions turns the stored flag off.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other.Utils;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.Preferences;

public class SettingsActivity extends AppCompatActivity {
    Preferences preferences;
    ToggleButton toggleButton;
    Button btnRating;
    /**
     * Request code matched in onRequestPermissionsResult to pick out the answer to
     * requestPermission.
     */
    private static final int RequestPermissionCode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        initializeVariable();
        initOnClickListener();

        // The toggle first mirrors the stored preference; onResume, which runs after this,
        // unchecks it again when a permission is missing.
        if(preferences.getAutoRekam()){
            toggleButton.setChecked(true);
        }else{
            toggleButton.setChecked(false);
        }
        Utils.play(this);
        Utils.settingAppKaraoke(this);
    }


    private void initOnClickListener(){
        btnRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                review();
            }
        });

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click fires after the toggle has already flipped, so isChecked gives the new
                // state.
                if(toggleButton.isChecked()){
                    if(checkPermission()){
                        preferences.setAutorekam(true);
                        Toast.makeText(getApplicationContext(),"Auto Rekam Diaktifkan",Toast.LENGTH_LONG).show();
                    }else{
                        // Without both permissions nothing is saved here, and the toggle stays
                        // checked until the dialog outcome or the permission result changes it.
                        alertPermissionWarning();
                    }

                }else{
                    preferences.setAutorekam(false);
                    Toast.makeText(getApplicationContext(),"Auto Rekam Dimatikan",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void alertPermissionWarning() {
        // Read when the dialog is built, before the user answers.
        // shouldShowRequestPermissionRationale is false both before the first request and after
        // the user chose not to be asked again, which is why a saved flag from an earlier result
        // is checked too.
        boolean permission1Hasil = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean permission2Hasil = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
        AlertDialog.Builder alertPermission = new AlertDialog.Builder(this);
        alertPermission.setTitle("");
        alertPermission.setCancelable(false);
        alertPermission.setMessage("Untuk mengaktifkan fitur auto rekam, Anda harus memberikan izin pada aplikasi untuk merekam suara (mengakses mikrofon) dan mengakses penyimpanan").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        int hasil1 = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
                        int hasil2 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
                        boolean izin1 = false;
                        boolean izin2 = false;
                        if (hasil1 == PackageManager.PERMISSION_GRANTED) {
                            izin1 = true;
                        }

                        if (hasil2 == PackageManager.PERMISSION_GRANTED) {
                            izin2 = true;
                        }

                        // A missing permission, no rationale, and the saved flag together indicate
                        // the system will no longer show the prompt, so the app's settings page is
                        // opened instead; in every other case the normal request is made.
                        if((izin1 == false) && (permission1Hasil == false) && (preferences.getSettingPermission1()==true)){
                           goToSettingPermission();
                        }else if ((izin2 == false) && (permission2Hasil == false) &&(preferences.getSettingPermission1()==true)){
                            goToSettingPermission();
                        }else{
                            requestPermission();
                        }
                        dialog.cancel();
                    }
                }).setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancelling unchecks the toggle, since the preference was never saved on this
                // path.
                toggleButton.setChecked(false);
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertPermission.create();
        alertDialog.show();
    }

    private void goToSettingPermission(){
        Intent intent = new Intent();
        // Opens the system details page for this package, where permissions can be granted by
        // hand.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    public void initializeVariable(){
        preferences = new Preferences(this);
        toggleButton = findViewById(R.id.toggleButton);
        btnRating = findViewById(R.id.rating);

    }

    private void review() {

        // Tries the store app's market link first and falls back to the store's web page when no
        // activity handles that scheme.
        final String appName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
        }

    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE,
                RECORD_AUDIO}, RequestPermissionCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case RequestPermissionCode:
                // An empty result array means the request was interrupted without an answer, so
                // nothing is saved. Results follow the order in requestPermission: storage first,
                // microphone second.
                if (grantResults.length > 0) {
                    boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (StoragePermission && RecordPermission) {
                        preferences.setAutorekam(true);
                        Toast.makeText(this,"Permintan izin sukses",Toast.LENGTH_LONG).show();

                    } else {
                        toggleButton.setChecked(false);
                        Toast.makeText(this, "Anda telah menolak permintaan izin. fitur auto rekam tidak bisa diaktifkan" ,Toast.LENGTH_LONG).show();
                    }
                    // Both flags are set after any answered request, marking that the prompt has
                    // been shown at least once for later dialog decisions.
                    preferences.setSettingPermission1(true);
                    preferences.setSettingPermission2(true);
                }
                break;
        }
    }

    /**
     * True only when both permissions are granted; either one missing returns false.
     */
    public boolean checkPermission() {
        int hasil1 = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int hasil2 = ContextCompat.checkSelfPermission(getApplicationContext(),
                RECORD_AUDIO);
        return hasil1 == PackageManager.PERMISSION_GRANTED &&
                hasil2 == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions can be revoked outside the app while this screen is in the background, so
        // they are checked again on each resume.
        if (!checkPermission()) {
            toggleButton.setChecked(false);
            preferences.setAutorekam(false);
        }
    }
}
