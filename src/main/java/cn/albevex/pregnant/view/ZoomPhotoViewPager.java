/*
 * Lets the pager take over a touch stream only while a single finger is down, so pinch zooms stay
 * with the page's own view.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片翻页：多指缩放时不把手势当作翻页
 */
public class ZoomPhotoViewPager extends ViewPager {

    public ZoomPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getPointerCount() == 1 && super.onInterceptTouchEvent(ev);
    }
}
