/*
 * main runs the nested Launch test through JUnitCore, prints each failure's stack trace to
 * standard error, and exits with 0 only on success. Launch builds the activity named by the
 * package's launch intent, advances the main looper by 5 virtual seconds, then builds and prints
 * whichever activity that one started, and print walks each screen's content view tree.
 */
package chat.kdji.chatnightdate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): runs the launcher activity that the manifest names under
 * Robolectric, the app's host here, until the sign-up screen shows, and prints what shows.
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("chat.kdji.chatnightdate");
            Activity screen = show(intent);
            System.out.println("waiting 5 s ...");
            // Five seconds matches the splash delay. If nothing has started by then, show gets
            // null and fails with a NullPointerException, so the run exits with 1.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            show(Shadows.shadowOf(screen).getNextStartedActivity());
        }

        private static Activity show(Intent intent) throws Exception {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("== " + type.getSimpleName() + " shows:");
            print(screen.findViewById(android.R.id.content));
            return screen;
        }

        private static void print(View view) {
            // A hidden or gone view keeps its whole subtree out of the printout.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // An empty TextView prints its hint instead, as "(hint) " plus the hint, or
                // "(hint) null" when it has none; views that are neither text nor groups print
                // nothing.
                String shown = text.getText().length() > 0 ? text.getText().toString() : "(hint) " + text.getHint();
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
