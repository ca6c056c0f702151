/*
 * Adapts RequestCallback's two outcomes to abstract hooks: a response goes to loadComplete and a
 * Volley error to loadFailse. Each hook receives this callback as its MyLoader.
 */
package cn.albevex.pregnant;

import android.content.Context;

import cn.albevex.pregnant.http.RequestCallback;

import com.android.volley.VolleyError;

/**
 * 加载回调：status 为 1 时 loadComplete 收到数据；服务器拒绝、解析失败或没有返回时 loadFailse
 */
public abstract class MyLoadCallBack<T> extends RequestCallback<T> implements MyLoader<T> {

    public MyLoadCallBack(Context context) {
        super(context);
    }

    @Override
    public void onResponse(T response) {
        loadComplete(this, response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loadFailse(this, error);
    }

    public abstract void loadComplete(MyLoader<T> loader, T result);

    public abstract void loadFailse(MyLoader<T> loader, VolleyError error);
}
