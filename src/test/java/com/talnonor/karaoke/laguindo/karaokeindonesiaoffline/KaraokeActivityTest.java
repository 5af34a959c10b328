/*
 * Robolectric tests of KaraokeActivity's playback, song switching, countdown recording, preview
 * and save paths. Before each test the songs are imported through a menu start and the media
 * player shadow is set up by hostMediaPlayers, which AdsTest and KaraokeActivityBackupTest reuse.
 * Recording tests grant permissions, click the recorder, advance the main looper past a
 * four-second countdown and create the output file themselves. They then drive confirmation
 * dialogs or the preview panel and check the recorder state, the file and the saved row. Songs 1,
 * 2 and 3 are Pelangi Pagi, Kopi di Teras and Jalan Pulang, and next and previous move through
 * them in a ring.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.data.Rekaman;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.DatabaseHelper;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KaraokeActivityTest {

    /** Host configuration: every source plays 60 s; a new player has no duration yet, as on a device. */
    static void hostMediaPlayers() {
        // Any source not registered otherwise reports 60000 ms, so the seek and song-end tests can
        // rely on that length.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        DataSource none = DataSource.toDataSource("none");
        ShadowMediaPlayer.addMediaInfo(none, new ShadowMediaPlayer.MediaInfo(0, 0));
        // Each new player starts on the zero-length none source until the app sets its real one,
        // so reading the duration before then gives 0.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(none));
    }

    @Before
    public void importSongs() {
        hostMediaPlayers();
        Robolectric.buildActivity(MainMenuActivity.class).setup();
    }

    private KaraokeActivity open(int id) {
        Intent intent = new Intent().putExtra("id", id);
        return Robolectric.buildActivity(KaraokeActivity.class, intent).setup().get();
    }

    private String title(KaraokeActivity a) {
        return ((TextView) a.findViewById(R.id.lagu)).getText().toString();
    }

    private int icon(KaraokeActivity a, int id) {
        // Resource id the background drawable was created from, used to tell the play and pause
        // icons apart.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void playsSongWithLyricsTogglesSeeksChangesSongAndLeaves() throws Exception {
        KaraokeActivity a = open(1);
        MediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
        assertEquals("Senja Band - Pelangi Pagi", title(a));
        assertTrue(((TextView) a.findViewById(R.id.lirik)).getText().toString().startsWith("Matahari bangun perlahan\nEmbun"));
        assertTrue(player.isPlaying());

        a.findViewById(R.id.play).performClick();
        assertFalse(player.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, icon(a, R.id.play));
        a.findViewById(R.id.play).performClick();
        assertTrue(player.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, icon(a, R.id.play));

        // With a 60000 ms song, progress 50 seeks half way, to 30000 ms.
        touch(a, R.id.seekBar, 50);
        assertEquals(30000, player.getCurrentPosition());

        a.findViewById(R.id.next_song).performClick();
        assertEquals("Nada Kita - Kopi di Teras", title(a));
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void previousAndNextWrapRoundAtBothEnds() {
        KaraokeActivity a = open(1);
        // From song 1, previous wraps to 3 and next from 3 wraps to 1; two more previous steps
        // reach 2.
        a.findViewById(R.id.previous_song).performClick();
        assertEquals("Rumah Biru - Jalan Pulang", title(a));
        a.findViewById(R.id.next_song).performClick();
        assertEquals("Senja Band - Pelangi Pagi", title(a));
        a.findViewById(R.id.previous_song).performClick();
        a.findViewById(R.id.previous_song).performClick();
        assertEquals("Nada Kita - Kopi di Teras", title(a));
    }

    private KaraokeActivity recording(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        KaraokeActivity a = open(id);
        a.findViewById(R.id.recorder).performClick();
        // Four seconds of looper time take the recorder through its countdown into recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return a;
    }

    private int state(KaraokeActivity a) {
        return shadowOf((MediaRecorder) ReflectionHelpers.getField(a, "mediaRecorder")).getState();
    }

    private String take(KaraokeActivity a) throws Exception {
        String path = ReflectionHelpers.getField(a, "AudioSavePathInDevice");
        assertTrue(new File(path).createNewFile()); // what the device's recorder would write
        return path;
    }

    @Test
    public void recordsAfterCountdownAndSavesFromThePreview() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // The screen is left during the countdown; once the countdown would have ended, the
        // recorder is still only prepared and the song is not playing, so the pending start was
        // dropped.
        KaraokeActivity left = open(1);
        left.findViewById(R.id.recorder).performClick();
        left.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(ShadowMediaRecorder.STATE_PREPARED, state(left));
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(left, "mediaPlayer")).isPlaying());

        KaraokeActivity a = open(2);
        MediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
        // The song runs five seconds so that the rewind on record can be seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        a.findViewById(R.id.recorder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing record pauses the song, rewinds it to 0 and prepares the recorder for the
        // countdown.
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
        assertEquals(ShadowMediaRecorder.STATE_PREPARED, state(a));
        MediaRecorder first = ReflectionHelpers.getField(a, "mediaRecorder");
        // A second press during the countdown releases that recorder; the countdown then goes on
        // with a new one, which is recording four seconds later.
        a.findViewById(R.id.recorder).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, state(a));
        assertTrue(player.isPlaying());
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(a, "mediaRecorder"));
        // The take is microphone audio in 3GP, written under Android/data/karaokesing on external
        // storage and named after the song.
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
        String path = recorder.getOutputPath();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Android/data/karaokesing"), new File(path).getParentFile());
        assertTrue(path.endsWith("Kopi di Teras.3gp"));

        // Stopping releases the recorder, hides the music card and shows the preview with voice
        // volume 90 and shift 0.
        a.findViewById(R.id.recorder).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, state(a));
        assertEquals(View.GONE, a.findViewById(R.id.card_music).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_preview_rekaman).getVisibility());
        assertEquals("90", ((TextView) a.findViewById(R.id.value_volume_suara)).getText().toString());
        TextView shift = a.findViewById(R.id.value_kecepatan_suara);
        assertEquals("0", shift.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Progress 15 on the shift bar reads as -10.
        touch(a, R.id.kecepatan_suara, 15);
        assertEquals("-10", shift.getText().toString());
        // Pausing and resuming the preview with the shift at -10 leaves the voice player 1500 ms
        // behind the music, and seeking the preview keeps that gap.
        a.findViewById(R.id.pause_prev_rec).performClick();
        a.findViewById(R.id.pause_prev_rec).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1500, voiceAheadOfSong(a));
        touch(a, R.id.seekbar_record, 50);
        assertEquals(-1500, voiceAheadOfSong(a));

        // The saved row holds band, title, take path, music asset path, shift and both volumes;
        // the date has 19 characters, the length of the yyyy-MM-dd HH:mm:ss form.
        a.findViewById(R.id.simpan).performClick();
        Rekaman r = new DatabaseHelper(a).getRekamanList().get(0);
        assertEquals("Nada Kita Kopi di Teras " + path + " lagu/kopi_di_teras.ogg -10 90 90", r.getBand() + " " + r.getLagu()
                + " " + r.getPathRekaman() + " " + r.getPathMusik() + " " + r.getKecepatanVokal() + " " + r.getVolMusik() + " " + r.getVolSuara());
        assertEquals(19, r.getTanggal().length());
        assertTrue(a.isFinishing());
    }

    /**
     * Sets the progress, delivers a touch-down at the bar's left edge, then idles the main looper
     * so whatever the app posts in response runs before the asserts.
     */
    private void touch(KaraokeActivity a, int seekBar, int progress) {
        SeekBar bar = a.findViewById(seekBar);
        bar.setProgress(progress);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Raw position of the voice preview player minus that of the music preview player; a negative
     * value means the voice is behind.
     */
    private int voiceAheadOfSong(KaraokeActivity a) {
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(a, "playerRecordSuara")).getCurrentPositionRaw()
                - shadowOf((MediaPlayer) ReflectionHelpers.getField(a, "playerRecordMusik")).getCurrentPositionRaw();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a button of the latest dialog, then idles so the work its handler posts is done.
     */
    private void answer(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void changingSongWhileRecordingAsksAndYaDropsTheTake() throws Exception {
        KaraokeActivity a = recording(1);
        String path = take(a);
        // Declining the change-song prompt keeps recording on the same song.
        a.findViewById(R.id.next_song).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, state(a));
        assertEquals("Senja Band - Pelangi Pagi", title(a));

        // Confirming the prompt moves to the song (previous from 1 wraps to 3), deletes the take
        // and shows a toast.
        a.findViewById(R.id.previous_song).performClick();
        assertTrue(message().startsWith("Anda sedang merekam"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Rumah Biru - Jalan Pulang", title(a));
        assertFalse(new File(path).exists());
        assertEquals("Rekaman Telah Dihapus", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.recorder).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Back while recording asks first; the screen finishes only after the confirmation.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void playOrSongEndStopsIntoPreviewWhoseBackAndDeleteDropTheTake() throws Exception {
        KaraokeActivity a = recording(1);
        String path = take(a);
        // Play during recording stops into the preview; back from there asks with alert2, and
        // confirming deletes the take and finishes.
        a.findViewById(R.id.play).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_preview_rekaman).getVisibility());
        a.onBackPressed();
        assertEquals(a.getString(R.string.alert2), message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(path).exists());
        assertTrue(a.isFinishing());

        KaraokeActivity b = recording(2);
        path = take(b);
        // 61 s passes the end of the 60 s song, which also stops the recorder into the preview.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, state(b));
        assertEquals(View.VISIBLE, b.findViewById(R.id.layout_preview_rekaman).getVisibility());
        // Delete removes the file and closes without saving a row.
        b.findViewById(R.id.delete).performClick();
        assertFalse(new File(path).exists());
        assertTrue(b.isFinishing());
        assertTrue(new DatabaseHelper(b).getRekamanList().isEmpty());
    }

    @Test
    public void withoutPermissionsRecordAsksThenOffersTheSettingsPage() {
        KaraokeActivity a = open(1);
        // Without grants, record asks for permissions including RECORD_AUDIO; the answer below
        // denies all three.
        a.findViewById(R.id.recorder).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(RECORD_AUDIO));
        // Cleared so that the next started activity read below is the settings page.
        shadowOf(a).clearNextStartedActivities();
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1, -1});

        // After a denial, record shows a dialog whose positive button opens this app's details
        // page in the system settings.
        a.findViewById(R.id.recorder).performClick();
        assertTrue(message().startsWith("Untuk mengaktifkan"));
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
    }

    @Test
    public void autoRecordStartsRecordingWhenASongOpensAndAfterADroppedTake() throws Exception {
        new Preferences(RuntimeEnvironment.getApplication()).setAutorekam(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // With auto record on, opening song 3 starts the countdown by itself, and recording
        // follows four seconds later.
        KaraokeActivity a = open(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, state(a));
        String path = take(a);
        int folderChecks = ShadowLog.getLogsForTag("folder").size(); // one for each recordStart
        // Confirming next (3 wraps to 1) deletes the take and calls recordStart exactly once more;
        // four seconds later the recorder is recording again.
        a.findViewById(R.id.next_song).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(path).exists());
        assertEquals(folderChecks + 1, ShadowLog.getLogsForTag("folder").size());
        assertEquals("Senja Band - Pelangi Pagi", title(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, state(a));
    }
}
