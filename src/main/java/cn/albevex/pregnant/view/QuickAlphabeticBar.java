package cn.albevex.pregnant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import java.util.HashMap;

/**
 * 城市列表的字母索引条
 */
public class QuickAlphabeticBar extends ImageButton {

    private HashMap<String, Integer> alphaIndexer;

    public QuickAlphabeticBar(Context context) {
        super(context);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first list position of each section letter.
     */
    public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }
}
