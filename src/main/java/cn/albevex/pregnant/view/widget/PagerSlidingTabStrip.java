/*
 * A scrollable row of image tabs tied to a ViewPager, with an indicator bar drawn under the
 * current tab. setViewPager takes over the pager's page-change listener: scroll events store the
 * page and offset for onDraw, a selection scrolls the strip to centre the chosen tab, and every
 * event goes on to pageListener. refreshTabs builds one HttpImageView per page from the current
 * settings, so setImgBg, setShouldExpand and setTabBackground only show after the next refreshTabs
 * or setViewPager. onDraw then paints the underline, indicator and dividers using the tabs'
 * laid-out positions.
 */
package cn.albevex.pregnant.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.utils.AppUtils;

/**
 * ViewPager 的图片标签栏：每页一个图片标签（图片地址由 setImgBg 给出），当前页下面画指示条，
 * 标签之间画分隔线，底部画一条细线。点标签翻到那一页。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTagClick {
        void onClick(View view, int position);
    }

    /**
     * The tabs, one HttpImageView per page, in page order.
     */
    public final LinearLayout tabsContainer;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel sizes worked out once from dp: indicator 3, underline 1, fixed tab width 80.
     */
    private final int indicatorHeight;
    private final int underlineHeight;
    private final int tabWidth;

    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageListener;
    private OnTagClick tagClick;
    private String[] imageUrls;
    /**
     * Both are set by onPageScrolled: the page at the left edge of the scroll, and how far (0 to
     * 1) it has moved toward the next page.
     */
    private int currentPosition;
    private float currentOffset;
    private boolean shouldExpand;
    private int tabBackground;
    private int dividerPadding;
    private int dividerColor;
    private int indicatorColor;
    private int underlineColor;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport lets expanded tabs stretch to the full width. A HorizontalScrollView is a
        // ViewGroup and skips onDraw by default, so drawing is turned back on for the bars.
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container is the scroll view's only child, which is all a HorizontalScrollView
        // allows.
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = AppUtils.dip2px(context, 3);
        underlineHeight = AppUtils.dip2px(context, 1);
        tabWidth = AppUtils.dip2px(context, 80);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // This replaces any listener the pager had before.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
                if (pageListener != null) {
                    pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Centres the tab in the strip: strip 400 wide, tab left 500 and width 80
                    // scroll to 500 - 160 = 340.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
        refreshTabs();
    }

    /**
     * The pager's own listener is the strip's; page events are passed on to this one.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setOnTagClick(OnTagClick tagClick) {
        this.tagClick = tagClick;
    }

    /**
     * Image of each tab by page; a shorter array or a null entry leaves that tab blank.
     */
    public void setImgBg(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * Rebuilds the tabs for the pager's pages.
     */
    public void refreshTabs() {
        tabsContainer.removeAllViews();
        // With no pager or adapter the strip stays empty, and onDraw then draws nothing.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            HttpImageView tab = new HttpImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (tabBackground != 0) {
                tab.setBackgroundResource(tabBackground);
            }
            if (imageUrls != null && i < imageUrls.length && imageUrls[i] != null) {
                // Images load through the shared image loader held by RequestManager.
                tab.setImageUrl(imageUrls[i], RequestManager.getInstance(getContext()).getImageLoader());
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page changes first, then tagClick is told.
                    pager.setCurrentItem(position);
                    if (tagClick != null) {
                        tagClick.onClick(v, position);
                    }
                }
            });
            // Expanded tabs share the width equally; otherwise each tab is a fixed 80 dp wide and
            // the row scrolls when it is wider than the view.
            LinearLayout.LayoutParams params = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, params);
        }
        // The indicator starts under the pager's current page with no slide.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    /**
     * Background resource of each tab; 0 for none.
     */
    public void setTabBackground(int resId) {
        this.tabBackground = resId;
    }

    public void setDividerPadding(int px) {
        this.dividerPadding = px;
        invalidate();
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        setDividerColor(getResources().getColor(resId));
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = getResources().getColor(resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Nothing is drawn until tabs exist, since the indicator needs a tab to measure.
        if (count == 0) {
            return;
        }
        int height = getHeight();

        paint.setColor(underlineColor);
        // The underline runs the full width of the tab row, not just the visible part.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        // The indicator slides between the current tab and the next one with the page offset.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        float left = current.getLeft();
        float right = current.getRight();
        if (currentOffset > 0 && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Both edges move part of the way toward the next tab's: offset 0.25 with the current
            // tab at 0 to 80 and the next at 80 to 160 gives 20 to 100.
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);

        paint.setColor(dividerColor);
        // A divider sits at the right edge of every tab except the last, inset by dividerPadding
        // at top and bottom.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, paint);
        }
    }
}
