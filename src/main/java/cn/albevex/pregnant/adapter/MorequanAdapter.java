/*
 * Lists more circles, one row each with a rounded icon loaded from a url, a title and a content
 * line. Row views are looked up through ViewFinder.findCachedView on the recycled or newly
 * inflated row, and nothing besides the row count is exposed as item data.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.MorequanBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;

import java.util.List;

public class MorequanAdapter extends BaseAdapter {
    private Context context;
    private List<MorequanBean.MorequanBeanItem> items;
    private LayoutInflater inflater;

    public MorequanAdapter(Context context, List<MorequanBean.MorequanBeanItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Items and ids are not exposed: getItem gives null and getItemId gives 0 for every position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.morequan_item, null);
        }
        HttpImageView morequanImage = (HttpImageView) ViewFinder.findCachedView(convertView, R.id.morequan_image);
        TextView morequanTitle = (TextView) ViewFinder.findCachedView(convertView, R.id.morequan_title);
        TextView morequanContent = (TextView) ViewFinder.findCachedView(convertView, R.id.first_child_uptime);
        MorequanBean.MorequanBeanItem item = this.items.get(position);

        morequanContent.setText(item.getContent());
        morequanTitle.setText(item.getTitle());
        // The corner radius is the user_image_size dimension in pixels, read from the content
        // view's resources.
        morequanImage
                .setCornerRadius(morequanContent.getResources().getDimensionPixelSize(R.dimen.user_image_size));
        // The icon url is handed to HttpImageView together with the shared image loader from
        // RequestManager.
        morequanImage.setImageUrl(item.getIcon(), RequestManager.getInstance(this.context)
                .getImageLoader());
        return convertView;
    }

}
