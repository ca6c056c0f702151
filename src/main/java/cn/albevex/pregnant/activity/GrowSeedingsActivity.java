/*
 * Vaccine schedule screen. It requests the vaccine list for the stored baby birthday, shows each
 * entry's name and date, and adds a vaccinated label when the local record says the shot exists.
 * Tapping a row opens VaccineDetailActivity for a result, and any RESULT_OK reply reloads the
 * whole list from the server. Each load installs a new adapter instead of updating the old one.
 */
package cn.albevex.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.VaccineBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * 宝宝的疫苗表：每针疫苗的名称、接种日期和是否已接种，点一行看它的详情
 */
public class GrowSeedingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept as a field so the success callback can install a fresh adapter on every load, including
     * reloads.
     */
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grow_seedings);
        findViewById(R.id.ibBack).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.vaccine_list);
        listView.setOnItemClickListener(this);
        loadVaccines();
    }

    private void loadVaccines() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The birthday from UserManager is the only parameter sent with the request.
        params.put("bb_birthday", UserManager.getInstance(this).getBabyBirthday());
        JsonRequest2<VaccineBean[]> request = new JsonRequest2<VaccineBean[]>(UrlBuilder.buildUrl(ApiUrls.VACCINE_LIST, params),
                VaccineBean[].class, new HttpCallback<VaccineBean[]>(this) {
                    @Override
                    protected void onSuccess(String desc, VaccineBean[] vaccines) {
                        listView.setAdapter(new VaccineAdapter(vaccines));
                    }
                });
        // Tagged with getRequestTag(), which ties the request to this screen in RequestManager.
        // Only success is overridden here; other outcomes use HttpCallback's defaults.
        RequestManager.getInstance(this).add(request, getRequestTag());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBack) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Request code 1 is not checked in onActivityResult, so any RESULT_OK return triggers the
        // reload.
        startActivityForResult(new Intent(this, VaccineDetailActivity.class)
                .putExtra(VaccineDetailActivity.DATA_KEY, (VaccineBean) parent.getItemAtPosition(position)), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 接种了或改了日期
        if (resultCode == RESULT_OK) {
            loadVaccines();
        }
    }

    /**
     * Rows use the platform two-line layout. ArrayAdapter first writes each bean's toString() into
     * text1, and getView then overwrites it with the name.
     */
    private class VaccineAdapter extends ArrayAdapter<VaccineBean> {

        VaccineAdapter(VaccineBean[] vaccines) {
            super(GrowSeedingsActivity.this, android.R.layout.simple_list_item_2, android.R.id.text1, vaccines);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            VaccineBean vaccine = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(vaccine.getName());
            // Vaccination status is looked up again from UserManager on every bind, keyed by both
            // the vaccine id and its scheduled date.
            Map<String, Object> record = UserManager.getInstance(getContext())
                    .getVaccineRecord(vaccine.getId(), vaccine.getVaccine_date());
            // A missing record means not done; otherwise the exists entry is unboxed. For example,
            // a record with exists=true appends the vaccinated string after the date.
            boolean done = record != null && (Boolean) record.get("exists");
            ((TextView) view.findViewById(android.R.id.text2)).setText(vaccine.getVaccine_date()
                    + (done ? "  " + getString(R.string.vaccinated) : ""));
            return view;
        }
    }
}
