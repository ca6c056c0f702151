/*
 * Base for fragments whose network requests are tagged per page. Subclasses pass getVolleyTag when
 * they add requests to RequestManager, and onDestroy cancels everything that carries that tag.
 */
package cn.albevex.pregnant.fragment;

import android.support.v4.app.Fragment;

import cn.albevex.pregnant.http.RequestManager;

/**
 * Fragment 基类：按页面取消的网络请求标签
 */
public class BaseFragment extends Fragment {

    /**
     * The tag this fragment's requests carry; they are cancelled when it is destroyed.
     */
    public Object getVolleyTag() {
        // The default tag is the fragment instance itself, so one open fragment never cancels
        // another's requests.
        return this;
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            // RequestManager is reached through the activity, so a fragment that is already
            // detached skips the cancel.
            RequestManager.getInstance(getActivity()).cancel(getVolleyTag());
        }
        super.onDestroy();
    }
}
