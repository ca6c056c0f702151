/*
 * Shows one page of recommended forums as a grid, filled from a serialized item list passed at
 * creation. The adapter is created in onCreate, before any view exists, so setItems can fill it
 * from the arguments. Once the view is built, updateFooterVisibility shows or hides two extra
 * views according to the item count. Clicks open either group management, for the join/create
 * item, or the forum's topic screen.
 */
package cn.albevex.pregnant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.activity.MyGroupManageActivity;
import cn.albevex.pregnant.activity.TopicActivity;
import cn.albevex.pregnant.adapter.RecommendItemAdapter;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.TuijianBean;
import cn.albevex.pregnant.bean.TuijianBean.TuijianBeanItem;

import java.util.ArrayList;
import java.util.List;

public class TuijianGridFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private RecommendItemAdapter adapter;
	private GridView gridView;
	private View emptyView;
	private View footerView;
	private int spacing;

	public static TuijianGridFragment newInstance(ArrayList<TuijianBeanItem> list) {
		TuijianGridFragment fragment = new TuijianGridFragment();
		Bundle args = new Bundle();
		args.putSerializable("LIST", list);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Up to 4 items shows neither view, 5 to 8 shows emptyView, and more shows both. Does nothing
	 * until onCreateView has found the views.
	 */
	protected void updateFooterVisibility() {
		if (emptyView != null && footerView != null) {
			int count = adapter.getCount();
			if (count <= 4) {
				emptyView.setVisibility(View.GONE );
				footerView.setVisibility(View.GONE );
			} else if (count <= 8) {
				emptyView.setVisibility(View.VISIBLE);
				footerView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				footerView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setItems(List<TuijianBeanItem> items) {
		// Ignored before onCreate creates the adapter. When it does run, it also updates the extra
		// views.
		if (adapter != null) {
			adapter.clearItems();
			adapter.addItems(items);
			adapter.notifyDataSetChanged();
			updateFooterVisibility();
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new RecommendItemAdapter(getActivity());
		Bundle args = getArguments();
		if (args != null) {
			// Unchecked cast of the list stored by newInstance.
			List<TuijianBeanItem> items = (ArrayList<TuijianBeanItem>) args.getSerializable("LIST");
			setItems(items);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.tuijian_grid, container, false);
		gridView = (GridView) root.findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		emptyView = root.findViewById(R.id.footer);
		footerView = root.findViewById(R.id.more);
		spacing = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
		// The cast requires the more view's parent in the layout to be a FrameLayout. Its top
		// margin is set to twice the spacing dimension.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) footerView.getLayoutParams();
		lp.topMargin = spacing * 2;
		footerView.setLayoutParams(lp);
		// Run here because onCreate filled the adapter before these views existed.
		updateFooterVisibility();
		return root;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TuijianBean.TuijianBeanItem item = (TuijianBeanItem) adapter.getListItem(position);
		String title = item.getTitle();
		// The item is matched by its title: the one titled with the join/create string opens group
		// management.
		if (getString(R.string.group_manage_join_create).equals(title)) {
			Analytics.onEvent(getActivity(), "quan_ownquan_settle");
			MyGroupManageActivity.start(getActivity());
		} else {
			Analytics.onEvent(getActivity(), "quan_ownquan");
			Intent intent = new Intent(getActivity(), TopicActivity.class);
			intent.putExtra("fid", item.getFid());
			intent.putExtra("name", title);
			intent.putExtra("ismmq", "mmq".equals(item.getSiteflag()));
			intent.putExtra("mecircle", true);
			startActivity(intent);
		}
	}
}
