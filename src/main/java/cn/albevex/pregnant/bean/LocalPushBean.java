/*
 * Serializable local reminder that carries only its type. The type is fixed when the reminder is
 * built, since there is no setter.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 本地提醒推送
 */
public class LocalPushBean implements Serializable {

    private String type;

    public LocalPushBean(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
