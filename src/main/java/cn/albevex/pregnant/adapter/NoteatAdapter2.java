package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.NoteatBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.storage.UserManager;

import java.util.List;

/**
 * A grid of icons, each as wide as the caller's column while keeping the design aspect.
 */
public class NoteatAdapter2 extends BaseAdapter {
	private Context context;

	private List<NoteatBean.NoteatBeanItem> items;

	/**
	 * The design aspect is 198 wide by 262 high.
	 */
	private int designWidth = 198;
	private int designHeight = 262;
	private int imageWidth;

	private boolean imageEnabled;

	/**
	 * presetDisplayWidth is the width of a cell in pixels (the caller's column width).
	 */
	public NoteatAdapter2(Context context, List<NoteatBean.NoteatBeanItem> items,
			int presetDisplayWidth) {
		this.context = context;
		this.items = items;
		imageWidth = presetDisplayWidth;

		// This is read once here, so later changes to the setting do not reach this adapter.
		imageEnabled = UserManager.getInstance(this.context)
				.isImageEnabled();
	}

	private void bindIcon(NoteatViewHolder holder, NoteatBean.NoteatBeanItem item) {
		holder.icon.setImageUrl(imageEnabled ? item.getIcon() : null, RequestManager.getInstance(context)
				.getImageLoader());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		NoteatViewHolder holder = null;
		if (view == null) {
			holder = new NoteatViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.noteat_item,
					null);
			holder.icon = (HttpImageView) view.findViewById(R.id.noteat_item_icon);
			view.setTag(holder);
		} else {
			holder = (NoteatViewHolder) view.getTag();
		}

		// scale the design size to the column width
		ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
		float ratio = (float) designWidth / imageWidth;
		// For example, with width 300 the ratio is 198 / 300 = 0.66, which gives a height of
		// about 397, keeping 198:262.
		params.height = (int) ((float) designHeight / ratio);
		params.width = imageWidth;

		holder.icon.setLayoutParams(params);

		NoteatBean.NoteatBeanItem item = items.get(i);

		bindIcon(holder, item);
		return view;
	}

	private class NoteatViewHolder {
		HttpImageView icon;

	}
}
