/*
 * Hooks Robolectric's per-test lifecycle into the app class. The before and prepare hooks do
 * nothing; only afterTest acts, on the Volley queue that RequestManager shares across the app.
 */
package cn.albevex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

import cn.albevex.pregnant.http.RequestManager;

/**
 * The app as the tests run it: when a test ends, its requests still in flight are cancelled, so
 * their answers are not delivered into the next test.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        RequestManager.getInstance(this).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            // Accepts every request, so cancelAll drops all of them whatever their tag.
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
}
