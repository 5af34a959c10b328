/*
 * Launches the app's launcher activity under Robolectric, runs queued main-thread work, then
 * prints the activity title and the texts of visible views. The test method drives startup; print
 * walks the decor view tree depth-first.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start under Robolectric, the app's host here: launches the manifest's launcher activity and
 * prints the texts of its visible views. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // If the manifest declares no launcher activity, this returns null and the next line
        // throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs tasks posted to the main looper during setup, so text those callbacks set is
        // printed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("[" + activity.getTitle() + "]");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning here skips the whole subtree of an INVISIBLE or GONE view.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
