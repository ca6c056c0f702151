/*
 * Fills one photo-folder row for each Bucket with its name, its image count followed by 张, and a
 * cover. ImageLoader loads the cover from the local path of the bucket's first image. A row is
 * reused whenever the list passes convertView, and its child views are looked up again on every
 * bind, with no holder.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.Bucket;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册文件夹列表：封面（最新一张）、名字和张数
 */
public class BucketAdapter extends BaseAdapter {

    private final Context context;
    private final List<Bucket> buckets;

    public BucketAdapter(Context context, List<Bucket> buckets) {
        this.context = context;
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        return buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with parent and false keeps the layout's own row params without attaching the
        // view yet.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_photo_folder, parent, false);
        Bucket bucket = buckets.get(position);
        ((TextView) view.findViewById(R.id.folder_title)).setText(bucket.getName());
        ((TextView) view.findViewById(R.id.folder_count)).setText(bucket.getImages().size() + "张");
        ImageLoader.getInstance().displayImage("file://" + bucket.getImages().get(0).getPath(),
                (ImageView) view.findViewById(R.id.folder_cover));
        return view;
    }
}
