/*
 * Draws a centred row of dots, one per page of the attached ViewPager, with the dot of the current
 * page darker. It keeps no page state of its own: each draw reads the page count and current item
 * from the pager. setViewPager only hooks redraws to page selection and to adapter changes.
 */
package cn.albevex.pregnant.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 翻页的小圆点：一页一个，当前页实心
 */
public class CirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A radius of 3 dp, converted to pixels.
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    /**
     * The pager's adapter must be set first; its page count changes are followed.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        // Redraws on the adapter's notifyDataSetChanged, so the number of dots follows the
        // adapter.
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a height of four radii, twice a dot's diameter.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Dot centres are four radii apart, and the row is centred: width 300, radius 6 and 3
        // pages give gap 24, first x (300 - 48) / 2 = 126, so dots at 126, 150 and 174.
        float gap = radius * 4;
        float x = (getWidth() - gap * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? Color.GRAY : Color.LTGRAY);
            canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
