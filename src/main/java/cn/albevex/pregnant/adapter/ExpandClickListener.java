/*
 * Toggles one group row of MamaKnowAdapter between expanded and collapsed. It flips the stored
 * flag for the row's position so later rebinds agree, then swaps the child grid's visibility and
 * the arrow image directly on the bound holder.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import cn.albevex.pregnant.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class ExpandClickListener implements View.OnClickListener {
    final MamaKnowAdapter owner;
    final int position;
    final MamaKnowAdapter.GroupViewHolder holder;

    ExpandClickListener(MamaKnowAdapter owner, int position, MamaKnowAdapter.GroupViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        owner.data.getExpanded()[position] = !owner.data.getExpanded()[position];
        // A visible grid collapses with a right arrow and a hidden grid expands with a down arrow,
        // matching what getView draws for false and true flags.
        if (holder.childGrid.getVisibility() == View.VISIBLE) {
            holder.childGrid.setVisibility(View.GONE);
            holder.arrow.setBackgroundResource(R.drawable.arrow_right);
        } else {
            holder.arrow.setBackgroundResource(R.drawable.arrow_down);
            holder.childGrid.setVisibility(View.VISIBLE);
        }
    }
}
