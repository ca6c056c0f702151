/*
 * Handles the reply to a collect or cancel request for one row of MustBuyListFragment, working
 * directly on the fragment's items, adapter and empty-state views. onFinish hides the loading
 * dialog on every outcome. onSuccess ignores a null bean or an empty like count and otherwise
 * updates the list.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.MustBuyLoveBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.utils.ToastUtils;

class MustBuyLoveCallback extends HttpCallback<MustBuyLoveBean>{

    @Override
    public void onFinish(){
        fragment.hideLoading();
    }

    @Override
    protected void onSuccess(String desc, MustBuyLoveBean mustbuyLoveBean){
        if(mustbuyLoveBean == null || StringUtils.isEmpty(mustbuyLoveBean.getLike_num()))
        {
            return;
        } else {
            // An id of "0" is handled as a finished cancel: the row at position is removed. If
            // that empties the list, the empty view replaces it. Any other reply just redraws.
            if("0".equals(mustbuyLoveBean.getId()))
            {
                ToastUtils.show("\u53D6\u6D88\u6210\u529F");
                fragment.items.remove(position);
                if(fragment.items == null || fragment.items.size() == 0)
                {
                    fragment.stateHelper.showEmpty(fragment.listView, fragment.emptyView, R.string.must_buy_collect_empty, R.string.commset_nodata_text);
                    return;
                }
            }
            fragment.adapter.notifyDataSetChanged();
            return;
        }
    }

    final MustBuyListFragment fragment;
    /**
     * Row index captured when changeLoveState sent the request; it is used unchanged when the
     * reply arrives.
     */
    final int position;

    MustBuyLoveCallback(MustBuyListFragment listFragment, Context context, int position){
        super(context);
        fragment = listFragment;
        this.position = position;
    }
}
