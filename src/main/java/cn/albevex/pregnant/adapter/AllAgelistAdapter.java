/*
 * Expandable-list adapter that shows named groups, each holding same-age circle items. Group rows
 * show the group name. Child rows show a circle's title, its member and thread counts, a scrolling
 * line built from the item's sub-list, and an icon loaded by URL through the shared image loader.
 * Rows are inflated only when no view is passed in, and child subviews are looked up through
 * ViewFinder.findCachedView.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.DisplayUtils;
import cn.albevex.pregnant.bean.SameAgeCircleBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.view.ScrollTextView;

import java.io.Serializable;
import java.util.List;

/**
 * 分类页面适配器
 */
public class AllAgelistAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<TypeBean> groups;
	private Context context;
	/**
	 * Half the screen width, scaled by the same_age_column_scale dimension and computed once in
	 * the constructor.
	 */
	private float columnWidth;

	public AllAgelistAdapter(Context context, List<TypeBean> groups) {
		this.context = context;
		this.groups = groups;
		this.inflater = LayoutInflater.from(context);
		// For example, a scale of 0.9 and a screen width of 1080 give 0.9 * 1080 / 2 = 486.
		columnWidth = DisplayUtils.getDimensionValue(context, R.dimen.same_age_column_scale) * DisplayUtils.getScreenWidth(context) / 2.0F;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Positions index straight into groups and into each group's list, so an out-of-range
		// position or a null list throws.
		return groups.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child and group id is 0, and hasStableIds returns false, so ids do not identify
		// rows.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_same_age_circle, null);
		}
		HttpImageView image = (HttpImageView) ViewFinder.findCachedView(convertView, R.id.iv_item_age_list);
		image.setTargetSize((int) columnWidth);
		TextView name = (TextView) ViewFinder.findCachedView(convertView, R.id.tv_item_age_grid);
		TextView member = (TextView) ViewFinder.findCachedView(convertView, R.id.tv_amount_member);
		TextView thread = (TextView) ViewFinder.findCachedView(convertView, R.id.tv_amount_thread);
		ScrollTextView layout = (ScrollTextView) ViewFinder.findCachedView(convertView, R.id.scroll_tv);
		SameAgeCircleBean.SameAgeCircleBeanItem bean = groups.get(groupPosition).getList().get(childPosition);
		name.setText(bean.getTitle());

		member.setText(bean.getMembers());
		thread.setText(bean.getThreads());
		List<String> subList = bean.getList();
		// A null or empty sub-list hides the scrolling text.
		if (subList != null && subList.size() > 0) {
			layout.setVisibility(View.VISIBLE);
			StringBuilder builder = new StringBuilder();
			// Each entry is trimmed and followed by "k#". The final "#" and then the final "k" are
			// deleted to drop the trailing separator, so ["a", "b"] gives "ak#bk#" and then
			// "ak#b".
			for (String str : subList) {
				builder.append(str.trim()).append("k#");
			}
			builder.deleteCharAt(builder.lastIndexOf("#"));
			builder.deleteCharAt(builder.lastIndexOf("k"));
			layout.setScrollText(builder.toString().trim());
		} else {
			layout.setVisibility(View.GONE);
		}
		// The target size is set again here from the icon-size dimension, replacing the column
		// width set above, just before the image URL is bound.
		image.setTargetSize(context.getResources().getDimensionPixelSize(R.dimen.same_age_circle_icon_size));
		image.setImageUrl(bean.getIcon(), RequestManager.getInstance(context).getImageLoader());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group object returned is its name string, not the TypeBean.
		return groups.get(groupPosition).getName();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_same_age_group, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_item_age_grid_list);
		tv.setText(groups.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 适配器数据bean
	 */
	public static class TypeBean implements Serializable {
		/**
		 * Serializable holder that pairs a group name with its circle items; the list is kept as
		 * passed in, not copied.
		 */
		private String name;
		private List<SameAgeCircleBean.SameAgeCircleBeanItem> list;

		public TypeBean(String aName, List<SameAgeCircleBean.SameAgeCircleBeanItem> aList) {
			this.list = aList;
			this.name = aName;
		}

		public List<SameAgeCircleBean.SameAgeCircleBeanItem> getList() {
			return list;
		}

		public String getName() {
			return name;
		}

		public void setList(List<SameAgeCircleBean.SameAgeCircleBeanItem> list) {
			this.list = list;
		}

		public void setName(String name) {
			this.name = name;
		}

	}
}
