/*
 * Checks both tabs of the knowledge screen against StubServer. Each tab must list its own groups,
 * and a group's first link must open the matching article. A mode answered with an empty list must
 * show the empty page without a toast. firstRow searches the fragment frame for the visible page's
 * list and builds its rows through the adapter; firstGroup turns that into a poll condition on the
 * group title; firstLink taps a row's inner list and reads the url of the screen it starts. The
 * empty-mode test swaps the server's route for that path and always puts it back.
 */
package cn.albevex.pregnant;

import static cn.albevex.pregnant.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StubServer;

/**
 * Knowledge (issue 12): the two modes of the "mama know" screen.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeJobsTest {

    @Test
    public void eachTabListsTheGroupsOfItsModeWhoseLinksOpenTheirArticles() throws Exception {
        // Started here rather than in a class setup; the other test also reaches the server
        // through StubServer.start().
        StubServer.start();
        MotherKonwleageActivty know = Robolectric.buildActivity(MotherKonwleageActivty.class).setup().get();
        // The first tab is shown on open, and the poll ends once its first group row carries the
        // expected title.
        waitFor(firstGroup(know, "孕早期"));
        // StandIn.page is given the url that the tapped link opened, and the page it returns must
        // contain the article heading.
        assertTrue(StandIn.page(firstLink(know)).contains("<h1>孕吐怎么办</h1>"));
        // Switching tabs makes the other mode's page visible; firstRow skips hidden pages, so the
        // next poll only sees the new tab.
        know.findViewById(R.id.btn_tab2).performClick();
        waitFor(firstGroup(know, "新生儿"));
        assertTrue(StandIn.page(firstLink(know)).contains("<h1>新生儿脐带护理</h1>"));
    }

    @Test
    public void aModeWithoutGroupsShowsTheEmptyPage() throws Exception {
        final List<String> asked = new ArrayList<String>();
        // StandIn.answer installs a fixed reply with an empty "list" for the path and records each
        // request into asked; the route it returns is what the finally block restores.
        StubServer.Route know = StandIn.answer("/mama/know", Collections.singletonMap("list", Collections.emptyList()), asked);
        try {
            final MotherKonwleageActivty page = Robolectric.buildActivity(MotherKonwleageActivty.class).setup().get();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Both conditions are needed, so an empty view that shows before any request
                    // has been made cannot end the wait early.
                    return !asked.isEmpty() && page.findViewById(R.id.other_content).isShown();
                }
            });
            // Idling the main looper once more lets any toast posted after the empty page appears
            // become visible before the final check.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored even when the wait fails, so later tests get the server's normal answer for
            // this path.
            StubServer.start().route("api.example", "/mama/know", know);
        }
        // An empty answer is a normal result, so no toast may appear.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Wrapped in a Callable so it is evaluated again on every poll; a null row means the list has
     * not loaded yet.
     */
    private static Callable<Boolean> firstGroup(final MotherKonwleageActivty know, final String title) {
        return new Callable<Boolean>() {
            public Boolean call() {
                View row = firstRow(know);
                return row != null && title.equals(((TextView) row.findViewById(R.id.uname)).getText().toString());
            }
        };
    }

    /**
     * Taps the first link of the shown tab's first group; the url of the page it opens.
     */
    private static String firstLink(MotherKonwleageActivty know) {
        ((AdapterView<?>) firstRow(know).findViewById(R.id.second_child)).performItemClick(null, 0, 0);
        // The item click starts the article screen directly; getNextStartedActivity also takes
        // that intent off the queue, so each call only sees its own tap.
        return shadowOf(know).getNextStartedActivity().getStringExtra("url");
    }

    /**
     * Returns the first row that has a title view in the list of a shown page, or null when no
     * shown page has one yet.
     */
    private static View firstRow(MotherKonwleageActivty know) {
        ViewGroup frame = (ViewGroup) know.findViewById(R.id.fragmentLayout);
        for (int i = 0; i < frame.getChildCount(); i++) {
            View page = frame.getChildAt(i);
            ListView list = (ListView) page.findViewById(R.id.more_item_list);
            // Pages without the list, hidden pages and empty lists are skipped; the isShown test
            // is what keeps the other tab's rows out.
            for (int p = 0; list != null && page.isShown() && p < list.getCount(); p++) {
                View row = list.getAdapter().getView(p, null, list);
                // Rows without the title view are passed over, so only group rows are returned.
                if (row != null && row.findViewById(R.id.uname) != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
