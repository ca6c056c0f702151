/*
 * A horizontal row of equal-width text tabs built from the titles of a ViewPager's adapter.
 * setViewPager makes this view the pager's page-change listener and builds the tabs, so it must be
 * called before setCurrentItem or notifyDataSetChanged, which use viewPager directly. A page
 * selection recolours the tabs, and every pager event is then passed on to the listener given to
 * setOnPageChangeListener.
 */
package cn.albevex.pregnant.view.tabpage;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.pregnant.utils.AppUtils;

import java.util.List;

/**
 * 页签：每页一个标题，点击切换，当前页的标题用选中颜色
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * Each entry is parsed with AppUtils.toInt; tabs at positions past the end of the list show no
     * badge.
     */
    private List<String> tagsCount;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTextColors(String normal, String selected) {
        // Color.parseColor throws IllegalArgumentException on text it cannot parse. The new
        // colours are applied at the next highlight, not at once.
        normalColor = Color.parseColor(normal);
        selectedColor = Color.parseColor(selected);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // The pager's previous listener is replaced, which is why events are passed on through
        // pageListener.
        pager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Gets the pager's page events after the tabs have followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    /**
     * A badge number per tab (as text); a tab whose number is above 0 shows it after its title.
     * The list is read again at each notifyDataSetChanged.
     */
    public void setTagsCount(List<String> counts) {
        tagsCount = counts;
    }

    /**
     * Builds a tab for each page of the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch each time, so old tabs and their click listeners are
        // dropped.
        removeAllViews();
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            // With titles A, B, C and counts "3", "0" the tabs read "A(3)", "B" and "C".
            int badge = tagsCount != null && i < tagsCount.size() ? AppUtils.toInt(tagsCount.get(i)) : 0;
            tab.setText(badge > 0 ? title + "(" + badge + ")" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, AppUtils.dip2px(getContext(), 5), 0, AppUtils.dip2px(getContext(), 5));
            // A final copy of the index for the click listener to capture.
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 splits the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Colours are set only here and in onPageSelected.
        highlight(viewPager.getCurrentItem());
    }

    private void highlight(int position) {
        // A position outside the tabs leaves every tab in the normal colour.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? selectedColor : normalColor);
        }
    }

    @Override
    public void onPageSelected(int position) {
        highlight(position);
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }
}
