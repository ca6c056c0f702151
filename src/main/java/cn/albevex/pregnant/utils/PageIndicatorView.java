/*
 * Draws a row of dots centred in the view, one per page, and redraws whenever setCurrentPage
 * changes the page or the count.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页码指示：每页一个圆点，当前页的圆点高亮
 */
public class PageIndicatorView extends View {

    private int currentPage;
    private int pageCount;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentPage(int page, int pageCount) {
        this.currentPage = page;
        this.pageCount = pageCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount <= 1) {
            return;
        }
        // Dot size follows the view height: the radius is a quarter of it and centres are one
        // height apart. For example, height 20, width 300 and 3 pages give radius 5, step 20, and
        // centres at 130, 150 and 170.
        float radius = getHeight() / 4F;
        float step = radius * 4;
        float left = (getWidth() - step * (pageCount - 1)) / 2F;
        for (int i = 0; i < pageCount; i++) {
            // A currentPage outside 0 to pageCount-1 leaves every dot light.
            paint.setColor(i == currentPage ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(left + i * step, getHeight() / 2F, radius, paint);
        }
    }
}
