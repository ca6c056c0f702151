/*
 * Shows local photos in a grid and keeps the set of selected file paths. A tap toggles that
 * photo's path, but only after the listener, when one is set, allows it. The check mark of each
 * cell is drawn from the selected set on every bind, and after a change the whole grid is redrawn
 * with notifyDataSetChanged.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.ImageBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择相片的网格：点一张选中或取消，是否可以由 OnPhotoSelectListener 决定
 */
public class PhotoGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<ImageBean.ImageBeanItem> photos;
    /**
     * Keyed by path, not position, so a selection follows the photo; a path listed twice is one
     * selection for both cells.
     */
    private final Set<String> selected = new HashSet<String>();
    /**
     * Null means every tap is accepted.
     */
    private OnPhotoSelectListener listener;

    public interface OnPhotoSelectListener {
        /**
         * The photo was tapped to select it (select true) or to put it back; returns whether that
         * may be done.
         */
        boolean onPhotoSelect(String path, boolean select);
    }

    public PhotoGridAdapter(Context context, List<ImageBean.ImageBeanItem> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_album_photo, parent, false);
        final String path = photos.get(position).getPath();
        ImageLoader.getInstance().displayImage("file://" + path,
                (ImageView) view.findViewById(R.id.album_photo_image));
        // Drawn from the set on every bind so a recycled cell never keeps another photo's mark.
        view.findViewById(R.id.album_photo_check).setSelected(selected.contains(path));
        // A new listener is made per bind and captures this cell's path, so a recycled cell acts
        // on its current photo.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The requested state is the opposite of the current one; when the listener
                // returns false nothing changes and nothing is redrawn.
                boolean select = !selected.contains(path);
                if (listener == null || listener.onPhotoSelect(path, select)) {
                    if (select) {
                        selected.add(path);
                    } else {
                        selected.remove(path);
                    }
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }
}
