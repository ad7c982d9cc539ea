/*
 * Runs the app by hand rather than testing it: it starts the backend on a chosen port, points the
 * app's server setting at it, then launches the package's launcher activity under Robolectric.
 * Each activity the app starts afterwards is set up in turn, and the one before it is paused and
 * stopped. The loop keeps going while an intent is waiting or the deadline has not passed, and the
 * deadline is fixed when the first activity comes up. Each pass prints the current activity, its
 * tab and any shown dialog fragment, and a shared set keeps repeats from printing.
 */
package com.galvevio.shark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

import com.velrenor.xksdk.config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import shark.backend.Backend;

/**
 * Starts the program (README, "Start the program"): the replacement backend on 127.0.0.1:${shark.port} (8080), then
 * the manifest's launcher activity under Robolectric, following the app for ${shark.seconds} (10) seconds from that
 * screen on, as it goes on by itself, and printing each screen (activity, tab, dialog) it reaches. Not a test: run it with
 * {@code mvn -q test -Dtest=StartApp}.
 */
public class StartApp extends AppTestCase {

    /**
     * Taken when the instance is built, so every printed time is measured from that moment.
     */
    private final long start = System.currentTimeMillis();
    /**
     * Holds the screen lines already printed; HashSet.add returns false for a repeat, which is
     * what printOnce relies on.
     */
    private final Set<String> printed = new HashSet<String>();

    @Override
    public void startBackend() {
        // Integer.getInteger falls back to 8080 when the property is absent or not a number; the
        // app's server property then carries the backend's base URL.
        backend = Backend.start(Integer.getInteger("shark.port", 8080));
        System.setProperty(AppConfig.SERVER_PROPERTY, backend.getBaseUrl());
        print("backend " + backend.getBaseUrl());
    }

    @Test
    public void run() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> current = null;
        long end = 0;
        // With end still 0 the loop runs only while an intent is waiting, so a null launch intent
        // means nothing runs; once end is set, the loop stops when the time is up and no intent is
        // left.
        while (intent != null || System.currentTimeMillis() < end) {
            if (intent != null) {
                if (current != null) {
                    // The previous activity is destroyed only if it is finishing, so an activity
                    // still on the back stack stays alive behind the new one.
                    current.pause().stop();
                    if (current.get().isFinishing()) {
                        current.destroy();
                    }
                }
                current = Robolectric.buildActivity(activityClass(intent), intent).setup();
                print(current.get().getClass().getSimpleName());
                // The deadline is set only once, after the first activity, so with shark.seconds
                // unset the run lasts 10 s from the launcher screen.
                if (end == 0) {
                    end = System.currentTimeMillis() + 1000L * Integer.getInteger("shark.seconds", 10);
                }
            }
            // The real 50 ms sleep gives other threads, such as the backend's, wall-clock time
            // between passes.
            Thread.sleep(50);
            idleFor(50);
            printParts(current.get());
            // getNextStartedActivity takes intents one at a time in start order; after the
            // deadline it is not read, so a null intent ends the loop.
            intent = System.currentTimeMillis() < end ? shadowOf(app).getNextStartedActivity() : null;
        }
    }

    /** The tab a screen shows and the dialogs over it, each printed once. */
    private void printParts(Activity activity) {
        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        if (tabHost != null) {
            printOnce(activity.getClass().getSimpleName() + " tab " + tabHost.getCurrentTab());
        }
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Only dialog fragments still added are printed, so one that was dismissed but is
                // still listed is skipped.
                if (fragment instanceof android.support.v4.app.DialogFragment && fragment.isAdded()) {
                    printOnce(activity.getClass().getSimpleName() + " + " + fragment.getClass().getSimpleName());
                }
            }
        }
    }

    private void printOnce(String screen) {
        if (printed.add(screen)) {
            print(screen);
        }
    }

    private void print(String line) {
        // For example, 1234 ms after start this prints "[  1.2 s] " followed by the line.
        System.out.printf("[%5.1f s] %s%n", (System.currentTimeMillis() - start) / 1000.0, line);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class comes from the intent's component name, and a class that can't be loaded
            // is rethrown as an AssertionError, which ends the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
