/*
 * A touch-driven index bar drawn as 27 labels stacked evenly down the view. A touch position is
 * mapped to a label using the height given to setHight. The label is shown in the activity's
 * TextView, and the list jumps to the position stored for it in alphaIndexer. The list, the
 * TextView and the map are each optional. Without them the matching step is skipped, so init,
 * setListView, setAlphaIndexer and setHight all need calling for the bar to work fully.
 */
package cn.albevex.pregnant.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.albevex.pregnant.R;

import java.util.HashMap;

/**
 * 城市列表的字母索引条：按住或划过一个字母，列表跳到以它开头的第一项，屏幕中间显示这个字母
 */
public class QuickAlphabeticBar extends ImageButton {

    /**
     * The first entry sits above A, and its index map key must be this same string.
     */
    private static final String[] LETTERS = {"热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private HashMap<String, Integer> alphaIndexer;
    private ListView listView;
    private TextView letterView;
    /**
     * Touch mapping uses this value, while drawing uses getHeight. The two must be equal for a
     * touch to land on the drawn label.
     */
    private int hight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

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

    /**
     * Finds the activity's big letter (R.id.fast_position), shown while the bar is touched.
     */
    public void init(Activity activity) {
        letterView = (TextView) activity.findViewById(R.id.fast_position);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * The height in pixels that the letters share.
     */
    public void setHight(int hight) {
        this.hight = hight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, with hight 540 and a touch at y 100, 100 * 27 / 540 = 5, which is "E". A
        // hight of 0 always gives index 0.
        int index = hight > 0 ? (int) (event.getY() * LETTERS.length / hight) : 0;
        // The finger can leave the bar while held, so the index is clamped to the first and last
        // labels.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        String letter = LETTERS[index];
        // Lifting or cancelling only hides the big letter; the list stays where the last move left
        // it.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (letterView != null) {
                letterView.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        if (letterView != null) {
            letterView.setText(letter);
            letterView.setVisibility(View.VISIBLE);
        }
        // A letter with no entry in the map leaves the list where it is.
        if (alphaIndexer != null && listView != null && alphaIndexer.containsKey(letter)) {
            listView.setSelection(alphaIndexer.get(letter));
        }
        // Every event is consumed, so the ImageButton's own press and click handling never runs.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal slot. The text is 70% of the slot height, and the baseline sits
        // 0.8 of the way down the slot.
        float step = (float) getHeight() / LETTERS.length;
        paint.setColor(Color.GRAY);
        paint.setTextSize(step * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, step * (i + 0.8f), paint);
        }
    }
}
