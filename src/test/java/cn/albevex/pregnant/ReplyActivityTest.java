/*
 * Drives the reply screens end to end under Robolectric. Each posting test seeds a user and a
 * thread through StandIn, opens the thread's detail screen and taps a reply button, then hands the
 * started intent to send. send fills in and submits the reply screen and feeds its result back to
 * the detail screen. The test then polls until the detail list grows by one reply and reads the
 * newest stored reply from StubServer's store to check its message. The empty-reply case builds
 * the reply screen directly and checks that it stays open with a toast.
 */
package cn.albevex.pregnant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.activity.MMqDetailActivity;
import cn.albevex.pregnant.activity.MMqDetailActivityTest;
import cn.albevex.pregnant.activity.PostDetailActivity;
import cn.albevex.pregnant.activity.PostDetailActivityTest;
import standin.server.StubServer;

/**
 * Replying to a post from its screen, with an emoticon or a picture: the reply is kept by the
 * stand-in and shows under the post; an empty reply is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyActivityTest {

    /**
     * The reply screen the post opened, with the text typed and "发送" tapped; returns its result.
     */
    private static Intent send(Activity from, Class<? extends Activity> screen, String text,
            Uri image) throws Exception {
        // The post screen must already have started the reply screen; taking its intent here means
        // later calls see only starts made after it.
        Intent toReply = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), toReply.getComponent().getClassName());
        // setup() runs the activity up to resumed, so its views are inflated before any click.
        final Activity reply = Robolectric.buildActivity(screen, toReply).setup().get();
        if (image != null) {
            // With an image, the picture button starts a picker, and the picker's result is faked
            // with the file's Uri as its data before the text is typed.
            reply.findViewById(R.id.reply_image_btn).performClick();
            Intent pick = shadowOf(reply).getNextStartedActivity();
            shadowOf(reply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        }
        ((EditText) reply.findViewById(R.id.reply_input)).setText(text);
        // Text-only replies get an emoticon, so the stored message can be checked for it.
        if (image == null) {
            // An emoticon from the panel goes in as its name: the first shipped one is "cry".
            reply.findViewById(R.id.reply_emoticon_btn).performClick();
            // Idling lets the panel finish opening before the grid inside it is searched.
            shadowOf(Looper.getMainLooper()).idle();
            // grid returns the first GridView under the container; position 0 is the first
            // emoticon.
            grid(reply.findViewById(R.id.reply_emoticon_container)).performItemClick(null, 0, 0);
        }
        reply.findViewById(R.id.reply_send).performClick();
        // Sending is asynchronous, so the main looper is run until the reply screen finishes, or
        // the test fails at waitFor's time limit.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        // Passing the reply's result back to the caller is what the detail screen reacts to; the
        // opening intent is returned so callers can check its extras.
        shadowOf(from).receiveResult(toReply, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        return toReply;
    }

    /**
     * Depth-first search that returns the first GridView at or below view, or null; for a view
     * that is not a ViewGroup the loop condition is false at once.
     */
    private static GridView grid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = grid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    @Test
    public void aForumReplyShowsUnderThePost() throws Exception {
        StandIn.login("7021", "二一妈");
        // Two replies are seeded, so after this reply the list should count three.
        StandIn.post("tlq", "7301", "7002", "回帖的帖子", 2);
        final PostDetailActivity post = PostDetailActivityTest.open("7301");
        post.findViewById(R.id.reply_btn).performClick();

        send(post, ReplyActivity.class, "我也来说两句", null);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PostDetailActivityTest.replies(post) == 3;
            }
        });
        // StubServer.start() is called again to reach the server's store; the newest reply is the
        // last row of "replies".
        List<Map<String, Object>> replies = StubServer.start().store.list("replies");
        assertTrue(String.valueOf(replies.get(replies.size() - 1).get("message")).contains("[cry]"));
    }

    @Test
    public void aCircleReplyToAFloorCarriesAPictureAndShowsUnderThePost() throws Exception {
        StandIn.login("7022", "二二妈");
        // One reply is seeded, so after replying to it the count should be two.
        StandIn.post("mmq", "7302", "7002", "带图回帖的帖子", 1);
        final MMqDetailActivity post = MMqDetailActivityTest.open("7302");
        // The wrapped adapter skips the list's header views; getView builds the first floor's row,
        // and its own reply button is clicked.
        ListView list = (ListView) post.findViewById(R.id.lv_post);
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list)
                .findViewById(R.id.reply_button).performClick();
        File png = File.createTempFile("reply", ".png");
        FileOutputStream out = new FileOutputStream(png);
        // Only four bytes are written, and the test later compares those same bytes read back from
        // the upload.
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
        out.close();

        Intent toReply = send(post, MmqReplyActivity.class, "看我家的", Uri.fromFile(png));
        // "reppost" marks a reply to a floor, which shows as the leading quote tag checked below.
        assertTrue(toReply.hasExtra("reppost"));
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MMqDetailActivityTest.replies(post) == 2;
            }
        });
        List<Map<String, Object>> replies = StubServer.start().store.list("replies");
        String message = (String) replies.get(replies.size() - 1).get("message");
        assertTrue(message, message.startsWith("[quote]") && message.contains("看我家的[img]http://app.example/upload/"));
        // The picture's address answers with the picture sent.
        byte[] shown = new byte[4];
        // The regex keeps what lies between [img] and [/img], with (?s) letting the match cross
        // line breaks; readFully reads exactly four bytes or throws.
        new DataInputStream(new URL(message.replaceAll("(?s).*\\[img\\](.*)\\[/img\\].*", "$1")).openStream())
                .readFully(shown);
        assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, shown);
    }

    @Test
    public void anEmptyReplyIsRefusedBeforeSending() throws Exception {
        StandIn.login("7023", "二三妈");
        // Built directly with fid and tid extras, without a post screen in front of it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class);
        intent.putExtra("fid", "101");
        intent.putExtra("tid", "5002");
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
        ((EditText) reply.findViewById(R.id.reply_input)).setText("   ");

        // Three spaces count as empty, so the refusal comes before any request and no waiting is
        // needed; the screen must not finish.
        reply.findViewById(R.id.reply_send).performClick();
        assertEquals(reply.getString(R.string.reply_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());
    }
}
