/*
 * Builds a record from free text, a grid of toggleable tags and at most one photo, then posts it
 * to RECORD_ADD. The tag list comes from a raw resource chosen by the user's theme. An incoming
 * Data extra pre-fills the text, the tag states and the first attachment's thumbnail. A photo is
 * uploaded as soon as it is picked, and only the returned URL is kept in imageUrl. send then reads
 * the current tag flags and imageUrl, and adds tid when one was passed in.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import cn.albevex.pregnant.adapter.RecordMatterAdapter;
import cn.albevex.pregnant.bean.Data;
import cn.albevex.pregnant.bean.RecordMatterBean;
import cn.albevex.pregnant.bean.RecordUplodBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.UploadRequest;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.BitmapLoader;
import cn.albevex.pregnant.utils.BitmapUtils;
import cn.albevex.pregnant.utils.RecordParser;
import cn.albevex.pregnant.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 写孕记（带 RECORDS、tid 时为修改）：文字、可选一张照片、记录事件
 */
public class RecordPush_Activity extends BaseActivity implements RecordMatterAdapter.OnRecordSelectedListener {

    private EditText contentView;
    private HttpImageView photoView;
    private RecordMatterAdapter matterAdapter;
    private List<RecordMatterBean> matters;
    /** 已上传照片的地址 */
    private String imageUrl;
    /**
     * Sent as tid when present, and null when the screen was opened without that extra.
     */
    private String tid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_push);
        contentView = (EditText) findViewById(R.id.record_push_content);
        photoView = (HttpImageView) findViewById(R.id.record_push_image);
        // Both buttons share this activity's onClick, which treats any id other than the photo
        // button as send.
        findViewById(R.id.record_push_photo).setOnClickListener(this);
        findViewById(R.id.record_push_send).setOnClickListener(this);

        boolean alt = UserManager.getInstance(this).isAlternateTheme();
        // Parsed before the extras are read, because the pre-fill loop below sets select flags on
        // these same objects.
        matters = new RecordParser().parse(getResources().openRawResource(alt ? R.raw.record_matters_alt
                : R.raw.record_matters));
        Data data = (Data) getIntent().getSerializableExtra("RECORDS");
        tid = getIntent().getStringExtra("tid");
        if (data != null) {
            contentView.setText(data.getContent());
            // Tags arrive comma-joined, so "a,b" marks the matters whose tag is a or b, and a null
            // string selects nothing. Every matter is set, not only the matches, so each flag
            // reflects the saved record.
            List<String> tags = data.getTags() == null ? new ArrayList<String>() : Arrays.asList(data.getTags().split(","));
            for (RecordMatterBean matter : matters) {
                matter.setSelect(tags.contains(matter.getTag()));
            }
            // Only the first attachment is shown. Its thumb URL becomes imageUrl, so an edit that
            // keeps the photo sends that same URL back.
            if (data.getAttachment() != null && data.getAttachment().size() > 0) {
                showPhoto(data.getAttachment().get(0).getThumb());
            }
        }
        // The adapter gets the same list, so the toggles made in onItemSelected are what send
        // reads later.
        matterAdapter = new RecordMatterAdapter(this, matters, alt);
        matterAdapter.setListener(this);
        ((GridView) findViewById(R.id.record_push_matters)).setAdapter(matterAdapter);
    }

    @Override
    public void onItemSelected(int pos) {
        // Flips the tapped matter; notifyDataSetChanged makes the grid redraw its new state.
        matters.get(pos).setSelect(!matters.get(pos).isSelect());
        matterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.record_push_photo) {
            // Limits the picker to one photo. The request code 200 must match the one checked in
            // onActivityResult.
            startActivityForResult(new Intent(this, SelectPhotoActivity.class).putExtra(SelectPhotoActivity.maxCountExtra, 1),
                    200);
        } else {
            send();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty list changes nothing, so any earlier photo is kept.
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> picList = data.getStringArrayListExtra(SelectPhotoActivity.returnListExtra);
            if (picList != null && !picList.isEmpty()) {
                upload(picList.get(0));
            }
        }
    }

    /**
     * Loads the file at path as a bitmap and sends its bytes as the Filedata part of an upload. On
     * success it shows the returned URL, which then replaces imageUrl. The request carries this
     * activity's request tag.
     */
    private void upload(String path) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("imgurl", "1");
        UrlBuilder.buildParams(params);
        UploadRequest<RecordUplodBean> request = new UploadRequest<RecordUplodBean>(ApiUrls.IMAGE_UPLOAD,
                RecordUplodBean.class, new HttpCallback<RecordUplodBean>(this) {
                    @Override
                    protected void onSuccess(String desc, RecordUplodBean bean) {
                        showPhoto(bean.getUrl());
                    }
                }, params, BitmapUtils.toByteArray(BitmapLoader.load(path, this)));
        request.setFileField("Filedata");
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }

    /**
     * imageUrl is set before the image starts loading, so send picks up the photo even while the
     * view is still loading it.
     */
    private void showPhoto(String url) {
        imageUrl = url;
        photoView.setVisibility(View.VISIBLE);
        photoView.setImageUrl(url, RequestManager.getInstance(this).getImageLoader());
    }

    private void send() {
        // Trimmed, so text made only of spaces counts as empty and is rejected.
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, R.string.record_push_empty);
            return;
        }
        StringBuilder tags = new StringBuilder();
        for (RecordMatterBean matter : matters) {
            if (matter.isSelect()) {
                // Joins the selected tags with commas and no leading comma: selecting x and z
                // gives "x,z". With nothing selected the string is empty, and it is still sent.
                tags.append(tags.length() > 0 ? "," : "").append(matter.getTag());
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("tags", tags.toString());
        // The image and tid keys are left out entirely when absent, rather than sent empty.
        if (imageUrl != null) {
            params.put("image", imageUrl);
        }
        if (tid != null) {
            params.put("tid", tid);
        }
        JsonRequest2<Data> request = new JsonRequest2<Data>(ApiUrls.RECORD_ADD, UrlBuilder.buildParams(params),
                Data.class, new HttpCallback<Data>(this) {
                    @Override
                    protected void onSuccess(String desc, Data data) {
                        // RESULT_OK tells the caller the record was saved; no data comes back with
                        // it.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }
}
