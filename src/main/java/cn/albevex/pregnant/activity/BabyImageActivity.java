/*
 * Shows a baby image with tappable hotspots, fetched in two network steps. onCreate calls
 * loadBabyImage, which requests the BabyImageBean for the baby id. loadImage then requests the
 * picture at the bean's image URL, and showImage lays that bitmap out at screen width. showImage
 * also adds one hotspot icon per point, which opens a message bubble on tap. The bean field is
 * read by showImage and by the video/share buttons, so it must be set before either runs. The
 * static helpers let other classes in this package call the private steps.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.VideoActivity;
import cn.albevex.pregnant.bean.BabyImageBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.view.LoadingDialog;

import com.android.volley.toolbox.ImageRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宝宝影像 activity
 */
public class BabyImageActivity extends BaseActivity {

	private static final String TAG = BabyImageActivity.class.getSimpleName();
    private String videoTitle;
    private String mBabyId;

    /**
     * Filled in outside this class from the BabyImageBean response. showImage and onClick both
     * dereference it, so it has to be non-null by then.
     */
    BabyImageBean bean;
    ViewGroup bottomLayout;
	LoadingDialog loadingDialog;

    /**
     * Shows the loading dialog, then queues a request for the image metadata keyed by the baby id.
     * The request is tagged with getRequestTag(), the tag this activity passes to RequestManager.
     */
    private void loadBabyImage() {
        loadingDialog.show();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ba_id", mBabyId);

        String url = UrlBuilder.buildUrl(ApiUrls.BABY_IMAGE_URL, params);

        JsonRequest2<BabyImageBean> request = new JsonRequest2<BabyImageBean>(url, BabyImageBean.class, new BabyImageCallback(BabyImageActivity.this, BabyImageActivity.this));
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    private RelativeLayout container;
    private View videoButton;

    /**
     * Packs the three values under the extra keys that onCreate reads back. The "video_url" extra
     * is written here but onCreate never reads it; the video button uses the URL from the loaded
     * bean instead.
     */
    public static void start(Context context, String url, String babyId, String title) {
        Intent intent = new Intent(context, BabyImageActivity.class);
        intent.putExtra("video_url", url);
        intent.putExtra("baby_id", babyId);
        intent.putExtra("video_title", title);
        context.startActivity(intent);
    }

    /**
     * Adds the bitmap to the container scaled to screen width, with proportional height. For
     * example, a 720×1280 bitmap on a 1080-pixel-wide screen gets h = 1080 × 1280 / 720 = 1920.
     */
    private void showImage(Bitmap bitmap) {
        ImageView imageView = new ImageView(this);

        int w = getResources().getDisplayMetrics().widthPixels;
        int h = (int) (w * bitmap.getHeight() / (float) bitmap.getWidth());

        RelativeLayout.LayoutParams lpm = new RelativeLayout.LayoutParams(w, h);
        imageView.setLayoutParams(lpm);
        imageView.setImageBitmap(bitmap);
        container.addView(imageView);

        // 用图片最底下一行像素作为底部背景
        View footer = findViewById(R.id.footer);
        int lastRow = bitmap.getHeight() - 1;
        // Copies only the bottom row of pixels, a bitmap one pixel high. Used as the footer
        // background, it is stretched so the footer blends with the image's lower edge.
        Bitmap footerBitmap = Bitmap.createBitmap(bitmap, 0, lastRow, bitmap.getWidth(), 1);
        footer.setBackgroundDrawable(new BitmapDrawable(footerBitmap));

        // 添加热点区
        float scale = w / (float) bitmap.getWidth();
        // Hotspot coordinates are in bitmap pixels, and scale converts them to screen pixels. With
        // scale = 1.5, point_x "100" becomes a left margin of 150. parseInt throws on a non-numeric
        // value.
        List<BabyImageBean.Points> points = bean.getPoints();
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                BabyImageBean.Points p = points.get(i);

                float x = Integer.parseInt(p.getPoint_x()) * scale;
                float y = Integer.parseInt(p.getPoint_y()) * scale;
                p.screenX = x;
                p.screenY = y;

                ImageView iv = new ImageView(this);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = (int) p.screenX;
                lp.topMargin = (int) p.screenY;

                iv.setLayoutParams(lp);
                iv.setImageResource(R.drawable.common_hotspot);
                // The view id is the point's index, and the tag carries the point itself;
                // onPointClick reads the point back from this tag.
                iv.setId(i);
                iv.setTag(p);

                iv.setOnClickListener(new PointClickListener(this));

                container.addView(iv);
            }
        }
        
        // 定位到提示点上
        final View lastPointView = container.getChildAt(container.getChildCount() - 1);
        if (points != null && !points.isEmpty() && lastPointView != null) {
            // Sending through a Handler queues the hint work, so it runs after showImage returns
            // rather than inside it.
            new Handler(new PointHintCallback(this, lastPointView)).sendEmptyMessage(0);
        }
    }

	private void onPointClick(View v) {
        BabyImageBean.Points p = (BabyImageBean.Points) v.getTag();
        showPointPopup(v, p);
    }

    /**
     * Builds a bubble two thirds of the screen wide, centred under the hotspot. Its arrow is
     * shifted so it still points at the hotspot when the bubble cannot be centred.
     */
    private void showPointPopup(View v, BabyImageBean.Points p) {
    	
        View contentView = View.inflate(getApplicationContext(), R.layout.popup_windows, null);
        ((TextView) contentView.findViewById(R.id.text)).setText(p.getMessage());
        
        final View up = contentView.findViewById(R.id.arrow_up);
        final View down = contentView.findViewById(R.id.arrow_down);
        
        int w = getResources().getDisplayMetrics().widthPixels;
        int w2 = w * 2 / 3;
        // The width is fixed at w2 and the height is left free, so the measured height fits the
        // message text. That height then becomes the popup size.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(w2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        final PopupWindow popup = new PopupWindow(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), true);
        popup.setBackgroundDrawable(new BitmapDrawable(getResources()));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        {
            // 让箭头对准热点中心
            int x2 = v.getLeft() + v.getWidth() / 2;
            // The popup is kept on screen, so near an edge it cannot centre on the hotspot. With w
            // = 1080 and w2 = 720, a hotspot centred at x2 = 200 needs the arrow 160 px further
            // left. scrollBy(160, 0) moves the arrow content left by that amount.
            if (x2 < w2 / 2) {
                int padding = w2 / 2 - x2;
                up.scrollBy(padding, 0);
                down.scrollBy(padding, 0);
            } else {
                // Mirror case for the right edge. With x2 = 900, paddingRight is 180, so the
                // arrows scroll by −180 and the arrow moves 180 px to the right.
                int paddingRight = w - x2;
                if (paddingRight < w2 / 2) {
                    int padding = w2 / 2 - paddingRight;
                    up.scrollBy(-padding, 0);
                    down.scrollBy(-padding, 0);
                }
            }
        }
        
        // 显示气泡，并调整位置
        popup.showAsDropDown(v, -(w2 / 2 - v.getWidth() / 2), 0);
        
        // isAboveAnchor is only meaningful after showing. If the popup had to go above the
        // hotspot, the up arrow is hidden and the down arrow remains; otherwise the up arrow
        // remains.
        if(popup.isAboveAnchor()) {
        	up.setVisibility(View.GONE);
        } else {
        	down.setVisibility(View.GONE);
        }
    }

    static void showImage(BabyImageActivity activity, Bitmap bitmap) {
        activity.showImage(bitmap);
    }

    static void onPointClick(BabyImageActivity activity, View view) {
        activity.onPointClick(view);
    }

    private void loadImage(BabyImageBean bean) {
        loadingDialog.show();
        ImageRequest request = new ImageRequest(bean.getImg_url(), new BabyImageBitmapListener(this),
                0, 0, null, null);

        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    static void loadImage(BabyImageActivity activity, BabyImageBean bean) {
        activity.loadImage(bean);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
    	super.onClick(v);
        switch (v.getId()) {
            case R.id.page_back://返回
                finish();
                break;
            // The video and share buttons do the same thing: both open VideoActivity with the
            // bean's video URL and the title from the intent.
            case R.id.video://播放动画
            case R.id.share:
                VideoActivity.start(BabyImageActivity.this, bean.getVideo_url(),
                        videoTitle, true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        videoTitle = intent.getStringExtra("video_title");
        Log.d(TAG, "mVideoTitle:" + videoTitle);
        mBabyId = intent.getStringExtra("baby_id");
        setContentView(R.layout.activity_babyimage);
        container = (RelativeLayout) findViewById(R.id.image_container);
        findViewById(R.id.page_back).setOnClickListener(this);
        videoButton = findViewById(R.id.video);
        // The video button starts invisible but stays clickable as a view, and the bottom layout
        // starts gone. Nothing in this class makes either visible again.
        videoButton.setVisibility(View.INVISIBLE);
        videoButton.setOnClickListener(this);
        bottomLayout = (ViewGroup) findViewById(R.id.bottom_layout);
        bottomLayout.setVisibility(View.GONE);

        findViewById(R.id.share).setOnClickListener(this);
        
        ((TextView)findViewById(R.id.title)).setText(R.string.ui_baby_image);
        
        loadingDialog = new LoadingDialog(this);
        loadBabyImage();
    }
}
