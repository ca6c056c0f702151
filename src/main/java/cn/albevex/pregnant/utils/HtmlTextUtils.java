/*
 * Converts HTML from the server into a Spanned for display through Html.fromHtml.
 */
package cn.albevex.pregnant.utils;

import android.text.Html;
import android.text.Spanned;

/**
 * 服务器给的 HTML 文字转成可显示的文字
 */
public class HtmlTextUtils {

    /**
     * A null text gives an empty one.
     */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }
}
