/*
 * Runs a karaoke screen for one song from a database list: it plays the song's audio from the app
 * assets, shows the title and lyrics, and lets the user step through the list with wrap-around.
 * Recording runs MediaRecorder from the microphone into a .3gp file under external storage while
 * the song restarts from zero. The recording ends when the user stops it or when the song stops
 * playing. Stopping plays the voice file against the asset music and opens a dialog to shift the
 * voice, set both volumes, and save a Rekaman row or delete the file. A single Handler drives the
 * once-a-second progress polling, and the recordRun flag makes navigation, seeking and the play
 * button behave differently while a recording is open.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.AdMobile;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.AdMobileView;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.data.Lagu;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.data.Rekaman;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other.AdmobHelper;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other.Utils;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.DatabaseHelper;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.Preferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class KaraokeActivityBackup extends AppCompatActivity {

    /**
     * Used only for reviewing a finished recording: one plays the asset music and the other plays
     * the recorded voice file, side by side.
     */
    MediaPlayer playerRecordMusik,playerRecordSuara;
    MediaPlayer mediaPlayer;
    Button btnBack,btnPrevious,btnPlay,btnNext;
    public static final int RequestPermissionCode = 1;
    /**
     * Song length in milliseconds, read in playMusic; both the seek-bar touch mapping and the
     * progress updater divide by it.
     */
    private int mediaFileLengthInMilliseconds;
    long totalDuration,currentMillis;
    SeekBar seekBar;
    TextView txtLagu,txtLirik;
    MediaRecorder mediaRecorder ;
    ImageButton btnRec;
    /**
     * isPlay is true while the play button shows the pause icon, meaning music is running;
     * mainPertama stays true until the first playMusic so the player is not reset before it has
     * ever been given a source; recordRun marks an open MediaRecorder session.
     */
    boolean isPlay = true,mainPertama=true,finish=false,recordRun=false;
    Lagu lagu;
    List<Lagu> listLagu;
    /**
     * index is the zero-based position of the current song in listLagu, and previous/next move it.
     */
    int idLagu,currentSeekBar =0,index;
    int jumlahLagu;
    public static final int MAX_VOLUME = 100;
    /**
     * Slider state for the review dialog, kept on the activity so the dialog starts from the last
     * chosen values; 90 and 90 are the starting volumes and 0 means no voice shift.
     */
    int volRecMusik=90,volRecSuara=90,speedRecSuara=0;
    private DatabaseHelper databaseHelper;
    Preferences preferences;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The calls below depend on each other in order: initializeVariable builds the helpers,
        // views and index that handleAds and getDatabase read, and getDatabase already starts
        // playback before the listeners are attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karaoke);

        initializeVariable();//mengatur variable variable
        handleAds();
        getDatabase();//ambil data database dan inisialisasi ke dalam MediaPlayer
        klikListener();//menset klik listener
        onTouchSeek();//menset touch listener pada seekbar
        Utils.play(KaraokeActivityBackup.this);
        Utils.settingAppKaraoke(KaraokeActivityBackup.this);
    }

    /**
     * Full path of the current recording file; recordStart sets it, and recording, playback,
     * deletion and the saved Rekaman all read it.
     */
    String AudioSavePathInDevice = null;
    private void initializeVariable(){
        databaseHelper = new DatabaseHelper(KaraokeActivityBackup.this);
        preferences = new Preferences(KaraokeActivityBackup.this);
        listLagu = new ArrayList<>();
        mediaPlayer = new MediaPlayer();
        playerRecordMusik = new MediaPlayer();
        playerRecordSuara = new MediaPlayer();
        seekBar = findViewById(R.id.seekBar);
        // The bar runs 0 to 99, so progress is read as a percentage of the song in both the touch
        // handler and the updater.
        seekBar.setMax(99); // 100% (0~99)
        btnBack = findViewById(R.id.back);
        btnPrevious = findViewById(R.id.previous_song);
        btnPlay = findViewById(R.id.play);
        btnNext = findViewById(R.id.next_song);
        btnRec = findViewById(R.id.recorder);
        txtLagu = findViewById(R.id.lagu);
        txtLirik = findViewById(R.id.lirik);
        txtLirik.setMovementMethod(new ScrollingMovementMethod());
        idLagu = getPassingData();//ambil data yang dikirim oleh activity sebelumnya
        // The incoming id is treated as one-based: id 3 selects list position 2. If the extra is
        // missing it defaults to 0, which gives index -1.
        index = idLagu - 1;
    }

    private void handleAds(){
        AdmobHelper.initAdmob(this);
        AdmobHelper.setTestDevices();

        AdMobile adMobile = new AdMobile(KaraokeActivityBackup.this);

        LinearLayout layout = findViewById(R.id.layoutadView);
        AdMobileView bannerAds = findViewById(R.id.banner_ads);

        // With AdMob on, the banner result decides what shows: a failed load fills bannerAds with
        // the app's own image ad, and a successful load hides it. With AdMob off, the own ad is
        // shown only when its own preference allows it.
        if(preferences.getEnableAdmob()){
            mAdView = AdmobHelper.admobBanner(KaraokeActivityBackup.this, layout);
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(adError);

                    // Tampilkan Iklan sendiri
                    adMobile.setImageToAds(bannerAds, "banner");

                }

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    // sembunyikan iklan sendiri
                    bannerAds.setVisibility(View.GONE);
                }
            });
        }else {
            // Tampilkan Iklan sendiri
            if (preferences.getEnableIklanSendiri()){
                adMobile.setImageToAds(bannerAds, "banner");
            }

        }


    }


    public String getDateNow(){

        // Local time formatted as yyyy-MM-dd HH:mm:ss; alertHasilRecord stores this string as the
        // recording's date.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());

        return formattedDate;
    }
    private void onTouchSeek(){

        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Seeking is ignored while recording, so the voice track stays aligned with the
                // song that restarted at zero.
                if(!recordRun) {

                    SeekBar seekBar = (SeekBar) v;
                    // Integer math, with the length divided first: a 200,050 ms song gives 2000 ms
                    // per step, so progress 50 seeks to 100,000 ms. Returning false lets the
                    // SeekBar still process the touch itself.
                    int playPosition = (mediaFileLengthInMilliseconds / 100) * seekBar.getProgress();
                    mediaPlayer.seekTo(playPosition);
                }
                return false;
            }
        });

    }

    /**
     * Memngambil daftar Lagu dan menginisialisasi pada MediaPlayer
     */
    private void getDatabase(){

        //simpan semua data pada Arraylist
        listLagu = databaseHelper.getAllData();
        // The count is kept for the wrap-around checks in klikPrevious and klikNext.
        jumlahLagu = listLagu.size();
        // The index must lie between 0 and jumlahLagu - 1.
        lagu = listLagu.get(index);
        getInfoLagu();

    }

    /**
     * Memutar lagu dari asset
     * @param path path lagu pada asset
     */
    public void playMusic(String path){
        // Any call after the first must reset the player, because setDataSource is not allowed on
        // a player that already has a source.
        if (!mainPertama){
            mediaPlayer.reset();
        }
        try {
            // Assets are played through a file descriptor with offset and length, since an asset
            // can sit inside the package file rather than as a standalone file.
            AssetFileDescriptor descriptor = getApplicationContext().getAssets().openFd(path);
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();
        }

        mediaPlayer.start();
        mainPertama=false;
        // The duration is captured here for every new song, and the updater then starts its
        // one-second polling of the bar.
        mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
        primarySeekBarProgressUpdater();

        // With auto-record on, recording begins at once, and recordStart seeks the song back to
        // zero.
        if(preferences.getAutoRekam()){
            recordStart();
        }
    }

    /**
     *Mengambil ID Lagu Yang dikirim sebelumnya
     */
    private int getPassingData(){
        return getIntent().getIntExtra("id",0);
    }

    /**
     * Memutar lagu, menampilkan lirik lagu dan judul lagu, membaca file txt pada asset
     */
    private void getInfoLagu(){
        // Music starts before the lyrics are read, so a lyrics read failure still leaves the song
        // playing.
        playMusic(lagu.getPath());
        txtLagu.setText(lagu.getBand()+" - "+lagu.getLagu());

        // File lirik pada asset
        String FILE = "lirik/"+lagu.getLirik();

        // Use a string builder to quickly concatenate our text.
        StringBuilder content = new StringBuilder();

        BufferedReader input = null;
        String line;

        try {

            InputStream asset = getAssets().open(FILE);
            input = new BufferedReader(new InputStreamReader(asset));

            // Each line gets a newline back because readLine strips it; if the read fails
            // part-way, whatever was read so far is still shown.
            while((line = input.readLine()) != null) {
                // Append the line and read into next line.
                content.append(line);
                content.append('\n');
            }

        } catch (IOException e) {

            Toast.makeText(getApplicationContext(),"Error reading file!", Toast.LENGTH_LONG).show();
            e.printStackTrace();

        }finally{
            // Close our reader, no error checking for demo.
            if(input != null) try { input.close(); } catch(IOException ignore ){}
        }

        // Scrolls to the top so lyrics for a new song do not keep the previous song's scroll
        // offset.
        txtLirik.scrollTo(0, 0);
        txtLirik.setText(content);
    }

    /**
     * jika back di tekan dari menu
     */
    private void back(){
        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        if(playerRecordMusik.isPlaying()){
            playerRecordMusik.stop();
        }
        if(playerRecordSuara.isPlaying()){
            playerRecordSuara.stop();
        }
        // Drops pending updater runs, so none fires after the players are stopped and reacts to a
        // player that is no longer playing.
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    public void klikListener(){

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While recording, leaving or changing songs first asks for confirmation, because
                // the unsaved recording would be discarded.
                if(recordRun){
                    alertCancelRecord("back");
                }else {
                    back();
                }
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recordRun){
                    alertCancelRecord("prev");
                }else {
                    klikPrevious();
                }

            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The updater is started again here so the bar resumes moving after playback
                // restarts.
                klikPlay();
                // Updating progress bar
                primarySeekBarProgressUpdater();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recordRun){
                    alertCancelRecord("next");
                }else {
                    klikNext();
                }
            }
        });

        btnRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles: the first press starts a recording, and the next press stops
                // it and opens the review.
                if (!recordRun){
                    recordStart();
                }else {

                    recordStop();

                }
            }
        });


    }

    public void alertCancelRecord(final String status){

        AlertDialog.Builder builderCancelRecord = new AlertDialog.Builder(KaraokeActivityBackup.this);

        builderCancelRecord.setTitle("Peringatan!!");
        builderCancelRecord.setCancelable(false);
        builderCancelRecord.setMessage("Anda sedang merekam karaoke. Apakah anda yakin untuk menghapus hasil rekaman ini?")
                .setCancelable(false)
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The recorder is stopped and released before the file is deleted, so the
                        // output file is closed when it is removed.
                        recordRun = false;
                        mediaRecorder.stop();
                        mediaRecorder.release();
                        recordStopDrawable();
                        // Deleted before next or prev, whose auto record sets a new path.
                        deleteRekaman(AudioSavePathInDevice);

                        // The status string passed by the caller picks the follow-up action; any
                        // value other than back, next or prev only discards the recording.
                        if(status.equals("back")){
                            back();
                        }else if(status.equals("next")){
                            klikNext();
                        }else if(status.equals("prev")){
                            klikPrevious();
                        }

                        Toast.makeText(getApplicationContext(),"Rekaman Telah Dihapus",Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        AlertDialog alertDialog = builderCancelRecord.create();
        alertDialog.show();
    }

    private void recordStart(){
        // Recording needs storage read/write and microphone permission together, as checked by
        // checkPermission.
        if(checkPermission()) {

            newFolder();
            String second = String.valueOf(System.currentTimeMillis()/1000L);
            // File name is the current epoch seconds followed by the song title and .3gp; for
            // example, 1234 seconds and a title Abc give 1234Abc.3gp in the folder from
            // Utils.getFolder.
            AudioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Utils.getFolder(KaraokeActivityBackup.this) + "/" + second+lagu.getLagu() + ".3gp";
            MediaRecorderReady();

            try {
                mediaRecorder.prepare();
                mediaRecorder.start();

                // The song restarts from zero when recording begins, which the voice-shift offset
                // in the review dialog builds on.
                mediaPlayer.seekTo(0);
                recordRun = true;
                recordStartDrawable();

            } catch (IllegalStateException e) {
                Log.e("error",e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("error",e.toString());
                e.printStackTrace();
            }

        }else {

            boolean should1 = ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            boolean should2 = ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.RECORD_AUDIO);

            int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
            int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);

            boolean granted1 = result == PackageManager.PERMISSION_GRANTED;
            boolean granted2 = result1 == PackageManager.PERMISSION_GRANTED;

            // When a permission is denied, no rationale is offered, and a permission request has
            // already been answered before (preference flag 1), the user is sent toward app
            // settings. In every other case the system request dialog is shown again.
            if (!granted1 && !should1 && preferences.getSettingPermission1()){

                alertPermissionWarning();

            }else if (!granted2 && !should2 && preferences.getSettingPermission1()){

                alertPermissionWarning();

            }else{
                requestPermission();
            }
        }
    }

    public void alertPermissionWarning(){
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(KaraokeActivityBackup.this);
        builderDialog.setTitle("");
        builderDialog.setCancelable(false);
        builderDialog.setMessage( "Untuk mengaktifkan fitur auto rekam, Anda harus memberikan izin pada aplikasi untuk merekam suara (mengakses mikrofon) dan mengakses penyimpanan")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //action ok akan membuka pengaturan izin aplikasi
                        goToSettingPermission();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builderDialog.create();
        alertDialog.show();
    }

    private void goToSettingPermission(){
        Intent intent = new Intent();
        // Opens the system details page for this package, where the user can grant the permissions
        // by hand.
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void recordStop(){
        // The flag is cleared first, so the updater called during playback does not try to stop
        // the recorder a second time.
        recordRun = false;
        mediaRecorder.stop();
        mediaRecorder.reset();
        mediaRecorder.release();
        recordStopDrawable();

        // The live song is stopped so that only the recording's own playback of voice plus music
        // is heard in the review.
        if(mediaPlayer.isPlaying()){

            mediaPlayer.stop();

        }

        playRec();
    }

    private void playRec(){
        try {
            // Each review player is given a source once; both the delete and save buttons end the
            // activity through back(), so the players are not reused.
            playerRecordSuara.setDataSource(AudioSavePathInDevice);
            playerRecordSuara.prepare();

            AssetFileDescriptor descriptor = getApplicationContext().getAssets().openFd(lagu.getPath());
            playerRecordMusik.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            playerRecordMusik.prepare();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Voice and music are started back to back, so they play together from the start of both
        // tracks.
        playerRecordSuara.start();
        playerRecordMusik.start();

        primaryPlayRecProgressUpdater();
        Toast.makeText(KaraokeActivityBackup.this, "Memutar Rekaman", Toast.LENGTH_LONG).show();

        alertHasilRecord();
    }
    private void primaryPlayRecProgressUpdater() {

        // Polls the voice player once a second and stops the music player as soon as the voice
        // finishes, so playback never outlasts the recording.
        if (playerRecordSuara.isPlaying()) {
            Runnable notification = new Runnable() {

                @Override
                public void run() {
                    primaryPlayRecProgressUpdater();
                }
            };
            handler.postDelayed(notification,1000);

        }else {

            playerRecordMusik.stop();

        }
    }

    private void recordStartDrawable(){

        int sdk = Build.VERSION.SDK_INT;
        // Shows the stop icon while recording; setBackgroundDrawable is used below API 16, where
        // setBackground does not exist.
        Drawable drawable = getResources().getDrawable(R.drawable.record_stop);

        if(sdk < Build.VERSION_CODES.JELLY_BEAN){
            btnRec.setBackgroundDrawable(drawable);
        }else{
            btnRec.setBackground(drawable);
        }
    }

    private void recordStopDrawable(){

        int sdk = Build.VERSION.SDK_INT;
        // Restores the record icon once recording ends or is discarded.
        Drawable drawable = getResources().getDrawable(R.drawable.record_start);

        if(sdk < Build.VERSION_CODES.JELLY_BEAN){
            btnRec.setBackgroundDrawable(drawable);
        }else{
            btnRec.setBackground(drawable);
        }
    }
    private void newFolder(){
        // The recording folder sits under the external storage root. A failed mkdirs is only
        // logged, and recording still tries to write there.
        File folderRekaman = new File(Environment.getExternalStorageDirectory() + File.separator + Utils.getFolder(KaraokeActivityBackup.this));

        Log.e("pathhh",folderRekaman.getAbsolutePath());
        Log.e("pathhh",folderRekaman.exists()+"");

        boolean success = true;
        if (!folderRekaman.exists()) {
            success = folderRekaman.mkdirs();

        }
        if (success) {
            Log.e("folder", "sukses");
        } else {
            Log.e("folder", "gagal");
        }
    }

    private void setVolumeMediaPlayer(int progress, MediaPlayer mediaPlayer){
        // Logarithmic curve: gain = 1 − ln(100 − p) / ln(100). For example, p = 90 gives 1 −
        // ln10/ln100 = 0.5, p = 99 gives 1.0, and p = 1 gives about 0.002.
        float log1=(float)(Math.log(MAX_VOLUME-progress)/Math.log(MAX_VOLUME));
        mediaPlayer.setVolume(1-log1,1-log1);
    }

    private void alertHasilRecord(){
        final Rekaman rekaman = new Rekaman();
        // The id is left empty here. Speed and volumes are set only when Simpan is pressed, so the
        // saved values are the final slider positions.
        rekaman.setId("");
        rekaman.setBand(lagu.getBand());
        rekaman.setLagu(lagu.getLagu());
        rekaman.setPathRekaman(AudioSavePathInDevice);
        rekaman.setPathMusik(lagu.getPath());
        rekaman.setTanggal(getDateNow());

        final Dialog dialog = new Dialog(KaraokeActivityBackup.this);
        final String keyRekaman = KaraokeActivityBackup.this.getResources().getString(R.string.hasil_rekaman);
        dialog.setTitle(keyRekaman);
        // The dialog cannot be dismissed by tapping outside it; it closes only through delete or
        // save.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_record_finish);

        TextView lagutext = dialog.findViewById(R.id.lagu);
        final TextView valueKecepatanSuara = dialog.findViewById(R.id.valuekecepatansuara);
        final TextView valueVolumeMusik = dialog.findViewById(R.id.valuevolumemusik);
        final TextView valueVolumeSuara = dialog.findViewById(R.id.valuevolumesuara);
        final SeekBar kecepatanSuara = dialog.findViewById(R.id.kecepatansuara);
        final SeekBar volumeMusik = dialog.findViewById(R.id.volumemusik);
        final SeekBar volumeSuara = dialog.findViewById(R.id.volumesuara);

        // The sliders store progress as volume minus 1, matching the +1 added in their touch
        // listeners; 90 is shown as progress 89.
        volumeMusik.setProgress(volRecMusik-1);
        volumeSuara.setProgress(volRecSuara-1);

        lagutext.setText(txtLagu.getText());

        kecepatanSuara.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The slider is centred on 25, so progress 30 gives a shift of +5 and progress 20
                // gives −5.
                speedRecSuara = kecepatanSuara.getProgress() - 25;
                    valueKecepatanSuara.setText(String.valueOf(speedRecSuara));

                // The voice is moved to the music's current position plus the shift times the
                // factor from Utils.getSpeedSuara, in milliseconds. A positive value puts the voice
                // ahead of the music.
                int currentPosition = playerRecordMusik.getCurrentPosition()+(speedRecSuara*Utils.getSpeedSuara(getApplicationContext()));
                playerRecordSuara.seekTo(currentPosition);

                return false;
            }
        });


        // The stored volumes are applied before any touch, so playback starts at the level shown
        // on the sliders.
        setVolumeMediaPlayer(volRecMusik, playerRecordMusik);
        valueVolumeMusik.setText(String.valueOf(volRecMusik));
        volumeMusik.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                volRecMusik = volumeMusik.getProgress()+1;
                valueVolumeMusik.setText(String.valueOf(volRecMusik));
                setVolumeMediaPlayer(volRecMusik, playerRecordMusik);
                return false;
            }
        });

        setVolumeMediaPlayer(volRecSuara, playerRecordSuara);
        valueVolumeSuara.setText(String.valueOf(volRecSuara));
        volumeSuara.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                volRecSuara = volumeSuara.getProgress()+1;
                valueVolumeSuara.setText(String.valueOf(volRecSuara));
                setVolumeMediaPlayer(volRecSuara, playerRecordSuara);
                return false;
            }
        });



        Button btnDelete = dialog.findViewById(R.id.delete);
        Button btnSimpan = dialog.findViewById(R.id.simpan);



        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(),"Rekaman Telah Dihapus",Toast.LENGTH_SHORT).show();
                // The file is removed from storage and no database row is written.
                deleteRekaman(AudioSavePathInDevice);
                back();
            }
        });

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                rekaman.setKecepatanVokal(String.valueOf(speedRecSuara));
                rekaman.setVolMusik(String.valueOf(volRecMusik));
                rekaman.setVolSuara(String.valueOf(volRecSuara));

                //simpan rekaman ke DB
                databaseHelper.open();

                databaseHelper.insertRekaman(rekaman);

                databaseHelper.closeDB();
                Toast.makeText(getApplicationContext(),"Rekaman Telah Disimpan",Toast.LENGTH_SHORT).show();
                back();
            }
        });



        dialog.show();
    }



    private void deleteRekaman(String path){
        if(checkPermission()){
            // Deletion happens only when permissions are held; otherwise a permission request is
            // made and the file stays on disk.
            File file = new File(path);
            if (file.exists()){
                file.delete();
            }
        }else {
            requestPermission();
        }
    }

    /**
     * Shared by both progress updaters; one removeCallbacksAndMessages(null) clears the pending
     * runs of both.
     */
    private final Handler handler = new Handler();

    private void primarySeekBarProgressUpdater() {

        // Progress is the played fraction times 100: 60,000 ms of a 240,000 ms song gives 25.
        seekBar.setProgress((int)(((float)mediaPlayer.getCurrentPosition()/mediaFileLengthInMilliseconds)*100)); // This math construction give a percentage of "was playing"/"song length"
        // Reschedules itself every second while playing. When playback stops, whether by pause or
        // by the song ending, the button switches to the play icon, and an open recording is
        // stopped and sent to review.
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {

                @Override
                public void run() {
                    primarySeekBarProgressUpdater();
                }
            };
            handler.postDelayed(notification,1000);

        }else {
            playDrawable();

            if(recordRun){
                recordStop();
            }

        }
    }

    private void klikPrevious(){

        // Wraps around: from the first song it goes to the last, so with 5 songs index 0 becomes
        // 4.
        if (index == 0){
            index = jumlahLagu - 1;
            lagu=listLagu.get(index);
            getInfoLagu();
        }else{
            index = index - 1;
            lagu=listLagu.get(index);
            getInfoLagu();
        }
        pauseDrawable();

    }

    private void klikNext(){

        // Wraps forward: with 5 songs, index 4 becomes 0.
        if (index == jumlahLagu - 1){
            index = 0;
            lagu=listLagu.get(index);
            getInfoLagu();
        }else{
            index = index + 1;
            lagu=listLagu.get(index);
            getInfoLagu();
        }
        pauseDrawable();
    }

    private void pauseDrawable(){

        int sdk = Build.VERSION.SDK_INT;
        Drawable drawable = getResources().getDrawable(android.R.drawable.ic_media_pause);

        if(sdk < Build.VERSION_CODES.JELLY_BEAN){
            btnPlay.setBackgroundDrawable(drawable);
        }else{
            btnPlay.setBackground(drawable);
        }

        // Marks music as running; klikPlay reads this to decide whether the next press pauses or
        // resumes.
        isPlay = true;
    }

    private void klikPlay(){

        // During a recording the play button ends the recording instead of pausing, which moves on
        // to the review.
        if (recordRun){
            recordStop();
        }else{
            if (!isPlay){
                playMediaPlayer();
            }else {
                pauseMediaPlayer();
            }
        }




    }

    private void playMediaPlayer(){

        pauseDrawable();
        mediaPlayer.start();
    }

    private void playDrawable(){
        int sdk = Build.VERSION.SDK_INT;
        Drawable drawable = getResources().getDrawable(android.R.drawable.ic_media_play);

        if(sdk < Build.VERSION_CODES.JELLY_BEAN){
            btnPlay.setBackgroundDrawable(drawable);
        }else{
            btnPlay.setBackground(drawable);
        }
        // Marks music as paused, so the next press of play resumes it.
        isPlay = false;
    }

    private void pauseMediaPlayer(){
        playDrawable();
        mediaPlayer.pause();

    }

    public void MediaRecorderReady(){
        // A fresh recorder is built for each take, because the previous one was released. The
        // setters must run in this order: source, then format, then encoder and output file.
        mediaRecorder=new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);

    }

    private void requestPermission() {
        // The order of this array sets the order of grantResults: write storage, read storage,
        // then microphone.
        ActivityCompat.requestPermissions(KaraokeActivityBackup.this, new
                String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length> 0) {
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    // RECORD_AUDIO ada pada urutan ketiga permintaan izin
                    boolean RecordPermission = grantResults[2] ==
                            PackageManager.PERMISSION_GRANTED;

                    if (StoragePermission && RecordPermission) {
                        Toast.makeText(KaraokeActivityBackup.this, "Permintan izin sukses",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(KaraokeActivityBackup.this,"Anda telah menolak permintaan izin. Anda tidak bisa melakukan rekaman", Toast.LENGTH_LONG).show();
                    }
                    // Both flags are set after any answer, granted or not. The next denied
                    // recordStart then sends the user toward app settings instead of asking again.
                    preferences.setSettingPermission1(true);
                    preferences.setSettingPermission2(true);

                }
                break;
        }
    }

    public boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(),
                READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(),
                RECORD_AUDIO);
        // Returns true only when all three permissions are granted; recording, deletion and the
        // settings route all rely on this.
        return result == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }




    @Override
    public void onBackPressed() {
        // The system back button takes the same route as the on-screen back button, including the
        // confirmation while recording.
        if(recordRun){
            alertCancelRecord("back");
        }else {
            back();
        }
    }

    @Override
    public void onPause() {
        // Pauses the banner while the screen is hidden; mAdView is null when AdMob is disabled.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }

    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Leaving by any path frees the three players, once no updater is pending.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        playerRecordMusik.release();
        playerRecordSuara.release();
        super.onDestroy();
    }

    private void openCSV(Context context, String fileName)throws IOException{

    }


}
