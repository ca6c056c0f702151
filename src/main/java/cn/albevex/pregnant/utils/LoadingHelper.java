/*
 * Swaps a screen between its content and a tip view for empty, retry or error states. The attached
 * content and loading views serve showContent and the showError family, while showEmpty and
 * showRetry take their views on each call. Every tip goes through showTip, which fills the first
 * two TextViews found inside the tip, shows it, and makes a tap call whatever RetryListener is set
 * at that moment.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.http.JSONObjectWraper;

/**
 * 列表和页面的空白、出错状态：把内容换成提示视图，点提示视图重试。
 * 提示视图里的第一个 TextView 显示标题，第二个（如果有）显示说明。
 */
public class LoadingHelper {

    /**
     * 点提示视图时调用。
     */
    public interface RetryListener {
        void onRetry();
    }

    private final Context context;
    /**
     * Read when the tip is tapped, not when it is shown, so a listener set after showing still
     * gets the tap. When null, a tap does nothing.
     */
    private RetryListener retryListener;
    private View contentView;
    private View loadingView;

    public LoadingHelper(Context context) {
        this.context = context;
    }

    public void setRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    /**
     * 页面自己的加载区域：showContent 显示内容，showError 显示加载区域和出错信息。
     */
    public void attach(View content, View loading) {
        this.contentView = content;
        this.loadingView = loading;
    }

    public void showEmpty(View content, View empty, String title) {
        showEmpty(content, empty, title, null);
    }

    public void showEmpty(View content, View empty, int titleRes, int subtitleRes) {
        showEmpty(content, empty, context.getString(titleRes), context.getString(subtitleRes));
    }

    /**
     * content may be null when the empty view is the only thing shown.
     */
    public void showEmpty(View content, View empty, String title, String subtitle) {
        if (content != null) {
            content.setVisibility(View.GONE);
        }
        showTip(empty, title, subtitle);
    }

    public void showRetry(View empty) {
        showTip(empty, context.getString(R.string.loading_retry), null);
    }

    /**
     * Hides only the attached loading view, so a tip that showEmpty or showRetry put on another
     * view stays visible.
     */
    public void showContent() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void showError() {
        showErrorMessage(context.getString(R.string.loading_retry));
    }

    public void showError(JSONObjectWraper data) {
        String message = data != null ? data.getErrorMessage() : null;
        // Only a null message falls back to the retry text; an empty message from the server is
        // shown as an empty title.
        showErrorMessage(message != null ? message : context.getString(R.string.loading_retry));
    }

    /**
     * Without attach both fields are null and this does nothing. With only a content view, it
     * hides the content and shows no tip.
     */
    public void showErrorMessage(String message) {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            showTip(loadingView, message, null);
        }
    }

    private void showTip(View tipView, String title, String subtitle) {
        // A null title or subtitle leaves that TextView's earlier text in place, so showRetry
        // after showEmpty keeps the old subtitle.
        TextView[] texts = new TextView[2];
        findTexts(tipView, texts, 0);
        if (texts[0] != null && title != null) {
            texts[0].setText(title);
        }
        if (texts[1] != null && subtitle != null) {
            texts[1].setText(subtitle);
        }
        tipView.setVisibility(View.VISIBLE);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    /**
     * Fills texts with the TextViews under view in layout order, from index found; returns the
     * next free index.
     */
    private static int findTexts(View view, TextView[] texts, int found) {
        // The search is depth-first in child order. For a tip LinearLayout holding an ImageView,
        // TextView A and a group with Button B and TextView C, texts becomes [A, B]. Button counts
        // because it is a TextView, and C is never reached because the search stops once both
        // slots are full.
        if (found >= texts.length) {
            return found;
        }
        if (view instanceof TextView) {
            texts[found] = (TextView) view;
            return found + 1;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount() && found < texts.length; i++) {
                found = findTexts(group.getChildAt(i), texts, found);
            }
        }
        return found;
    }
}
