/*
 * Records the tap, then offers ideaUrl to AdLauncher.openUrl using the context of the owning
 * HomeAdapter.
 */
package cn.albevex.pregnant.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.pregnant.activity.WebActivity;
import cn.albevex.pregnant.analytics.AdLauncher;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 专家点评里没有图的一条：点开它的 idea 链接（应用内链接打开对应页面，网页用 idea 作标题）
 */
class HomeIdeaClickListener implements View.OnClickListener {

    final HomeAdapter owner;
    final String ideaUrl;
    final String idea;

    HomeIdeaClickListener(HomeAdapter owner, String ideaUrl, String idea) {
        this.owner = owner;
        this.ideaUrl = ideaUrl;
        this.idea = idea;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // A false return means openUrl didn't handle the link, so it falls back to WebActivity
        // with the url and the idea text as extras.
        if (!AdLauncher.openUrl(owner.context, ideaUrl)) {
            owner.context.startActivity(new Intent(owner.context, WebActivity.class)
                    .putExtra("url", ideaUrl).putExtra("title", idea));
        }
    }
}
