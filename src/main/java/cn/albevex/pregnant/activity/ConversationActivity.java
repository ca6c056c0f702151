/*
 * Shows the feedback conversation and wires its buttons. Sending and the contact page are handled
 * by separate listeners that are given this activity. They can reach agent, conversation,
 * inputEdit and uid through these package-visible fields. refreshMessages rebuilds the shown list
 * from the conversation's replies.
 */
package cn.albevex.pregnant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.umeng.fb.Conversation;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.Reply;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.storage.UserManager;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 意见反馈（与客服的对话）：发出的意见列在上面；先要在联系方式页留下联系方式才能发
 */
public class ConversationActivity extends BaseActivity {

    FeedbackAgent agent;
    Conversation conversation;
    EditText inputEdit;
    /**
     * The logged-in user's uid, put before each message; null for a guest.
     */
    String uid;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        agent = new FeedbackAgent(this);
        // The default conversation is kept for the life of the screen, and refreshMessages reads
        // its replies each time it runs.
        conversation = agent.getDefaultConversation();
        uid = UserManager.getInstance(this).getUid();
        inputEdit = (EditText) findViewById(R.id.feedback_input);
        adapter = new ArrayAdapter<String>(this, R.layout.item_string);
        ((ListView) findViewById(R.id.feedback_list)).setAdapter(adapter);
        findViewById(R.id.feedback_send).setOnClickListener(new SendMessageClickListener(this));
        findViewById(R.id.feedback_contact).setOnClickListener(new ContactsClickListener(this));
        findViewById(R.id.feedback_back).setOnClickListener(this);
        // Fills the list once at start.
        refreshMessages();
    }

    /**
     * Shows what has been sent so far, oldest first.
     */
    void refreshMessages() {
        // Clearing first makes repeated calls replace the list rather than add to it. Only each
        // reply's content is shown, in the conversation's list order.
        adapter.clear();
        for (Reply reply : conversation.getReplyList()) {
            adapter.add(reply.content);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.feedback_back) {
            finish();
        }
        super.onClick(v);
    }
}
