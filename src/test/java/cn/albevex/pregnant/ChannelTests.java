/*
 * Static helpers for Robolectric tests that poll the main looper until asynchronous answers
 * arrive. waitFor is the base for the rest: nextStarted waits for an activity intent to appear.
 * login fills in and submits the login screen, waits for that screen to finish, then discards the
 * intents it started, so later nextStarted calls see only the test's own screens.
 */
package cn.albevex.pregnant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * What the channel tab's tests share: waiting for the stand-in server's answers, the screen the
 * app opened next, and a login as the seed's user through the login screen.
 */
public final class ChannelTests {

    private ChannelTests() {
    }

    /**
     * Runs the main looper, where Volley delivers its answers, until the condition holds (10 s at
     * most).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is in wall-clock time. Each round idles the looper, then sleeps 50 ms so
        // that Volley's background threads can finish.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs all tasks queued on the main thread, including delivered answers, before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("no answer from the stand-in server in time");
            }
            Thread.sleep(50);
        }
    }

    /**
     * The next screen the app started, waiting for it.
     */
    public static Intent nextStarted() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued; get below removes it, so each call returns the
                // next intent in turn.
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void login() throws Exception {
        // setup takes the activity through create, start and resume, so its views exist before
        // they are filled in.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("xiaomei");
        ((EditText) login.findViewById(R.id.et_password)).setText("password1");
        login.findViewById(R.id.tv_login_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A login counts as done once the login screen finishes itself.
                return login.isFinishing();
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }
}
