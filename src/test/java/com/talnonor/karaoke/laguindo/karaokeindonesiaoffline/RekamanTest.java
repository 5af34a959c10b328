/*
 * Covers the recordings list (DaftarRekamanActivity) and the recording player
 * (PlayRekamanActivity). Tests insert Rekaman rows directly through DatabaseHelper. They then
 * either open the list and pick an action from the dialog a row tap shows, or start the player and
 * inspect its two MediaPlayer fields through ShadowMediaPlayer. Every media source reports a 30000
 * ms duration, which makes seek targets predictable: 50 percent lands at 15000 ms. A non-zero
 * value in the fourth argument of simpan puts one player 300 ms ahead of the other, and its sign
 * decides which one.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.adapter.AdapterRekaman;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.data.Rekaman;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other.Utils;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.DatabaseHelper;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

@RunWith(RobolectricTestRunner.class)
public class RekamanTest {

    /**
     * The application context is shared by the helpers, the database and the activities, so rows
     * inserted here are what the activities load.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the database, inserts one "Senja Band" recording with the given title, file path,
     * fourth value and timestamp, then closes the database. The song path, "90" and "50" are the
     * same for every row.
     */
    private void simpan(String lagu, String path, String vokal, String tanggal) {
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        db.insertRekaman(new Rekaman("", "Senja Band", lagu, path, "lagu/pelangi_pagi.ogg", vokal, "90", "50", tanggal));
        db.closeDB();
    }

    /**
     * Joins the title, band and date text of a freshly built row with single spaces, so a whole
     * row can be compared as one string.
     */
    private static String baris(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.lagu)).getText() + " " + ((TextView) v.findViewById(R.id.band)).getText()
                + " " + ((TextView) v.findViewById(R.id.tanggal)).getText();
    }

    /**
     * Taps a list row, then taps an entry in the dialog that appears. populateItems forces the
     * ListView to create its child views, because getChildAt has nothing to return before layout.
     * In these tests, option 0 plays the recording and option 1 deletes it.
     */
    private static void pilih(DaftarRekamanActivity a, int baris, int aksi) {
        ListView list = a.findViewById(R.id.list);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(baris), baris, baris);
        ListView pilihan = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        shadowOf(pilihan).populateItems();
        pilihan.performItemClick(pilihan.getChildAt(aksi), aksi, aksi);
    }

    /**
     * Registers the 30000 ms duration for every data source before the player is built, then idles
     * the looper so callbacks posted during start have run. With a null intent the player still
     * opens a recording, as the later tests show.
     */
    private PlayRekamanActivity putar(Intent i) {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        PlayRekamanActivity p = Robolectric.buildActivity(PlayRekamanActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return p;
    }

    private static String judul(PlayRekamanActivity p) {
        return ((TextView) p.findViewById(R.id.lagu)).getText().toString();
    }

    /**
     * Sets the seek bar to a percentage, then sends a touch-down and idles the looper so the
     * activity's seek handling has run before positions are read. For example, 50 seeks to 15000
     * of 30000 ms.
     */
    private static void geser(PlayRekamanActivity p, int persen) {
        SeekBar seekBar = p.findViewById(R.id.seekBar);
        seekBar.setProgress(persen);
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuOpensRecordingsNewestFirstWithBandAndAge() {
        // One row has an old timestamp and one has the current time. The list must show the newer
        // first, with "0 minutes ago" for it and a formatted calendar date for the old one.
        simpan("Lama", "/x/lama.3gp", "0", "2020-01-01 10:00:00");
        simpan("Baru", "/x/baru.3gp", "0", Utils.getDateNow());
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.rekaman).performClick();
        Intent i = shadowOf(menu).getNextStartedActivity();
        assertEquals(DaftarRekamanActivity.class.getName(), i.getComponent().getClassName());

        DaftarRekamanActivity a = Robolectric.buildActivity(DaftarRekamanActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.list);
        assertEquals("Hasil Rekaman", a.getTitle().toString());
        assertEquals("Baru Senja Band 0 minutes ago", baris(list, 0));
        assertEquals("Lama Senja Band Jan 1, 2020", baris(list, 1));
        assertEquals(View.GONE, a.findViewById(R.id.txtStatus).getVisibility());
    }

    @Test
    public void emptyListShowsStatusAndButtonOpeningSongList() {
        // With no recordings, the status text and the rekaman button are visible, and that button
        // opens the song list.
        DaftarRekamanActivity a = Robolectric.buildActivity(DaftarRekamanActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtStatus).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rekaman).getVisibility());
        a.findViewById(R.id.rekaman).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timeAgoCountsHoursAndReadsUnparsableTextAsTheEpoch() {
        AdapterRekaman adapter = new AdapterRekaman(app, R.layout.custom_list_rekaman, new ArrayList<>());
        // A time three hours back must read "3 hours ago". Text that cannot be parsed is treated
        // as time zero, so the expected value is the epoch formatted as month, day and year.
        String jamLalu = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3 * 3600000));
        assertEquals("3 hours ago", adapter.getTimeAgo(jamLalu));
        assertEquals(new SimpleDateFormat("MMM d, yyyy", Locale.US).format(new Date(0)), adapter.getTimeAgo("rusak"));
    }

    @Test
    public void putarOpensThePlayerForTheTappedRecording() {
        simpan("Lama", "/x/lama.3gp", "0", Utils.getDateNow());
        simpan("Baru", "/x/baru.3gp", "0", Utils.getDateNow());
        DaftarRekamanActivity a = Robolectric.buildActivity(DaftarRekamanActivity.class).setup().get();
        // Row 1 is "Lama". Option 0 starts the player, whose title shows the band, a hyphen and
        // the title.
        pilih(a, 1, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayRekamanActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Senja Band - Lama", judul(putar(i)));
    }

    @Test
    public void hapusRemovesRowAndFileWithPermissionElseAsksForIt() throws Exception {
        // Real files are created so that deletion can be seen on disk.
        File lama = new File(app.getFilesDir(), "lama.3gp");
        File baru = new File(app.getFilesDir(), "baru.3gp");
        assertTrue(lama.createNewFile() && baru.createNewFile());
        simpan("Lama", lama.getPath(), "0", Utils.getDateNow());
        simpan("Baru", baru.getPath(), "0", Utils.getDateNow());
        // With both permissions granted, deleting row 0 ("Baru") removes its file and its row and
        // shows a toast, without requesting any permission.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        DaftarRekamanActivity a = Robolectric.buildActivity(DaftarRekamanActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list);

        pilih(a, 0, 1);
        assertFalse(baru.exists());
        assertEquals("Rekaman Baru - Senja Band Telah Dihapus", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertNull(shadowOf(a).getLastRequestedPermission());

        // With write permission denied, deleting "Lama" requests both permissions and leaves the
        // file on disk. The row still leaves the list, and the now-empty list shows the status
        // text.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        pilih(a, 0, 1);
        assertTrue(lama.exists());
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtStatus).getVisibility());
    }

    @Test
    public void playerPlaysVoiceAndSongAtStoredVolumesAndOffset() {
        // A fourth value of "2" makes the voice run ahead of the song.
        simpan("Baru", "/x/baru.3gp", "2", Utils.getDateNow());
        PlayRekamanActivity p = putar(null);
        ShadowMediaPlayer suara = shadowOf(p.playerRecordSuara), musik = shadowOf(p.playerRecordMusik);
        assertEquals(STARTED, suara.getState());
        assertEquals(STARTED, musik.getState());
        // The music plays at 0.5 and the voice at about 0.1505. The voice position leads the music
        // by 300 ms, within a 20 ms tolerance.
        assertEquals(0.5f, musik.getLeftVolume(), 0.001);
        assertEquals(0.1505f, suara.getLeftVolume(), 0.001);
        assertEquals(300, suara.getCurrentPositionRaw() - musik.getCurrentPositionRaw(), 20);

        // Play pauses or resumes both players together and swaps the button icon. After resuming,
        // the 300 ms lead must still hold.
        Button play = p.findViewById(R.id.play);
        play.performClick();
        assertEquals(PAUSED, suara.getState());
        assertEquals(PAUSED, musik.getState());
        assertEquals(android.R.drawable.ic_media_play, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STARTED, suara.getState());
        assertEquals(300, suara.getCurrentPositionRaw() - musik.getCurrentPositionRaw(), 20);
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(play.getBackground()).getCreatedFromResId());

        // At 50 percent of 30000 ms, the music seeks to 15000 and the voice to 15000 plus the 300
        // ms lead.
        geser(p, 50);
        assertEquals(15000, musik.getCurrentPositionRaw());
        assertEquals(15300, suara.getCurrentPositionRaw());
        p.findViewById(R.id.back).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void nextAndPreviousWrapRound() {
        // The player's list runs C, B, A. Previous from C wraps to A at the end, next from A wraps
        // back to C, and next again moves on to B, with the voice player running after the switch.
        simpan("A", "/x/a.3gp", "0", Utils.getDateNow());
        simpan("B", "/x/b.3gp", "0", Utils.getDateNow());
        simpan("C", "/x/c.3gp", "0", Utils.getDateNow());
        PlayRekamanActivity p = putar(null);
        assertEquals("Senja Band - C", judul(p));
        p.findViewById(R.id.previous_song).performClick();
        assertEquals("Senja Band - A", judul(p));
        p.findViewById(R.id.next_song).performClick();
        assertEquals("Senja Band - C", judul(p));
        p.findViewById(R.id.next_song).performClick();
        assertEquals("Senja Band - B", judul(p));
        assertEquals(STARTED, shadowOf(p.playerRecordSuara).getState());
    }

    @Test
    public void negativeOffsetMovesTheSongAndSpeedVoiceOffKeepsBothAligned() {
        // A fourth value of "-2" reverses the lead: the music runs 300 ms ahead, so a 50 percent
        // seek puts the music at 15300 and the voice at 15000.
        simpan("Baru", "/x/baru.3gp", "-2", Utils.getDateNow());
        PlayRekamanActivity p = putar(null);
        assertEquals(300, shadowOf(p.playerRecordMusik).getCurrentPositionRaw() - shadowOf(p.playerRecordSuara).getCurrentPositionRaw(), 20);
        geser(p, 50);
        assertEquals(15300, shadowOf(p.playerRecordMusik).getCurrentPositionRaw());
        assertEquals(15000, shadowOf(p.playerRecordSuara).getCurrentPositionRaw());

        // With speed voice turned off, the stored offset is not applied: both players start and
        // seek to the same position.
        new Preferences(app).setSpeedVoice(false);
        p = putar(null);
        assertEquals(0, shadowOf(p.playerRecordMusik).getCurrentPositionRaw() - shadowOf(p.playerRecordSuara).getCurrentPositionRaw());
        geser(p, 50);
        assertEquals(15000, shadowOf(p.playerRecordMusik).getCurrentPositionRaw());
        assertEquals(15000, shadowOf(p.playerRecordSuara).getCurrentPositionRaw());
    }

    @Test
    public void unreadableVoiceIsToastedNotStartedAndDestroyFreesThePlayers() {
        simpan("Rusak", "/x/rusak.3gp", "0", Utils.getDateNow());
        // Registering an IOException for the voice path makes loading it throw. The activity must
        // toast the exception text and leave the voice player unstarted. Destroying the activity
        // must release both players into the END state.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/x/rusak.3gp"), new IOException("tidak terbaca"));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        org.robolectric.android.controller.ActivityController<PlayRekamanActivity> c = Robolectric.buildActivity(PlayRekamanActivity.class).setup();
        PlayRekamanActivity p = c.get();
        assertEquals("java.io.IOException: tidak terbaca", ShadowToast.getTextOfLatestToast());
        assertNotEquals(STARTED, shadowOf(p.playerRecordSuara).getState());
        c.destroy();
        assertEquals(END, shadowOf(p.playerRecordSuara).getState());
        assertEquals(END, shadowOf(p.playerRecordMusik).getState());
    }
}
