/*
 * Html.fromHtml asks getDrawable for each image and gets a UrlDrawable back at once. That drawable
 * wraps an inner drawable, first the optional placeholder resource and later the downloaded
 * bitmap, and takes its bounds from whichever inner it holds.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import cn.albevex.pregnant.http.RequestManager;

/**
 * Loads the images of an HTML text through the app's image loader; when one arrives the text is set
 * again so the picture shows in place of the placeholder.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private final Context context;
    private final int defaultDrawableRes;

    public HtmlImageGetter(TextView textView, Context context) {
        this(textView, context, 0);
    }

    public HtmlImageGetter(TextView textView, Context context, int defaultDrawableRes) {
        this.textView = textView;
        this.context = context;
        this.defaultDrawableRes = defaultDrawableRes;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable drawable = new UrlDrawable();
        // 0 means no placeholder: until a bitmap arrives, the drawable draws nothing and has zero
        // size.
        if (defaultDrawableRes != 0) {
            drawable.setInner(context.getResources().getDrawable(defaultDrawableRes));
        }
        // Only sources starting with "http" are fetched; any other source keeps the placeholder.
        if (source == null || !source.startsWith("http")) {
            return drawable;
        }
        RequestManager.getInstance(context).getImageLoader().get(source, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // Volley also calls back at once with a null bitmap while the download runs, so a
                // null bitmap leaves the placeholder in place.
                if (bitmap != null) {
                    drawable.setInner(new BitmapDrawable(context.getResources(), bitmap));
                    // isImmediate means the bitmap came from the cache inside get, before the
                    // drawable was returned. The text has not been laid out yet, so it needs no
                    // refresh.
                    if (!isImmediate) {
                        textView.setText(textView.getText());
                    }
                }
            }

            // On failure the placeholder stays.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        return drawable;
    }

    static class UrlDrawable extends BitmapDrawable {
        private Drawable inner;

        void setInner(Drawable inner) {
            this.inner = inner;
            // Sized to the inner drawable's intrinsic size, so the text reserves exactly that
            // space once it is set again.
            inner.setBounds(0, 0, inner.getIntrinsicWidth(), inner.getIntrinsicHeight());
            setBounds(inner.getBounds());
        }

        @Override
        public void draw(Canvas canvas) {
            if (inner != null) {
                inner.draw(canvas);
            }
        }
    }
}
