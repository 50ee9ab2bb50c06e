/*
 * Runs screens the way Android chains them. launch starts JobSite once and builds the manifest's
 * launcher activity, while next and start build whatever activity an Intent names. loaded and
 * waitFor pump the main looper until a screen's request has been answered. Tests combine these in
 * order: launch, then a tap, then next, then loaded.
 */
package com.nortero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import jobsite.JobSite;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app's screens under Robolectric against the job site's stand-in, as Android joins them. */
final class App {

    /**
     * Static, so later launches in this class's lifetime skip starting JobSite again.
     */
    private static boolean served;

    private App() {
    }

    /** Starts the stand-in once and launches the screen that the manifest names as the launcher. */
    static Activity launch() throws Exception {
        if (!served) {
            JobSite.startAsProxy();
            served = true;
        }
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the screen that the activity asked for last. */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen was started");
        }
        return start(intent);
    }

    static Activity start(Intent intent) throws Exception {
        // Reading the component's class name lets one helper start any screen; setup drives it
        // through create, start and resume.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Takes the active network away, as a phone without a connection has none. */
    static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // The screens' isNetworkAvailable reads a null active network as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Waits until the screen's spinner has stopped: its request has been answered. */
    static Activity loaded(final Activity screen) throws InterruptedException {
        waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return screen;
    }

    /** The text of the view with that id. */
    static String text(View screen, int id) {
        // String.valueOf turns a null text into a string rather than throwing.
        return String.valueOf(((TextView) screen.findViewById(id)).getText());
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Lets the main thread deliver Volley's answers until the condition holds, ten seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the ten seconds. Idling before each check lets an answer that
        // is already posted return without any sleep.
        for (int i = 0; i < 200; i++) {
            // Volley's dispatcher threads post their responses to the main looper, which
            // Robolectric runs only when it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the screen did not get its answer");
    }
}
