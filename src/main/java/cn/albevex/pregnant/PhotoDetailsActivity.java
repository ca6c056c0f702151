/*
 * Shows the pictures of one album folder in a grid and lets the user pick some of them. onCreate
 * looks among AlbumUtil's buckets for the folder whose path equals the "path" extra and copies its
 * images into the list the adapter shows; if none are found it shows a toast and closes. The
 * adapter reports the selected count, and the header's right button is visible only while that
 * count is above zero. In the default mode the right button returns the picks with code 204. In
 * "isAddOne" mode an item click opens the full-size pager instead, and the right button returns
 * code 201 with no data.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import cn.albevex.pregnant.adapter.ImageGridAdapter;
import cn.albevex.pregnant.analytics.DisplayUtils;
import cn.albevex.pregnant.bean.AttachmentBean;
import cn.albevex.pregnant.bean.Bucket;
import cn.albevex.pregnant.bean.Images;
import cn.albevex.pregnant.utils.AlbumUtil;
import cn.albevex.pregnant.utils.ToastUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoDetailsActivity extends BaseActivity {
    private GridView gridView;

    private ArrayList<Images> images;
    int imageSize;
    ImageGridAdapter adapter;
    private List<String> pathList;
    private String albumPath;
    /**
     * 201 and 204 are the result codes that PhotoListActivity passes on to its own caller.
     */
    private final int addOneResultCode = 201;
    private final int selectResultCode = 204;

    /**
     * Handed to the adapter and returned under "datalist" by the right button, so the picks sent
     * back are whatever this list holds at that moment.
     */
    ArrayList<String> selectedPaths = new ArrayList<String>();
    /**
     * Kept in step with selectedPaths only by removeSelected.
     */
    HashMap<String, String> selectedMap = new HashMap<String, String>();
    /**
     * Upper limit on picks, read from the "uploadCont" extra and 8 when that extra is absent.
     */
    int uploadCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_details);
        // initViews creates images and the adapter, so it must run before images is filled below.
        initViews();
        pathList = new ArrayList<String>();
        images.clear();
        List<Bucket> buckets = AlbumUtil.getBuckets(PhotoDetailsActivity.this);
        albumPath = getIntent().getStringExtra("path");
        for (int i = 0; i < buckets.size(); i++) {
            // Only the first folder with an equal path is used, and albumPath must be non-null for
            // equals to be called on it.
            if (albumPath.equals(buckets.get(i).getPath())) {
                images.addAll(buckets.get(i).getImages());
                break;
            }
        }
        if (images != null && images.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.show(PhotoDetailsActivity.this, "无图片信息");
            // finish does not end onCreate, so the callback below is still set on the adapter.
            finish();
        }
        adapter.setImageSelectCallBack(new ImageGridAdapter.ImageSelectCallBack() {

            @Override
            public void select(int selectedCount) {
                // A count above the limit only shows a toast. With uploadCount 8, a ninth pick
                // shows the limit 8, and this callback does not undo the pick.
                if (selectedCount > uploadCount) {
                    if (uploadCount == 1) {
                        ToastUtils.show(PhotoDetailsActivity.this,
                                "最多添加" + uploadCount + "张图片");
                    } else {
                        ToastUtils.show(PhotoDetailsActivity.this,
                                "最多添加" + uploadCount + "张图片");
                    }
                }
                if (selectedCount > 0) {
                    findViewById(R.id.tlq_right_lnly).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tlq_right_lnly).setVisibility(View.GONE);
                }
            }

        });
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tlq_header_title)).setText("图片选择");
        gridView = (GridView) findViewById(R.id.album_picture_grid);
        images = new ArrayList<Images>();
        // The thumbnail side is a third of that dimension, so 360 px gives 120 px cells.
        imageSize = DisplayUtils.getDimension(this, R.dimen.list_avatar_l_margin) / 3;
        adapter = new ImageGridAdapter(PhotoDetailsActivity.this, images,
                imageSize, selectedPaths);
        gridView.setAdapter(adapter);
        if (getIntent().getBooleanExtra("isAddOne", false)) {

            adapter.setAddOne(Boolean.valueOf(getIntent().getBooleanExtra(
                    "isAddOne", false)));

            adapter.setOnItemClickListener(new ImageGridAdapter.MyOnItemClickListener() {

                @Override
                public void click(int index) {
                    // The pager takes the pictures as attachments and opens at the one whose
                    // thumb is "url"; grid position 0 is the camera tile.
                    ArrayList<AttachmentBean> attachments = new ArrayList<AttachmentBean>();
                    for (Images image : images) {
                        AttachmentBean attachment = new AttachmentBean();
                        attachment.setThumb(image.getPath());
                        attachments.add(attachment);
                    }
                    Intent i = new Intent(PhotoDetailsActivity.this,
                            PictureLook_activity.class);
                    i.putExtra("url", images.get(index - 1).getPath());
                    i.putExtra("list_img", attachments);
                    startActivity(i);
                }

            });
        }
        adapter.setSelectable(true);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Remembers the item count from the last time the grid's end came into view.
            int dataNumBefore = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (view.getLastVisiblePosition() == (totalItemCount - 1)
                        && dataNumBefore != totalItemCount) {
                    dataNumBefore = totalItemCount;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

        });
        uploadCount = getIntent().getIntExtra("uploadCont", 8);
        findViewById(R.id.tlq_header_left_lnly).setOnClickListener(this);
        findViewById(R.id.tlq_right_lnly).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tlq_header_left_lnly:
                finish();
                break;
            case R.id.tlq_right_lnly:
                if (getIntent().getBooleanExtra("isAddOne", false)) {
                    setResult(addOneResultCode);
                } else {
                    Intent data = new Intent();
                    Bundle b = new Bundle();
                    // The list goes inside a Bundle that is stored under "datalist". A reader must
                    // unwrap both levels, as PhotoListActivity does.
                    b.putStringArrayList("datalist", selectedPaths);
                    data.putExtra("datalist", b);
                    setResult(selectResultCode, data);
                }
                finish();
                break;
        }

    }

    /**
     * Removes path from selectedMap and the first equal entry from selectedPaths. It returns true
     * whenever the map held path, even when the list had no such entry, and false otherwise.
     */
    private boolean removeSelected(String path) {
        boolean isSelected = false;
        if (selectedMap.containsKey(path)) {
            selectedMap.remove(path);
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (path.equals(selectedPaths.get(i))) {
                    selectedPaths.remove(i);
                    isSelected = true;
                    break;
                }
            }
            return true;
        }
        return isSelected;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Handler handler = new Handler();

}
