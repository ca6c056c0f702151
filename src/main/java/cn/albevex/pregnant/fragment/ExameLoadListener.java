/*
 * Handles the page-details reply: a non-null body is cached on the fragment and then shown.
 */
package cn.albevex.pregnant.fragment;

import android.content.Context;

import cn.albevex.pregnant.bean.PregExameBean;
import cn.albevex.pregnant.http.HttpCallback;

/**
 * 产检详情数据加载
 * 
 *
 */
class ExameLoadListener extends HttpCallback<PregExameBean> {

	final ExameFragment fragment;
	
	ExameLoadListener(ExameFragment exameFragment,Context context) {
		super(context);
		this.fragment = exameFragment;
	}

	@Override
	protected void onSuccess(String desc, PregExameBean data) {
		super.onSuccess(desc, data);
		// A null body leaves exameData unset and the info block hidden.
		if (data != null) {
			fragment.exameData = data;
			fragment.showExame();
		}
	}

	
}
