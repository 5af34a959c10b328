/*
 * Plays karaoke songs bundled in the app's assets with their lyrics, records the singer's
 * microphone over them, and lets the singer tune and save the take, with banner ads at the bottom.
 * The song list comes from DatabaseHelper, the intent's id picks the starting entry, and previous
 * and next wrap around the list. A recording starts from the record button or the auto record
 * setting: the song is paused and rewound, and after a three-second countdown the recorder and
 * song start together, while a once-a-second updater tracks progress and ends the take when the
 * song stops playing. Stopping opens a preview where two more players replay the voice file and
 * the song, with a shift and two volumes that Simpan stores with the recording's row. RECORD_RUN,
 * PREVIEW_REKAMAN, the pending countdown and the shared handler decide what back, previous, next
 * and play do, and back and onDestroy clear pending callbacks before finishing or releasing the
 * players.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import android.Manifest;
import android.app.Activity;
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
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class KaraokeActivity extends AppCompatActivity {

    /*
     * start widget initialize variable
     * */
    private ImageButton btnRec;
    /**
     * Play doubles as the stop button while a take is running; previous, next and back ask for
     * confirmation first because leaving discards the take.
     */
    private Button btnPlay, btnPrevious, btnBack, btnNext;
    private SeekBar seekBar;
    private TextView txtLagu, txtLirik;
    /*
     * end widget initialize variable
     * */

    private final Handler handler = new Handler();
    /**
     * Non-null only while a record countdown is pending: onFinish sets it back to null, and
     * recordStart, back and onDestroy test it to cancel a countdown that has not fired yet.
     */
    private CountDownTimer countDownTimer;
    private MediaRecorder mediaRecorder;
    /**
     * mediaPlayer plays the song on the main screen; the other two are used only by the preview,
     * one for the recorded voice file and one for the same song asset.
     */
    private MediaPlayer mediaPlayer, playerRecordMusik, playerRecordSuara;

    /**
     * True from the end of the countdown until recordStop or a confirmed cancel. It blocks seeking
     * on the main seek bar, sends the play button to recordStop, and routes back, previous and
     * next through alertCancelRecord.
     */
    private boolean RECORD_RUN = false;
    /**
     * Set once the preview opens and never cleared, so from then on the back key asks with status
     * "back2" instead of leaving at once.
     */
    private boolean PREVIEW_REKAMAN = false;
    /**
     * Path of the current take, rebuilt on each recordStart. The recorder writes to it, the
     * preview reads it, and delete or cancel removes it.
     */
    private String AudioSavePathInDevice = null;
    /**
     * Volumes run from 1 to 100 and start at 90. They outlive a single preview and are written to
     * the saved recording as strings.
     */
    private int volRecMusik = 90;
    private int volRecSuara = 90;
    /**
     * Shift between voice and music in slider steps, from −25 upward. 0 means the two stay
     * aligned.
     */
    private int speedRecSuara = 0;
    /**
     * Length of the current song, read after prepare in playMusic, used to turn seek-bar
     * percentages into milliseconds and back.
     */
    private int lengthSongMilliSecond;

    /**
     * Top of the 1 to 100 volume scale used by setVolumeMediaPlayer's logarithmic curve.
     */
    public final static int MAX_VOLUME = 100;
    public static final int RequestPermissionCode = 1;

    /**
     * index is the position in listLagu; idLagu is the id passed in the intent, and the code
     * assumes ids start at 1 in list order, so id 5 opens position 4.
     */
    private int index, idLagu;
    private int jumlahLagu;

    private Lagu lagu;
    private List<Lagu> listLagu;

    private DatabaseHelper databaseHelper;

    /*
    * start admin*/
    private AdView mAdView;
    private AdMobileView bannerOwnAds;
    private AdMobile adMobile;
    private Preferences preferences;
    /*
    * end admin*/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views and players must exist before the listeners are attached,
        // and getDataBase already starts the first song and may trigger auto record.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karaoke);

        initializeVariable();
        klikListener();
        onTouchSeek();
        getDataBase();
        handleAds();

        Utils.play(this);
        Utils.settingAppKaraoke(this);

    }

    /**
     * Creates the helpers, the three players and the view references. The seek bar runs 0..99, so
     * a percent value of 100 is outside its range.
     */
    private void initializeVariable() {
        databaseHelper = new DatabaseHelper(this);
        preferences = new Preferences(this);

        listLagu = new ArrayList<>();
        mediaPlayer = new MediaPlayer();
        playerRecordMusik = new MediaPlayer();
        playerRecordSuara = new MediaPlayer();

        seekBar = findViewById(R.id.seekBar);
        seekBar.setMax(99);

        btnBack = findViewById(R.id.back);
        btnPrevious = findViewById(R.id.previous_song);
        btnPlay = findViewById(R.id.play);
        btnNext = findViewById(R.id.next_song);
        btnRec = findViewById(R.id.recorder);
        txtLagu = findViewById(R.id.lagu);
        txtLirik = findViewById(R.id.lirik);
        txtLirik.setMovementMethod(new ScrollingMovementMethod());

        idLagu = getIntent().getIntExtra("id", 0);
        index = idLagu - 1;
    }

    /**
     * Attaches the click handlers. Each one checks RECORD_RUN first, so a running take is never
     * silently thrown away or left without its recorder stopped.
     */
    private void klikListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RECORD_RUN) {
                    alertCancelRecord("back");
                } else {
                    back();
                }
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RECORD_RUN) {
                    alertCancelRecord("prev");
                } else {
                    klikPrevious();
                }
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RECORD_RUN) {
                    recordStop();
                } else {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        // After a pause or resume, the icon is updated and the updater is
                        // restarted, because the updater chain stops rescheduling itself once the
                        // song is not playing.
                        mediaPlayer.start();
                    }
                    setPlayAndPauseDrawableButton();
                    seekBarProgressUpdater();
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RECORD_RUN) {
                    alertCancelRecord("next");
                } else {
                    klikNext();
                }
            }
        });

        btnRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!RECORD_RUN) {
                    recordStart();
                } else {
                    recordStop();
                }
            }
        });

    }

    /**
     * Chooses the banner source. With AdMob enabled, the AdMob banner is loaded; if it fails, the
     * app's own image banner is set and, when Unity Ads is enabled, a 320x50 Unity banner is also
     * loaded into its layout. A banner that loads hides the own-ads view. With AdMob disabled,
     * only the own-ads image is shown, and only when that preference is on.
     */
    private void handleAds() {
        final Activity activity = KaraokeActivity.this;

        /**
         * Admob
         * */
        AdmobHelper.initAdmob(this);
        AdmobHelper.setTestDevices();
        adMobile = new AdMobile(this);
        LinearLayout layoutAdMob = findViewById(R.id.layoutadView);
        bannerOwnAds = findViewById(R.id.banner_ads);
        final RelativeLayout layoutUnityAds = findViewById(R.id.unity_ads);

        if (preferences.getEnableAdmob()) {
            Log.i("iklan", "admob");
            mAdView = AdmobHelper.admobBanner(this, layoutAdMob);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);

                    adMobile.setImageToAds(bannerOwnAds, "banner");
                    Log.d("iklan", loadAdError.toString());

                    if (preferences.getEnableUnityAds()) {
                        final BannerView.IListener listener = new UnityBannerListener();
                        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", Utils.UNITY_TEST_MODE);
                        BannerView banner = new BannerView(activity, "banner", new UnityBannerSize(320, 50));

                        layoutUnityAds.addView(banner);
                        // Set the listener for banner events:
                        banner.setListener(listener);
                        // Start loading a banner ad:
                        banner.load();
                    } else {
                        adMobile.setImageToAds(bannerOwnAds, "banner");
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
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
     * Receives Unity banner events only to hide the own-ads view once a Unity banner has loaded; a
     * failure is only logged, which leaves the own-ads image that was already set in view.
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
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
            Log.d("SupportTest", "Banner Error" + errorInfo.errorMessage);
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
        }
    }


    /**
     * Seeks the song from the main seek bar on each touch event, except while recording, so a take
     * always stays aligned with the song from its start.
     */
    private void onTouchSeek() {
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (!RECORD_RUN) {
                    // Integer division runs first. A 215,000 ms song gives 2,150 ms per step, so
                    // progress 40 seeks to 86,000 ms. The listener runs before the SeekBar handles
                    // the event, so the progress read here is the value from the previous event.
                    int playPositionInMillisecond = (lengthSongMilliSecond / 100) * seekBar.getProgress();
                    mediaPlayer.seekTo(playPositionInMillisecond);
                }

                // Returning false lets the SeekBar still consume the touch and move its thumb.
                return false;
            }
        });
    }

    /**
     * Loads every song row, keeps the count for wrap-around, and picks the entry at index before
     * playing it.
     */
    private void getDataBase() {
        listLagu = databaseHelper.getAllData();
        jumlahLagu = listLagu.size();
        lagu = listLagu.get(index);

        getDetailAndPlayLagu();
    }

    /**
     * Starts playback first, then shows "band - title" and the lyrics text read from assets,
     * scrolling back to the top so a new song's lyrics do not open at the previous scroll offset.
     */
    private void getDetailAndPlayLagu() {
        // play lagu
        playMusic(lagu.getPath());

        // get detail
        txtLagu.setText(lagu.getBand() + " - " + lagu.getLagu());
        txtLirik.scrollTo(0, 0);
        txtLirik.setText(Utils.readLirikFromAsset(this, lagu.getLirik()));
    }


    /**
     * Plays an asset by path with the single main player: the player is reset only when it already
     * holds a prepared song, the asset is opened as an offset and length inside the package, the
     * player is prepared synchronously and started, and the updater chain begins.
     */
    public void playMusic(String music) {

        // lagsung play
        if (mediaPlayer.getDuration() > 0) {
            mediaPlayer.reset();
        }

        try {
            AssetFileDescriptor descriptor = getApplicationContext().getAssets().openFd(music);
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The descriptor can be closed once setDataSource has taken the file descriptor.
            descriptor.close();
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }

        mediaPlayer.start();
        // The duration is stored after prepare because the seek and progress calculations depend
        // on it.
        lengthSongMilliSecond = mediaPlayer.getDuration();
        seekBarProgressUpdater();

        // set auto rekam
        if (preferences.getAutoRekam()) {
            // With auto record on, every song change restarts recording; recordStart pauses and
            // rewinds the song that just started.
            recordStart();
        }

    }

    /**
     * Steps back with wrap-around: with 10 songs, index 0 goes to 9, and index 4 goes to 3.
     */
    private void klikPrevious() {
        if (index == 0) {
            index = jumlahLagu - 1;
            lagu = listLagu.get(index);
            getDetailAndPlayLagu();
        } else {
            index -= 1;
            lagu = listLagu.get(index);
            getDetailAndPlayLagu();
        }
        setPlayAndPauseDrawableButton();
    }

    /**
     * Steps forward with wrap-around: with 10 songs, index 9 goes to 0.
     */
    private void klikNext() {
        if (index == (jumlahLagu - 1)) {
            index = 0;
            lagu = listLagu.get(index);
            getDetailAndPlayLagu();
        } else {
            index += 1;
            lagu = listLagu.get(index);
            getDetailAndPlayLagu();
        }
        setPlayAndPauseDrawableButton();
    }

    /**
     * Confirms discarding a take before running the action named by status: "back", "prev" and
     * "next" come from a running recording, and "back2" comes from the preview, where recordStop
     * has already released the recorder. The dialog cannot be dismissed without a choice, and
     * "Tidak" only closes it, so a running recording keeps going.
     */
    public void alertCancelRecord(final String status) {
        String message;
        if (status.equals("back2")) {
            message = getString(R.string.alert2);
        } else {
            message = "Anda sedang merekam karaoke. Apakah anda yakin untuk menghapus hasil rekaman ini?";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Peringatan!!");
        builder.setCancelable(false);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ya",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                RECORD_RUN = false;

                                // saat preview, perekam sudah dihentikan
                                if (!status.equals("back2")) {
                                    mediaRecorder.stop();
                                    mediaRecorder.release();
                                }

                                recordStopDrawable();
                                // Deleted before next or prev, whose auto record sets a new path.
                                deleteRekaman(AudioSavePathInDevice);

                                if (status.equals("back")) {
                                    back();
                                } else if (status.equals("back2")) {
                                    back();
                                } else if (status.equals("next")) {
                                    klikNext();
                                } else if (status.equals("prev")) {
                                    klikPrevious();
                                }

                                Toast.makeText(getApplicationContext(), "Rekaman Telah Dihapus", Toast.LENGTH_SHORT).show();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.show();

    }

    /**
     * seekBarProgressUpdater mensetting process bar sesuai progres lagu
     */

    private void seekBarProgressUpdater() {
        // Sets the bar from the played fraction in percent: position 43,000 ms of 215,000 ms gives
        // 0.2, which becomes progress 20.
        Log.i("seekBar", "run");
        seekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / lengthSongMilliSecond) * 100));


        // Running this thread after 1000 milliseconds
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                @Override
                public void run() {
                    seekBarProgressUpdater();
                }
            };

            handler.postDelayed(notification, 1000);
        } else {
            setPlayAndPauseDrawableButton();
            if (RECORD_RUN) {
                recordStop();
            }
        }
    }

    /**
     * MediaRecorderReady buat merekam dengan mikrofon
     */

    public void MediaRecorderReady() {
        // Builds a fresh recorder for AudioSavePathInDevice, so the path must be set first.
        // MediaRecorder requires this order: audio source, then output format, then encoder, then
        // the output file, all before prepare. The output is 3GP with AMR narrowband.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }

    /**
     * newFolder memeriksa apakah folder rekaman sudah ada, apabila belum maka folder baru
     * akan dibuat
     */

    private void newFolder() {
        // Makes sure the recording folder under external storage exists. The result of mkdirs is
        // only logged, so a failure shows up later when the recorder prepares.
        boolean success = true;
        File path = new File(Environment.getExternalStorageDirectory() + File.separator + Utils.getFolder(this));

        if (!path.exists()) {
            success = path.mkdirs();
        }

        if (success) {
            Log.e("folder", "sukses");
        } else {
            Log.e("folder", "gagal");
        }
    }

    /**
     * recordStartDrawable mensetting drawable button record
     */

    private void recordStartDrawable() {
        // Shows the stop icon on the record button. setBackground exists only from Jelly Bean on,
        // so older releases use setBackgroundDrawable.
        int sdkVersion = Build.VERSION.SDK_INT;
        Drawable drawable = getResources().getDrawable(R.drawable.record_stop);

        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            btnRec.setBackgroundDrawable(drawable);
        } else {
            btnRec.setBackground(drawable);
        }
    }

    /**
     * countDownToRecord memberi jeda 3 detik sebelum mulai merekam
     */

    private void countDownToRecord() {
        // Counts down three seconds in one-second ticks; each tick shows the pause icon on the
        // play button.
        countDownTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                btnPlay.setBackground(getResources().getDrawable(android.R.drawable.ic_media_pause));
            }

            public void onFinish() {
                // Clearing the field marks the countdown as done, so recordStart and back no
                // longer try to cancel it or release this recorder.
                countDownTimer = null;
                RECORD_RUN = true;
                // The recorder and the song start in the same callback, so the take begins with
                // the song at position 0.
                mediaRecorder.start();
                mediaPlayer.start();
                seekBarProgressUpdater();
                setPlayAndPauseDrawableButton();
            }
        }.start();
    }

    /**
     * recordStart mulai merekam
     */

    private void recordStart() {
        // Starts a take only when storage and microphone permissions are all granted; otherwise it
        // either sends the user to the app settings or asks for permissions again.
        boolean checkPermission = checkPermission();
        if (checkPermission) {
            // A countdown still pending (record tapped again, or a song changed with auto record
            // on) is dropped with its recorder and file, so only the new recorder starts.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                mediaRecorder.release();
                deleteRekaman(AudioSavePathInDevice);
            }
            newFolder();
            // The file name is the current epoch seconds followed by the song title and ".3gp", so
            // takes of the same song made in different seconds do not overwrite each other.
            String currentDateTimeString = String.valueOf(System.currentTimeMillis() / 1000);
            AudioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Utils.getFolder(this) + "/" + currentDateTimeString + lagu.getLagu() + ".3gp";

            MediaRecorderReady();

            try {

                // ulang lagu dari awal
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
                mediaRecorder.prepare();
                // kasih jeda 3 detik buat persiapan
                countDownToRecord();
                recordStartDrawable();

            } catch (IllegalStateException ise) {
                Log.e("error", ise.toString());
                ise.printStackTrace();
            } catch (IOException ioe) {
                Log.e("error", ioe.toString());
                ioe.printStackTrace();

            }

        } else {

            boolean shouldProvideRationale1 =
                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean shouldProvideRationale2 =
                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.RECORD_AUDIO);

            boolean write = ContextCompat.checkSelfPermission(getApplicationContext(),
                    WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            boolean record = ContextCompat.checkSelfPermission(getApplicationContext(),
                    RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

            // If the system would not show a rationale and a permission request has already been
            // answered (the flag set in onRequestPermissionsResult), a new request would not show
            // a prompt, so the user is pointed to the settings page. Before any request the flag
            // is unset, so the request below runs.
            if (!write && !shouldProvideRationale1 && preferences.getSettingPermission1()) {

                // lakukan setting dari app settings
                alertPermissionWarning();

            } else if (!record && !shouldProvideRationale2 && preferences.getSettingPermission1()) {

                // lakukan setting dari app settings
                alertPermissionWarning();

            } else {
                // minta permisi ulang dari android request permission
                requestPermission();
            }

        }
    }

    /**
     * alertPermissionWarning memberi peringatan tentang permisi
     */

    public void alertPermissionWarning() {
        // Explains why the permissions are needed; OK opens this app's settings page, and Batal
        // only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setCancelable(false);
        builder.setMessage("Untuk mengaktifkan fitur auto rekam, Anda harus memberikan izin pada aplikasi untuk merekam suara (mengakses mikrofon) dan mengakses penyimpanan")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                goToSettingPermission();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }

    /**
     * RECORD_RUN is cleared first so the updater's next tick does not call this again. The
     * recorder is stopped, reset and released, the song is stopped, and the preview takes over the
     * screen.
     */
    private void recordStop() {
        RECORD_RUN = false;
        mediaRecorder.stop();
        mediaRecorder.reset();
        mediaRecorder.release();
        recordStopDrawable();

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        previewRekaman();
    }

    /**
     * goToSettingPermission membuka halaman pengaturan aplikasi
     */

    private void goToSettingPermission() {
        // Opens the system details page for this package, identified by a package URI.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * recordStopDrawable mengganti drawable icon record
     */

    private void recordStopDrawable() {
        // Restores the start icon on the record button, with the same API split as
        // recordStartDrawable.
        int sdkVersion = Build.VERSION.SDK_INT;
        Drawable drawable = getResources().getDrawable(R.drawable.record_start);

        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            btnRec.setBackgroundDrawable(drawable);
        } else {
            btnRec.setBackground(drawable);
        }
    }

    /**
     * previewRecordProgressUpdate mensetting seekbar sesuai dengan lagu rekaman
     */

    private void previewRecordProgressUpdater(final SeekBar seekBarPrevRec, final ImageButton imageButton) {

        // Mirrors the main updater for the preview: progress in percent of the voice file,
        // rescheduled each second while the voice plays. When the voice stops, the music is paused
        // and the play icon is shown.
        seekBarPrevRec.setProgress((int) (((float) playerRecordSuara.getCurrentPosition() / playerRecordSuara.getDuration()) * 100));

        // Running this thread after 1000 milliseconds
        if (playerRecordSuara.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    previewRecordProgressUpdater(seekBarPrevRec, imageButton);
                }
            };

            handler.postDelayed(notification, 1000);

        } else {

            Drawable drawable = getResources().getDrawable(android.R.drawable.ic_media_play);
            playerRecordMusik.pause();
            imageButton.setBackground(drawable);

        }
    }

    /**
     * previewRekaman sebelum mensimpan rekaman, volume musik, vokal, dan lain - lain disetting dulu
     */

    private void previewRekaman() {

        // Loads the take and the song into the two preview players. An IOException is only
        // printed, and the code goes on to build the preview.
        try {
            playerRecordSuara.setDataSource(AudioSavePathInDevice);
            playerRecordSuara.prepare();

            AssetFileDescriptor descriptor = getApplicationContext().getAssets().openFd(lagu.getPath());
            playerRecordMusik.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            playerRecordMusik.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // From here on, the back key asks for confirmation with status "back2".
        PREVIEW_REKAMAN = true;


        // The row is filled from the current song and the take's path; the shift and volumes are
        // added only when Simpan is pressed, so they reflect the final slider positions.
        final Rekaman rekaman = new Rekaman();
        rekaman.setId("");
        rekaman.setBand(lagu.getBand());
        rekaman.setLagu(lagu.getLagu());
        rekaman.setPathRekaman(AudioSavePathInDevice);
        rekaman.setPathMusik(lagu.getPath());
        rekaman.setTanggal(Utils.getDateNow());


        LinearLayout previewRekaman = findViewById(R.id.layout_preview_rekaman);
        CardView cardMusik = findViewById(R.id.card_music);

        // Replaces the song card with the preview panel on the same screen rather than opening
        // another screen.
        cardMusik.setVisibility(View.GONE);
        previewRekaman.setVisibility(View.VISIBLE);


        final ImageButton btnPause = findViewById(R.id.pause_prev_rec);
        final TextView judulLagu = findViewById(R.id.judul_lagu);
        final TextView valueKecepatanSuara = findViewById(R.id.value_kecepatan_suara);
        final TextView valueVolumeMusik = findViewById(R.id.value_volume_musik);
        final TextView valueVolumeSuara = findViewById(R.id.value_volume_suara);

        final SeekBar seekBarPrevRec = findViewById(R.id.seekbar_record);
        final SeekBar kecepatanSuara = findViewById(R.id.kecepatan_suara);
        final SeekBar volumeMusik = findViewById(R.id.volume_musik);
        final SeekBar volumeSuara = findViewById(R.id.volume_suara);

        // Sliders hold volume minus one, so the 1 to 100 volume maps to progress 0 to 99; the
        // listeners below add the one back.
        volumeMusik.setProgress(volRecMusik - 1);
        volumeSuara.setProgress(volRecSuara - 1);

        judulLagu.setText(txtLagu.getText());

        final int lengthRecord = playerRecordSuara.getDuration();

        // start media player
        playerRecordSuara.start();
        playerRecordMusik.start();

        previewRecordProgressUpdater(seekBarPrevRec, btnPause);

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable play = getResources().getDrawable(android.R.drawable.ic_media_play);
                Drawable pause = getResources().getDrawable(android.R.drawable.ic_media_pause);
                // Re-aligns the music to the voice position less the Geser shift before toggling,
                // so repeated pause and play do not let the two drift apart.
                playerRecordMusik.seekTo(playerRecordSuara.getCurrentPosition() - speedRecSuara * Utils.getSpeedSuara(getApplicationContext()));

                if (playerRecordSuara.isPlaying()) {
                    Log.i("test", "pause");
                    playerRecordSuara.pause();
                    playerRecordMusik.pause();
                    btnPause.setBackground(play);
                } else {
                    Log.i("test", "play");
                    playerRecordSuara.start();
                    playerRecordMusik.seekTo(playerRecordSuara.getCurrentPosition() - speedRecSuara * Utils.getSpeedSuara(getApplicationContext()));
                    playerRecordMusik.start();
                    btnPause.setBackground(pause);
                    previewRecordProgressUpdater(seekBarPrevRec, btnPause);
                }
            }
        });

        seekBarPrevRec.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Same whole-percent seek as the main seek bar. The voice jumps there and the music
                // stays behind it by the Geser shift, so the two keep the shift that Simpan stores.
                int playPositionInMillisecond = (lengthRecord / 100) * seekBarPrevRec.getProgress();
                playerRecordSuara.seekTo(playPositionInMillisecond);
                playerRecordMusik.seekTo(playPositionInMillisecond - speedRecSuara * Utils.getSpeedSuara(getApplicationContext()));

                return false;
            }
        });

        kecepatanSuara.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // The slider is centred at progress 25, so progress 0 gives −25, progress 25 gives
                // 0, and anything above 25 is positive. The voice is then re-positioned relative
                // to the current music position by this offset times the factor from
                // Utils.getSpeedSuara.
                speedRecSuara = kecepatanSuara.getProgress() - 25;
                valueKecepatanSuara.setText(String.valueOf(speedRecSuara));

                int posRecSuara = playerRecordMusik.getCurrentPosition() + (speedRecSuara * Utils.getSpeedSuara(getApplicationContext()));
                playerRecordSuara.seekTo(posRecSuara);

                return false;
            }
        });


        // The stored volume is applied before any touch, so a second preview in the same session
        // keeps the last chosen level.
        setVolumeMediaPlayer(volRecMusik, playerRecordMusik);
        valueVolumeMusik.setText(String.valueOf(volRecMusik));

        volumeMusik.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each touch event sets the volume from the slider: progress 89 gives 90.
                volRecMusik = volumeMusik.getProgress() + 1;
                valueVolumeMusik.setText(String.valueOf(volRecMusik));
                setVolumeMediaPlayer(volRecMusik, playerRecordMusik);
                return false;
            }
        });

        setVolumeMediaPlayer(volRecSuara, playerRecordSuara);
        valueVolumeSuara.setText(String.valueOf(volRecSuara));
        volumeSuara.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                volRecSuara = volumeSuara.getProgress() + 1;
                valueVolumeSuara.setText(String.valueOf(volRecSuara));

                setVolumeMediaPlayer(volRecSuara, playerRecordSuara);
                return false;
            }
        });

        Button btnDelete = findViewById(R.id.delete);
        Button btnSimpan = findViewById(R.id.simpan);

        // Deletes the take's file and leaves without writing a database row.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Rekaman Telah Dihapus", Toast.LENGTH_SHORT).show();
                deleteRekaman(AudioSavePathInDevice);
                back();
            }
        });

        // Writes the shift and both volumes as strings into the row, inserts it between open and
        // close of the database helper, and leaves. The take's file is kept.
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rekaman.setKecepatanVokal(String.valueOf(speedRecSuara));
                rekaman.setVolMusik(String.valueOf(volRecMusik));
                rekaman.setVolSuara(String.valueOf(volRecSuara));

                databaseHelper.open();
                databaseHelper.insertRekaman(rekaman);
                databaseHelper.closeDB();
                Toast.makeText(getApplicationContext(), "Rekaman Telah Disimpan", Toast.LENGTH_SHORT).show();
                back();
            }
        });


    }

    /**
     * setVolumeMediaPlayer mensetting volume
     */

    private void setVolumeMediaPlayer(int volume, MediaPlayer mediaPlayer) {
        // Maps the 1 to 100 scale onto a logarithmic curve as 1 − ln(100 − v) / ln(100). At v = 90
        // this is 1 − ln 10 / ln 100 = 0.5, and at v = 50 it is about 0.15, so most of the
        // loudness change sits at the top of the scale. The same gain is set on both channels.
        float log1 = (float) (Math.log(MAX_VOLUME - volume) / Math.log(MAX_VOLUME));
        mediaPlayer.setVolume(1 - log1, 1 - log1);
    }

    /**
     * setPlayAndPauseDrawableButton mensetting ikon drawable
     */

    private void setPlayAndPauseDrawableButton() {

        // The icon follows the real player state rather than the last tap: play while stopped or
        // paused, pause while playing.
        int sdkVersion = Build.VERSION.SDK_INT;

        Drawable play = getResources().getDrawable(android.R.drawable.ic_media_play);
        Drawable pause = getResources().getDrawable(android.R.drawable.ic_media_pause);

        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            if (!mediaPlayer.isPlaying()) {
                btnPlay.setBackgroundDrawable(play);
            } else {
                btnPlay.setBackgroundDrawable(pause);
            }
        } else {
            if (!mediaPlayer.isPlaying()) {
                btnPlay.setBackground(play);
            } else {
                btnPlay.setBackground(pause);
            }
        }

    }

    /**
     * deleteRekaman menghapus rekaman
     */

    private void deleteRekaman(String filename) {
        // The file is removed only when permissions are held and it exists; otherwise permissions
        // are requested and the file stays.
        boolean checkPermission = checkPermission();
        if (checkPermission) {

            File fdelete = new File(filename);
            if (fdelete.exists()) {
                fdelete.delete();
            }

        } else {
            requestPermission();
        }
    }

    /**
     * requestPermission memita perisin
     */

    private void requestPermission() {
        // Requests all three permissions under request code 1; onRequestPermissionsResult reads
        // the answers by their position in this array.
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }


    /**
     * onRequestPermissionsResult dipanggil saat permintaan permisi diklik
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only replies to request code 1 with results are handled. Either way both flags are set
        // afterward, which lets recordStart tell a later refusal apart from a first request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == RequestPermissionCode && grantResults.length > 0) {

            // Indexes follow the array order in requestPermission: [0] is WRITE_EXTERNAL_STORAGE,
            // [1] is READ_EXTERNAL_STORAGE and [2] is RECORD_AUDIO.
            boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean ReadPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (StoragePermission && ReadPermission && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permintan izin sukses", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Anda telah menolak permintaan izin. Anda tidak bisa melakukan rekaman", Toast.LENGTH_LONG).show();
            }

            preferences.setSettingPermission1(true);
            preferences.setSettingPermission2(true);
        }
    }

    /**
     * checkPermission mengecek permisi
     * @return boolean
     */

    public boolean checkPermission() {
        // True only when write, record and read are all granted; recordStart and deleteRekaman
        // both depend on it.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int record = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        int read = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED &&
                record == PackageManager.PERMISSION_GRANTED &&
                read == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * back button back
     */

    private void back() {
        // Only players that are playing are stopped here; releasing all three is left to
        // onDestroy.
        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
        if (playerRecordMusik.isPlaying()) playerRecordMusik.stop();
        if (playerRecordSuara.isPlaying()) playerRecordSuara.stop();
        // Drops the pending once-a-second updater posts and a running record countdown, so they
        // do not touch the recorder or the players after finish.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) countDownTimer.cancel();
        KaraokeActivity.this.finish();
    }

    @Override
    public void onBackPressed() {
        // Three cases: a running take asks to discard it, the main screen leaves directly, and the
        // preview asks with "back2" because the take there is already stopped.
        if (RECORD_RUN) {
            alertCancelRecord("back");
        } else if (!PREVIEW_REKAMAN) {
            back();
        } else {
            alertCancelRecord("back2");
        }
    }

    @Override
    public void onDestroy() {
        // Leaving by any path frees the three players, once nothing pending can touch them.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) countDownTimer.cancel();
        mediaPlayer.release();
        playerRecordMusik.release();
        playerRecordSuara.release();
        super.onDestroy();
    }
}
