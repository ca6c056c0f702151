/*
 * Closes the profile screen's loading dialog when the account-bind request fails at the network
 * level, and shows no message.
 */
package cn.albevex.pregnant;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UcBindErrorListener implements Response.ErrorListener {

    final EditUserInfoActivity activity;

    UcBindErrorListener(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is created lazily by the activity, so it may not exist yet.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }
}
