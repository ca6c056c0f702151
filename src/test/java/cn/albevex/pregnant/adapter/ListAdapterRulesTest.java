/*
 * Tests the display rules of several list adapters. The rows are parsed with Gson from JSON shaped
 * like the server's, so missing fields stay null just as they would in the app. Each test calls
 * getView or getChildView directly on a new adapter and reads the visibility or text of particular
 * child views. A fresh Activity and a FrameLayout parent are built before every test and used only
 * as the context and the parent argument.
 */
package cn.albevex.pregnant.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.FunforumlistBean;
import cn.albevex.pregnant.bean.MessageBean;
import cn.albevex.pregnant.bean.PartentingHomeBean;
import cn.albevex.pregnant.bean.RecordMatterBean;
import cn.albevex.pregnant.bean.TuijianBean;
import cn.albevex.pregnant.bean.UserFeedBean;
import cn.albevex.pregnant.fragment.ParentingFragment;
import cn.albevex.pregnant.view.QuickAlphabeticBar;

/**
 * The branches that choose what a list row shows, with rows built from server JSON as the app gets
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAdapterRulesTest {

    /**
     * Rebuilt in setUp before every test, so no adapter state carries over between tests.
     */
    private Activity activity;
    private ViewGroup parent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
    }

    private <T> List<T> parse(String json, Type type) {
        // The result is assigned unchecked to List<T>; the TypeToken type passed in must match T,
        // or a ClassCastException appears later, when an element is used.
        return new Gson().fromJson(json, type);
    }

    @Test
    public void unreadBadgeHidesNothingUnreadAndCapsAt99() {
        // The unread counts are JSON strings, as the server sends them: "0", "5" and "150".
        List<MessageBean.MessageBeanItem> items = parse(
                "[{\"unread\":\"0\",\"message\":\"hi\"},{\"unread\":\"5\",\"message\":\"hi\"},"
                        + "{\"unread\":\"150\",\"message\":\"hi\"}]",
                new TypeToken<List<MessageBean.MessageBeanItem>>() {}.getType());
        MessageAdapter adapter = new MessageAdapter(activity, items);

        TextView none = (TextView) adapter.getView(0, null, parent).findViewById(R.id.unread);
        TextView five = (TextView) adapter.getView(1, null, parent).findViewById(R.id.unread);
        TextView many = (TextView) adapter.getView(2, null, parent).findViewById(R.id.unread);

        // 0 unread hides the badge, 5 is shown as is, and 150 is over 99, so it is shown as "99+".
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(View.VISIBLE, five.getVisibility());
        assertEquals("5", five.getText().toString());
        assertEquals("99+", many.getText().toString());
    }

    @Test
    public void tuijianRowShowsTodayCountAndHidesEmptyScrollText() {
        List<TuijianBean.TuijianBeanItem> items = parse("[{\"title\":\"t\",\"message\":[]}]",
                new TypeToken<List<TuijianBean.TuijianBeanItem>>() {}.getType());
        TuijianAdapter adapter = new TuijianAdapter(activity, items);
        // With today posts switched on, a row that has no count field still shows "今日:0".
        adapter.setShowTodayPosts(true);

        View row = adapter.getView(0, null, parent);

        assertEquals("今日:0", ((TextView) row.findViewById(R.id.forumtodayposts)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.forum_scrolltext_content).getVisibility());
        // remove_icon is also GONE for a plain row built this way.
        assertEquals(View.GONE, row.findViewById(R.id.remove_icon).getVisibility());
    }

    @Test
    public void forumSectionHasARowPerFourForumsWithDividersBetween() {
        StringBuilder forums = new StringBuilder();
        // Builds nine forums with fid and name 0 to 8; only the first one has no leading comma.
        for (int i = 0; i < 9; i++) {
            forums.append(i == 0 ? "" : ",").append("{\"fid\":\"").append(i).append("\",\"forum_name\":\"f")
                    .append(i).append("\"}");
        }
        List<FunforumlistBean.Mmq> sections = parse("[{\"title\":\"s\",\"list\":[" + forums + "]}]",
                new TypeToken<List<FunforumlistBean.Mmq>>() {}.getType());
        ForumGridAdapter adapter = new ForumGridAdapter(activity, sections);

        LinearLayout rows = (LinearLayout) adapter.getView(0, null, parent).findViewById(R.id.layout_forum1);

        // 4 + 4 + 1 forums: three rows and two dividers
        assertEquals(5, rows.getChildCount());
        assertEquals(1, ((ViewGroup) rows.getChildAt(4)).getChildCount());
    }

    @Test
    public void cityIndexShowsHotHeaderOnceThenOneHeaderPerLetter() {
        // A "热-" prefix marks a hot city; the other entries start with their index letter, so
        // "B北京" and "B包头" share the B header.
        List<String> cities = Arrays.asList("热-北京", "热-上海", "A安庆", "B北京", "B包头");
        IndexBarAdapter adapter = new IndexBarAdapter(activity, cities, new QuickAlphabeticBar(activity));

        TextView[] headers = new TextView[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            headers[i] = (TextView) adapter.getView(i, null, parent).findViewById(R.id.city_section_line);
        }

        // Only the first hot row gets the "热门城市" header. A and the first B each get a letter
        // header, and the second B and second hot row hide theirs.
        assertEquals("热门城市", headers[0].getText().toString());
        assertEquals(View.GONE, headers[1].getVisibility());
        assertEquals("A", headers[2].getText().toString());
        assertEquals("B", headers[3].getText().toString());
        assertEquals(View.GONE, headers[4].getVisibility());
        // The hot row's shown name has its "热-" prefix removed.
        assertEquals("北京", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.city_name)).getText().toString());
    }

    @Test
    public void cityIndexHotHeaderDoesNotDependOnTheOrderRowsAreShownIn() {
        List<String> cities = Arrays.asList("热-北京", "热-上海", "A安庆");
        IndexBarAdapter adapter = new IndexBarAdapter(activity, cities, new QuickAlphabeticBar(activity));

        // Scrolling up from the bottom shows the rows last first.
        TextView third = (TextView) adapter.getView(2, null, parent).findViewById(R.id.city_section_line);
        TextView second = (TextView) adapter.getView(1, null, parent).findViewById(R.id.city_section_line);
        TextView first = (TextView) adapter.getView(0, null, parent).findViewById(R.id.city_section_line);

        assertEquals(View.GONE, second.getVisibility());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("热门城市", first.getText().toString());
        assertEquals("A", third.getText().toString());
    }

    @Test
    public void parentingTopicsStartAgainAtPageOneWithNewHomeData() {
        StringBuilder topics = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            topics.append(i == 1 ? "" : ",").append("{\"subject\":\"话题").append(i).append("\"}");
        }
        // Built with 10 topics. Position 7 is the topic section, and its "know more" button pages
        // through the topics four at a time.
        ParentingHomeAdapter adapter = new ParentingHomeAdapter(activity, 10,
                new Gson().fromJson("{\"mmqtopic\":[" + topics + "]}", PartentingHomeBean.class),
                new ArrayList<ParentingFragment.ReminderItem>(), null);
        View section = adapter.getView(7, null, parent);
        // 10 topics make three pages of 4; the third page is shown.
        section.findViewById(R.id.parent_subkey_know_more).performClick();
        section.findViewById(R.id.parent_subkey_know_more).performClick();

        // A new home bean has to reset paging. Its single topic appears only if the adapter goes
        // back to page 1; staying on page 3 would show nothing.
        adapter.setHomeBean(new Gson().fromJson("{\"mmqtopic\":[{\"subject\":\"新话题\"}]}",
                PartentingHomeBean.class));
        ViewGroup shown = (ViewGroup) adapter.getView(7, null, parent).findViewById(R.id.parenting_subkey_moms_discuss);

        assertEquals(1, shown.getChildCount());
        assertEquals("新话题", ((TextView) shown.getChildAt(0).findViewById(R.id.text_topic_title)).getText().toString());
    }

    @Test
    public void sameAgeRowWithoutTopicsHidesTheScrollTextOfTheRowItReuses() {
        List<AllAgelistAdapter.TypeBean> groups = parse(
                "[{\"name\":\"g\",\"list\":[{\"title\":\"a\",\"list\":[\"今天好热\"]},{\"title\":\"b\",\"list\":[]}]}]",
                new TypeToken<List<AllAgelistAdapter.TypeBean>>() {}.getType());
        AllAgelistAdapter adapter = new AllAgelistAdapter(activity, groups);

        // The first child has a topic list, so its row shows scroll_tv. That same row is then
        // passed back as convertView for a child with an empty list.
        View row = adapter.getChildView(0, 0, false, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.scroll_tv).getVisibility());
        row = adapter.getChildView(0, 1, true, row, parent);

        // The reused row must hide the scroll text it showed before, or the first child's text
        // would appear under the second.
        assertEquals(View.GONE, row.findViewById(R.id.scroll_tv).getVisibility());
    }

    @Test
    public void recordMatterWithoutListenerToastsTheCatalogueName() {
        List<RecordMatterBean> items = parse("[{\"tag\":\"3\"}]",
                new TypeToken<List<RecordMatterBean>>() {}.getType());
        // Created with false and with no listener set.
        RecordMatterAdapter adapter = new RecordMatterAdapter(activity, items, false);

        CheckBox box = (CheckBox) adapter.getView(0, null, parent).findViewById(R.id.rd_record_divider);
        // The box is unchecked first, so the click checks it; tag "3" then produces a toast with
        // that catalogue's name.
        box.setChecked(false);
        box.performClick();

        assertEquals(true, box.isChecked());
        assertEquals("第一次胎动", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedRowShowsAtMostThreeImagesAndHidesAnEmptyStrip() {
        List<UserFeedBean.UserFeedItem> items = parse(
                "[{\"author\":\"a\",\"attachedimage\":[\"http://127.0.0.1/1.png\",\"http://127.0.0.1/2.png\"]},"
                        + "{\"author\":\"b\"}]",
                new TypeToken<List<UserFeedBean.UserFeedItem>>() {}.getType());
        // The items are copied into an ArrayList before being passed to the adapter.
        UserFeedAdapter adapter = new UserFeedAdapter(activity, new ArrayList<UserFeedBean.UserFeedItem>(items));

        View withImages = adapter.getView(0, null, parent);
        View without = adapter.getView(1, null, parent);

        assertEquals(View.VISIBLE, withImages.findViewById(R.id.item_image2).getVisibility());
        // Two images show image2, while image3 is INVISIBLE, keeping its space rather than
        // collapsing. An item with no attachedimage hides the whole strip and the source line.
        assertEquals(View.INVISIBLE, withImages.findViewById(R.id.item_image3).getVisibility());
        assertEquals(View.GONE, without.findViewById(R.id.item_image_container).getVisibility());
        assertEquals(View.GONE, without.findViewById(R.id.item_source).getVisibility());
    }
}
