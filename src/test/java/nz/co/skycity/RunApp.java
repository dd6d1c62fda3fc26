/*
 * Builds the app's launcher activity with Robolectric and follows it screen by screen, then prints
 * where it ended. main asks JUnit to run only Start.start, so Robolectric's sandbox exists while
 * that method runs. start builds the launcher activity, then each activity that the previous one
 * started. It stops when nothing is started, when an intent has no component, or after ten
 * screens. It then prints the last screen's class and every non-empty visible text in its view
 * tree, and the exit code is 0 only when JUnit saw no failure.
 */
package nz.co.skycity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


/**
 * Installs the phone's key store stand-in and starts the backend stand-in (both through AppTest), then the app as a
 * launcher would, with Robolectric as the device: the application, then the launcher activity, following each activity
 * that the app starts, and prints which screen shows and its visible texts.
 * Robolectric sets up its sandbox only inside its JUnit runner, so main drives that runner.
 */
public class RunApp {

    /**
     * Public and static so JUnitCore can create it by itself; extending AppTest brings in that
     * class's set-up and its idle helper.
     */
    public static class Start extends AppTest {
        @org.junit.Test
        public void start() {
            // Resolves the launcher intent the way a home screen would. It is null when the
            // package declares no launcher activity, and then the loop never runs and "none" is
            // printed.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity shown = null;
            // Each pass builds the activity the intent names, then takes the next intent the app
            // started. Example: if the splash starts main, pass one builds the splash, pass two
            // builds main, and the third check sees null and stops. The bound of 10 ends a chain
            // that never stops starting screens.
            for (int step = 0; intent != null && intent.getComponent() != null && step < 10; step++) {
                shown = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
                idle(5);
                // getNextStartedActivity also removes the intent from the application's queue, so
                // each started activity is followed once.
                intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Only a component-less intent (an implicit request to the system) or hitting the
            // ten-step bound leaves a non-null intent here.
            if (intent != null) {
                System.out.println("The app asked the system for: " + intent);
            }
            System.out.println("Screen: " + (shown == null ? "none" : shown.getClass().getName()));
            if (shown != null) {
                printTexts(shown.getWindow().getDecorView());
            }
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(Intent intent) {
            try {
                // A class name that is not on the test classpath becomes an IllegalStateException,
                // which fails the run and prints its trace.
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Depth-first in child order; a view that is not VISIBLE is skipped together with all of
         * its children.
         */
        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

    public static void main(String[] args) {
        // Set before JUnit starts, so Robolectric instruments the Android framework at run time
        // instead of using its pre-instrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Request.method(Start.class, "start"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Traces were already printed above; exit status 1 lets a calling script see that the run
        // failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
