/*
 * Lays out a set of keyword TextViews, one per row, scattered sideways and animated in from one
 * side. Words are stored by addKeyword or addKeywords, and showKeywords rebuilds the child views
 * from them. keywordCount caps how many words are shown. onMeasure sizes each word to its natural
 * size, and onLayout spreads the words down the full height.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键词云：一组可点的关键词，错落排开，showKeywords 时从一侧飞入
 */
public class KeywordsFlow extends ViewGroup {

	/** 最多显示的关键词数 */
	public static final int MAX = 10;

	/**
	 * Colours are used in turn by index, i % 5, so the sixth word gets the same colour as the
	 * first.
	 */
	private static final int[] COLORS = { 0xFFFF6DA1, 0xFF22B5EC, 0xFF8BC34A, 0xFFFF9800, 0xFF9C27B0 };

	/**
	 * How many of the added keywords showKeywords lays out.
	 */
	public int keywordCount;

	private final List<String> keywords = new ArrayList<String>();
	private OnClickListener itemClickListener;
	private long duration;

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The first MAX words (all of them when fewer) go into the flow.
	 */
	public static void addKeywords(KeywordsFlow flow, String[] words) {
		if (words == null) {
			return;
		}
		// Calling this twice without clearKeywords appends the new words after the old ones, but
		// the count only covers the first keywordCount entries.
		flow.keywordCount = Math.min(words.length, MAX);
		for (int i = 0; i < flow.keywordCount; i++) {
			flow.addKeyword(words[i]);
		}
	}

	public void addKeyword(String keyword) {
		keywords.add(keyword);
	}

	public void clearKeywords() {
		keywords.clear();
		removeAllViews();
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * A tapped keyword is handed over as its TextView.
	 */
	public void setOnItemClickListener(OnClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Lays the keywords out again; they fly in from the left (mode 1) or from the right (mode 2).
	 */
	public void showKeywords(int mode) {
		removeAllViews();
		// The count is bounded by the list size too, so a keywordCount larger than the stored
		// words cannot index past the end.
		int count = Math.min(keywordCount, keywords.size());
		for (int i = 0; i < count; i++) {
			TextView word = new TextView(getContext());
			word.setText(keywords.get(i));
			// (i * 7) % 8 runs 0, 7, 6, 5, 4, 3, 2, 1, so the sizes are 14, 21, 20, 19, 18, 17,
			// 16, 15 and then repeat every eight words.
			word.setTextSize(14 + (i * 7) % 8);
			word.setTextColor(COLORS[i % COLORS.length]);
			word.setShadowLayer(1, 1, 1, Color.LTGRAY);
			word.setOnClickListener(itemClickListener);
			// The start X is a whole parent width to the left for mode 1, and to the right for any
			// other mode. The end X, start Y and end Y are all 0, so the word slides sideways into
			// its own place.
			TranslateAnimation fly = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
					mode == 1 ? -1f : 1f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			// The duration stays 0 until setDuration is called, and then the words appear without
			// visible motion.
			fly.setDuration(duration);
			word.startAnimation(fly);
			addView(word);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// UNSPECIFIED specs let each TextView report its natural single size. This view's own size
		// then comes from the parent's specs through super.
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * One keyword per row, each shifted sideways by its index so the words look scattered.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		// Rows share the height equally; the count check avoids a division by zero when there are
		// no words.
		int rowHeight = count == 0 ? 0 : (b - t) / count;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int room = Math.max(0, (r - l) - child.getMeasuredWidth());
			// (i * 3) % 5 runs 0, 3, 1, 4, 2, giving offsets of 0, 3/4, 1/4, 1 and 1/2 of the free
			// room. For example, width 400 and a child 100 wide leave 300 of room, so word 1 sits
			// at 225. Multiplying before dividing keeps the integer result exact.
			int left = room * ((i * 3) % 5) / 4;
			// The word is centred in its row; a word taller than the row starts at the row's top.
			int top = i * rowHeight + Math.max(0, rowHeight - child.getMeasuredHeight()) / 2;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
