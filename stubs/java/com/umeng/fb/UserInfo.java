// Stand-in for the Umeng feedback SDK (see FeedbackAgent): the user's contact ("plain" holds what
// they typed).
package com.umeng.fb;

import java.util.Map;

public class UserInfo {

    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }
}
