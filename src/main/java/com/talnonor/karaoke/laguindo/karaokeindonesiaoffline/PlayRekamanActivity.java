/*
 * Plays back a saved karaoke recording with two MediaPlayer instances run side by side, one for
 * the backing music opened from app assets and one for the recorded voice opened from a file path.
 * The recording list is read once from the database, the intent's "id" extra picks the first
 * entry, and the previous and next buttons wrap around the list and reload both players through
 * getInfoLagu and playMusic. A repeating Handler task moves the seek bar from the voice position
 * and pauses the music once the voice stops. The offset speedRecSuara is applied at start, on seek
 * and on resume, and the banner area is filled from ad sources chosen by preferences.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlayRekamanActivity extends AppCompatActivity {

    // variabel
    public static final int MAX_VOLUME = 100;
    /**
     * Mirrors the play button icon: true while the pause icon is shown. Only pauseDrawable and
     * playDrawable set it.
     */
    boolean isPlay =true;
    /**
     * True until the first playMusic call, so the freshly created players are not reset before
     * their first data source is set.
     */
    boolean mainPertama =true;
    private AdView mAdView;

    private AdMobile adMobile;
    private AdMobileView bannerOwnAds;

    /**
     * Read from the voice player, not the music, so seek positions and progress follow the
     * recording's length.
     */
    private int mediaFileLengthInMilliseconds; // this value contains the song duration in milliseconds. Look at getDuration() method in MediaPlayer class
    /**
     * Offset in milliseconds between voice and music. A positive value moves the voice ahead and a
     * negative value moves the music ahead. It is set in getInfoLagu from kecepatanVokal times
     * Utils.getSpeedSuara.
     */
    int speedRecSuara = 0;
    /**
     * Position in listLagu of the recording now loaded; it starts from the intent extra and is
     * moved by klikPrevious and klikNext.
     */
    int index;
    int jumlahLagu;
    /**
     * Carries the once-per-second progress task; its queue is cleared in back and onDestroy so no
     * update runs after the players are stopped or released.
     */
    private final Handler handler = new Handler();

    // object
    Preferences preferences;
    List<Rekaman> listLagu;
    MediaPlayer playerRecordMusik;
    MediaPlayer playerRecordSuara;
    SeekBar seekBar;
    ImageButton btnBack;
    Button btnPrevious, btnPlay, btnNext;
    Rekaman lagu;
    private DatabaseHelper databaseHelper;
    TextView txtLagu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views and players must exist before the ads and database steps use them,
        // and getDatabase already starts playback of the first recording before the listeners are
        // attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_rekaman);
        initializeVariable();
        handleAds();
        getDatabase();
        klikListener();
        onTouchSeek();
        Utils.play(this);
        Utils.settingAppKaraoke(this);
    }

    private void initializeVariable(){

        index = getPassingData();
        preferences =  new Preferences(this);
        databaseHelper = new DatabaseHelper(this);
        listLagu = new ArrayList<Rekaman>();
        playerRecordMusik = new MediaPlayer();
        playerRecordSuara = new MediaPlayer();
        seekBar = findViewById(R.id.seekBar);
        seekBar.setMax(99); // It means 100% .0-99
        btnBack = findViewById(R.id.back);
        btnPrevious = findViewById(R.id.previous_song);
        btnPlay = findViewById(R.id.play);
        btnNext = findViewById(R.id.next_song);
        txtLagu = findViewById(R.id.lagu);

    }

    private void handleAds(){
        AdmobHelper.initAdmob(this);
        AdmobHelper.setTestDevices();
        adMobile = new AdMobile(this);
        LinearLayout layoutAdmob = findViewById(R.id.layoutadView);
        bannerOwnAds = findViewById(R.id.banner_ads);
        RelativeLayout layoutUnityAds = findViewById(R.id.unity_ads);
        // Google Mobile Ads takes priority; own image ads are shown directly only when it is
        // disabled and the own-ads preference is on, and with both off the banner area is left as
        // laid out.
        if(preferences.getEnableAdmob()) {
            // Held for the anonymous listener, where this would refer to the listener itself.
            PlayRekamanActivity context = this;
            Log.i("iklan", "admob");
            mAdView = AdmobHelper.admobBanner(this, layoutAdmob);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    adMobile.setImageToAds(bannerOwnAds,"banner");
                    Log.d("iklan", loadAdError.toString());
                    if(preferences.getEnableUnityAds()){
                        UnityBannerListener unityBannerListener = new UnityBannerListener();
                        UnityAds.initialize(context,"YOUR_UNITY_GAME_ID",Utils.UNITY_TEST_MODE);
                        BannerView bannerView = new BannerView(context,"banner",new UnityBannerSize(320,50));
                        layoutUnityAds.addView(bannerView);
                        bannerView.setListener(unityBannerListener);
                        bannerView.load();
                    }else{
                        adMobile.setImageToAds(bannerOwnAds,"banner");
                    }
                }

                @Override
                public void onAdLoaded() {
                    // A loaded Google banner hides the own-ads view so only one banner shows.
                    super.onAdLoaded();
                    bannerOwnAds.setVisibility(View.GONE);
                }
            });

        }else if(preferences.getEnableIklanSendiri()){
            Log.i("iklan","ownads");
            adMobile.setImageToAds(bannerOwnAds,"banner");
        }


    }


    private void onTouchSeek(){
        seekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(preferences.getSpeedVoice()==true){
                    speedVoiceTrue();
                }else{
                    speedVoiceFalse();
                }
                return false;
            }
        });
    }

    /**
     * Chooses the seek variant by the sign of the offset: zero or positive goes to suaraTambah,
     * negative to suaraKurang.
     */
    private void speedVoiceTrue(){
        if(speedRecSuara < 0){
            suaraKurang();
        }else{
            suaraTambah();
        }
    }

    private void speedVoiceFalse(){
        // mematikan fitur speed voice
        int playPositionMusik = (mediaFileLengthInMilliseconds/100)*seekBar.getProgress();
        playerRecordMusik.seekTo(playPositionMusik);
        playerRecordSuara.seekTo(playPositionMusik);
    }

    private void suaraTambah(){
        // The voice lands speedRecSuara past the music. Example: progress 50 of a 200000 ms track
        // with an offset of 300 seeks the music to 100000 and the voice to 100300.
        int playPositionMusik = (mediaFileLengthInMilliseconds/100)*seekBar.getProgress();
        playerRecordMusik.seekTo(playPositionMusik);
        playerRecordSuara.seekTo(playPositionMusik + speedRecSuara);
    }

    private void suaraKurang(){
        // With a negative offset, subtracting it moves the music ahead. Example: progress 50 of a
        // 200000 ms track and an offset of -300 seeks the music to 100300 and the voice to 100000.
        int playPositionMusik = (mediaFileLengthInMilliseconds/100)*seekBar.getProgress();
        playerRecordMusik.seekTo(playPositionMusik - speedRecSuara);
        playerRecordSuara.seekTo(playPositionMusik);
    }


    private void getDatabase(){
        // The database is open only around the single list read; the list is not reloaded later,
        // so jumlahLagu stays fixed for this screen.
        databaseHelper.open();
        listLagu = databaseHelper.getRekamanList();
        databaseHelper.closeDB();
        jumlahLagu = listLagu.size();

        // Expects index to be a valid position in the list read here; getInfoLagu then starts
        // playback of that recording.
        lagu = listLagu.get(index);
        getInfoLagu();
    }

    public void playMusic(String url){

        // After the first call both players hold a data source, and MediaPlayer accepts
        // setDataSource only in its idle state, so reset returns them there before the next
        // recording is loaded.
        if(mainPertama== false) {
            playerRecordMusik.reset();
            playerRecordSuara.reset();
        }
        mainPertama = false;

        try {
            // The music is an asset, opened by descriptor with its start offset and length because
            // an asset can sit inside the packaged archive; the descriptor is closed once the
            // player has taken it.
            AssetFileDescriptor afd = getApplicationContext().getAssets().openFd(url);
            playerRecordMusik.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            playerRecordSuara.setDataSource(lagu.getPathRekaman());
            playerRecordMusik.prepare();
            playerRecordSuara.prepare();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            // Unprepared players are not started; the next or previous recording resets them.
            return;
        }

        // The voice starts first and is the reference for alignment, duration and progress.
        playerRecordSuara.start();
        playerRecordMusik.start();


        // The offset is applied only after both players run, because voiceSpeedTrue measures from
        // the voice player's current position.
        if(preferences.getSpeedVoice()==true){
            voiceSpeedTrue();

        }

        // Stored volumes are strings parsed as integers and passed through the logarithmic mapping
        // in setVolumeMediaPlayer.
        setVolumeMediaPlayer(Integer.parseInt(lagu.getVolMusik()),playerRecordMusik);
        setVolumeMediaPlayer(Integer.parseInt(lagu.getVolSuara()),playerRecordSuara);

        // Duration is taken from the voice so the bar follows the recording;
        // primarySeekBarProgressUpdater then starts the once-per-second refresh.
        mediaFileLengthInMilliseconds = playerRecordSuara.getDuration();
        primarySeekBarProgressUpdater();
    }

    private void voiceSpeedTrue(){
        // speed voice di mulai dari sini
        if (speedRecSuara > 0) {
            playerRecordSuara.seekTo(playerRecordSuara.getCurrentPosition() + speedRecSuara);
        } else {
            playerRecordMusik.seekTo(playerRecordSuara.getCurrentPosition() - speedRecSuara);
        }
    }

    private int getPassingData(){
        // Falls back to 0, the first recording, when the extra is absent.
        return getIntent().getIntExtra("id",0);
    }

    private void getInfoLagu(){
        // The offset is computed before playMusic so the new recording starts with its own value.
        speedRecSuara = Integer.parseInt(lagu.getKecepatanVokal())*Utils.getSpeedSuara(this);
        playMusic(lagu.getPathMusik());
        txtLagu.setText(lagu.getBand()+" - "+lagu.getLagu());

    }

    private void back(){
        // Players are stopped only when playing, then pending progress updates are dropped before
        // the screen finishes; releasing happens in onDestroy.
        if(playerRecordMusik.isPlaying()){
            playerRecordMusik.stop();
        }
        if(playerRecordSuara.isPlaying()){
            playerRecordSuara.stop();
        }
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    public void klikListener(){
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                klikPrevious();
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                klikPlay();
                // Updating progress bar
                primarySeekBarProgressUpdater();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                klikNext();
            }
        });
    }

    private void setVolumeMediaPlayer(int volume, MediaPlayer mediaPlayer){
        // logarithmic volume scale, 0..MAX_VOLUME
        final float volumeNum = (float) (1 - (Math.log(MAX_VOLUME - volume) / Math.log(MAX_VOLUME)));
        mediaPlayer.setVolume(volumeNum, volumeNum);
    }

    private void primarySeekBarProgressUpdater() {
        // Example: the voice at 50000 ms of a 200000 ms track gives 0.25 * 100 = 25.
        seekBar.setProgress((int) (((float) playerRecordSuara.getCurrentPosition()/mediaFileLengthInMilliseconds)*100)); // This math construction give a percentage of "was playing"/"song length"
        // While the voice plays, the method posts itself again one second later; once the voice
        // has stopped, at its end or after a pause, the music is paused too and the play icon is
        // shown.
        if (playerRecordSuara.isPlaying()) {
            Runnable notification = new Runnable() {
                @Override
                public void run() {
                    primarySeekBarProgressUpdater();
                }
            };
            handler.postDelayed(notification,1000);
        }else {
            playerRecordMusik.pause();
            playDrawable();
        }
    }

    private  void klikPrevious(){
        // Wraps around: previous from the first recording goes to the last. Example: with 5
        // recordings, index 0 becomes 4.
        if(index == 0){
            index = jumlahLagu -1;
            lagu = listLagu.get(index);
            getInfoLagu();

        }else{
            index = index -1;
            lagu = listLagu.get(index);
            getInfoLagu();
        }

        // getInfoLagu has already started playback, so the button switches to the pause icon.
        pauseDrawable();

    }

    private void klikNext(){
        // Wraps around: next from the last recording returns to index 0.
        if(index == jumlahLagu-1){
            index = 0;
            lagu = listLagu.get(0);
            getInfoLagu();

        }else{
            index = index +1;
            lagu = listLagu.get(index);
            getInfoLagu();
        }

        pauseDrawable();
    }

    private void pauseDrawable(){
        final int sdk = Build.VERSION.SDK_INT;
        Drawable drawable = getResources()
                .getDrawable(android.R.drawable.ic_media_pause);
        // setBackground exists only from Jelly Bean on, so older versions use the earlier
        // setBackgroundDrawable call.
        if(sdk < Build.VERSION_CODES.JELLY_BEAN) {
            btnPlay.setBackgroundDrawable(drawable);
        } else {
            btnPlay.setBackground(drawable);
        }
        isPlay = true;
    }

    private void klikPlay(){
        // Toggles on the voice player's state, since that player drives progress and end
        // detection.
        if (!playerRecordSuara.isPlaying()) {
            playMediaPlayer();
        } else {
            pauseMediaPlayer();
        }
    }

    private void playMediaPlayer(){
        pauseDrawable();
        playerRecordSuara.start();
        playerRecordMusik.start();
        // The music is realigned to the voice position less the stored offset when speed voice is
        // on, so the offset is the same as after a seek.
        playerRecordMusik.seekTo(playerRecordSuara.getCurrentPosition() - (preferences.getSpeedVoice() ? speedRecSuara : 0));
    }

    private void playDrawable(){
        final int sdk = Build.VERSION.SDK_INT;
        Drawable drawable = getResources()
                .getDrawable(android.R.drawable.ic_media_play);
        if(sdk < Build.VERSION_CODES.JELLY_BEAN) {
            btnPlay.setBackgroundDrawable(drawable);
        } else {
            btnPlay.setBackground(drawable);
        }
        isPlay = false;
    }

    private void pauseMediaPlayer(){
        playDrawable();
        playerRecordMusik.pause();
        playerRecordSuara.pause();
    }

    @Override
    public void onBackPressed(){
        // The system back action goes through the same stop-and-finish path as the back button.
        back();
    }

    @Override
    public void onPause() {
        // The Google banner view is paused and resumed with the activity; mAdView stays null when
        // that ad source is disabled.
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
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Leaving by any path frees both players, once no progress update is pending.
        handler.removeCallbacksAndMessages(null);
        playerRecordMusik.release();
        playerRecordSuara.release();
        super.onDestroy();
    }

    private class UnityBannerListener implements BannerView.IListener{
        @Override
        public void onBannerLoaded(BannerView bannerView) {
            // A loaded Unity banner hides the own-ads view; a failed one is only logged, leaving
            // the own ad in place.
            Log.d("SupportTest", "Load");
            bannerOwnAds.setVisibility(View.GONE);
        }

        @Override
        public void onBannerClick(BannerView bannerView) {

        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
            Log.d("SupportTest", "Banner Error"+bannerErrorInfo.errorMessage);
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {

        }
    }

}
