/*
 * Form for adding a shopping-list item. The launching Intent passes category_list, whose titles
 * fill a spinner, and the user types a title. The right title-bar action validates the form, shows
 * a cancelable LoadingDialog and sends the category id and title through RequestManager under this
 * screen's request tag. AddShopResponseCallback receives the PtShopAddBean reply. Both back paths
 * finish with an Intent that carries addedNodes as added_nodes.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.albevex.pregnant.bean.PtShopAddBean;
import cn.albevex.pregnant.bean.ShoppingListBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.view.LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddShopListActivity extends BaseActivity {

    private EditText mTitleInput;
    private EditText mDescriptionInput;
    private Spinner mCategorySpinner;
    /**
     * May be null when the Intent has no category_list. In that case the spinner gets no adapter,
     * and validateInput rejects every submit.
     */
    private List<ShoppingListBean.Category> categoryList;
    /**
     * Reported to the caller as added_nodes. Nothing in this class sets it, so it stays false
     * unless other code in the package changes it.
     */
    boolean addedNodes = false;

    private void initViews() {
        findViewById(R.id.img_back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(R.string.addlist);

        findViewById(R.id.txt_right).setOnClickListener(this);
        mTitleInput = (EditText) findViewById(R.id.edit_title);

        findViewById(R.id.item_price).setVisibility(View.GONE);
        mDescriptionInput = (EditText) findViewById(R.id.edit_content);

        mCategorySpinner = (Spinner) findViewById(R.id.category);
        if (categoryList != null) {

            // Titles are copied in list order, so a spinner position is also the index of the same
            // category in categoryList, which submitIfValid relies on.
            String[] categoryNames = new String[categoryList.size()];
            for (int i = 0; i < categoryNames.length; i++) {
                categoryNames[i] = categoryList.get(i).getTitle();
            }

            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner_normal_text, R.id.text, categoryNames);
            mCategorySpinner.setAdapter(adapter);
        }
    }


    private void submitShopItem(int typeId, String title, String vendor, String price) {
        final LoadingDialog loading = new LoadingDialog(this);

        loading.show();
        // Cancelling the dialog goes to AddShopCancelListener, which receives this activity.
        loading.setOnCancelListener(new AddShopCancelListener(this));


        // Only type_id and title go into the URL that UrlBuilder builds. For example, a typeId of
        // 12 is sent as the string "12".
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("type_id", String.valueOf(typeId));
        requestParams.put("title", title);

        String requestUrl = UrlBuilder.buildUrl(ApiUrls.SHOP_LIST_ADD, requestParams);
        JsonRequest2<PtShopAddBean> request = new JsonRequest2<PtShopAddBean>(requestUrl, PtShopAddBean.class, new AddShopResponseCallback(this, this, loading));
        RequestManager.getInstance(this).addRequest(request, getRequestTag());

    }

    private void submitIfValid() {
        if (!validateInput()) {
            return;
        }

        // Reached only after validateInput has rejected a negative selected position, so the index
        // into categoryList is in range.
        int typeId = categoryList.get(mCategorySpinner.getSelectedItemPosition()).getId();
        String title = mTitleInput.getText().toString();

        // Passed as empty strings; submitShopItem does not put them in the request.
        String description = "";
        String price = "";

        submitShopItem(typeId, title, description, price);
    }

    private boolean validateInput() {
        boolean valid = true;

        String title = mTitleInput.getText().toString().trim();

        // A title made only of whitespace counts as empty, and so does a category left unchosen
        // (no category list came with the screen, or it was empty).
        if (TextUtils.isEmpty(title) || mCategorySpinner.getSelectedItemPosition() < 0) {
            Toast.makeText(this, R.string.tip_empty_input, Toast.LENGTH_SHORT).show();
            valid = false;
        }


        return valid;
    }

    final void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("added_nodes", addedNodes);
        // Result code 0 is RESULT_CANCELED on every exit, so the outcome is carried only by the
        // added_nodes extra.
        setResult(0, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_right:
                submitIfValid();
                break;
            case R.id.img_back:
                finishWithResult();
                break;
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shop_list);
        // Read before initViews because initViews builds the spinner entries from this list.
        categoryList = (List<ShoppingListBean.Category>) getIntent().getSerializableExtra("category_list");
        initViews();

    }


}
