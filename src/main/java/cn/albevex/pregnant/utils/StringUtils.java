/*
 * Static text helpers: blank tests, cutting with a suffix, simple format checks, and pinyin
 * conversion through pinyin4j. getFirstLetters builds on toPinyin one character at a time.
 */
package cn.albevex.pregnant.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        // trim removes spaces and control characters, so "  " and "\t" both count as empty.
        return s == null || s.trim().length() == 0;
    }

    /**
     * The text cut to max characters with the suffix added: ("abcdef", 3, "...") gives "abc...";
     * null gives "".
     */
    public static CharSequence ellipsize(String text, int max, String suffix) {
        if (text == null) {
            return "";
        }
        // A text exactly max characters long is returned unchanged, without the suffix.
        return text.length() > max ? text.substring(0, max) + suffix : text;
    }

    /**
     * Whether a page after the current one exists: (1, 3) gives true, (3, 3) false.
     */
    /** null、空串或只有空白 */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * True only while currentPage is below totalPage, so a totalPage of 0 gives false for any page
     * from 0 up.
     */
    public static boolean hasMore(int currentPage, int totalPage) {
        return currentPage < totalPage;
    }

    /**
     * An http or https address.
     */
    public static boolean isWebUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    /**
     * Only letters, digits, Chinese characters and "_".
     */
    public static boolean isNormalText(String text) {
        // The pattern must match the whole string, and * lets the empty string pass.
        return text.matches("[A-Za-z0-9_\\u4e00-\\u9fa5]*");
    }

    /**
     * Chinese characters become their lower-case pinyin without tones; other characters are kept.
     * For example "北京" gives "beijing".
     */
    public static String toPinyin(String text) {
        if (text == null) {
            return null;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                // A character with several readings gives several entries, and only the first is
                // kept. Characters outside the table give null and are copied as they are, so "a北"
                // gives "abei".
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is valid
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The first letter of each character's pinyin, other characters kept: "中国" gives "zg".
     */
    public static String getFirstLetters(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            // toPinyin of one character is never empty: it is either the pinyin or the character
            // itself, so charAt(0) always finds a character. For example, "a中" gives "az".
            sb.append(toPinyin(String.valueOf(c)).charAt(0));
        }
        return sb.toString();
    }
}
