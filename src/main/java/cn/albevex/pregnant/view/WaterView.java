/*
 * Draws one filled circle at the centre of the view that grows and fades, one step per draw.
 * startWave sets the start radius and posts redrawTask after the given delay. Each onDraw paints
 * the circle at currentWidth, grows it by widthDelay and posts redrawTask again, until the radius
 * passes maxWidth; then it posts resetTask instead. isAnimating keeps a second startWave from
 * restarting a wave in progress, and isPulling gates drawing; both are package fields shared with
 * the two task objects.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波纹：一圈从最小宽度扩散到最大宽度并渐隐，结束后通知监听者
 */
public class WaterView extends View {

    /**
     * Milliseconds between frames of the wave.
     */
    private static final long FRAME_DELAY = 30;

    boolean isAnimating;
    boolean isPulling;
    OnResetListener onResetListener;

    private int maxWidth;
    private int minWidth;
    private int widthDelay = 10;
    private int waveAlpha = 255;
    private int currentWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable redrawTask = new WaterViewRedrawTask(this);
    private final Runnable resetTask = new WaterViewResetTask(this);

    public WaterView(Context context) {
        super(context);
        init();
    }

    public WaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.rgb(255, 160, 180));
        paint.setStyle(Paint.Style.FILL);
    }

    public void setListener(OnResetListener listener) {
        this.onResetListener = listener;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    /**
     * How many pixels the wave grows each frame.
     */
    public void setWidthDelay(int widthDelay) {
        this.widthDelay = widthDelay;
    }

    public void setWaveAlpha(int waveAlpha) {
        this.waveAlpha = waveAlpha;
    }

    /**
     * Starts one wave after the delay in milliseconds; a wave already running is left alone.
     */
    public void startWave(long delay) {
        if (isAnimating) {
            return;
        }
        isAnimating = true;
        isPulling = true;
        // Each wave restarts from the minimum radius, so setMinWidth and setMaxWidth take effect
        // on the next startWave.
        currentWidth = minWidth;
        postDelayed(redrawTask, delay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isPulling) {
            return;
        }
        // Kept at least 1 so that maxWidth equal to or below minWidth does not divide by zero.
        int range = Math.max(1, maxWidth - minWidth);
        // Opacity falls linearly from waveAlpha at minWidth to 0 at maxWidth; with min 20, max
        // 120, waveAlpha 255 and width 70 it is 255 * 50 / 100 = 127.
        int alpha = waveAlpha * (maxWidth - currentWidth) / range;
        // Negative results, which occur when currentWidth is above maxWidth, are clamped to fully
        // transparent.
        paint.setAlpha(Math.max(0, alpha));
        // currentWidth is used as the radius of the circle.
        canvas.drawCircle(getWidth() / 2F, getHeight() / 2F, currentWidth, paint);
        currentWidth += widthDelay;
        // The next frame is queued only while the grown radius is still within maxWidth, so the
        // largest circle drawn never exceeds maxWidth.
        if (currentWidth <= maxWidth) {
            postDelayed(redrawTask, FRAME_DELAY);
        } else {
            post(resetTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending frame and reset callbacks are dropped so none of them runs after the view has
        // left its window.
        removeCallbacks(redrawTask);
        removeCallbacks(resetTask);
        super.onDetachedFromWindow();
    }

    public interface OnResetListener {
        void onReset();
    }
}
