/*
 * Records the tap, then opens either food.eat or food.feed of the adapter's homeBean through
 * openWebPage, using that entry's url and title.
 */
package cn.albevex.pregnant.adapter;

import android.view.View;

import cn.albevex.pregnant.bean.MMHomeBean;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 打开“吃什么”（isFood）或本周喂养的网页
 */
class FoodClickListener implements View.OnClickListener {

    final ParentingHomeAdapter adapter;
    final boolean isFood;

    FoodClickListener(ParentingHomeAdapter adapter, boolean isFood) {
        this.adapter = adapter;
        this.isFood = isFood;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // homeBean is read when the tap happens, not when the listener was made, so the bean the
        // adapter holds at that moment is used.
        MMHomeBean.Eat food = isFood ? adapter.homeBean.food.eat : adapter.homeBean.food.feed;
        adapter.openWebPage(food.url, food.title);
    }
}
