/*
 * Hosts a RefleshListView inflated from fragment_base_list and registers the fragment itself as
 * its refresh and item-click listener, so subclasses react by overriding onRefresh and
 * onItemClick, which do nothing here. The list exists only after onCreateView, so setListAdapter
 * must not be called before it; the activity from onAttach is kept for subclasses.
 */
package cn.albevex.pregnant.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.view.RefleshListView;

public class BaseListFragment extends BaseFragment implements AdapterView.OnItemClickListener, RefleshListView.OnRefreshListener {

	protected RefleshListView listView;
	protected Activity activity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_list, container, false);
		listView = (RefleshListView) view.findViewById(R.id.base_list);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		return view;
	}
	public void setListAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}
}
