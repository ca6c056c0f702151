/*
 * ImageView that loads from a URL through Volley's NetworkImageView and adds three things: a clip
 * to rounded corners, a cap on the displayed size, and a fade-in when a bitmap arrives. The
 * loading switch is checked inside setImageUrl, so it must be set before the URL. The corner
 * radius is read during every onDraw.
 */
package cn.albevex.pregnant.http.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import cn.albevex.pregnant.http.RequestManager;

/**
 * 网络图片：Volley 的 NetworkImageView，加上圆角、目标尺寸和默认图
 */
public class HttpImageView extends NetworkImageView {

    private int cornerRadius;
    private boolean loadingEnabled = true;
    private boolean fadeIn = true;
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public HttpImageView(Context context) {
        super(context);
    }

    public HttpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HttpImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // With loading off the URL is replaced by null, so no network request is made for this
        // view.
        super.setImageUrl(loadingEnabled ? url : null, imageLoader);
    }

    /**
     * The image is scaled to at most maxWidth pixels wide.
     */
    public void setImageUrl(String url, ImageLoader imageLoader, int maxWidth) {
        // The size cap is applied before the load starts; a maxWidth of 0 or less leaves the
        // current bounds alone.
        setTargetSize(maxWidth);
        setImageUrl(url, imageLoader);
    }

    /**
     * Loads with the app's image loader.
     */
    public void setImageUrl(String url) {
        setImageUrl(url, RequestManager.getInstance(getContext()).getImageLoader());
    }

    public void setDefaultImage(int resId) {
        setDefaultImageResId(resId);
        // The default image is set as the resource right away too, so it shows before any load
        // starts, not only once a load fails.
        setImageResource(resId);
    }

    /**
     * Without loading, no image is requested and the local background shows.
     */
    public void setLoadingEnabled(boolean enabled) {
        loadingEnabled = enabled;
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        // invalidate forces a redraw so the new clip takes effect at once.
        invalidate();
    }

    public void setImageSize(int size) {
        setTargetSize(size);
    }

    public void setTargetSize(int size) {
        // A size of 0 or less is ignored. A positive size caps both width and height, for example
        // 200 gives at most 200×200 with the aspect ratio kept by adjustViewBounds.
        if (size > 0) {
            setAdjustViewBounds(true);
            setMaxWidth(size);
            setMaxHeight(size);
        }
    }

    public void setCenterCrop(boolean centerCrop) {
        setScaleType(centerCrop ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
    }

    /**
     * Whether a loaded image fades in (the default) or appears at once.
     */
    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A null bitmap clears the image without an animation; otherwise the view fades from
        // transparent to opaque over 200 ms.
        if (fadeIn && bm != null) {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(200);
            startAnimation(animation);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 or less draws without any clip. Otherwise the whole view area is clipped
        // to a rounded rectangle before the image is drawn.
        if (cornerRadius > 0) {
            clipPath.reset();
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
