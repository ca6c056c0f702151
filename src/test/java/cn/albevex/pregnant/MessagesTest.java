/*
 * Exercises private messages and the message hub against StubServer, switching the logged-in user
 * with StandIn.login so the same test can act as sender and then as receiver. Conversations are
 * opened with a touid extra, and messages are sent by typing and clicking send. Each outcome is
 * awaited with StandIn.waitFor, while messagesFrom reads the server's messages table to confirm
 * what was stored. The replies-tab tests share twoReplies, which finds the RemindFragment in a
 * fresh hub and waits for its two rows. These tests then delete replies or refuse a request to
 * exercise refresh and paging.
 */
package cn.albevex.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.activity.MineMessageActivity;
import cn.albevex.pregnant.fragment.RemindFragment;
import cn.albevex.pregnant.manager.TipManager;
import standin.server.StubServer;

/**
 * Private messages between two users, and the my-messages hub with its badges.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; each test uses its own uids, so rows left by other tests do
        // not change its counts.
        StubServer.start();
    }

    private static List<Map<String, Object>> messagesFrom(String uid) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // Scans every stored message and keeps those whose authorid equals the given uid.
        for (Map<String, Object> row : StubServer.start().store.list("messages")) {
            if (uid.equals(row.get("authorid"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String tab(Activity activity, int index) {
        // Tab labels carry badge counts in brackets, for example "回复(2)" for two replies.
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.tabindicator)).getChildAt(index)).getText().toString();
    }

    private static MessageDetailActivity talkTo(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("touid", uid);
        return Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
    }

    private static void send(MessageDetailActivity talk, String text) {
        ((EditText) talk.findViewById(R.id.et_content)).setText(text);
        talk.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void aSentMessageShowsInTheOthersListAndOpens() throws Exception {
        StandIn.login("8101", "小兰");
        StandIn.login("8102", "小竹");
        // The last StandIn.login decides who is acting, so here the second uid writes to the
        // first.
        final MessageDetailActivity talk = talkTo("8101");
        send(talk, "你好，我也是六月的预产期");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return talk.adapter.getTotalItemCount() == 2;
            }
        });

        // Switching back to the first uid to read the conversation as the receiver.
        StandIn.login("8101", "小兰");
        // Opened with the push action, as when the screen is reached from a notification.
        Intent push = new Intent("cn.albevex.pregnant.action_push_server");
        push.setClass(RuntimeEnvironment.getApplication(), MessageActivity.class);
        final MessageActivity list = Robolectric.buildActivity(MessageActivity.class, push).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.items.size() == 1;
            }
        });
        assertEquals("你好，我也是六月的预产期", list.items.get(0).getMessage());
        // List positions count the header views first, so the first conversation sits at
        // getHeaderViewsCount().
        list.listView.performItemClick(null, list.listView.getHeaderViewsCount(), 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("8102", open.getStringExtra("touid"));
        final MessageDetailActivity reply = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply.blocks.size() == 1;
            }
        });
        // The one block holds the received message, whose author must be the sender.
        assertEquals("8102", reply.blocks.get(0).getInfo().get(0).getAuthorid());
    }

    @Test
    public void unreadMessagesCountUntilRead() throws Exception {
        StandIn.login("8111", "小桃");
        StandIn.login("8112", "小李");
        send(talkTo("8111"), "在吗");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Waits on the server side, because the sender's screen is not kept.
                return messagesFrom("8112").size() == 1;
            }
        });

        StandIn.login("8111", "小桃");
        final TipManager tips = TipManager.getInstance(RuntimeEnvironment.getApplication());
        final MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tips.getMessageCount() == 1;
            }
        });
        assertEquals("1", list.items.get(0).getUnread());
        boolean synced = false;
        // The unread count must also be synced to message_counts for the receiver; |= lets any
        // single matching row satisfy the check.
        for (Map<String, Object> row : StubServer.start().store.list("message_counts")) {
            synced |= "8111".equals(row.get("uid")) && "1".equals(row.get("count"));
        }
        assertTrue(synced);

        // Opening the conversation marks its messages as read.
        final MessageDetailActivity read = talkTo("8112");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return read.blocks.size() == 1;
            }
        });
        // onResume is called directly to make the list reload, as returning to it would.
        list.onResume();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tips.getMessageCount() == 0 && "0".equals(list.items.get(0).getUnread());
            }
        });
    }

    @Test
    public void aDraftComesBackOnlyInItsOwnConversation() throws Exception {
        StandIn.login("8161", "小草");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("touid", "8162");
        ActivityController<MessageDetailActivity> first = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup();
        ((EditText) first.get().findViewById(R.id.et_content)).setText("还没写完的话");
        // Destroying the screen with text still typed must keep that text as the draft for this
        // conversation only.
        first.pause().stop().destroy();

        // A different conversation starts empty, while reopening the first one restores the draft.
        assertEquals("", ((EditText) talkTo("8163").findViewById(R.id.et_content)).getText().toString());
        assertEquals("还没写完的话", ((EditText) talkTo("8162").findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void messageTextMustBeOneToOneHundredCharacters() throws Exception {
        StandIn.login("8121", "小米");
        StandIn.login("8122", "小麦");
        MessageDetailActivity talk = talkTo("8121");
        // Text made only of spaces counts as empty.
        send(talk, "   ");
        assertEquals(talk.getString(R.string.empty_content), ShadowToast.getTextOfLatestToast());
        // A zero-filled char array of length 101 with every char replaced gives 101 'a'
        // characters.
        String tooLong = new String(new char[101]).replace('\0', 'a');
        send(talk, tooLong);
        assertEquals(talk.getString(R.string.reply_quote_too_long), ShadowToast.getTextOfLatestToast());
        // Exactly 100 characters is accepted, and the whole text must be stored.
        send(talk, tooLong.substring(1));
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return messagesFrom("8122").size() == 1;
            }
        });
        assertEquals(100, String.valueOf(messagesFrom("8122").get(0).get("message")).length());
    }

    @Test
    public void aPickedImageIsSentAndALongPressDeletesAMessage() throws Exception {
        StandIn.login("8131", "小叶");
        StandIn.login("8132", "小花");
        final MessageDetailActivity talk = talkTo("8131");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getPath());
        // Starts the album picker for a result; the test answers with the file's path, as the
        // photo picker returns it.
        new MessageDetailPhotoPickCallback(talk).onPickFromAlbum();
        shadowOf(talk).receiveResult(shadowOf(talk).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(SelectPhotoActivity.returnListExtra, picked));
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return talk.adapter.getTotalItemCount() == 2;
            }
        });
        String message = talk.blocks.get(0).getInfo().get(0).getMessage();
        // A picked image is sent as the upload url wrapped in [img] tags.
        assertTrue(message, message.matches("\\[img\\]http://app.example/upload/\\d+\\.jpg\\[/img\\]"));

        ListView list = talk.listView;
        // Measured and laid out at 480 by 800 so that the rows exist as children; without layout,
        // getChildAt has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // A long press on the last visible row opens a confirm dialog, and its positive button
        // deletes the message.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(list.getChildCount() - 1),
                list.getChildCount() - 1, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The message must be gone both from the server and from the screen's blocks.
                return messagesFrom("8132").isEmpty() && talk.blocks.isEmpty();
            }
        });
    }

    @Test
    public void aLongPressOnAMessagesTextDeletesIt() throws Exception {
        StandIn.login("8151", "小云");
        StandIn.login("8152", "小雨");
        final MessageDetailActivity talk = talkTo("8151");
        send(talk, "明天一起去产检吗");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return talk.adapter.getTotalItemCount() == 2;
            }
        });

        ListView list = talk.listView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The long press goes to the text view inside the message content rather than to the row,
        // and it must offer delete as well.
        ViewGroup content = (ViewGroup) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.view_user_content_selectable);
        ((TextView) content.getChildAt(0)).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return messagesFrom("8152").isEmpty() && talk.blocks.isEmpty();
            }
        });
    }

    @Test
    public void theHubShowsRepliesMessagesAndFeedWithBadges() throws Exception {
        StandIn.login("8141", "小晴");
        StandIn.login("8142", "小雪");
        send(talkTo("8141"), "周末一起逛母婴店吗");
        // Adds a post with tid 8140 owned by the receiver, with two replies, so the replies tab
        // has a badge.
        StandIn.post("tlq", "8140", "8141", "孕晚期睡不好怎么办", 2);
        StandIn.login("8141", "小晴");

        Intent push = new Intent("cn.albevex.pregnant.action_push_server");
        push.setClass(RuntimeEnvironment.getApplication(), MineMessageActivity.class);
        final MineMessageActivity hub = Robolectric.buildActivity(MineMessageActivity.class, push).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The replies and messages tabs show their counts in brackets, while the feed tab
                // shows no badge.
                return "回复(2)".equals(tab(hub, 0)) && "私信(1)".equals(tab(hub, 1));
            }
        });
        assertEquals("好友动态", tab(hub, 2));
    }

    /**
     * The replies tab of a newly opened message hub, once it shows the two replies to the user's post.
     */
    private static RemindFragment twoReplies() throws Exception {
        MineMessageActivity hub = Robolectric.buildActivity(MineMessageActivity.class).setup().get();
        for (android.support.v4.app.Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RemindFragment) {
                final ListView list = (ListView) fragment.getView().findViewById(R.id.lv);
                // The list also counts its header and footer rows, so two replies means this frame
                // plus 2.
                final int frame = list.getHeaderViewsCount() + list.getFooterViewsCount();
                StandIn.waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        return list.getCount() == frame + 2;
                    }
                });
                return (RemindFragment) fragment;
            }
        }
        // Null when the hub holds no replies fragment.
        return null;
    }

    @Test
    public void aRefreshThatFindsNoRepliesEmptiesTheRepliesList() throws Exception {
        StandIn.login("8161", "小雨");
        StandIn.post("tlq", "8160", "8161", "孕期能喝咖啡吗", 2);
        RemindFragment replies = twoReplies();
        ListView list = (ListView) replies.getView().findViewById(R.id.lv);

        // delete returns true while it still removes a row, so the empty loop clears every reply
        // to the post.
        while (StubServer.start().store.delete("replies", "tid", "8160")) {
        }
        // Refreshing asks the server again, and the answer now has no replies.
        replies.onRefresh();
        final View empty = replies.getView().findViewById(R.id.content);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        ArrayList<View> shown = new ArrayList<View>();
        // No row may still show the reply-count text, so the old rows were cleared rather than
        // kept.
        list.findViewsWithText(shown, "条回复", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, shown.size());
    }

    @Test
    public void aRepliesPageThatFailsIsAskedForAgain() throws Exception {
        StandIn.login("8171", "小云");
        StandIn.post("tlq", "8170", "8171", "孕晚期脚肿怎么办", 2);
        final List<String> asked = new ArrayList<String>();
        // refuseSecond fails the second request to the path with the given message and records the
        // page asked for each time; the route it returns is restored in finally.
        StubServer.Route route = StandIn.refuseSecond("/remind/list", "回复暂时不可用", asked);
        try {
            RemindFragment replies = twoReplies();
            ListView list = (ListView) replies.getView().findViewById(R.id.lv);
            // Scrolling to the end asks for page 2, which fails with the server's message.
            StandIn.scrollToEnd(list);
            StandIn.waitForToast("回复暂时不可用");
            // Scrolling again asks for page 2 once more rather than page 3; that request succeeds
            // and, with nothing further, shows the no-more toast.
            StandIn.scrollToEnd(list);
            StandIn.waitForToast(replies.getString(R.string.remind_no_more));
            assertEquals("[1, 2, 2]", asked.toString());
        } finally {
            // Restored even when a wait fails, so later tests get the normal replies answer.
            StubServer.start().route("api.example", "/remind/list", route);
        }
    }
}
