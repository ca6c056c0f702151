/*
 * Sends a link to the right place. App-scheme links become a view intent to HomeActivity, http and
 * https links open in WebActivity, and any other scheme goes to whichever system app handles it.
 * Links ending in the parse mark are first unwrapped by resolve, which both open and parse use.
 * open logs an event named after the link's source before it sends the link on. parse only hands
 * the unwrapped address to a listener that must be set beforehand.
 */
package cn.albevex.pregnant.analytics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.albevex.pregnant.activity.HomeActivity;
import cn.albevex.pregnant.activity.WebActivity;

/**
 * 打开帖子、消息、广告和网页里的链接：应用链接（pregnant://...?type=...）打开对应的页面，
 * 网页链接在 WebActivity 里打开，其他链接（电话、短信……）交给系统
 */
public class AdLauncher {

    /** 应用链接的 scheme，由 HomeActivity 按参数打开对应的页面 */
    public static final String APP_SCHEME = "pregnant";

    /** 以它结尾的链接要先解析出真正的地址 */
    private static final String PARSE_MARK = "pt_parse=yes";

    private final Context context;
    /**
     * Only parse reads this listener; when none is set, parse does nothing.
     */
    private ParseListener parseListener;

    /**
     * Receives the address a "pt_parse=yes" link stands for.
     */
    public interface ParseListener {
        void onParsed(String url);
    }

    public AdLauncher(Context context) {
        this.context = context;
    }

    public void setParseListener(ParseListener listener) {
        this.parseListener = listener;
    }

    /**
     * Opens an app link in its screen (through HomeActivity, which routes it by its parameters).
     * Returns false for any other link.
     */
    public static boolean openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url) || !APP_SCHEME.equals(Uri.parse(url).getScheme())) {
            return false;
        }
        // The intent's data carries the whole link so that HomeActivity can read its parameters.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), context, HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a HomeActivity already on the stack rather than
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting an activity from a context that is not an Activity needs NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Hands the address a "pt_parse=yes" link stands for to the parse listener.
     */
    public void parse(String url, String source, boolean newTask) {
        if (parseListener != null) {
            parseListener.onParsed(resolve(url));
        }
    }

    /**
     * Opens the link and logs the source ("thread", "pms", "ad" ...) as an event: an app link in
     * its screen, a web page in WebActivity (titled by the link's "title" parameter, else by the
     * page), anything else through the system. newTask starts the screen in a task of its own.
     */
    public void open(String url, String source, boolean newTask) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Analytics.onEvent(context, "open_link_" + source);
        // The event is logged before unwrapping, so the event name depends only on source.
        url = resolve(url);
        if (openUrl(context, url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent;
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            // getQueryParameter throws on opaque URIs, hence the hierarchical check. The value
            // comes back decoded: a query with title=Week%205 passes the title "Week 5".
            if (uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter("title"))) {
                intent.putExtra("title", uri.getQueryParameter("title"));
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        // newTask asks for a separate task even when the context is an Activity.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Nothing opens this kind of link: the tap does nothing.
        }
    }

    /**
     * A "pt_parse=yes" link carries its address in its "url" parameter, or is the address itself
     * without the mark; any other link is returned as it is.
     */
    private static String resolve(String url) {
        // Example: a link ending "?type=2&pt_parse=yes" has no url parameter, so the mark is cut
        // off, leaving "...?type=2&", and then the trailing "&" is dropped.
        if (!url.endsWith(PARSE_MARK)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // Opaque links have no query parameters, so they go straight to the trimming below.
        String target = uri.isHierarchical() ? uri.getQueryParameter("url") : null;
        if (!TextUtils.isEmpty(target)) {
            return target;
        }
        String rest = url.substring(0, url.length() - PARSE_MARK.length());
        // Drops the separator left in front of the mark, so a link ending "?pt_parse=yes" loses
        // its "?" as well.
        return rest.endsWith("?") || rest.endsWith("&") ? rest.substring(0, rest.length() - 1) : rest;
    }
}
