// Stand-in for the Umeng feedback SDK (see FeedbackAgent): the conversation keeps the user's
// replies in memory.
package com.umeng.fb;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final List<Reply> replies = new ArrayList<Reply>();

    Conversation() {
    }

    public synchronized void addUserReply(String content) {
        replies.add(new Reply(content, Reply.TYPE_USER_REPLY, System.currentTimeMillis()));
    }

    public synchronized List<Reply> getReplyList() {
        return new ArrayList<Reply>(replies);
    }
}
