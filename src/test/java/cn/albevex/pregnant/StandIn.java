/*
 * Shared helpers for the activity tests. They seed StubServer's store with users and threads, log
 * a user in by writing the uid and hash into UserManager, and swap a path's route on the server to
 * answer, refuse, or refuse once. The route helpers return the route in place before the swap, so
 * a test can restore it. waitFor is the polling loop the others rely on, since network answers
 * arrive on the main looper, which Robolectric runs only when idled.
 */
package cn.albevex.pregnant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.AbsListView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.storage.UserManager;
import standin.server.ApiError;
import standin.server.Req;
import standin.server.StubServer;

/**
 * Data of the stand-in server for the post tests: a logged-in user, a thread with replies.
 */
public final class StandIn {

    private StandIn() {
    }

    /**
     * Picks the platform on the open share panel (its row in R.array.share_platforms) and returns
     * what was handed to that platform's app, or null.
     */
    public static Intent shareTo(Activity activity, int platform) {
        // Clicks the row of the latest alert dialog, and idling runs the click's work before the
        // started intent is read.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(platform);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs the main looper, where Volley delivers its answers, until the condition holds (10 s at
     * most).
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Deadline of 10 000 ms from now; each pass idles, checks, and sleeps 20 ms so background
        // threads can answer.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The check follows the idle, so results posted to the looper are already delivered.
            if (done.call()) {
                return;
            }
            // Fails only after a false check past the deadline; a check that holds on the first
            // pass returns without sleeping.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * The page at the url as a WebView would get it (Robolectric's WebView loads nothing): with the
     * cookies the app gave the page's host.
     */
    public static String page(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Cookies the app stored for this url go out as one Cookie header; with none, no header is
        // sent.
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            connection.setRequestProperty("Cookie", cookies);
        }
        // For codes of 400 and up, getInputStream throws, so the error stream is read and error
        // bodies reach the test too.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Inserts the user only when no row has the uid, so a second call with the same uid keeps the
     * first nickname.
     */
    public static void login(String uid, String nickname) throws Exception {
        StubServer server = StubServer.start();
        Map<String, Object> user = server.store.find("users", "uid", uid);
        if (user == null) {
            user = new HashMap<String, Object>();
            user.put("uid", uid);
            user.put("username", "user" + uid);
            user.put("nickname", nickname);
            server.store.insert("users", user);
        }
        UserManager manager = UserManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setUid(uid);
        // The hash from the store's login is saved with the uid, and setBound marks the account
        // bound, so the app acts as this user.
        manager.setHash(server.store.login(user));
        manager.setBound(true);
    }

    /**
     * A thread of the forum ("tlq") or a mama circle ("mmq") by the user, with replies by others.
     */
    public static void post(String siteflag, String tid, String authorid, String subject, int replies)
            throws Exception {
        StubServer server = StubServer.start();
        Map<String, Object> post = new HashMap<String, Object>();
        post.put("tid", tid);
        post.put("pid", "p" + tid);
        // "mmq" threads go to fid 201 and all others to 101.
        post.put("fid", "mmq".equals(siteflag) ? "201" : "101");
        post.put("siteflag", siteflag);
        post.put("forum_name", "测试圈");
        post.put("subject", subject);
        post.put("message", subject + "，大家怎么看？");
        post.put("author", "作者" + authorid);
        post.put("authorid", authorid);
        post.put("dateline", "1765600000");
        server.store.insert("posts", post);
        // Each reply's dateline is the thread's plus i, so replies sort in order after the thread.
        for (int i = 1; i <= replies; i++) {
            Map<String, Object> reply = new HashMap<String, Object>();
            reply.put("tid", tid);
            // Every third reply is the thread author's own.
            reply.put("authorid", i % 3 == 0 ? authorid : "2002");
            // With 3 replies, reply 3 is by authorid and replies 1 and 2 are by "2002".
            reply.put("author", i % 3 == 0 ? "作者" + authorid : "豆豆妈");
            reply.put("dateline", String.valueOf(1765600000 + i));
            reply.put("message", "第" + i + "条回复");
            // insert returns the stored row, whose id is copied into pid so every reply has one.
            Map<String, Object> row = server.store.insert("replies", reply);
            row.put("pid", row.get("id"));
        }
    }

    /**
     * Scrolls a list to its last row and lets go there, which asks for the next page.
     */
    public static void scrollToEnd(ListView list) {
        // Selects the last row that is not a footer: a count of 10 with 1 footer selects position
        // 8.
        list.setSelectionFromTop(list.getCount() - list.getFooterViewsCount() - 1, 0);
        // The cast needs the list itself to be its scroll listener; reporting the idle state at
        // the end is what asks for the next page.
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list,
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Has the stand-in server answer every request to the path with the answer, noting the page each
     * asks for. Returns the path's own route, which the test puts back when it ends.
     */
    public static StubServer.Route answer(String path, final Object answer, final List<String> asked)
            throws Exception {
        // The route in place is read before it is replaced, so it can be returned for restoring.
        StubServer.Route route = StubServer.start().routeOf("api.example", path);
        StubServer.start().route("api.example", path, new StubServer.Route() {
            public Object handle(Req req) {
                // Each request's page parameter is recorded in order, so tests can check which
                // pages were asked for.
                asked.add(req.param("page"));
                return answer;
            }
        });
        return route;
    }

    /**
     * Has the stand-in server refuse every request to the path with the message. Returns the path's
     * own route, which the test puts back when it ends.
     */
    public static StubServer.Route refuse(String path, final String message) throws Exception {
        StubServer.Route route = StubServer.start().routeOf("api.example", path);
        StubServer.start().route("api.example", path, new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                throw new ApiError(1, message);
            }
        });
        return route;
    }

    /**
     * Has the stand-in server refuse the second request to the path with the message and answer the
     * others as before, noting the page each asks for. Returns the path's own route, which the test
     * puts back when it ends.
     */
    public static StubServer.Route refuseSecond(String path, final String message, final List<String> asked)
            throws Exception {
        // Final so the new route can pass the other requests on to it.
        final StubServer.Route route = StubServer.start().routeOf("api.example", path);
        StubServer.start().route("api.example", path, new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                asked.add(req.param("page"));
                // asked holds one entry per request (when passed in empty), so the second request
                // throws ApiError with code 1 and all others go to the saved route.
                if (asked.size() == 2) {
                    throw new ApiError(1, message);
                }
                return route.handle(req);
            }
        });
        return route;
    }
}
