/*
 * Sets a TextView's text from HTML, passing an HtmlImageGetter built from the view, the context
 * and the default drawable id.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

/**
 * Shows HTML text with its images, each standing in as the default drawable until it has loaded.
 */
public class RichTextLoader {

    private final Context context;
    private final int defaultDrawableRes;

    public RichTextLoader(Context context, int defaultDrawableRes) {
        this.context = context;
        this.defaultDrawableRes = defaultDrawableRes;
    }

    public void load(String html, TextView textView) {
        // A new getter is made on each call, tied to this textView. No tag handler is given, so
        // tags that Html doesn't support are skipped.
        textView.setText(Html.fromHtml(html, new HtmlImageGetter(textView, context, defaultDrawableRes), null));
    }
}
