/*
 * List adapter over the caller's reply list. For each row it fills the name, content and time,
 * highlights the row whose id equals replyId, and on click makes that reply's author the reply
 * target in MustBuyReplyComment. The list is held by reference, so changes its owner makes appear
 * after a data-set change notification.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.adapter.BaseReplyAdapter;
import cn.albevex.pregnant.bean.MustBuyReplyBean;

import java.util.List;

/**
 * 评论下的回复："作者 回复 某人"、内容和时间；点一条就改成回复它的作者。replyId 那一条（从回复提醒打开时）底色不同
 */
class MustBuyReplyAdapter extends BaseReplyAdapter {
    private final Context context;
    final MustBuyReplyComment activity;
    private final List<MustBuyReplyBean> replies;
    private final String replyId;

    MustBuyReplyAdapter(Context context, MustBuyReplyComment activity, List<MustBuyReplyBean> replies, String replyId) {
        this.context = context;
        this.activity = activity;
        this.replies = replies;
        this.replyId = replyId;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions rather than reply ids, so they do not follow a reply when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused when one is supplied. Every field and the background are set
        // again below, so nothing from the previous row remains.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_must_buy_reply, parent, false);
        }
        final MustBuyReplyBean reply = replies.get(position);
        String name = reply.getUsername();
        // A null or empty tousername marks a direct reply, which shows the author alone; a reply
        // from A to B shows "A 回复 B".
        if (reply.getTousername() != null && reply.getTousername().length() > 0) {
            name = name + " 回复 " + reply.getTousername();
        }
        ((TextView) view.findViewById(R.id.username)).setText(name);
        ((TextView) view.findViewById(R.id.content)).setText(reply.getContent());
        ((TextView) view.findViewById(R.id.date_time)).setText(reply.getDateline());
        view.setBackgroundResource(reply.getId().equals(replyId) ? R.color.must_buy_reply_highlight : R.color.card_bg);
        // A new listener is attached on every bind, so a click always targets the reply currently
        // shown in this row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setReplyTarget(reply.getId(), reply.getUid(), reply.getUsername(), true);
            }
        });
        return view;
    }
}
