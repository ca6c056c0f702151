/*
 * Lets the user write a forum post and sends it. Picked pictures are kept as content URIs in
 * images. On send, the title and text are checked; then either the post is submitted at once, or
 * the pictures are uploaded first and onUploaded appends their URLs to the text and submits. The
 * loading dialog opened in send is closed either by onFailed or by the request's onFinish. A
 * successful post ends the screen with RESULT_OK.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.manager.UploadManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.ImageUploader;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发帖：标题、内容和可选的图片，发到论坛 fid（extra "forum_name" 是它的名字）；成功后以 RESULT_OK 返回
 */
public class Writeposts extends BaseActivity implements ImageUploader.UploadCallback {

    /**
     * Request code of the image picker, matched in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    private String fid;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView imageButton;
    private LoadingDialog loadingDialog;
    /**
     * URIs of the pictures picked so far, in pick order. The list only grows, and its size is
     * shown on imageButton.
     */
    private final ArrayList<String> images = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_post);
        // fid goes unchanged into the post request. forum_name only labels the screen, and only
        // when it is not empty.
        fid = getIntent().getStringExtra("fid");
        String forumName = getIntent().getStringExtra("forum_name");
        if (!TextUtils.isEmpty(forumName)) {
            ((TextView) findViewById(R.id.write_forum)).setText(forumName);
        }
        titleEdit = (EditText) findViewById(R.id.write_title);
        contentEdit = (EditText) findViewById(R.id.write_content);
        imageButton = (TextView) findViewById(R.id.write_image);
        loadingDialog = new LoadingDialog(this);
        findViewById(R.id.write_back).setOnClickListener(this);
        findViewById(R.id.write_send).setOnClickListener(this);
        imageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.write_back:
                finish();
                break;
            case R.id.write_send:
                send();
                break;
            case R.id.write_image:
                // Any app that offers image content may answer; the chosen URI comes back through
                // onActivityResult.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
                break;
            default:
                break;
        }
    }

    /**
     * A title and a text are needed. Pictures are uploaded first.
     */
    private void send() {
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            ToastUtils.show(R.string.write_title_empty);
            return;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastUtils.show(R.string.write_content_empty);
            return;
        }
        LoadingDialog.showLoading(loadingDialog);
        if (images.isEmpty()) {
            // With no pictures, the trimmed text is the whole message.
            submit(contentEdit.getText().toString().trim());
        } else {
            // A copy of the list is handed over, so a picture picked while the upload runs doesn't
            // change this upload. The URLs come back in onUploaded, or onFailed is called.
            ImageUploader.upload(this, new ArrayList<String>(images), UploadManager.getInstance().getUploadUrl(),
                    "Filedata", this, getRequestTag());
        }
    }

    /**
     * Each picture follows the text as an [img] tag.
     */
    @Override
    public void onUploaded(List<String> urls) {
        // The text is read again here, so edits made during the upload are sent. Example: text
        // "hi" with URLs a and b gives "hi[img]a[/img][img]b[/img]".
        StringBuilder message = new StringBuilder(contentEdit.getText().toString().trim());
        for (String url : urls) {
            message.append("[img]").append(url).append("[/img]");
        }
        submit(message.toString());
    }

    @Override
    public void onFailed() {
        // No post is sent when an upload fails, so the dialog opened in send has to be closed
        // here.
        LoadingDialog.dismissSafely(loadingDialog);
        ToastUtils.show(R.string.reply_upload_failed);
    }

    private void submit(String message) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fid", fid);
        // The title is read and trimmed again at submit time, not taken from the check in send.
        params.put("subject", titleEdit.getText().toString().trim());
        params.put("message", message);
        JsonRequest2<String> request = new JsonRequest2<String>(ApiUrls.NEW_POST, UrlBuilder.buildParams(params),
                String.class, new HttpCallback<String>(this) {
                    @Override
                    protected void onSuccess(String desc, String data) {
                        // The server's data string becomes the toast, and RESULT_OK tells the
                        // opening screen the post went through.
                        ToastUtils.show(data);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        // The dialog opened in send is closed here, not in onSuccess.
                        LoadingDialog.dismissSafely(loadingDialog);
                    }
                });
        // The request carries getRequestTag(), the same tag that was given to the picture upload.
        RequestManager.getInstance(this).add(request, getRequestTag());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick that carries a URI is kept; a cancelled picker leaves images as
        // it was.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            images.add(data.getData().toString());
            // Example: after the second pick, the label is formatted with 2.
            imageButton.setText(getString(R.string.reply_images, images.size()));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
