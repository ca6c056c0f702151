/*
 * Shows the passed note text in an editor. On save, it returns the edited text as "content" with
 * result code 1 and closes.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * 编辑一条笔记：extra "content" 是原文，保存时以结果码 1 返回 "content"
 */
public class NoteEditActivity extends BaseActivity {

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dawdlers_note_edit);
        contentEdit = (EditText) findViewById(R.id.et_dawd_note);
        contentEdit.setText(getIntent().getStringExtra("content"));
        // The activity itself is the click listener, and onClick reacts only to the save button.
        findViewById(R.id.btn_dawd_note_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dawd_note_save) {
            Intent data = new Intent();
            data.putExtra("content", contentEdit.getText().toString());
            // Leaving with Back sets no result, so the caller then gets RESULT_CANCELED rather
            // than 1.
            setResult(1, data);
            finish();
        }
    }
}
