/*
 * Runs the ad screens under Robolectric against a MockWebServer that answers the ad list request,
 * serves image bytes for .png paths and returns 404 for everything else. Before each test the
 * static Retrofit in ApiClientAdMobile is cleared and rebuilt on the server's URL, so later client
 * requests made by app code reach this server. Tests seed the ad table through DbAdMobileHandler
 * and the sync stamp through PreferencesAdMobile, start screens, then poll with waitFor until
 * background image loads or syncs land. They cover which ad networks appear, sync timing and
 * failure handling, least-shown ad choice, rectangle sizing and the storage helpers.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.AdMobile;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.AdMobileView;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.AdMobileViewRectangle;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.ApiClientAdMobile;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.DbAdMobileHandler;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.Iklan;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.PreferencesAdMobile;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile.Utils;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.data.Rekaman;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.DatabaseHelper;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.Preferences;
import com.unity3d.services.banners.BannerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Image bytes returned for every request whose path ends in .png; an ad whose image path ends
     * otherwise gets a 404 and fails to load.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);
    private final MockWebServer server = new MockWebServer();
    private final Context app = RuntimeEnvironment.getApplication();
    private final Preferences prefs = new Preferences(app);
    private final PreferencesAdMobile adPrefs = new PreferencesAdMobile(app);
    private final DbAdMobileHandler db = new DbAdMobileHandler(app);
    /**
     * Body for the next ad list request; tests set it before a sync can happen and swap it between
     * syncs to serve bad answers.
     */
    private MockResponse syncAnswer;
    /**
     * Counts ad list requests; it is bumped on the server's thread and read on the test thread,
     * hence the atomic type.
     */
    private final AtomicInteger syncs = new AtomicInteger();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/getiklan.php")) {
                    syncs.incrementAndGet();
                    return syncAnswer;
                }
                if (request.getPath().endsWith(".png")) return new MockResponse().setBody(new Buffer().write(PNG));
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // getClient hands back its first instance whatever URL is passed later, so clearing the
        // field and building it on the mock server's URL makes the app's own sync calls hit this
        // server.
        Field retrofit = ApiClientAdMobile.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null); // a static of an earlier test would keep its base URL
        ApiClientAdMobile.getClient(server.url("/").toString());
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 100 rounds: each round advances the main looper by 100 ms of fake time so posted
     * UI work runs, then sleeps 50 ms of real time so network and image threads can progress.
     * After about 5 s of real time and 10 s of looper time it stops, and the final assert fails
     * the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds an ad whose image is fetched from the mock server at the given path and whose link
     * differs per id; panjang and lebar stay null here.
     */
    private Iklan ad(int id, String type, String image, int shown) {
        Iklan ad = new Iklan();
        ad.setId(id);
        ad.setUrlGambar(server.url(image).toString());
        ad.setUrlIklan("http://ads.example/" + id);
        ad.setJenisIklan(type);
        ad.setJumlahTampil(shown);
        return ad;
    }

    /**
     * The iklan array is turned into a string inside an object, and that object is turned into a
     * string again under result, so the body is JSON nested twice as strings. The display count is
     * not sent, and every ad gets the sizes "320" and "50".
     */
    private static MockResponse ads(Iklan... list) throws Exception {
        JSONArray iklan = new JSONArray();
        for (Iklan ad : list) {
            iklan.put(new JSONObject().put("id", ad.getId()).put("url_gambar", ad.getUrlGambar()).put("url_iklan", ad.getUrlIklan())
                    .put("panjang", "320").put("lebar", "50").put("jenis_iklan", ad.getJenisIklan()));
        }
        String result = new JSONObject().put("iklan", iklan.toString()).toString();
        return new MockResponse().setBody(new JSONObject().put("result", result).toString());
    }

    /**
     * The tests treat this control turning visible as the sign that the ad image has loaded.
     */
    private static View close(View banner) {
        return banner.findViewById(R.id.close_admobile);
    }

    @Test
    public void menuBannerFallsBackFromAdMobToTheOwnAdAndUnity() throws Exception {
        // AdMob unit and Unity are on, and a sync stamp from now keeps the menu from syncing, so
        // only the seeded ad is shown.
        prefs.setAdmobBannerId("unit-1");
        prefs.setEnableUnityAds(true);
        adPrefs.setLastSyncAds(Utils.getDateTimeNow());
        db.addIklan(ad(1, "banner", "/1.png", 0));
        MainMenuActivity a = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The AdView is the first child of layoutadView and carries the configured unit id.
        assertEquals("unit-1", ((AdView) ((ViewGroup) a.findViewById(R.id.layoutadView)).getChildAt(0)).getAdUnitId());
        AdMobileView banner = a.findViewById(R.id.banner_ads);
        waitFor(() -> close(banner).getVisibility() == View.VISIBLE);
        assertTrue(((ViewGroup) a.findViewById(R.id.unity_ads)).getChildAt(0) instanceof BannerView);

        // Clicking the image starts an activity whose data is the ad's link; closing hides the
        // image and shows the closed-ad text in its place.
        banner.getImageAdview().performClick();
        assertEquals("http://ads.example/1", shadowOf(a).getNextStartedActivity().getDataString());
        close(banner).performClick();
        assertEquals(View.GONE, banner.getImageAdview().getVisibility());
        TextView closed = banner.findViewById(R.id.effect_close_ads);
        assertEquals(View.VISIBLE, closed.getVisibility());
        assertEquals(a.getString(R.string.effect_close_add), closed.getText().toString());
    }

    @Test
    public void everyScreenShowsItsBanner() throws Exception {
        // KaraokeActivity needs the media player setup, and the menu start fills the song table
        // that these screens read.
        KaraokeActivityTest.hostMediaPlayers();
        adPrefs.setLastSyncAds(Utils.getDateTimeNow());
        db.addIklan(ad(1, "banner", "/1.png", 0));
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        DatabaseHelper songs = new DatabaseHelper(app);
        songs.open();
        // Gives the recording screens one stored take to list and play.
        songs.insertRekaman(new Rekaman(null, "Band", "Lagu", app.getFilesDir() + "/r.3gp", "lagu/pelangi_pagi.ogg", "0", "50", "50", "2020-01-01 00:00:00"));
        Class<?>[] screens = {MainActivity.class, KaraokeActivity.class, DaftarRekamanActivity.class, PlayRekamanActivity.class};
        for (Class<?> screen : screens) {
            prefs.setEnableAdmob(true);
            prefs.setAdmobBannerId("unit-2");
            // KaraokeActivity gets song id 1; the other screens get id 0.
            Activity a = Robolectric.buildActivity(screen.asSubclass(Activity.class), new Intent().putExtra("id", screen == KaraokeActivity.class ? 1 : 0)).setup().get();
            assertEquals(screen.getName(), "unit-2", ((AdView) ((ViewGroup) a.findViewById(R.id.layoutadView)).getChildAt(0)).getAdUnitId());
            waitFor(() -> close(a.findViewById(R.id.banner_ads)).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void ownAdShowsWithAdMobOff() throws Exception {
        prefs.setEnableAdmob(false);
        prefs.setEnableIklanSendiri(true);
        adPrefs.setLastSyncAds(Utils.getDateTimeNow());
        db.addIklan(ad(1, "banner", "/1.png", 0));
        MainMenuActivity a = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // With AdMob off no AdView is added, while the own banner still loads.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.layoutadView)).getChildCount());
        waitFor(() -> close(a.findViewById(R.id.banner_ads)).getVisibility() == View.VISIBLE);
    }

    @Test
    public void firstMenuStartSyncsTheAds() throws Exception {
        // The table starts with ad 9 and no sync stamp, so the menu start must sync; afterwards
        // only the two served ads remain, in served order, so the sync replaces the table rather
        // than adding to it.
        syncAnswer = ads(ad(1, "banner", "/1.png", 0), ad(2, "rectangle", "/2.png", 0));
        db.addIklan(ad(9, "banner", "/9.png", 4));
        prefs.setEnableAdmob(false);
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        // An empty stamp means no sync has finished yet; waiting for it to fill waits for the
        // answer to be stored.
        waitFor(() -> !adPrefs.getLastSyncAds().isEmpty());
        RecordedRequest request = server.takeRequest();
        // The sync is a form POST whose body carries only the apikey field.
        assertEquals("POST", request.getMethod());
        assertEquals("apikey=API_KEY_PLACEHOLDER", request.getBody().readUtf8());
        List<Iklan> stored = db.getAllIklan();
        assertEquals(2, stored.size());
        assertEquals("rectangle", stored.get(1).getJenisIklan());
    }

    @Test
    public void syncOnlyWhenADayOldAndKeepsTheAdsOnABadAnswer() throws Exception {
        // The one-day rule: a stamp from 2000 is expired and a stamp from now is not.
        assertTrue(Utils.isDataBaseExpired("2000-01-01 00:00:00"));
        assertFalse(Utils.isDataBaseExpired(Utils.getDateTimeNow()));
        syncAnswer = ads(ad(1, "banner", "/1.png", 0));
        // A fresh stamp makes the first menu start skip the sync; the old stamp makes the second
        // one sync, and a count of 1 shows only one request went out.
        adPrefs.setLastSyncAds(Utils.getDateTimeNow());
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        adPrefs.setLastSyncAds("2000-01-01 00:00:00");
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        waitFor(() -> !adPrefs.getLastSyncAds().startsWith("2000"));
        assertEquals(1, syncs.get());

        // With an old stamp again, a 500 answer and then a cut-off JSON body are served; the
        // request count and the errorjson log show each one arrived and was handled.
        adPrefs.setLastSyncAds("2000-01-01 00:00:00");
        syncAnswer = ads(ad(2, "banner", "/2.png", 0)).setResponseCode(500);
        new AdMobile(app).getIklan();
        waitFor(() -> syncs.get() == 2);
        syncAnswer = new MockResponse().setBody("{\"result\": ");
        new AdMobile(app).getIklan();
        waitFor(() -> !ShadowLog.getLogsForTag("errorjson").isEmpty());
        // Neither failure moves the stamp or changes the stored ads, so ad 1 is still there.
        assertEquals("2000-01-01 00:00:00", adPrefs.getLastSyncAds());
        assertEquals(1, db.getAllIklan().get(0).getId());
    }

    @Test
    public void leastShownAdIsShownAndCounted() throws Exception {
        // Two banners already shown 3 and 1 times, and a popup whose image path gets a 404.
        db.addIklan(ad(1, "banner", "/1.png", 3));
        db.addIklan(ad(2, "banner", "/2.png", 1));
        db.addIklan(ad(3, "popup", "/missing", 0));
        AdMobileView banner = new AdMobileView(app);
        new AdMobile(app).setImageToAds(banner, "banner");
        waitFor(() -> close(banner).getVisibility() == View.VISIBLE);
        // The first request the server saw is the image of ad 2, the less-shown banner, and its
        // count goes from 1 to 2 once it is shown.
        assertEquals("/2.png", server.takeRequest().getPath());
        assertEquals(2, db.getIklan("banner").getJumlahTampil());

        AdMobileView none = new AdMobileView(app);
        // No ad of this type is stored, so no click handler is set.
        new AdMobile(app).setImageToAds(none, "interstitial");
        assertFalse(none.getImageAdview().hasOnClickListeners());

        AdMobileView broken = new AdMobileView(app);
        // The image that fails to load makes the view hide its image.
        new AdMobile(app).setImageToAds(broken, "popup");
        waitFor(() -> broken.getImageAdview().getVisibility() == View.GONE);
    }

    @Test
    public void rectangleIsSizedFromTheScreenWidth() throws Exception {
        // Each row is a screen width in dp, then the expected image width and height. At mdpi one
        // dp is one pixel, so the layout params match these numbers directly: 320 and 1080 give
        // about 64 percent of the width, and 1400 gives 700.
        int[][] sizes = {{320, 205, 170}, {1080, 694, 578}, {1400, 700, 583}};
        for (int[] size : sizes) {
            RuntimeEnvironment.setQualifiers("w" + size[0] + "dp-h2000dp-mdpi");
            AdMobileViewRectangle view = new AdMobileViewRectangle(app);
            assertEquals(size[1], view.getImageAdview().getLayoutParams().width);
            assertEquals(size[2], view.getImageAdview().getLayoutParams().height);
        }
        db.addIklan(ad(1, "rectangle", "/1.png", 0));
        AdMobileViewRectangle view = new AdMobileViewRectangle(app);
        // Hidden first to check that setting an ad makes the image visible again.
        view.getImageAdview().setVisibility(View.GONE);
        new AdMobile(app).setImageToAds(view, "rectangle");
        assertEquals(View.VISIBLE, view.getImageAdview().getVisibility());
        waitFor(() -> close(view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void drawingAnAdAddsNoSecondCopy() {
        // Drawing on a 1x1 canvas runs each view's draw path; each view must still hold exactly
        // three children afterwards.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (ViewGroup view : new ViewGroup[]{new AdMobileView(app), new AdMobileViewRectangle(app)}) {
            view.draw(canvas);
            assertEquals(3, view.getChildCount());
        }
    }

    @Test
    public void storageCallsWorkAsWritten() throws Exception {
        adPrefs.setLastSyncAds(Utils.getDateTimeNow());
        // The menu start imports the songs; three are expected.
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        DatabaseHelper songs = new DatabaseHelper(app);
        // getData returns a song before open has been called.
        assertEquals("Kopi di Teras", songs.getData("2").getLagu());
        songs.open();
        assertEquals(3, songs.jumlahDataLagu());
        assertEquals("Nada Kita", songs.getAllData("Kopi").get(0).getBand());
        assertEquals("Jalan Pulang", songs.getData("3").getLagu());
        // A take inserted inside a transaction is kept once endTrans runs.
        songs.beginTrans();
        songs.insertRekaman(new Rekaman());
        songs.endTrans();
        assertEquals(1, songs.getRekamanList().size());

        db.addIklan(ad(1, "banner", "/1.png", 0));
        db.addIklan(ad(2, "popup", "/2.png", 5));
        // Ad helpers: count, lookup by id, delete, and a display count read back as stored.
        assertEquals(2, db.countIklan());
        assertEquals("popup", db.getIklanById(2).getJenisIklan());
        db.deleteIklan(db.getIklanById(1));
        List<Iklan> left = db.getAllIklan();
        assertEquals(1, left.size());
        assertEquals(5, left.get(0).getJumlahTampil());
    }
}
