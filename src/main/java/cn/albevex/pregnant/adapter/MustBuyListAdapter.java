/*
 * Lists saved must-buy items, showing each one's picture, title and like count, with a cancel
 * button. A tap on cancel is passed to the action listener together with the row's position. The
 * adapter reads the caller's list but never changes it; removing an item and refreshing the list
 * is up to the listener's owner.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.MustBuyListBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;

import java.util.List;

/**
 * 收藏的非买不可：图片、名字、收藏人数和“取消收藏”
 */
public class MustBuyListAdapter extends BaseAdapter {

    /**
     * 收藏或取消收藏第 index 个
     */
    public interface MustBuyActionListener {
        void onCollect(int index);

        void onCancel(int index);
    }

    private final Context context;
    private final List<MustBuyListBean> items;
    /**
     * May stay null, in which case cancel taps are ignored; it is read when the tap happens, so a
     * listener set after binding still receives taps.
     */
    private MustBuyActionListener actionListener;

    public MustBuyListAdapter(Context context, List<MustBuyListBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setActionListener(MustBuyActionListener listener) {
        actionListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_must_buy_collect, parent, false);
        }
        // The item is looked up again on every bind, so a recycled row always shows the item now
        // at this position.
        MustBuyListBean item = items.get(position);
        ((HttpImageView) ViewFinder.findCachedView(convertView, R.id.must_buy_pic)).setImageUrl(item.getPic(),
                RequestManager.getInstance(context).getImageLoader());
        ((TextView) ViewFinder.findCachedView(convertView, R.id.must_buy_title)).setText(item.getTitle());
        ((TextView) ViewFinder.findCachedView(convertView, R.id.must_buy_like)).setText(item.getLike_num());
        // A new listener is set on every bind, so a recycled row reports its current position, not
        // the one it was first built for.
        ViewFinder.findCachedView(convertView, R.id.must_buy_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The index is the list position at bind time; if items are removed without a
                    // refresh, it can point to a different item.
                    actionListener.onCancel(position);
                }
            }
        });
        return convertView;
    }
}
