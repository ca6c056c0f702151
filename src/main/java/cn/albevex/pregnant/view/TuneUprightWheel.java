/*
 * The same scale as TuneWheel, with ticks running down the view and dragging done up and down.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 竖向的刻度尺（拖动方向是上下），其余同 TuneWheel
 */
public class TuneUprightWheel extends TuneWheel {

    public TuneUprightWheel(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
