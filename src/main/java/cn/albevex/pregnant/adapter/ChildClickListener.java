/*
 * Opens a web page for a tapped child entry in a group's grid. The entry is taken from the child
 * list captured when the row was bound, and its title and url are passed as extras to
 * WebViewActivity.
 */
package cn.albevex.pregnant.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.albevex.pregnant.WebViewActivity;
import cn.albevex.pregnant.bean.Child;

import java.util.List;

class ChildClickListener implements AdapterView.OnItemClickListener {
    final MamaKnowAdapter owner;
    final List<Child> children;


    ChildClickListener(MamaKnowAdapter owner, List<Child> children) {
        this.owner = owner;
        this.children = children;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Child child = children.get(position);

        // The cast requires the owning adapter's context to be an Activity; any other context
        // fails here with a ClassCastException.
        Intent intent = new Intent((Activity) owner.context, WebViewActivity.class);
        intent.putExtra("title", child.getTitle());
        intent.putExtra("url", child.getUrl());
        owner.context.startActivity(intent);
    }
}
