/*
 * String constants shared across the app: the main process name and a broadcast action.
 */
package cn.albevex.pregnant.constants;

public class ActionConstants {

    /** 应用主进程名 */
    public static final String PROCESS_NAME = "cn.albevex.pregnant";

    /** 帖子变化（删除、收藏）的广播 */
    public static final String ACTION_POST_CHANGED = "cn.albevex.pregnant.action_post_changed";
}
