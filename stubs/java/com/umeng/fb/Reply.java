// Stand-in for the Umeng feedback SDK (see FeedbackAgent): one message of the conversation.
package com.umeng.fb;

public class Reply {

    public static final String TYPE_USER_REPLY = "user_reply";

    public final String content;
    public final String type;
    public final long created_at;

    Reply(String content, String type, long createdAt) {
        this.content = content;
        this.type = type;
        this.created_at = createdAt;
    }
}
