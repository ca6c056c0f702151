/*
 * Builds a two-row home list: row 0 holds expert entries from the bean's content list and row 1
 * holds hot-topic titles from its talk list. getView picks a builder by position. Each builder
 * inflates a container layout and adds one child view per list entry, so nothing is reused from
 * convertView. setHomeData replaces the shared bean and calls notifyDataSetChanged, which makes
 * the list rebuild both rows. Clicks go to separate listener classes that receive this adapter and
 * the entry's data.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.MMHomeBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.utils.HtmlTextUtils;
import cn.albevex.pregnant.utils.StringUtils;

public class HomeAdapter extends BaseAdapter {
	/**
	 * Read by both row builders. It may be null, and each builder then falls back to its own empty
	 * view.
	 */
	private MMHomeBean homeData;

	public HomeAdapter(Context context, MMHomeBean homeData) {
		this.context = context;
		this.homeData = homeData;
		// The inflater is fetched once here and reused for every row and child view.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only the reference is replaced. The rows are rebuilt when the list calls getView again after
	 * notifyDataSetChanged.
	 */
	public void setHomeData(MMHomeBean homeData) {
		this.homeData = homeData;

		notifyDataSetChanged();
	}

	private LayoutInflater inflater;

	Context context;

	@Override
	public int getCount() {
		// Fixed at two rows, matching the two cases in getView, whatever the size of the bean's
		// lists.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// There is no item object per row, so callers get null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * 专家点评
	 */
	private View createContentView(int position, View convertView, ViewGroup parent) {
		View contentView = null;
		// A non-null but empty content list still takes this branch and yields the container with
		// no children, unlike the talk row, which falls back when its list is empty.
		if(homeData != null && homeData.content != null){
			ViewGroup expertListLayout = (ViewGroup) inflater.inflate(R.layout.home_expert_lay, parent, false);
			contentView = expertListLayout;
			// Each entry's view is added into this LinearLayout rather than returned as a separate
			// list row.
			LinearLayout expertListContainer = (LinearLayout) expertListLayout.findViewById(R.id.home_expert_lay_layout);

			for (int i = 0; i < this.homeData.content.size(); i++) {
				View convertItemView = inflater.inflate(R.layout.home_expert_item, parent, false);

				TextView content = (TextView) convertItemView.findViewById(R.id.home_expert_item_title);
				// The variable names are crossed: the view named content is the item_title view
				// and gets the entry's title, and the view named title is the item_content view
				// and gets the HTML-rendered content.
				TextView title = (TextView) convertItemView.findViewById(R.id.home_expert_item_content);

				// An entry with an empty pic is shown as a clickable idea block instead of an
				// image, and the two views swap visibility between the branches.
				if (StringUtils.isEmpty(homeData.content.get(i).pic)) {
					convertItemView.findViewById(R.id.home_expert_item_img).setVisibility(View.GONE);
					convertItemView.findViewById(R.id.home_expert_item_ad).setVisibility(View.VISIBLE);
					final String idea_url = homeData.content.get(i).idea_url;
					final String idea = homeData.content.get(i).idea;
					TextView tv = (TextView) convertItemView.findViewById(R.id.home_expert_ad_buy_title);
					tv.setText(idea);
					// The url and text are copied into finals so the listener keeps this entry's
					// values.
					convertItemView.findViewById(R.id.home_expert_item_ad).setOnClickListener(new HomeIdeaClickListener(this, idea_url, idea));
				} else {
					convertItemView.findViewById(R.id.home_expert_item_img).setVisibility(View.VISIBLE);
					convertItemView.findViewById(R.id.home_expert_item_ad).setVisibility(View.GONE);
					HttpImageView iv = (HttpImageView) convertItemView.findViewById(R.id.home_expert_item_img);
					// The error drawable is set before setImageUrl starts the load, so it is in
					// place if the request fails.
					iv.setErrorImageResId(R.drawable.post_pic_download_failed);
					iv.setImageUrl(homeData.content.get(i).pic, RequestManager.getInstance(context).getImageLoader());
				}

				Drawable icon = null;
				// The first entry gets the weiwu icon and every later entry gets painting. For
				// example, with three entries the icons are weiwu, painting, painting.
				if (i == 0) {
					icon = context.getResources().getDrawable(R.drawable.weiwu);
				}else{
					icon = context.getResources().getDrawable(R.drawable.painting);
				}

				if (icon != null) {
					// setCompoundDrawables does not size the drawable, so its bounds are set to
					// its minimum size first.
					icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
					content.setCompoundDrawables(icon, null, null, null);
				}

				content.setText(homeData.content.get(i).title);
				title.setText(HtmlTextUtils.fromHtml(homeData.content.get(i).content));

				expertListContainer.addView(convertItemView);
			}
		}else{
			// Row 0 falls back to a blank, zero-content View when the bean or its content list is
			// null.
			contentView =createEmptyView();
		}

		return contentView;
	}
	
	private View createEmptyView() {
		View emptyView = new View(context);
		// The params are AbsListView.LayoutParams because this view is returned directly as a list
		// row.
		emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return emptyView;
	}


	/**
	 * 热门话题
	 */
	private View createTalkView(int position, View convertView, ViewGroup parent) {
		
		View talkView = null;
		
		// Unlike the content row, an empty talk list also counts as no data here.
		if(homeData != null && homeData.talk != null &&homeData.talk.size() != 0){
			
			ViewGroup hotListLayout = (ViewGroup) inflater.inflate(R.layout.home_hot_lay, parent, false);
			talkView = hotListLayout;
			LinearLayout convertThreadListContainer = (LinearLayout) hotListLayout.findViewById(R.id.home_hot_lay_layout);
			for (int i = 0; i < this.homeData.talk.size(); i++) {
				// Held in a final local so the click listener gets this entry's Talk object.
				final MMHomeBean.Talk talk = homeData.talk.get(i);
				View convertItemView = inflater.inflate(R.layout.home_hot_list_item, parent, false);
				
				TextView threadTitle = (TextView) convertItemView.findViewById(R.id.home_hot_list_item_title);
				
				threadTitle.setText(talk.title);
				convertItemView.setOnClickListener(new HomeTalkClickListener(this, talk));
	
				
				convertThreadListContainer.addView(convertItemView);
			}
		}else{
			
			// With no topics, row 1 shows the shared null_data_page layout.
			talkView = inflater.inflate(R.layout.null_data_page, parent, false);
		}
		
		return talkView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = null;
		
		// Any position other than 0 or 1 leaves rowView null. getCount returns 2, so the list
		// never asks for one.
		switch (position) {
		case 0:
			rowView = createContentView(position, convertView, parent);
			break;
		case 1:
			rowView = createTalkView(position, convertView, parent);
			break;
		}
		
		return rowView;
	}

}
