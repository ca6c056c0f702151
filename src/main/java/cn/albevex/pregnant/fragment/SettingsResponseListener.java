/*
 * Stores the remote settings from a reply's "response" object in AppConfig, using the home
 * fragment's activity as the context.
 */
package cn.albevex.pregnant.fragment;

import com.android.volley.Response;

import org.json.JSONObject;

import cn.albevex.pregnant.storage.AppConfig;

/**
 * 远程设置到了：存起来
 */
class SettingsResponseListener implements Response.Listener<JSONObject> {
    private final HomeFragment fragment;

    SettingsResponseListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The reply can arrive after the fragment has left its activity; without an activity there
        // is no context for AppConfig, so nothing is saved.
        if (fragment.getActivity() != null && response.optJSONObject("response") != null) {
            AppConfig.getInstance(fragment.getActivity()).save(response.optJSONObject("response"));
        }
    }
}
