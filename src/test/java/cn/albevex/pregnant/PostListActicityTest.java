/*
 * Runs PostListActicity under Robolectric against the StubServer. The first test opens forum 102
 * and checks that tapping a post starts PostDetailActivity with its tid and fid. It then follows
 * the write button through LoginActivity and Writeposts, handing each activity result back by
 * hand, until the new post heads the list under its author. The second test seeds twelve posts
 * into their own forum and drives the page counter and loadPosts() directly. It checks that page 2
 * is appended after page 1 and that going back to page 1 replaces the list.
 */
package cn.albevex.pregnant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.activity.PostDetailActivity;
import standin.server.StubServer;

/**
 * A forum's posts against the stand-in server: opening one, writing one (after logging in), and
 * the paging the list rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class PostListActicityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Not private; it returns only after the first page has put at least one post into posts.
     */
    static PostListActicity open(String fid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostListActicity.class);
        intent.putExtra("fid", fid);
        intent.putExtra("title", "论坛");
        final PostListActicity forum = Robolectric.buildActivity(PostListActicity.class, intent).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !forum.posts.isEmpty();
            }
        });
        return forum;
    }

    @Test
    public void aPostOpensAndANewOneWrittenAfterLoggingInShowsFirst() throws Exception {
        final PostListActicity forum = open("102");
        // Position 1 of forum 102 is the row the test expects to be the post with tid 5003.
        forum.listView.performItemClick(null, 1, 0);
        Intent toPost = shadowOf(forum).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), toPost.getComponent().getClassName());
        assertEquals("5003", toPost.getStringExtra("tid"));
        assertEquals("102", toPost.getStringExtra("fid"));

        forum.findViewById(R.id.tlq_right_write).performClick();
        Intent toLogin = shadowOf(forum).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The session must be stored before RESULT_OK is delivered, because on that result the
        // forum goes on to Writeposts, and the new post must later carry this author.
        StandIn.login("6603", "写写妈");
        shadowOf(forum).receiveResult(toLogin, Activity.RESULT_OK, null);
        Intent toWrite = shadowOf(forum).getNextStartedActivity();
        assertEquals(Writeposts.class.getName(), toWrite.getComponent().getClassName());

        final Writeposts write = Robolectric.buildActivity(Writeposts.class, toWrite).setup().get();
        ((EditText) write.findViewById(R.id.write_title)).setText("六月的妈妈们好");
        ((EditText) write.findViewById(R.id.write_content)).setText("预产期六月十号，来报到");
        write.findViewById(R.id.write_send).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Writeposts finishing is taken as the end of the send; its result is then checked
                // and passed to the forum by hand, as Robolectric does not deliver activity
                // results itself.
                return write.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

        shadowOf(forum).receiveResult(toWrite, Activity.RESULT_OK, null);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "六月的妈妈们好".equals(forum.posts.get(0).getTitle());
            }
        });
        assertEquals("写写妈", forum.posts.get(0).getAuthor());
    }

    @Test
    public void laterPagesAreAddedAndARefreshStartsFromTheFirst() throws Exception {
        // Twelve posts with tids 6611 to 6622 and a dateline rising with i, so ordering by
        // dateline puts 第12帖 first, as the asserts below expect.
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> post = new HashMap<String, Object>();
            post.put("tid", "66" + (10 + i));
            post.put("fid", "w6-paging");
            post.put("subject", "第" + i + "帖");
            post.put("author", "小页");
            post.put("authorid", "6604");
            post.put("dateline", String.valueOf(1765000000 + i));
            StubServer.start().store.insert("posts", post);
        }
        final PostListActicity forum = open("w6-paging");
        // A page holds ten posts, so the first page runs from 第12帖 down to 第3帖.
        assertEquals(10, forum.posts.size());
        assertEquals("第12帖", forum.posts.get(0).getTitle());

        forum.page++;
        // Raising page before loadPosts fetches page 2, whose two posts are appended, giving 12
        // with the oldest, 第1帖, last at index 11.
        forum.loadPosts();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return forum.posts.size() == 12;
            }
        });
        assertEquals("第1帖", forum.posts.get(11).getTitle());

        forum.page = 1;
        // Resetting page to 1 makes loadPosts replace the list rather than append to it, so the
        // size drops back to 10.
        forum.loadPosts();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return forum.posts.size() == 10;
            }
        });
        assertEquals("第12帖", forum.posts.get(0).getTitle());
    }
}
