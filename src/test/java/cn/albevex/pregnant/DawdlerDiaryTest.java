/*
 * Drives the weekly diary list and its note editor under Robolectric against StubServer, which is
 * started once before the test. The list is opened for week 4 and polled until its notes arrive.
 * The test then checks the title, the first group and the child counts. Tapping a child must start
 * the editor for a result carrying that note's text. The editor's saved result is handed back to
 * the list by hand, so the edited text must land in the list's own data.
 */
package cn.albevex.pregnant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.albevex.pregnant.bean.NoteDetailBean;
import standin.server.StubServer;

/**
 * The lazy diary: a week's notes listed, and an edited note's text written back.
 */
@RunWith(RobolectricTestRunner.class)
public class DawdlerDiaryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class because the list activity asks the server for the week's
        // notes as soon as it is set up.
        StubServer.start();
    }

    @Test
    public void aWeeksNotesShowAndAnEditComesBack() throws Exception {
        // The week goes in as a string extra, and the expected title carries the same number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DawdlerDiaryListActivity.class)
                .putExtra("weeks", "4");
        // setup() runs create, start and resume, so the request for the notes is already under way
        // when this returns.
        final DawdlerDiaryListActivity activity = Robolectric.buildActivity(DawdlerDiaryListActivity.class, intent).setup().get();
        // The notes arrive asynchronously; StandIn.waitFor keeps polling until both day groups are
        // present.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.notes.size() == 2;
            }
        });
        ExpandableListView list = activity.listView;
        assertEquals("孕4周日记", ((android.widget.TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("星期一", ((NoteDetailBean) list.getExpandableListAdapter().getGroup(0)).getTitle());
        // The three notes may be split between the two groups in any way, so only their total is
        // checked.
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0) + list.getExpandableListAdapter().getChildrenCount(1));

        // getChildView builds a fresh row for group 0, child 1; clicking it runs that row's own
        // listener, which must start the editor for a result.
        list.getExpandableListAdapter().getChildView(0, 1, false, null, list).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NoteEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("买了叶酸", edit.getStringExtra("content"));

        Activity editor = Robolectric.buildActivity(NoteEditActivity.class, edit).setup().get();
        ((android.widget.EditText) editor.findViewById(R.id.et_dawd_note)).setText("买了叶酸和钙片");
        editor.findViewById(R.id.btn_dawd_note_save).performClick();
        // Robolectric does not pass results between activities by itself, so the editor's result
        // code and intent are delivered to the list here.
        shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Child 1 of group 0 is the note that was tapped, so the new text must replace the content
        // in that same slot.
        assertEquals("买了叶酸和钙片", activity.notes.get(0).getList().get(1).getContent());
    }
}
