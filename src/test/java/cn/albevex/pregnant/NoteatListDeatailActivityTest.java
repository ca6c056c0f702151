/*
 * Opens NoteatListDeatailActivity under Robolectric against the StubServer, with only a food id in
 * the intent. The first test checks that a "有用" vote on food 102 changes the count once and that a
 * second screen for the same food sends nothing. The second test checks that the footer's
 * more-comments link on food 103 starts MoreCommentActivity with the food's id and loaded title.
 * open() returns once the detail is loaded.
 */
package cn.albevex.pregnant;

import static cn.albevex.pregnant.ChannelTests.nextStarted;
import static cn.albevex.pregnant.ChannelTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.server.StubServer;

/**
 * A food's detail: "有用" is sent once and remembered on the phone; its comments are one tap away.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteatListDeatailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void usefulIsSentOnlyOnce() throws Exception {
        final NoteatListDeatailActivity detail = open("102");
        detail.zanButton.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The test polls until the count text reads the value expected after one vote.
                return "97 有用".equals(detail.usefulCountView.getText().toString());
            }
        });

        NoteatListDeatailActivity again = open("102");
        again.zanButton.performClick();
        // Idling runs whatever the second tap posted; the loading dialog staying hidden and the
        // count staying at 97 is what counts as no second vote.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.loadingDialog.isShowing());
        assertEquals("97 有用", again.usefulCountView.getText().toString());
    }

    @Test
    public void moreCommentsOpensTheFoodsComments() throws Exception {
        NoteatListDeatailActivity detail = open("103");
        detail.footerView.findViewById(R.id.more_comment).performClick();

        Intent next = nextStarted();
        assertEquals(MoreCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("id"));
        // The title is not in the opening intent, so it must come from the loaded detail.
        assertEquals("螃蟹", next.getStringExtra("title"));
    }

    /**
     * The detail of the food, as a search hit opens it, once loaded.
     */
    private static NoteatListDeatailActivity open(String id) throws Exception {
        Intent intent = new Intent().putExtra("id", id);
        final NoteatListDeatailActivity detail = Robolectric.buildActivity(NoteatListDeatailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A set title with the loading dialog hidden is taken as the end of the load.
                return detail.title != null && !detail.loadingDialog.isShowing();
            }
        });
        return detail;
    }
}
