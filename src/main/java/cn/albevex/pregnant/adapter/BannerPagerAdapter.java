/*
 * List adapter for the home-page banners. Each position produces a new full-size image view that
 * shows the banner's first image. A tap on the image opens the banner's click link through
 * AdLauncher, labelled "banner".
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import cn.albevex.pregnant.analytics.AdLauncher;
import cn.albevex.pregnant.bean.AdBean;
import cn.albevex.pregnant.http.view.HttpImageView;

import java.util.List;

/**
 * 首页活动横幅：每页一张广告图，点开它的链接
 */
public class BannerPagerAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list is used as given, so changes to it are reflected in getCount and the views once the
     * adapter is notified.
     */
    private final List<AdBean> banners;

    public BannerPagerAdapter(Context context, List<AdBean> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object getItem(int position) {
        return banners.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is used as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AdBean banner = banners.get(position);
        // convertView is ignored, so a new image view is created on every call.
        HttpImageView imageView = new HttpImageView(context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        imageView.setCenterCrop(true);
        // Only the first image is shown. A null or empty image list leaves the view without an
        // image, but it still responds to clicks.
        if (banner.getImages() != null && !banner.getImages().isEmpty()) {
            imageView.setImageUrl(banner.getImages().get(0));
        }
        // The banner is captured as final, so each view opens the link of the banner it was built
        // for.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AdLauncher(context).open(banner.getClickLink(), "banner", false);
            }
        });
        return imageView;
    }
}
