/*
 * Full-screen pager for one or more images, opened at the one that matches the "img_url" extra.
 * The list comes from one of three sources: marked-up strings in "list_img" (the default),
 * AttachmentBean thumbs when "isform" is true, or the single url on its own. currentIndex follows
 * the page shown. It drives both the "n/total" label and the download button, which asks the
 * shared Volley image loader for the current image.
 */
package cn.albevex.pregnant;

import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.albevex.pregnant.adapter.ImagePagerAdapter;
import cn.albevex.pregnant.bean.AttachmentBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.ZoomPhotoViewPager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看
 */
public class PhotoViewActivity extends BaseActivity {

    private ZoomPhotoViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private List<String> parsedUrls;
    int currentIndex = 0;
    TextView pageIndicator;
    /**
     * True only when set by the "isform" extra, and it selects attachment mode.
     */
    private boolean isForm = false;
    List<String> imageUrls;
    LoadingDialog loadingDialog;
    private ImageButton downloadButton;
    String downloadedUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);
        initViews();
    }

    @SuppressWarnings("unchecked")
    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        viewPager = (ZoomPhotoViewPager) findViewById(R.id.photo_pager);
        String url = getIntent().getStringExtra("img_url");
        if (getIntent().hasExtra("isform")) {
            isForm = getIntent().getBooleanExtra("isform", false);
        }
        pageIndicator = (TextView) findViewById(R.id.photo_index);
        downloadButton = (ImageButton) findViewById(R.id.download_button);
        downloadButton.setOnClickListener(this);
        parsedUrls = new ArrayList<String>();
        boolean hasCurrentUrl = false;
        // In the default mode "list_img" must be present, and each item must contain "[/img]". The
        // picture url is the text between "?img=" (or "[img]" when there is no "?img=") and that
        // end marker.
        if (!isForm) {
            imageUrls = getIntent().getStringArrayListExtra("list_img");
            for (int i = 0; i < imageUrls.size(); i++) {
                // hasCurrentUrl keeps the first match. The raw item, markers and all, is what gets
                // compared with url.
                if (!hasCurrentUrl
                        && url.equals(imageUrls.get(i))) {
                    currentIndex = i;
                    hasCurrentUrl = true;
                }
                // For "[img]a.jpg[/img]" the text starts at index 5 and the end marker at 10,
                // which gives "a.jpg". For "p?img=a.jpg[/img]" the indexes are 6 and 11, which
                // also gives "a.jpg".
                if (imageUrls.get(i).indexOf("?img=") != -1)
                    parsedUrls.add(imageUrls.get(i).substring(imageUrls.get(i)
                            .indexOf("?img=") + "?img=".length(), imageUrls.get(i).indexOf("[/img]")));
                else
                    parsedUrls.add(imageUrls.get(i).substring(imageUrls.get(i)
                            .indexOf("[img]") + "[img]".length(), imageUrls.get(i).indexOf("[/img]")));
                pagerAdapter = new ImagePagerAdapter(this, parsedUrls);
            }
        } else if (getIntent().hasExtra("list_img")) {
            ArrayList<AttachmentBean> datas = (ArrayList<AttachmentBean>) getIntent().getSerializableExtra("list_img");
            imageUrls = new ArrayList<String>();
            for(AttachmentBean bean : datas){
                imageUrls.add(bean.getThumb());
            }
            // Attachment mode also stops at the first equal thumb. With no match, the pager opens
            // at page 0.
            for (int i = 0; i < imageUrls.size(); i++) {
                if (url.equals(imageUrls.get(i))) {
                    currentIndex = i;
                    hasCurrentUrl = true;
                    break;
                }
            }
            pagerAdapter = new ImagePagerAdapter(this, imageUrls);
        } else if (!StringUtils.isEmpty(url)) {
            imageUrls = new ArrayList<String>();
            imageUrls.add(url);
            currentIndex = 0;
            pagerAdapter = new ImagePagerAdapter(this, imageUrls);
        }
        if (pagerAdapter != null) {
            // The label is one-based, so currentIndex 2 of 5 images reads "3/5".
            pageIndicator.setText(currentIndex + 1 + "/"
                    + imageUrls.size());
            viewPager.setAdapter(pagerAdapter);
            // Keeps one page loaded on each side of the current one.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setCurrentItem(currentIndex);
            viewPager.setOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    pageIndicator.setText((position + 1) + "/"
                            + imageUrls.size());
                    currentIndex = position;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

            });
            findViewById(R.id.photo_close).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.photo_close:
                finish();
                break;
            case R.id.download_button:
                // downloadedUrl holds the last image whose bitmap loaded, so pressing again on the
                // same image makes no new request. A failed load leaves it unchanged, so the next
                // press tries again. With no image shown there is nothing to download.
                if (imageUrls != null && !imageUrls.isEmpty()
                        && !imageUrls.get(currentIndex).equals(downloadedUrl)) {
                    RequestManager.getInstance(this).getImageLoader().get(imageUrls.get(currentIndex), new ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                        @Override
                        public void onResponse(final ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                downloadedUrl = response.getRequestUrl();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
