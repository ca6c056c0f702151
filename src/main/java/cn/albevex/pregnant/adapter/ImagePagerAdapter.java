/*
 * Pages a ViewPager through pictures, one image view per page, from either a list of URLs or a
 * list of attachments. In attachment mode, local decides whether the thumbs load as phone files
 * through ImageLoader or as web addresses through an HttpImageView. Each page's view is its own
 * key, is added to the container on instantiation and removed on destruction.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.AttachmentBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片查看：每页一张图片，网络图片或（附件）手机里的图片文件
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> urls;
    /**
     * Exactly one of urls and attachments is non-null, depending on the constructor used; imageAt
     * and getCount check attachments first.
     */
    private final List<AttachmentBean> attachments;
    private final boolean local;

    public ImagePagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
        // The URL constructor always loads from the web, never from files.
        this.attachments = null;
        this.local = false;
    }

    /**
     * Pages of the attachments' thumbs, read from the list each time, so one removed from it goes
     * on notifyDataSetChanged. local: the thumbs are files on the phone, not web addresses.
     */
    public ImagePagerAdapter(Context context, ArrayList<AttachmentBean> attachments, boolean local) {
        this.context = context;
        this.urls = null;
        this.attachments = attachments;
        this.local = local;
    }

    /**
     * In attachment mode the thumb is used, not any other field of the attachment.
     */
    private String imageAt(int position) {
        return attachments != null ? attachments.get(position).getThumb() : urls.get(position);
    }

    @Override
    public int getCount() {
        return attachments != null ? attachments.size() : urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image;
        if (local) {
            image = new ImageView(context);
            ImageLoader.getInstance().displayImage("file://" + imageAt(position), image);
        } else {
            HttpImageView web = new HttpImageView(context);
            // Shows this drawable if the web image fails to load.
            web.setErrorImageResId(R.drawable.post_pic_download_failed);
            web.setImageUrl(imageAt(position), RequestManager.getInstance(context).getImageLoader());
            image = web;
        }
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The view fills the pager page, and FIT_CENTER keeps the whole picture visible without
        // cropping.
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view itself is the key, which is why isViewFromObject compares by identity and
        // destroyItem can cast it.
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are made again after a change, so a removed picture doesn't stay on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        // Every live page is rebuilt after each notify, including unchanged ones, so their images
        // are requested from the loader again.
        return POSITION_NONE;
    }
}
