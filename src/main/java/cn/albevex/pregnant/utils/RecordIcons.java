/*
 * Keeps two lookup tables from the tag strings "1" to "6" to drawable ids: ICONS and the alternate
 * set ALT_ICONS. Both are filled once when the class loads, and get with any other tag returns
 * null.
 */
package cn.albevex.pregnant.utils;

import java.util.HashMap;
import java.util.Map;

import cn.albevex.pregnant.R;

/**
 * 记录事件的图标，按事件标签（raw 目录里的 tag）查找
 */
public class RecordIcons {

    public static final Map<String, Integer> ICONS = new HashMap<String, Integer>();
    public static final Map<String, Integer> ALT_ICONS = new HashMap<String, Integer>();

    static {
        // Both maps hold the same six keys, so a tag found in one is also found in the other.
        ICONS.put("1", R.drawable.record_icon_1);
        ICONS.put("2", R.drawable.record_icon_2);
        ICONS.put("3", R.drawable.record_icon_3);
        ICONS.put("4", R.drawable.record_icon_4);
        ICONS.put("5", R.drawable.record_icon_5);
        ICONS.put("6", R.drawable.record_icon_6);
        ALT_ICONS.put("1", R.drawable.record_icon_alt_1);
        ALT_ICONS.put("2", R.drawable.record_icon_alt_2);
        ALT_ICONS.put("3", R.drawable.record_icon_alt_3);
        ALT_ICONS.put("4", R.drawable.record_icon_alt_4);
        ALT_ICONS.put("5", R.drawable.record_icon_alt_5);
        ALT_ICONS.put("6", R.drawable.record_icon_alt_6);
    }
}
