/*
 * Lists the device's album folders, hands the chosen folder to PhotoDetailsActivity, and passes
 * that screen's result up to its own caller. With no SD card it shows a toast and closes at once.
 * The folder list is loaded in a post delayed by 500 ms. Results 201 and 204 from request 2000 are
 * copied into this screen's result and the screen finishes, while any other result leaves it open.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.albevex.pregnant.adapter.BucketAdapter;
import cn.albevex.pregnant.bean.Bucket;
import cn.albevex.pregnant.utils.AlbumUtil;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.RefleshListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * @deprecated  选取相册封面，可能不用了
 */
@Deprecated
public class PhotoListActivity extends BaseActivity {

    List<Bucket> buckets;
    BucketAdapter bucketAdapter;
    RefleshListView listView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_list);
        if (!AppUtils.hasSdCard()) {
            ToastUtils.show(PhotoListActivity.this, "无SD卡");
            finish();
        } else {
            titleView = (TextView) findViewById(R.id.tlq_header_title);
            titleView.setText("图片选择");
            findViewById(R.id.tlq_right_lnly).setVisibility(View.GONE);
            listView = (RefleshListView) findViewById(R.id.lv_photos_list);
            buckets = new ArrayList<Bucket>();
            findViewById(R.id.tlq_header_left_lnly).setOnClickListener(this);
            listView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent i = new Intent(PhotoListActivity.this,
                            PhotoDetailsActivity.class);
                    // Item positions are one ahead of buckets, so position 1 opens buckets[0].
                    i.putExtra("path", buckets.get(position - 1).getPath());
                    startActivityForResult(i, 2000);
                }
            });
            // The album's folders are listed once the screen is showing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    buckets.addAll(AlbumUtil.getBuckets(PhotoListActivity.this));
                    bucketAdapter = new BucketAdapter(PhotoListActivity.this, buckets);
                    listView.setAdapter(bucketAdapter);
                }
            }, 500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("do here");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2000:
                // 201 carries no data and is passed on as is.
                if (resultCode == 201) {
                    setResult(201);
                    finish();
                }
                if (resultCode == 204) {
                    // data is read without a null check, so a 204 result must carry the "datalist"
                    // bundle. The list is wrapped again the same way before it is passed on.
                    ArrayList<String> datalist = data.getBundleExtra("datalist")
                            .getStringArrayList("datalist");
                    Intent result = new Intent();
                    Bundle b = new Bundle();
                    b.putStringArrayList("datalist", datalist);
                    result.putExtra("datalist", b);
                    setResult(204, result);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tlq_header_left_lnly:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created along with the activity object, before onCreate runs, so the delayed post there runs
     * on the main thread.
     */
    private Handler handler = new Handler() {
    };

}
