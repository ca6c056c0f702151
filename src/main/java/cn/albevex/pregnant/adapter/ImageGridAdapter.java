/*
 * Shows one folder's pictures as square grid cells whose side is imageSize. With addOne set,
 * position 0 is a camera tile and each picture sits one position later. A tap on a cell goes to
 * the item listener when one is set; otherwise it goes to toggle, as a tap on the check always
 * does. toggle edits the selected list, redraws the check marks and reports the new count through
 * selectCallBack.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.Images;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 一个相册文件夹的图片网格，方格边长 imageSize。可选时点图片（或设了点击监听时点勾）选中或取消，
 * 选中的路径记在 selectedPaths；"加一张"模式在最前面多一格拍照，图片的下标因此从 1 起
 */
public class ImageGridAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Images> images;
    private final int imageSize;
    /**
     * The caller's own list, kept by reference, so each toggle changes the caller's selection
     * directly.
     */
    private final ArrayList<String> selectedPaths;
    private ImageSelectCallBack selectCallBack;
    private MyOnItemClickListener itemClickListener;
    /**
     * When true, the grid gets one extra leading cell and picture indices shift by one.
     */
    private boolean addOne;
    /**
     * Defaults to false, so toggle ignores every tap until setSelectable(true) is called.
     */
    private boolean selectable;

    public interface ImageSelectCallBack {
        /**
         * After a picture was selected or put back: how many are selected now.
         */
        void select(int selectedCount);
    }

    public interface MyOnItemClickListener {
        /**
         * A picture was tapped; index is its grid position.
         */
        void click(int index);
    }

    public ImageGridAdapter(Context context, ArrayList<Images> images, int imageSize,
            ArrayList<String> selectedPaths) {
        this.context = context;
        this.images = images;
        this.imageSize = imageSize;
        this.selectedPaths = selectedPaths;
    }

    public void setImageSelectCallBack(ImageSelectCallBack selectCallBack) {
        this.selectCallBack = selectCallBack;
    }

    public void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setAddOne(Boolean addOne) {
        this.addOne = addOne;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        // For example, 5 pictures with addOne give 6 cells, and 5 without it.
        return images.size() + (addOne ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The camera cell has no item, so it returns null; with addOne, position 3 maps to
        // images.get(2).
        return addOne && position == 0 ? null : images.get(addOne ? position - 1 : position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_album_photo, parent, false);
        // Set on every bind so that reused cells also stay imageSize by imageSize.
        view.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
        ImageView image = (ImageView) view.findViewById(R.id.album_photo_image);
        View check = view.findViewById(R.id.album_photo_check);
        if (addOne && position == 0) {
            image.setImageResource(R.drawable.attachment_camera_tile);
            check.setVisibility(View.GONE);
            // Drops the listeners a recycled picture cell left behind, so a tap on the camera tile
            // can't toggle an old path.
            view.setOnClickListener(null);
            check.setOnClickListener(null);
            return view;
        }
        // Applies the same position shift as getItem.
        final String path = images.get(addOne ? position - 1 : position).getPath();
        ImageLoader.getInstance().displayImage("file://" + path, image);
        check.setVisibility(View.VISIBLE);
        // The check mark reflects whether this path is in the selected list at bind time.
        check.setSelected(selectedPaths.contains(path));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Passes the grid position, so with addOne the first picture arrives as 1.
                    itemClickListener.click(position);
                } else {
                    toggle(path);
                }
            }
        });
        // The check toggles even when an item listener handles taps on the rest of the cell.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(path);
            }
        });
        return view;
    }

    private void toggle(String path) {
        if (!selectable) {
            return;
        }
        // remove returns false when the path was absent, so the path is added; toggling never adds
        // a duplicate. For example, with [a] selected, toggle(b) gives [a, b] and toggle(a) then
        // gives [b].
        if (!selectedPaths.remove(path)) {
            selectedPaths.add(path);
        }
        // Redraws all cells so that the check marks match the list before the new count is
        // reported.
        notifyDataSetChanged();
        if (selectCallBack != null) {
            selectCallBack.select(selectedPaths.size());
        }
    }
}
