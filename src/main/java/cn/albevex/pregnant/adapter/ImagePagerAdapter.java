package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;

/**
 * 图片查看：每页一张网络图片
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> urls;

    public ImagePagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HttpImageView image = new HttpImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setErrorImageResId(R.drawable.post_pic_download_failed);
        image.setImageUrl(urls.get(position), RequestManager.getInstance(context).getImageLoader());
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
}
