/*
 * Edits the contact stored with the feedback agent. onCreate fills the field from the saved
 * contact. The save click writes the trimmed text back under the "plain" key and finishes the
 * screen.
 */
package cn.albevex.pregnant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.UserInfo;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.utils.ToastUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈的联系方式（QQ、电话或邮箱）：保存后才能发意见
 */
public class ContactActivity extends BaseActivity {

    private FeedbackAgent agent;
    private EditText contactEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        agent = new FeedbackAgent(this);
        contactEdit = (EditText) findViewById(R.id.contact_input);
        UserInfo info = agent.getUserInfo();
        // The user info or its contact map may be missing, and the field then starts empty.
        if (info != null && info.getContact() != null) {
            contactEdit.setText(info.getContact().get("plain"));
        }
        findViewById(R.id.contact_save).setOnClickListener(this);
        findViewById(R.id.contact_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.contact_save:
                String text = contactEdit.getText().toString().trim();
                // Blank input shows a toast and keeps the screen open. break only leaves the
                // switch, so super.onClick still runs.
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.show(R.string.contact_empty);
                    break;
                }
                Map<String, String> contact = new HashMap<String, String>();
                contact.put("plain", text);
                // A new UserInfo carrying only this contact map is set, and updateUserInfo is
                // called after it.
                UserInfo info = new UserInfo();
                info.setContact(contact);
                agent.setUserInfo(info);
                agent.updateUserInfo();
                finish();
                break;
            case R.id.contact_back:
                finish();
                break;
            default:
                break;
        }
        // Runs for every click, including after finish has been called.
        super.onClick(v);
    }
}
