/*
 * Shows share choices as system dialogs and hands the chosen content to one static share service.
 * The static show methods turn a tip, article, vaccine or record into a title, a plain-text
 * summary and the WAP_HOME link, then open a list of platforms. Tapping a platform sets the
 * service's content, posts it, toasts on failure and forwards the result to an optional
 * SnsPostListener. An instance puts the same panel behind a first dialog that names a record's
 * topics or mentioned users, and it reports the outcome through ShareDialogListener.
 */
package cn.albevex.pregnant.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.Data;
import cn.albevex.pregnant.bean.KnowledgeArticleBean;
import cn.albevex.pregnant.bean.ParentingInteractiveBean;
import cn.albevex.pregnant.bean.RecordDetailBean;
import cn.albevex.pregnant.bean.VaccineArticleBean;
import cn.albevex.pregnant.bean.WeekTipBean;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.ToastUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.List;

/**
 * 分享面板：列出各平台，选中的平台经分享服务（com.umeng.share）分享标题、摘要和链接
 */
public class ShareDialog {

    /** The panel's platforms, in the order of R.array.share_platforms */
    private static final SHARE_MEDIA[] PLATFORMS = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA };

    /**
     * One service object serves every panel. Each tap writes its own title, summary and url into
     * the service just before posting, so a post always carries the content of the panel that was
     * tapped.
     */
    private static final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * title, summary and url go to the share service; a platform whose app is missing gets a
     * toast. The service shares text only, so the image fields (imageUrl, image), the two extra
     * texts and the tag are not sent. anchor is the tapped view.
     */
    public static void show(Activity activity, View anchor, String title, String summary,
            String url, String imageUrl, String extraTitle, String extraText, Bitmap image,
            Object tag) {
        show(activity, title, summary, url, null);
    }

    /** The platform panel; listener, if any, hears whether the platform took the share. */
    public static void show(final Activity activity, final String title, final String summary,
            final String url, final SnsPostListener listener) {
        // A fresh dialog is built on each call. Dismissing the list without tapping a row posts
        // nothing and never calls listener.
        new AlertDialog.Builder(activity).setTitle(R.string.share_to)
                .setItems(R.array.share_platforms, new DialogInterface.OnClickListener() {
                    // which is the tapped row's position in R.array.share_platforms and indexes
                    // PLATFORMS directly, so the array resource must list the same five platforms
                    // in the same order. A sixth row would throw ArrayIndexOutOfBoundsException.
                    // Example: the third row (which = 2) posts to QQ.
                    public void onClick(DialogInterface dialog, int which) {
                        shareService.setShareContent(title, summary, url);
                        shareService.postShare(activity, PLATFORMS[which], new SnsPostListener() {
                            public void onComplete(SHARE_MEDIA platform, boolean posted) {
                                // The toast comes before the caller's listener runs, so a caller
                                // that also reacts to failure should not toast again.
                                if (!posted) {
                                    ToastUtils.show(activity, R.string.share_failed);
                                }
                                if (listener != null) {
                                    listener.onComplete(platform, posted);
                                }
                            }
                        });
                    }
                }).show();
    }

    /**
     * The day's tip, with the app's page as the link; nothing before the tip has loaded.
     */
    public static void show(Activity activity, View anchor, WeekTipBean tip) {
        // getTips() becomes the title and getContent() the summary, both sent as given, without
        // the HTML stripping that the article overloads apply.
        if (tip != null) {
            show(activity, anchor, tip.getTips(), tip.getContent(), ApiUrls.WAP_HOME, null, null, null, null, null);
        }
    }

    public static void show(Activity activity, View anchor, ParentingInteractiveBean interaction) {
        if (interaction != null) {
            show(activity, anchor, interaction.getTitle(), interaction.getContent(), ApiUrls.WAP_HOME, null, null,
                    null, null, null);
        }
    }

    public static void show(Activity activity, View anchor, VaccineArticleBean vaccine) {
        if (vaccine != null) {
            // The name and the intro are both wrapped objects read through getContent(). The intro
            // is HTML, and Html.fromHtml(...).toString() reduces it to plain text: "<b>BCG</b>
            // vaccine" becomes "BCG vaccine".
            show(activity, anchor, vaccine.getName().getContent(), Html.fromHtml(vaccine.getIntro().getContent())
                    .toString(), ApiUrls.WAP_HOME, null, null, null, null, null);
        }
    }

    public static void show(Activity activity, View anchor, KnowledgeArticleBean article) {
        if (article != null) {
            show(activity, anchor, article.getTitle(), Html.fromHtml(article.getContent()).toString(),
                    ApiUrls.WAP_HOME, article.getPic(), null, null, null, null);
        }
    }

    public static void show(Activity activity, View anchor, RecordDetailBean task) {
        if (task != null) {
            show(activity, anchor, task.getTitle(), Html.fromHtml(task.getContent()).toString(), ApiUrls.WAP_HOME,
                    null, null, null, null, null);
        }
    }

    private final Activity activity;
    private ShareDialogListener listener;

    /** 孕记里话题、提到的人的分享面板；tag 为请求标签（面板不发请求） */
    public ShareDialog(Activity activity, Object tag) {
        this.activity = activity;
    }

    public void setListener(ShareDialogListener listener) {
        // The listener is read when a button's callback runs, not when show is called, so setting
        // or replacing it after show still takes effect. null silences results.
        this.listener = listener;
    }

    /**
     * Lists the record's topics (isTopic) or mentioned users. Share opens the platform panel and
     * reports whether the platform took the record; cancel reports false. type and mode are not
     * shown.
     */
    public void show(final View anchor, boolean isTopic, List<String> names, final Data data, String type,
            String mode) {
        // Builds the title from names: each topic as it is, each user with a leading "@", followed
        // by a space. Example: [Ann, Bo] with isTopic false gives "@Ann @Bo ", and trim() drops
        // the last space. An empty list gives an empty title.
        StringBuilder title = new StringBuilder();
        for (String name : names) {
            title.append(isTopic ? name : "@" + name).append(' ');
        }
        final String text = title.toString().trim();
        new AlertDialog.Builder(activity).setTitle(text).setMessage(data.getContent())
                .setPositiveButton(R.string.share_to, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The record's content is reused as the share summary. The static show
                        // toasts a failed post itself; this listener then reports posted together
                        // with the same data.
                        show(activity, text, data.getContent(), ApiUrls.WAP_HOME, new SnsPostListener() {
                            public void onComplete(SHARE_MEDIA platform, boolean posted) {
                                if (listener != null) {
                                    listener.onResult(posted, data);
                                }
                            }
                        });
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel reports false with data. Closing the dialog with the back key runs
                    // neither button, so no result is reported then.
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onResult(false, data);
                        }
                    }
                }).show();
    }

    /** 分享面板的结果 */
    public interface ShareDialogListener {
        void onResult(boolean isSuccess, Data data);
    }
}
