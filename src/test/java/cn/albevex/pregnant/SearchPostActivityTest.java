/*
 * Tests the forum search flow. Submitting a keyword starts the results screen, whose list is
 * polled until it holds the expected rows and whose empty text matches. A tap on a result must
 * open the post. A second search page built afterwards must show the keyword in its cloud, so the
 * keyword history written by the first search is the state the two pages share.
 */
package cn.albevex.pregnant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.albevex.pregnant.activity.PostDetailActivity;

/**
 * The forum search page against the stand-in server: a keyword opens its results, and comes back
 * in the keyword cloud; a keyword nothing has shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPostActivityTest {

    /**
     * Waits until the list holds two entries more than rows and the empty text is visible only
     * when rows is 0; for example rows 1 means a count of 3 and the empty text GONE, and rows 0
     * means a count of 2 with it VISIBLE.
     */
    private static SearchResultActivtiy results(Intent intent, final int rows) throws Exception {
        assertEquals(SearchResultActivtiy.class.getName(), intent.getComponent().getClassName());
        final SearchResultActivtiy results = Robolectric.buildActivity(SearchResultActivtiy.class, intent).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View empty = results.findViewById(R.id.search_empty_text);
                return ((ListView) results.findViewById(R.id.forum_lv)).getAdapter().getCount() == rows + 2
                        && empty.getVisibility() == (rows == 0 ? View.VISIBLE : View.GONE);
            }
        });
        return results;
    }

    @Test
    public void aKeywordOpensItsResultsAndComesBackInTheCloud() throws Exception {
        SearchPostActivity search = Robolectric.buildActivity(SearchPostActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("产检");
        search.findViewById(R.id.search_submit).performClick();
        SearchResultActivtiy found = results(shadowOf(search).getNextStartedActivity(), 1);
        ((ListView) found.findViewById(R.id.forum_lv)).performItemClick(null, 1, 0);
        assertEquals(PostDetailActivity.class.getName(),
                shadowOf(found).getNextStartedActivity().getComponent().getClassName());

        // A fresh search page has to read the keyword back from what the first search left.
        SearchPostActivity again = Robolectric.buildActivity(SearchPostActivity.class).setup().get();
        ViewGroup cloud = (ViewGroup) again.findViewById(R.id.keywords_flow);
        // Exactly one keyword is expected, the one searched above, so repeated runs must not add
        // duplicates within this test.
        assertEquals(1, cloud.getChildCount());
        cloud.getChildAt(0).performClick();
        Intent toResults = shadowOf(again).getNextStartedActivity();
        assertEquals("产检", toResults.getStringExtra("keyword"));
    }

    @Test
    public void aKeywordNothingHasShowsTheEmptyView() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivtiy.class);
        intent.putExtra("keyword", "没有这个词");
        // With rows 0 the helper waits for just the two extra entries and the visible empty text.
        results(intent, 0);
    }
}
