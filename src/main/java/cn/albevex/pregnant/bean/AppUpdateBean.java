/*
 * Reply of the version check: a status string and the version on offer.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 版本检查：is_update 1 必须升级，2 可选升级，3 提示下载
 */
public class AppUpdateBean implements Serializable {

    private String status;
    public Version version;

    public String getStatus() {
        return status;
    }

    public static class Version implements Serializable {
        public String version;
        public String url;
        public String title;
        /**
         * Kept as a string, so it is compared against "1", "2" or "3" as text, not as a number.
         */
        public String is_update;
    }
}
