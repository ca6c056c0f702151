/*
 * Tests TswkToDoActivity for pregnancy week 11 against the StubServer, which is started once and
 * shared by both tests. The first test opens each of the three listed tasks in
 * MamaTaskDetailActivity and ticks it there. It then passes the detail's result back to the list
 * with receiveResult. At the end it checks the finished ids in the check-in store, the complete
 * button's label and the server's task_submits table. The second test makes the list route fail,
 * checks the fallback view and the dialog, puts the route back and reloads by tapping the fallback
 * view.
 */
package cn.albevex.pregnant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.MamaTaskDetailActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.StandIn;
import cn.albevex.pregnant.StartJobsTest;
import cn.albevex.pregnant.storage.DeviceManager;
import standin.server.StubServer;

/**
 * The must-do list of a week: each task is ticked in its detail and kept for the week; ticking
 * the last one sends the week.
 */
@RunWith(RobolectricTestRunner.class)
public class TswkToDoActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Later calls to StubServer.start() are how the tests reach this server's store and
        // routes.
        StubServer.start();
    }

    @Test
    public void tickingEveryTaskSendsTheWeek() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TswkToDoActivity.class)
                .putExtra(TswkToDoActivity.PREGNANCY_WEEK_KEY, 11);
        // setup() drives the activity to resumed, which sends the list request; the answer arrives
        // asynchronously, so the test polls until all three tasks are loaded.
        final TswkToDoActivity todo = Robolectric.buildActivity(TswkToDoActivity.class, open).setup().get();
        StartJobsTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return todo.taskList.size() == 3;
            }
        });

        for (int task = 0; task < 3; task++) {
            ListView list = (ListView) todo.findViewById(R.id.listview);
            // ListView positions count header views first, so with one header task 0 is row 1; the
            // same value is also passed as the item id.
            int row = task + list.getHeaderViewsCount();
            // A null view is enough here, because performItemClick still calls the item listener
            // with the given position and id.
            list.performItemClick(null, row, row);
            // The task screen is started for a result, so it is read from the started-for-result
            // queue, not the plain started-activity queue.
            Intent detailIntent = shadowOf(todo).getNextStartedActivityForResult().intent;
            assertEquals(MamaTaskDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
            // Only the third task (task == 2) may carry islastOne=true; that flag is what makes
            // ticking it send the whole week.
            assertEquals(task == 2, detailIntent.getBooleanExtra("islastOne", false));

            final MamaTaskDetailActivity detail = Robolectric.buildActivity(MamaTaskDetailActivity.class, detailIntent)
                    .setup().get();
            detail.findViewById(R.id.iv_check_task).performClick();
            // Only the last tick needs a wait: it sends the week, and the detail finishes
            // asynchronously, so its result is read only once isFinishing() is true.
            if (task == 2) {
                StartJobsTest.waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        return detail.isFinishing();
                    }
                });
            }
            // receiveResult hands the detail's result code and intent to the list's
            // onActivityResult, matched by the request intent; this is how the list learns about
            // each tick.
            shadowOf(todo).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        }

        // Sorting makes the check independent of the order the store returns the ids in.
        String[] kept = DeviceManager.getCheckinStore(todo).getFinishedTaskIds(11);
        Arrays.sort(kept);
        assertEquals(Arrays.asList("101", "104", "105"), Arrays.asList(kept));
        assertEquals("已完成", ((Button) todo.findViewById(R.id.btn_complete)).getText().toString());
        boolean sent = false;
        // A single row with week "11" is enough; rows for other weeks, or earlier rows, do not
        // affect the result.
        for (Map<String, Object> row : StubServer.start().store.list("task_submits")) {
            sent |= "11".equals(row.get("week"));
        }
        assertTrue(sent);
    }

    @Test
    public void aListThatFailsToLoadClosesTheDialogAndLoadsOnRetry() throws Exception {
        // refuse swaps the list route for one that answers with an error and returns the previous
        // route, which the finally block restores.
        StubServer.Route list = StandIn.refuse("/task/must_list", "服务器繁忙");
        final TswkToDoActivity todo;
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), TswkToDoActivity.class)
                    .putExtra(TswkToDoActivity.PREGNANCY_WEEK_KEY, 11);
            todo = Robolectric.buildActivity(TswkToDoActivity.class, open).setup().get();
            StartJobsTest.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The fallback view task_mustknow becomes visible only after the failed answer
                    // has been handled, so it is the signal to stop waiting.
                    return todo.findViewById(R.id.task_mustknow).getVisibility() == View.VISIBLE;
                }
            });
            // Even on failure the loading dialog has to be dismissed, not left over the fallback
            // view.
            assertFalse(todo.loadingDialog.isShowing());
        } finally {
            // The restore is in finally so that a failing assertion still leaves the shared server
            // answering the list normally for the retry and for other tests.
            StubServer.start().route("api.example", "/task/must_list", list);
        }

        // The retry runs against the restored route, so it should load the normal three tasks.
        todo.findViewById(R.id.task_mustknow).performClick();
        StartJobsTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return todo.taskList.size() == 3;
            }
        });
        assertEquals(View.VISIBLE, todo.findViewById(R.id.listview).getVisibility());
        // After a successful reload the fallback view is GONE, not just hidden behind the list.
        assertEquals(View.GONE, todo.findViewById(R.id.task_mustknow).getVisibility());
        assertFalse(todo.loadingDialog.isShowing());
    }
}
