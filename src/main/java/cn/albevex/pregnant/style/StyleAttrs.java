package cn.albevex.pregnant.style;

import cn.albevex.pregnant.R;

/**
 * 主题里的样式属性组，给 obtainStyledAttributes 用
 */
public class StyleAttrs {

    /**
     * 非买不可标签栏：背景色、文字色、指示条颜色（下标 2）
     */
    public static final int[] must_buy_style = {
            R.attr.mustBuyBackground, R.attr.mustBuyTextColor, R.attr.mustBuyIndicatorColor
    };
}
