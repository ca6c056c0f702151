/*
 * City picker. The list shows hot cities followed by the cityname resource array, with an alphabet
 * index bar and a search box whose watcher and listeners feed a second result list. Picking a list
 * entry strips its prefix, saves the name through UserManager and returns it as cityname with
 * RESULT_OK. When launched with isEdit, the screen listens for location, caches and shows the
 * first city found, then stops listening. With notBack, the back icon is hidden and the back key
 * is blocked.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.albevex.pregnant.adapter.IndexBarAdapter;
import cn.albevex.pregnant.storage.CacheStore;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.QuickAlphabeticBar;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.ArrayList;
import java.util.List;

public class ChooseCity extends BaseActivity implements AdapterView.OnItemClickListener, TencentLocationListener {
    QuickAlphabeticBar alphabetBar;
    IndexBarAdapter cityAdapter;
    List<String> cityNames;
    ImageView closeButton;
    TextView currentCityView;
    EditText searchEdit;
    LinearLayout searchLayout;
    List<String> searchResults;
    ListView hotCityList;
    // 查询结果列表
    ListView searchResultList;
    /**
     * Set to true only at the end of onCreate, after the adapter and index bar are ready.
     */
    boolean initialized = false;
    boolean locating = false;
    boolean notBack = false;
    /**
     * Created together with the field, before onCreate runs; initViews attaches it to the search
     * box.
     */
    TextWatcher searchWatcher = new CitySearchWatcher(this);

    void initViews() {
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(new SearchLayoutClickListener(this));

        searchEdit = (EditText) findViewById(R.id.cityrach_edit);
        closeButton = (ImageView) findViewById(R.id.img_back);
        // 不能返回时隐藏返回按钮
        if (notBack)
            closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new CityBackClickListener(this));
        searchEdit.addTextChangedListener(searchWatcher);
        hotCityList = (ListView) findViewById(R.id.city_listview);
        hotCityList.setOnItemClickListener(this);
        searchResultList = (ListView) findViewById(R.id.city_listview2);
        searchResultList.setOnItemClickListener(new SearchResultItemClickListener(this));
        alphabetBar = (QuickAlphabeticBar) findViewById(R.id.quickalphabeticbar);

        currentCityView = (TextView) findViewById(R.id.txt_current);

        // Shows the city last cached by onLocationChanged, or the failure text when none is
        // stored.
        String city = CacheStore.getInstance(this).getString("city");
        currentCityView.setText(StringUtils.isEmpty(city) ? "定位失败" : city);

        // locationManager is set only on this path. Updates are requested every 500 ms, but
        // onLocationChanged removes them after its first call.
        if (getIntent().getBooleanExtra("isEdit", false)) {
            //开始定位
            locationManager = TencentLocationManager.getInstance(this);
            // 创建定位请求
            TencentLocationRequest request =
                    TencentLocationRequest.create()
                            .setRequestLevel(4)
                            .setInterval(500)
                            .setAllowDirection(true);
            locationManager.requestLocationUpdates(request, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_city);

        // Must be read before initViews, which hides the back icon when it is true.
        notBack = getIntent().getBooleanExtra("notBack", false);

        initViews();

        String[] list = getResources().getStringArray(R.array.cityname);
        cityNames = new ArrayList<String>();
        // Hot entries carry the 热- prefix, and onItemClick strips two characters from these.
        // Resource entries lose only their first character.
        cityNames.add("热-广州市");
        cityNames.add("热-北京市");
        cityNames.add("热-天津市");
        cityNames.add("热-西安市");
        cityNames.add("热-重庆市");
        cityNames.add("热-沈阳市");
        cityNames.add("热-青岛市");
        cityNames.add("热-济南市");
        cityNames.add("热-深圳市");
        cityNames.add("热-长沙市");
        cityNames.add("热-无锡市");
        // Hot cities stay at the front, so adapter positions equal cityNames indexes, which
        // onItemClick uses to look up the tapped entry.
        List<String> temp = new ArrayList<String>();
        for (int i = 0; i < list.length; i++) {
            temp.add(list[i]);
        }
        cityNames.addAll(temp);
        cityAdapter = new IndexBarAdapter(this, cityNames, alphabetBar);
        hotCityList.setAdapter(cityAdapter);

        alphabetBar.init(this);
        alphabetBar.setListView(hotCityList);
        alphabetBar.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The index bar is the screen height minus 250 pixels. For example, a 1920-pixel screen
        // gives 1670.
        alphabetBar.setHight(metrics.heightPixels - 250);
        initialized = true;

        findViewById(R.id.txt_right).setVisibility(View.GONE);
    }

    private TencentLocationManager locationManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null unless the screen was opened with isEdit, because only then was a manager obtained.
        if (null != locationManager)
            locationManager.removeUpdates(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String cityName = "";
        // position indexes cityNames directly because hotCityList's adapter was built from this
        // same list.
        String cityNameAll = cityNames.get(position);
        // 热门城市带"热-"前缀，其余带一位索引字母前缀
        if (cityNameAll.substring(0, 1).equals("热")) {
            // For example, 热-广州市 yields 广州市, while a resource entry drops only its one-letter
            // index prefix.
            cityName = cityNameAll.substring(2, cityNameAll.length());
        } else {
            cityName = cityNameAll.substring(1, cityNameAll.length());
        }
        AppUtils.hideKeyboard(this);
        UserManager.getInstance(this).setCityName(cityName);

        Intent data = new Intent();
        data.putExtra("cityname", cityName);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While notBack is set the back key is consumed and a toast asks for a city. Combined with
        // the hidden back icon, only picking a city closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && notBack) {
            ToastUtils.show(ChooseCity.this, "请选择城市！");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Only error 0 with a non-null location counts as success; only then is the city cached
        // and shown.
        if (error == 0 && null != location) {
            //位置信息更新
            CacheStore.getInstance(this).putString("city", location.getCity());//存储城市名数据
            currentCityView.setText(location.getCity());
        }
        // Updates stop after the first callback whatever the result, so a failed fix is not
        // retried on this screen.
        if (null != locationManager)
            locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }
}
