/*
 * Keeps the keywords as one newline-joined string under a single key in the "search_history"
 * preferences. addKeyword rebuilds the list from getKeywords, puts the keyword at the front and
 * writes the list back. clear drops the key.
 */
package cn.albevex.pregnant.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索历史：最近搜过的关键词，新的在前，不重复
 */
public class SearchHistory {

    private static final String KEY = "keywords";
    private static final String SEPARATOR = "\n";

    final Context appContext;
    private final SharedPreferences prefs;

    SearchHistory(Context context) {
        appContext = context;
        prefs = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    public String[] getKeywords() {
        String saved = prefs.getString(KEY, "");
        // Splitting an empty string would give one empty entry, so an empty string maps to an
        // empty array.
        return saved.length() == 0 ? new String[0] : saved.split(SEPARATOR);
    }

    /**
     * A keyword searched again moves to the front.
     */
    public void addKeyword(String keyword) {
        // null and "" are ignored.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<String> keywords = new ArrayList<String>(Arrays.asList(getKeywords()));
        // Example: history [b, a] plus "a": remove gives [b], and the insert gives [a, b]. A
        // keyword containing a newline comes back as two entries.
        keywords.remove(keyword);
        keywords.add(0, keyword);
        prefs.edit().putString(KEY, TextUtils.join(SEPARATOR, keywords)).apply();
    }

    public void clear() {
        prefs.edit().remove(KEY).apply();
    }
}
