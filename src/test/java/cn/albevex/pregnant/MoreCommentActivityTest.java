/*
 * Drives the comment screen of food 104 under Robolectric, against the StubServer that
 * @BeforeClass starts once for the class. One test sends with no session and expects LoginActivity
 * to be started instead of a post. The other logs in through ChannelTests and sends a
 * one-character comment, which must be refused with a toast and leave the list empty. It then
 * sends a longer one, which must arrive as the first entry of the activity's comments list. open()
 * builds the activity and returns only after its first load has settled, so both tests act on a
 * loaded screen.
 */
package cn.albevex.pregnant;

import static cn.albevex.pregnant.ChannelTests.nextStarted;
import static cn.albevex.pregnant.ChannelTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.StubServer;

/**
 * A food's comments: sending asks for a login first, a comment of 2 to 100 characters is sent and
 * shows at the top.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreCommentActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void sendingAsksForALoginFirst() throws Exception {
        MoreCommentActivity comments = open();
        ((EditText) comments.findViewById(R.id.et_content)).setText("熟透了才能吃");
        comments.findViewById(R.id.btn_send).performClick();

        // Nothing in this test logs in, so the send tap must start LoginActivity rather than post
        // the text.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aSentCommentShowsAndAOneLetterOneIsNot() throws Exception {
        ChannelTests.login();
        final MoreCommentActivity comments = open();
        EditText input = (EditText) comments.findViewById(R.id.et_content);
        input.setText("好");
        comments.findViewById(R.id.btn_send).performClick();
        // The refusal toast is posted through the main looper; idling it first lets
        // getTextOfLatestToast see it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(comments.getString(R.string.too_short), ShadowToast.getTextOfLatestToast());
        assertTrue(comments.comments.isEmpty());

        input.setText("熟透的三文鱼每周吃两次");
        comments.findViewById(R.id.btn_send).performClick();
        // An accepted comment goes to the server and back, so the test polls until the list is no
        // longer empty.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !comments.comments.isEmpty();
            }
        });
        assertEquals("熟透的三文鱼每周吃两次", comments.comments.get(0).getMessage());
    }

    private static MoreCommentActivity open() throws Exception {
        Intent intent = new Intent().putExtra("id", "104").putExtra("title", "三文鱼");
        final MoreCommentActivity comments = Robolectric.buildActivity(MoreCommentActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Loading counts as over either when the empty view is not GONE or when comments
                // arrived, which covers a food with no comments as well as one with some.
                return comments.emptyView.getVisibility() != View.GONE || !comments.comments.isEmpty();
            }
        });
        return comments;
    }
}
