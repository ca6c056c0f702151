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

	final ExameFragment ef;
	
	ExameLoadListener(ExameFragment exameFragment,Context context) {
		super(context);
		this.ef = exameFragment;
	}

	@Override
	protected void onSuccess(String flag, PregExameBean data) {
		super.onSuccess(flag, data);
		if (data != null) {
			// Caching the result lets initViews skip the request when the view is rebuilt.
			ef.exameData = data;
			ef.showExame();
		}
	}

	
}
