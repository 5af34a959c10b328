/*
 * Robolectric tests of KaraokeActivityBackup, each starting from a menu start so the songs are
 * imported, with fake media players and recording permissions granted. A take is made by clicking
 * the recorder twice, creating the output file by hand in between; the result dialog then saves or
 * deletes it. Other tests cover auto record starting again after a dropped take, and freeing the
 * players on destroy.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.TextView;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.data.Rekaman;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.DatabaseHelper;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KaraokeActivityBackupTest {

    @Before
    public void importSongs() {
        KaraokeActivityTest.hostMediaPlayers();
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    private KaraokeActivityBackup recorded(int id) throws Exception {
        // Unlike KaraokeActivity, one click starts the recorder straight away, with no countdown
        // to idle through.
        KaraokeActivityBackup a = Robolectric.buildActivity(KaraokeActivityBackup.class, new Intent().putExtra("id", id)).setup().get();
        a.findViewById(R.id.recorder).performClick();
        MediaRecorder recorder = ReflectionHelpers.getField(a, "mediaRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertTrue(new File(shadowOf(recorder).getOutputPath()).createNewFile()); // what the device's recorder would write
        // The second click stops and releases the recorder and brings up the result dialog.
        a.findViewById(R.id.recorder).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        return a;
    }

    @Test
    public void playsLyricsRecordsPlaysTheTakeBackAndSavesIt() throws Exception {
        KaraokeActivityBackup a = recorded(1);
        assertEquals("Senja Band - Pelangi Pagi", ((TextView) a.findViewById(R.id.lagu)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.lirik)).getText().toString().startsWith("Matahari bangun perlahan\nEmbun"));
        // After stopping, the take plays back at once and a toast announces it.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(a, "playerRecordSuara")).isPlaying());
        assertEquals("Memutar Rekaman", ShadowToast.getTextOfLatestToast());

        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("Senja Band - Pelangi Pagi", ((TextView) result.findViewById(R.id.lagu)).getText().toString());
        // The result dialog opens with a shift of 0, and saving stores a voice volume of 90.
        assertEquals("0", ((TextView) result.findViewById(R.id.valuekecepatansuara)).getText().toString());
        result.findViewById(R.id.simpan).performClick();
        Rekaman r = new DatabaseHelper(a).getRekamanList().get(0);
        assertEquals("Pelangi Pagi", r.getLagu());
        assertEquals("90", r.getVolSuara());
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteInTheResultDialogDropsTheTake() throws Exception {
        KaraokeActivityBackup a = recorded(2);
        String path = ReflectionHelpers.getField(a, "AudioSavePathInDevice");
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // Idle so any work posted by the delete runs before the file and table are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(path).exists());
        assertTrue(new DatabaseHelper(a).getRekamanList().isEmpty());
        assertTrue(a.isFinishing());
    }

    @Test
    public void droppingAnAutoRecordedTakeDeletesItAndStartsOneNewRecording() throws Exception {
        new Preferences(RuntimeEnvironment.getApplication()).setAutorekam(true);
        // With auto record on, opening the song sets up a take and its path without any click.
        KaraokeActivityBackup a = Robolectric.buildActivity(KaraokeActivityBackup.class, new Intent().putExtra("id", 1)).setup().get();
        String path = ReflectionHelpers.getField(a, "AudioSavePathInDevice");
        assertTrue(new File(path).createNewFile());
        int folderChecks = ShadowLog.getLogsForTag("folder").size(); // one for each recordStart
        a.findViewById(R.id.next_song).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(path).exists());
        assertEquals(folderChecks + 1, ShadowLog.getLogsForTag("folder").size());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf((MediaRecorder) ReflectionHelpers.getField(a, "mediaRecorder")).getState());
    }

    @Test
    public void destroyFreesThePlayersAndDropsTheUpdater() {
        ActivityController<KaraokeActivityBackup> c = Robolectric.buildActivity(KaraokeActivityBackup.class, new Intent().putExtra("id", 1)).setup();
        MediaPlayer player = ReflectionHelpers.getField(c.get(), "mediaPlayer");
        c.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // Idling two seconds runs anything still posted; the test fails if an updater callback
        // still runs and throws on the freed player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
