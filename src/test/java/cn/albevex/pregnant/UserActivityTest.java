/*
 * Seeds StubServer through StandIn with a logged-in user and two threads by author 7032, then
 * opens the first thread's detail and follows the author's avatar to UserActivity. The user page's
 * thread list has header views, so its count is read from the wrapped adapter. The test waits
 * until both threads have loaded before it checks the name shown.
 */
package cn.albevex.pregnant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import cn.albevex.pregnant.activity.PostDetailActivity;
import cn.albevex.pregnant.activity.PostDetailActivityTest;

/**
 * A user's page, reached from the avatar of a post's author: her name and her threads.
 */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @Test
    public void theAuthorsAvatarOpensHerPageWithHerThreads() throws Exception {
        StandIn.login("7031", "三一妈");
        // Both posts are by 7032, so the author's page must count exactly these 2 threads.
        StandIn.post("tlq", "7401", "7032", "第一个帖子", 0);
        StandIn.post("mmq", "7402", "7032", "第二个帖子", 1);
        PostDetailActivity post = PostDetailActivityTest.open("7401");

        post.findViewById(R.id.author_layout).performClick();
        Intent toUser = shadowOf(post).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), toUser.getComponent().getClassName());
        final UserActivity user = Robolectric.buildActivity(UserActivity.class, toUser).setup().get();
        final ListView threads = (ListView) user.findViewById(R.id.user_threads);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Once a ListView has header views, getAdapter returns a HeaderViewListAdapter, so
                // the thread count is taken from the wrapped adapter, leaving the headers out.
                return ((HeaderViewListAdapter) threads.getAdapter()).getWrappedAdapter().getCount() == 2;
            }
        });
        assertEquals("作者7032", ((TextView) user.findViewById(R.id.user_name)).getText().toString());
    }
}
