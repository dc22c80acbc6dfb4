package com.calnevan.calculatorpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnevan.calculatorpro.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: does the host's part. It starts the API stand-in, launches the launcher
 * activity, follows each activity it starts until the screen settles, then prints the activity
 * reached and the texts on its screen. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(ApiServer.PORT, "2.0");
        try {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Ends only after 40 rounds of 50 ms (about two seconds) pass with no new start. Each
            // new activity resets quiet to 0, so a chain of starts keeps the loop going.
            for (int quiet = 0; quiet < 40; quiet++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    // The started intent must name its component; the next activity is built from
                    // that class name.
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    activity = Robolectric.buildActivity(type, next).setup().get();
                    quiet = 0;
                }
            }
            System.out.println("Reached " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
        } finally {
            // Stopped in finally so the port is freed even when a launch throws.
            server.stop();
        }
    }

    private static void print(View view) {
        // Prints only shown, non-empty texts. Buttons are TextViews, so their labels print too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
