// Stand-in for the Umeng feedback SDK (com.umeng.fb, not served by any registry): nothing goes to a
// feedback service; what the user sends and their contact are kept in memory for this process, so
// the conversation shows them.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    private static final Conversation conversation = new Conversation();
    private static UserInfo userInfo;
    private static long userInfoLastUpdateAt;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return conversation;
    }

    /**
     * The contact last set, or null.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /**
     * Sends the contact set with setUserInfo: it is kept, with the time.
     */
    public void updateUserInfo() {
        userInfoLastUpdateAt = System.currentTimeMillis();
    }

    /**
     * When the contact was last sent (ms), 0 if never.
     */
    public long getUserInfoLastUpdateAt() {
        return userInfoLastUpdateAt;
    }
}
