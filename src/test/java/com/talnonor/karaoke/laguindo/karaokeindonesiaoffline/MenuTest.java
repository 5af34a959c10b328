/*
 * Exercises the main menu: where each button leads, the one-time song import, copying the remote
 * config into Preferences, the update button, and the redirect to HelloWordActivity. The helpers
 * start the menu, pop its last started intent and register a resolvable activity for a given
 * intent. That registration matters because once checkActivities(true) is on, Robolectric starts
 * an intent only if the package manager can resolve it. Preferences lives in the application, so
 * whatever a test writes is what the activity it starts afterwards reads.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other.UpdateApp;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.other.Utils;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.DatabaseHelper;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private final Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());

    private static MainMenuActivity start() {
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Registers a dummy activity as the handler for exactly this intent. After
     * checkActivities(true), this intent resolves while unregistered ones still fail to start.
     */
    private static void installFor(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "app";
        info.activityInfo.name = "app.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void menuButtonsOpenTheirScreensAndPages() {
        MainMenuActivity a = start();
        int[] buttons = {R.id.mulaikaraoke, R.id.rekaman, R.id.petunjuk, R.id.setting};
        Class<?>[] screens = {MainActivity.class, DaftarRekamanActivity.class, PetunjukActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(a).getComponent().getClassName());
        }
        // Only the opening instruction of the guide text is checked.
        assertTrue(a.getString(R.string.petunjuk).contains("Tekan \"Mulai Karaoke\", lalu"));
        // The two social buttons fire ACTION_VIEW with their page address as data. Resolution
        // checks are still off at this point.
        a.findViewById(R.id.fb).performClick();
        assertEquals("https://web.facebook.com/exampleapp", next(a).getDataString());
        a.findViewById(R.id.twitter).performClick();
        assertEquals("http://twitter.com/example_app", next(a).getDataString());

        // From here on, unresolvable intents fail. With only the web intent registered, Instagram
        // opens its web address. Once the intent aimed at the Instagram app package also resolves,
        // that one is opened instead.
        shadowOf(a.getApplication()).checkActivities(true);
        installFor(view("http://instagram.com/exampleapp"));
        a.findViewById(R.id.instagram).performClick();
        assertEquals("http://instagram.com/exampleapp", next(a).getDataString());
        installFor(view("http://instagram.com/_u/exampleapp").setPackage("com.instagram.android"));
        a.findViewById(R.id.instagram).performClick();
        Intent opened = next(a);
        assertEquals("com.instagram.android", opened.getPackage());
        assertEquals("http://instagram.com/_u/exampleapp", opened.getDataString());
    }

    @Test
    public void songsAreImportedOnlyOnce() {
        // The first start imports the songs. The second must add nothing, so the count stays at
        // three.
        start();
        MainMenuActivity a = start();
        assertEquals(3, new DatabaseHelper(a).getAllData().size());
    }

    @Test
    public void startCopiesTheRemoteConfigIntoPreferences() {
        // Each preference is seeded with a value different from the remote config. Every assertion
        // after start therefore proves the value was overwritten, not just left at its default.
        prefs.setUpdate("x");
        prefs.setEnableAdmob(false);
        prefs.setEnableIklanSendiri(true);
        prefs.setEnableUnityAds(true);
        prefs.setAdmobBannerId("y");
        prefs.setSpeedVoice(false);
        start();
        // Idling the main looper runs the callbacks posted during start before the preferences are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"status\": false, \"version_code\": 17}", prefs.getUpdate());
        assertTrue(prefs.getEnableAdmob());
        assertFalse(prefs.getEnableIklanSendiri());
        assertFalse(prefs.getEnableUnityAds());
        assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", prefs.getAdmobBannerId());
        assertTrue(prefs.getSpeedVoice());
    }

    @Test
    public void updateButtonShowsForStatusTrueAndOpensTheStore() {
        // With the default preference the update button is hidden. Once the stored JSON has status
        // true, a fresh menu shows it.
        assertEquals(View.GONE, start().findViewById(R.id.update).getVisibility());
        prefs.setUpdate("{\"status\": true, \"version_code\": 19}");
        MainMenuActivity a = start();
        View update = a.findViewById(R.id.update);
        assertEquals(View.VISIBLE, update.getVisibility());
        // The first tap opens the market scheme for this package. When activity checks are on and
        // only the store's web page resolves, the second tap falls back to that page.
        update.performClick();
        assertEquals("market://details?id=" + a.getPackageName(), next(a).getDataString());
        shadowOf(a.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=" + a.getPackageName();
        installFor(view(web));
        update.performClick();
        assertEquals(web, next(a).getDataString());
    }

    @Test
    public void updateNeedsAStatusTrue() {
        // checkUpdate returns true only for JSON whose status is true. A version_code without
        // status, status false, or text that is not JSON all give false.
        UpdateApp u = new UpdateApp();
        assertTrue(u.checkUpdate("{\"status\": true}"));
        assertFalse(u.checkUpdate("{\"status\": false, \"version_code\": 19}"));
        assertFalse(u.checkUpdate("{\"version_code\": 19}"));
        assertFalse(u.checkUpdate("not json"));
    }

    @Test
    public void gameOverOrAnotherPackageNameOpensHelloWord() {
        // With no flag set, starting the menu launches no screen. With game over stored, it
        // launches HelloWordActivity straight away.
        assertNull(next(start()));
        prefs.setGameOver(true);
        assertEquals(HelloWordActivity.class.getName(), next(start()).getComponent().getClassName());

        MainMenuActivity a = start();
        // This context reports a different package name, which makes Utils.play and
        // Utils.settingAppKaraoke open HelloWordActivity. The intent lands on the menu activity
        // because ContextWrapper hands startActivity to its base context.
        ContextWrapper copy = new ContextWrapper(a) {
            @Override
            public String getPackageName() {
                return "com.example.copy";
            }
        };
        Utils.play(copy);
        assertEquals(HelloWordActivity.class.getName(), next(a).getComponent().getClassName());
        Utils.settingAppKaraoke(copy);
        assertEquals(HelloWordActivity.class.getName(), next(a).getComponent().getClassName());
    }
}
