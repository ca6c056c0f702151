/*
 * Lists photo folders from two parallel lists. names gives the row count and the title, and photos
 * at the same index gives that folder's images. Each bind shows the count and loads the first
 * image from its local file as the cover. For an empty or null folder, it clears the cover
 * instead.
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
import cn.albevex.pregnant.bean.ImageBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册文件夹列表：封面（第一张）、名字和张数；names 与 photos 按下标对应
 */
public class FolderAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> names;
    private final List<List<ImageBean.ImageBeanItem>> photos;

    public FolderAdapter(Context context, List<String> names, List<List<ImageBean.ImageBeanItem>> photos) {
        this.context = context;
        this.names = names;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // The row count comes from names, so photos must have an entry at every index that names
        // has.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_photo_folder, parent, false);
        List<ImageBean.ImageBeanItem> folder = photos.get(position);
        // A null folder counts as 0; for example, a null entry shows 0张 and no cover.
        int count = folder == null ? 0 : folder.size();
        ((TextView) view.findViewById(R.id.folder_title)).setText(names.get(position));
        ((TextView) view.findViewById(R.id.folder_count)).setText(count + "张");
        ImageView cover = (ImageView) view.findViewById(R.id.folder_cover);
        if (count > 0) {
            ImageLoader.getInstance().displayImage("file://" + folder.get(0).getPath(), cover);
        } else {
            // Clears any cover that a recycled row was still showing for another folder.
            cover.setImageDrawable(null);
        }
        return view;
    }
}
