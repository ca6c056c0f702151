package cn.albevex.pregnant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.StandIn;
import standin.server.StubServer;

/**
 * A mama-circle post against the stand-in server: reading it, collect and report kept on
 * reopening, and deleting one's own post.
 */
@RunWith(RobolectricTestRunner.class)
public class MMqDetailActivityTest {

    public static MMqDetailActivity open(String tid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MMqDetailActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("fid", "201");
        final MMqDetailActivity post = Robolectric.buildActivity(MMqDetailActivity.class, intent).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return post.findViewById(R.id.title) != null
                        && ((TextView) post.findViewById(R.id.title)).length() > 0;
            }
        });
        return post;
    }

    public static int replies(MMqDetailActivity post) {
        ListView list = (ListView) post.findViewById(R.id.lv_post);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
    }

    private static int collectIcon(MMqDetailActivity post) {
        return shadowOf(((ImageView) post.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void readerCollectsAndReportsAPostAndSeesTheCollectOnReopening() throws Exception {
        StandIn.login("7011", "十一妈");
        MMqDetailActivity post = open("6001");
        assertEquals("五月宝宝的妈妈们报个到", ((TextView) post.findViewById(R.id.title)).getText().toString());
        assertEquals(1, replies(post));

        post.findViewById(R.id.iv_collect).performClick();
        StandIn.waitForToast("收藏成功");
        post.findViewById(R.id.btn_report).performClick();
        confirm();
        StandIn.waitForToast("举报成功");
        boolean reported = false;
        for (Map<String, Object> row : StubServer.start().store.list("complaints")) {
            reported |= "7011".equals(row.get("uid")) && "6001".equals(row.get("tid"));
        }
        assertTrue(reported);

        final MMqDetailActivity again = open("6001");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return collectIcon(again) == R.drawable.discuss_detail_focused;
            }
        });
        again.findViewById(R.id.iv_collect).performClick();
        StandIn.waitForToast("取消收藏成功");
        assertEquals(R.drawable.discuss_detail_focus, collectIcon(again));
    }

    @Test
    public void theAuthorDeletesHerPostAndLeavesIt() throws Exception {
        StandIn.login("7012", "十二妈");
        StandIn.post("mmq", "7201", "7012", "要删掉的圈子帖", 1);
        final MMqDetailActivity own = open("7201");
        assertEquals(View.VISIBLE, own.findViewById(R.id.titlebar_action_iv).getVisibility());

        own.findViewById(R.id.titlebar_action_iv).performClick();
        confirm();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return own.isFinishing();
            }
        });
        assertNull(StubServer.start().store.find("posts", "tid", "7201"));
    }
}
