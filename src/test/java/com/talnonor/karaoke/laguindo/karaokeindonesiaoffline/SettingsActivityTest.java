/*
 * Covers the settings screen: the auto-record toggle, which needs write-storage and record-audio
 * permissions, and the rating button. Permission flows are driven by hand. tekan presses a dialog
 * button, and jawab answers the request intent the activity started. The package manager's
 * rationale flags decide whether a refused permission is requested again or the app details screen
 * opens instead. Preferences shares its store with the activity, so toggle clicks show up in
 * getAutoRekam.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Preferences preferences = new Preferences(app);

    /**
     * Clicks a button on the newest AlertDialog, then idles the main looper so its click handler
     * has finished before anything is asserted.
     */
    private static void tekan(int tombol) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(tombol).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the pending permission request the way the system does, with both given one result. */
    private static void jawab(SettingsActivity s, int hasil) {
        // The request appears as a started activity with the platform's request-permissions
        // action. The result lists both permission names in the order the activity asked for them,
        // and the results array pairs with that list by index.
        Intent minta = shadowOf(s).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", minta.getAction());
        shadowOf(s).receiveResult(minta, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{hasil, hasil}));
    }

    @Test
    public void menuOpensSettingsWhereTheToggleStoresAutoRecordAndRatingOpensTheStore() {
        // With both permissions granted and auto record already stored as true, the toggle starts
        // checked. Each click then flips the preference and toasts the new state, with no dialog
        // shown.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        preferences.setAutorekam(true);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.setting).performClick();
        Intent i = shadowOf(menu).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), i.getComponent().getClassName());

        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, i).setup().get();
        ToggleButton toggle = s.findViewById(R.id.toggleButton);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(preferences.getAutoRekam());
        assertEquals("Auto Rekam Dimatikan", ShadowToast.getTextOfLatestToast());
        toggle.performClick();
        assertTrue(preferences.getAutoRekam());
        assertEquals("Auto Rekam Diaktifkan", ShadowToast.getTextOfLatestToast());

        // Rating opens the market URI for this package, because without activity checks nothing
        // has to resolve.
        s.findViewById(R.id.rating).performClick();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(s).getNextStartedActivity().getData());
    }

    @Test
    public void withoutPermissionsTheDialogUnchecksOnBatalElseAsksOrOpensAppSettingsOnceRefusedForGood() {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ToggleButton toggle = s.findViewById(R.id.toggleButton);
        // Without permissions, turning the toggle on opens a dialog. The negative button leaves
        // the toggle unchecked.
        toggle.performClick();
        tekan(BUTTON_NEGATIVE);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        // The positive button requests both permissions. The preference stays false meanwhile, and
        // a denial unchecks the toggle and shows the refusal toast.
        tekan(BUTTON_POSITIVE);
        assertFalse(preferences.getAutoRekam());
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO},
                shadowOf(s).getLastRequestedPermission().requestedPermissions);
        jawab(s, PERMISSION_DENIED);
        assertFalse(toggle.isChecked());
        assertEquals("Anda telah menolak permintaan izin. fitur auto rekam tidak bisa diaktifkan", ShadowToast.getTextOfLatestToast());

        // With the rationale flag true for both permissions, they may be requested again. Granting
        // them this time checks the toggle and stores true.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        toggle.performClick();
        tekan(BUTTON_POSITIVE);
        jawab(s, PERMISSION_GRANTED);
        assertEquals("Permintan izin sukses", ShadowToast.getTextOfLatestToast());
        assertTrue(toggle.isChecked() && preferences.getAutoRekam());

        // Two clicks turn the toggle off and back on. With the record-audio rationale now false,
        // the positive button opens this package's details screen in system settings instead of
        // requesting again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, false);
        toggle.performClick();
        toggle.performClick();
        tekan(BUTTON_POSITIVE);
        Intent pengaturan = shadowOf(s).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pengaturan.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), pengaturan.getData());
    }

    @Test
    public void comingBackWithAPermissionRevokedTurnsToggleAndSettingOff() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        preferences.setAutorekam(true);
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The permission check runs again on resume. Revoking record audio while paused must
        // uncheck the toggle and clear the stored setting.
        c.pause();
        shadowOf(app).denyPermissions(RECORD_AUDIO);
        c.resume();
        assertFalse(((ToggleButton) c.get().findViewById(R.id.toggleButton)).isChecked());
        assertFalse(preferences.getAutoRekam());
    }

    @Test
    public void ratingFallsBackToTheWebPageWithoutAStoreApp() {
        // Only the store's web page is registered as resolvable. With activity checks on, the
        // market URI cannot start, so rating must fall back to that page.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        s.findViewById(R.id.rating).performClick();
        assertEquals(web.getData(), shadowOf(s).getNextStartedActivity().getData());
    }
}
