/*
 * Covers the box grid and the shopping checklist against StubServer. open builds the checklist and
 * waits until its shoppingList field is loaded. node looks a thing up in that data by title, while
 * row lays the expandable list out and finds the drawn row with that title, so clicks go through
 * row and checks through node. Changes are confirmed by opening a fresh checklist, which loads
 * again from the server, so the state that carries across screens is the server's store. waitFor
 * and nextStarted come from ChannelTests.
 */
package cn.albevex.pregnant;

import static cn.albevex.pregnant.ChannelTests.nextStarted;
import static cn.albevex.pregnant.ChannelTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.activity.BoxActivity;
import cn.albevex.pregnant.activity.WebActivity;
import cn.albevex.pregnant.bean.ShoppingListBean;
import cn.albevex.pregnant.view.PullToRefreshGridView;
import standin.server.StubServer;

/**
 * The box's grid opens goods and, after a login, the checklist; on the checklist a tick is kept, an
 * added thing shows in its category, and only one's own things can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void theGridOpensGoodsAndTheChecklistAfterALogin() throws Exception {
        ActivityController<BoxActivity> controller = Robolectric.buildActivity(BoxActivity.class).setup();
        // The clickable GridView sits inside the pull-to-refresh wrapper.
        final GridView grid = ((PullToRefreshGridView) controller.get().findViewById(R.id.gridview)).getRefreshableView();
        // The grid fills asynchronously; clicking before any item arrives would hit nothing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() > 0;
            }
        });
        // Position 1 opens a goods page in WebActivity with its url as the "url" extra.
        grid.performItemClick(null, 1, 1);
        Intent goods = nextStarted();
        assertEquals(WebActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("http://app.example/goods/301.html", goods.getStringExtra("url"));

        // Position 0 is the checklist, which first asks for a login when nobody is logged in.
        grid.performItemClick(null, 0, 0);
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // An OK result from the login screen makes the box go on to start the checklist.
        shadowOf(controller.get()).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertEquals(ShoppingListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aTickIsKept() throws Exception {
        final ShoppingListActivity list = open();
        // A tick sends a change behind loadingDialog; the wait ends once the dialog closes.
        row(list, "产妇卫生巾").findViewById(R.id.checkbox).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !list.loadingDialog.isShowing();
            }
        });

        // A fresh checklist reloads the data; status 1 means the tick was stored.
        assertEquals(1, node(open(), "产妇卫生巾").getStatus());
    }

    @Test
    public void aTickStaysWhenItsGroupIsClosedAndOpened() throws Exception {
        final ShoppingListActivity list = open();
        row(list, "哺乳文胸").findViewById(R.id.checkbox).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !list.loadingDialog.isShowing();
            }
        });

        ExpandableListView listView = (ExpandableListView) list.findViewById(R.id.list_shop);
        // The group is collapsed and expanded again, so the row drawn afterwards must still show
        // the tick.
        listView.collapseGroup(0);
        listView.expandGroup(0);
        assertTrue(((CheckBox) row(list, "哺乳文胸").findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void anAddedThingShowsInItsCategoryAndOnlyOwnThingsAreDeleted() throws Exception {
        ShoppingListActivity list = open();
        list.findViewById(R.id.add_btn).performClick();
        Intent addIntent = nextStarted();
        final AddShopListActivity add = Robolectric.buildActivity(AddShopListActivity.class, addIntent).setup().get();
        ((Spinner) add.findViewById(R.id.category)).setSelection(1);
        ((EditText) add.findViewById(R.id.edit_title)).setText("吸管杯");
        // Index 1 in the spinner picks the second category, which the checks below find at index 1
        // of the loaded list; txt_right saves, and saving finishes the screen asynchronously.
        add.findViewById(R.id.txt_right).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        // The add screen's result code and data are handed back, and the wait polls until the new
        // thing shows in the checklist's data.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // A final copy lets the anonymous Callable read the checklist.
        final ShoppingListActivity shown = list;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return node(shown, "吸管杯") != null;
            }
        });
        assertEquals("宝宝用品", list.shoppingList.getList().get(1).getTitle());
        assertTrue(list.shoppingList.getList().get(1).getNodes().contains(node(list, "吸管杯")));

        ExpandableListView listView = (ExpandableListView) list.findViewById(R.id.list_shop);
        View seeded = row(list, "产妇卫生巾");
        // A seeded thing is not the user's own, so the long-click returns false and offers no
        // delete.
        assertFalse(list.onItemLongClick(listView, seeded, listView.getPositionForView(seeded), 0));
        // The new thing's group must be expanded for row to find it.
        listView.expandGroup(1);
        View own = row(list, "吸管杯");
        assertTrue(list.onItemLongClick(listView, own, listView.getPositionForView(own), 0));
        // Item 0 of the dialog deletes; the wait opens fresh checklists until the thing is gone
        // from the server.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return node(open(), "吸管杯") == null;
            }
        });
    }

    @Test
    public void withoutACategoryToPutItInNothingIsAdded() {
        // Two intents, one without a category_list extra and one with an empty list; both must be
        // refused with the empty-input toast while the screen stays open.
        for (Intent intent : new Intent[]{new Intent(RuntimeEnvironment.getApplication(), AddShopListActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), AddShopListActivity.class)
                        .putExtra("category_list", new ArrayList<ShoppingListBean.Category>())}) {
            AddShopListActivity add = Robolectric.buildActivity(AddShopListActivity.class, intent).setup().get();
            ((EditText) add.findViewById(R.id.edit_title)).setText("吸管杯");
            add.findViewById(R.id.txt_right).performClick();
            assertEquals(add.getString(R.string.tip_empty_input), ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing());
        }
    }

    /**
     * The checklist, once loaded and drawn.
     */
    private static ShoppingListActivity open() throws Exception {
        // The wait covers only the data being set; row forces its own layout before it looks for
        // views.
        final ShoppingListActivity list = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.shoppingList != null;
            }
        });
        return list;
    }

    /**
     * Returns the first thing with exactly this title, searching categories in order, or null when
     * none has it.
     */
    private static ShoppingListBean.Category.Nodes node(ShoppingListActivity list, String title) {
        for (ShoppingListBean.Category category : list.shoppingList.getList()) {
            for (ShoppingListBean.Category.Nodes node : category.getNodes()) {
                if (title.equals(node.getTitle())) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * The row of the list that shows the title (its group expanded).
     */
    private static View row(ShoppingListActivity list, String title) {
        // A ListView draws no children until measured and laid out, so a fixed 480 by 2000 area is
        // used; rows outside it are not drawn and cannot be found.
        ViewGroup listView = (ViewGroup) list.findViewById(R.id.list_shop);
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 2000);
        for (int i = 0; i < listView.getChildCount(); i++) {
            // Rows without a text_title_item view are skipped.
            TextView text = (TextView) listView.getChildAt(i).findViewById(R.id.text_title_item);
            if (text != null && title.equals(text.getText().toString())) {
                return listView.getChildAt(i);
            }
        }
        // Throws instead of returning null, so a missing row fails the test naming the title.
        throw new AssertionError("no row " + title);
    }
}
