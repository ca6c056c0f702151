/*
 * Grid adapter that shows attachments as square thumbnails of itemSize pixels. Each cell is an
 * HttpImageView with center-crop scaling and a click listener that reports its position to the
 * listener given through setListener.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.AttachmentBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;

import java.util.List;

/**
 * 附件的适配器
 */
public class AttachmentGridAdapter extends BaseAdapter {
	private Context context;
	private List<AttachmentBean> attachments;
	private int itemSize = 0;
	/**
	 * Package-visible so that AttachmentClickListener reads it at click time. While it is null,
	 * clicks are ignored.
	 */
	OnAttachmentClickListener listener;
	
	public AttachmentGridAdapter(Context context, int itemSize,
			List<AttachmentBean> attachments) {
		super();
		this.context = context;
		this.itemSize = itemSize;
		this.attachments = attachments;
	}
	
	
	public void setListener(OnAttachmentClickListener listener) {
		this.listener = listener;
	}


	@Override
	public int getCount() {
		return attachments.size();
	}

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
		// A new image view is built on every call.
		HttpImageView imageView = new HttpImageView(context);
		imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A thumb of "camera_default" marks a camera tile, which shows the camera drawable with
		// loading turned off. Any other thumb is loaded as a URL over a default placeholder image.
		if ("camera_default".equals(attachments.get(position).getThumb())) {
			imageView.setBackgroundResource(R.drawable.attachment_camera_tile);
			imageView.setLoadingEnabled(false);
		} else {
			imageView.setDefaultImage(R.drawable.attachment_default_thumb);
			imageView.setImageUrl(attachments.get(position).getThumb(),
					RequestManager.getInstance(context).getImageLoader());
		}
		imageView.setOnClickListener(new AttachmentClickListener(this,position));
		return imageView;
	}
	
	public interface OnAttachmentClickListener{
		public void onItemClick(int position);
	}
   
}
