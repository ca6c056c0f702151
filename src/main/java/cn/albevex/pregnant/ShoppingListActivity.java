/*
 * Shows a shopping checklist grouped by category in an expandable list, with an ad banner in the
 * list header. onCreate wires the views and starts loadList and loadAd. loadList stores a
 * successful response in shoppingList, and bindList turns it into group and child maps; each child
 * map also becomes its row's tag and is what the checkbox, long-press and delete handlers read and
 * change. Ticking a box sends the change and reverts it on failure; long-pressing a user item
 * offers deletion, which removes it locally at once. Results from the add screen (16) and from
 * request code 19 can call loadList again, which rebuilds the whole adapter.
 */
package cn.albevex.pregnant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.analytics.AdLauncher;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.AdBean;
import cn.albevex.pregnant.bean.ShopStatusBean;
import cn.albevex.pregnant.bean.ShoppingListBean;
import cn.albevex.pregnant.bean.ShoppingListBean.Category;
import cn.albevex.pregnant.bean.ShoppingListBean.Category.Nodes;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestCallback;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.AnalyticsUtils;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the list's child-click and long-click listener and as the click listener for
 * the header, checkboxes and buttons.
 */
public class ShoppingListActivity extends BaseActivity implements
		AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener {
	LoadingDialog loadingDialog;
	private ExpandableListView listView;
	/**
	 * Last successful list response; openAddList passes its categories on, and addView only
	 * becomes visible once bindList has had a list.
	 */
	ShoppingListBean shoppingList;
	private View addView;
	/**
	 * Child maps per group, rebuilt by each bindList; the adapter is built from these same lists,
	 * so deleteItem removes from here and then notifies it.
	 */
	private List<List<Map<String, String>>> childData;
	/**
	 * Used only inside bindList's loop, so afterwards it holds the last category's nodes.
	 */
	private List<Nodes> nodes;
	private ShoppingListAdapter adapter;
	private View headerView;
	private HttpImageView adImage;
	/**
	 * Both come from the first ad of the last successful ad response and are used when the ad
	 * image is clicked.
	 */
	private String shareUrl;
	private String shareId;

	/**
	 * Only the first ad of a status-1 response is shown. An empty or null ad list hides the close
	 * button; a failed or null response leaves the header hidden as onCreate set it.
	 */
	private void loadAd() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("position", "py_qzny_top_banner_99988");

		String url = UrlBuilder
				.buildUrl(ApiUrls.AD_LIST, params);
		JsonRequest2<AdBean> request = new JsonRequest2<AdBean>(
				url, AdBean.class, new RequestCallback<AdBean>(this) {

					@Override
					public void onResponse(AdBean response) {
						if (response != null && response.getStatus() == 1) {
							List<AdBean.Ad> ads = response.getBody().data;
							if (ads != null && ads.size() > 0) {
								AdBean.Ad ad = ads.get(0);
								shareUrl = ad.getShare_url();
								shareId = ad.getShare_id();
								adImage.setImageUrl(ad.getPic());
								headerView.findViewById(R.id.close_btn)
										.setVisibility(View.VISIBLE);
								adImage.setVisibility(View.VISIBLE);
							} else {
								
								headerView.findViewById(R.id.close_btn)
										.setVisibility(View.GONE);
							}
						}
					}
				});

		RequestManager.getInstance(this).add(request, getRequestTag());
	}

	@SuppressWarnings("unchecked")
	private void updateItemStatus(View v) {
		// v is the checkbox; getChildView set its tag to the row's child map, and the click has
		// already changed its checked state.
		final CompoundButton cb = (CompoundButton) v;
		loadingDialog.show();
		Map<String, String> data = (Map<String, String>) cb.getTag();
		// kept in the row's map at once, so a redraw before the answer keeps the tick
		data.put("status", cb.isChecked() ? "1" : "0");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only the row's id and type are sent; the new status is not among the params.
		params.put("id", data.get("id"));
		params.put("type", data.get("type"));
		String url = UrlBuilder
				.buildUrl(ApiUrls.SHOP_STATUS, params);
		JsonRequest2<ShopStatusBean> request = new JsonRequest2<ShopStatusBean>(
				url, ShopStatusBean.class, new RequestCallback<ShopStatusBean>(this) {

					@Override
					public void onResponse(ShopStatusBean response) {
						loadingDialog.dismiss();
						// On failure the box flips back and the map's status is rewritten to
						// match, so both return to their state before the click.
						if (response == null || response.getStatus() != 1) {
							ToastUtils.show(R.string.setting_error);
							cb.setChecked(!cb.isChecked());
							data.put("status", cb.isChecked() ? "1" : "0");
						}
					}
				});
		RequestManager.getInstance(this).add(request, getRequestTag());
	}

	/**
	 * The request is queued, but the row is removed locally right away whatever the server
	 * answers; a failure only shows a toast, and the row stays gone until the next loadList.
	 */
	private void deleteItem(final Map<String, String> data) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", data.get("id"));
		String url = UrlBuilder
				.buildUrl(ApiUrls.SHOP_DELETE, params);
		JsonRequest2<JSONObject> request = new JsonRequest2<JSONObject>(
				url, JSONObject.class, new RequestCallback<JSONObject>(this) {

					@Override
					public void onResponse(JSONObject response) {
						loadingDialog.dismiss();
						if (response != null) {
							try {
								JSONObject result;
								// Success needs two levels: the outer status and the nested
								// response object's status must both be 1. A JSON error is only
								// logged, with no toast.
								int status = response.getInt("status");
								if (status == 1) {
									result = response
											.getJSONObject("response");
									int resultStatus = result.getInt("status");
									if (resultStatus != 1) {
										ToastUtils.show(R.string.setting_error);
									}
								} else {
									ToastUtils.show(R.string.setting_error);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtils.show(R.string.setting_error);
						}
					}
				});
		RequestManager.getInstance(this).add(request, getRequestTag());

		// remove the item from the first group that holds it
		if (childData != null) {
			for (List<Map<String, String>> children : childData) {
				// contains and remove compare maps by their entries; the group_index and
				// child_index keys give each row's map distinct content, so only that row matches.
				if (children != null && children.contains(data)) {
					children.remove(data);
					break;
				}
			}
		}
		// Redraws the list from the changed childData.
		adapter.notifyDataSetChanged();
	}

	/**
	 * The categories go to the add screen as an ArrayList extra; its result comes back under
	 * request code 16.
	 */
	private void openAddList() {
		Intent intent = new Intent(this, AddShopListActivity.class);
		intent.putExtra("category_list",
				(ArrayList<Category>) shoppingList.getList());
		startActivityForResult(intent, 16);
	}

	/**
	 * Adds checkbox binding and arrow icons to SimpleExpandableListAdapter, which maps the given
	 * keys onto text views.
	 */
	private class ShoppingListAdapter extends SimpleExpandableListAdapter {
		public ShoppingListAdapter(
				Context context,
				List<? extends Map<String, ?>> groupData,
				int groupLayout,
				String[] groupFrom,
				int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData,
				int childLayout, String[] childFrom, int[] childTo) {
			super(context, groupData, groupLayout, groupFrom, groupTo,
					childData, childLayout, childFrom, childTo);
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View childView = super.getChildView(groupPosition, childPosition,
					isLastChild, convertView, parent);
			final TextView textNode = (TextView) childView
					.findViewById(R.id.text_node);

			// Content starts hidden on each bind; onChildClick shows it. Because rows are
			// recycled, shown content hides again whenever the row is rebound.
			textNode.setVisibility(View.GONE);

			final Map<String, String> childMap = (Map<String, String>) getChild(
					groupPosition, childPosition);

			final CheckBox cb = (CheckBox) childView.findViewById(R.id.checkbox);
			// Clicks go to the activity's onClick, which sends R.id.checkbox to updateItemStatus.
			cb.setOnClickListener(ShoppingListActivity.this);

			// status must be a numeric string; bindList stores String.valueOf the node's status,
			// and the status handlers write "1" or "0".
			cb.setChecked(Integer.parseInt(childMap.get("status")) == 1);

			// The tag is set on every bind so a recycled checkbox points at its current row's map.
			cb.setTag(childMap);

			// The row carries the same map so onItemLongClick can read it from the view.
			childView.setTag(childMap);

			return childView;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View groupView = super.getGroupView(groupPosition, isExpanded,
					convertView, parent);
			ImageView arrowImage = (ImageView) groupView
					.findViewById(R.id.arrow_image);
			// The arrow points down for an expanded group and right for a collapsed one.
			if (isExpanded) {
				arrowImage.setImageResource(R.drawable.today_arrow_down);
			} else {
				arrowImage.setImageResource(R.drawable.today_arrow_right);
			}
			return groupView;
		}
	}

	/**
	 * Sends no params. Only a status-1 response replaces shoppingList and rebinds; otherwise the
	 * list on screen stays as it was.
	 */
	private void loadList() {
		loadingDialog.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = UrlBuilder
				.buildUrl(ApiUrls.SHOP_LIST, params);
		JsonRequest2<ShoppingListBean> request = new JsonRequest2<ShoppingListBean>(
				url, ShoppingListBean.class, new RequestCallback<ShoppingListBean>(this) {

					@Override
					public void onResponse(ShoppingListBean response) {
						loadingDialog.dismiss();
						if (response != null && response.getStatus() == 1) {
							shoppingList = response;
							bindList();
						}
					}
				});
		RequestManager.getInstance(this).add(request, getRequestTag());
	}

	/**
	 * Rebuilds groups and children from shoppingList on each call. Each child map holds title,
	 * time (the node's num_unit), content, type, id, status and its indices; for example the third
	 * node of the second category gets group_index "1" and child_index "2". Null nodes are skipped
	 * but still use up an index, so child_index counts positions in the source list.
	 */
	final void bindList() {
		if (shoppingList == null) {
			return;
		}

		List<Category> shopLists = shoppingList.getList();

		if (shopLists == null) {
			return;
		}
		addView.setVisibility(View.VISIBLE);

		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
		childData = new ArrayList<List<Map<String, String>>>();
		for (int i = 0; i < shopLists.size(); i++) {
			Map<String, String> group = new HashMap<String, String>();
			group.put("title", shopLists.get(i).getTitle());

			groupData.add(group);

			nodes = shopLists.get(i).getNodes();

			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			if (nodes != null) {

				for (int j = 0; j < nodes.size(); j++) {
					Nodes itemNode = nodes.get(j);
					if (itemNode == null) {

						continue;
					}
					Map<String, String> child = new HashMap<String, String>();
					child.put("title", itemNode.getTitle());
					child.put("time", itemNode.getNum_unit());
					child.put("content", itemNode.getContent());
					child.put("type", itemNode.getType());
					child.put("id", itemNode.getId());
					child.put("status", String.valueOf(itemNode.getStatus()));
					child.put("group_index", String.valueOf(i));
					child.put("child_index", String.valueOf(j));
					children.add(child);
				}
			}
			childData.add(children);
		}

		// Group rows show the category title; child rows map title, time and content, with content
		// going into text_node, which getChildView hides.
		adapter = new ShoppingListAdapter(
				this,
				groupData,
				R.layout.shop_group_item,
				new String[] { "title" },
				new int[] { R.id.text_title },
				childData,
				R.layout.shop_child_item,
				new String[] { "title", "time", "content" },
				new int[] { R.id.text_title_item, R.id.text_time,
						R.id.text_node });

		listView.setAdapter(adapter);

		// Any exception from expanding the first group is logged and ignored.
		try {
			listView.expandGroup(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// From the add screen the list reloads only when the added_nodes extra is true.
		if (requestCode == 16 && data != null) {
			boolean addNodes = data.getBooleanExtra("added_nodes", false);
			if (addNodes) {
				loadList();
			}
		}
		// For code 19, RESULT_OK reloads the list and any other result closes this screen.
		if (requestCode == 19) {// 返回
			if (resultCode == RESULT_OK) {
				loadList();
			} else {
				finish();
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Analytics.onEvent(this, "box_buylist_tofinish");
		
		// Shows the content only when it was hidden and has non-blank text; every other click
		// hides it. Returning true marks the click as handled.
		TextView textNode = (TextView) v.findViewById(R.id.text_node);

		String node = textNode.getText().toString().trim();

		if (textNode.getVisibility() == View.GONE
				&& !TextUtils.isEmpty(node)) {
			textNode.setVisibility(View.VISIBLE);
		} else {
			textNode.setVisibility(View.GONE);
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// Here super.onClick runs before the switch.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.left_icon:
			finish();
			break;
		case R.id.add_btn:
			Analytics.onEvent(this, "box_buylist_add");
			openAddList();
			break;
		case R.id.close_btn:
			// Closing hides the banner and its button only while this screen lives; nothing is
			// stored.
			adImage.setVisibility(View.GONE);
			headerView.findViewById(R.id.close_btn).setVisibility(View.GONE);
			break;
		case R.id.ad_image:
			// Uses shareUrl and shareId from the last loaded ad.
			AnalyticsUtils.recordEvent(this, shareUrl);
			new AdLauncher(this).open(shareId, "",true);
			break;
		case R.id.checkbox:
			updateItemStatus(view);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Analytics.onEvent(this, "box_buylist");
		setContentView(R.layout.shop_list);
		findViewById(R.id.left_icon).setOnClickListener(this);
		listView = (ExpandableListView) findViewById(R.id.list_shop);
		listView.setOnChildClickListener(this);
		listView.setOnItemLongClickListener(this);
		headerView =  LayoutInflater.from(this).inflate(
				R.layout.shop_list_header, null);

		// The header is added here, before bindList sets any adapter.
		listView.addHeaderView(headerView);
		adImage = (HttpImageView) headerView.findViewById(R.id.ad_image);
		headerView.findViewById(R.id.close_btn).setOnClickListener(this);
		adImage.setOnClickListener(this);
		adImage.setVisibility(View.GONE);
		headerView.findViewById(R.id.close_btn).setVisibility(View.GONE);

		addView = findViewById(R.id.add_btn);
		// Stays hidden until bindList has categories to pass to the add screen.
		addView.setVisibility(View.GONE);
		addView.setOnClickListener(this);

		// loadingDialog must exist before loadList shows it.
		loadingDialog = new LoadingDialog(this);
		loadList();

		loadAd();

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Only views whose tag is a row map, set in getChildView, can qualify, and of those only
		// type "user". Others return false, so the long press is not consumed.
		boolean result = false;

		Object tag = view.getTag();

		if (tag != null) {
			@SuppressWarnings("unchecked")
			final Map<String, String> data = (Map<String, String>) tag;
			if ("user".equals(data.get("type"))) {
				result = true;
				new AlertDialog.Builder(this)
						.setTitle(R.string.button_title)
						.setItems(R.array.operation_array,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Index 0 of operation_array deletes the row; other
										// indices do nothing.
										switch (which) {
										case 0:// 删除
											deleteItem(data);
											break;
										}
									}
								}).setNegativeButton(R.string.cancel, null)
						.show();
			}
		}
		return result;
	}
}
