package cn.albevex.pregnant.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.Data;
import cn.albevex.pregnant.bean.KnowledgeArticleBean;
import cn.albevex.pregnant.bean.ParentingInteractiveBean;
import cn.albevex.pregnant.bean.RecordDetailBean;
import cn.albevex.pregnant.bean.VaccineArticleBean;
import cn.albevex.pregnant.bean.WeekTipBean;
import cn.albevex.pregnant.utils.ApiUrls;

import java.util.List;

/**
 * 分享面板：系统的分享选择框，分享标题和“摘要 + 链接”文字
 */
public class ShareDialog {

    /**
     * title becomes the subject, summary and url the text. The sheet shares text only, so the
     * image fields (imageUrl, image), the two extra texts and the tag are not sent. anchor is the
     * tapped view.
     */
    public static void show(Activity activity, View anchor, String title, String summary,
            String url, String imageUrl, String extraTitle, String extraText, Bitmap image,
            Object tag) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(summary)) {
            text.append(summary);
        }
        if (!TextUtils.isEmpty(url)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(url);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_to)));
        } catch (ActivityNotFoundException e) {
            // Nothing can share text: the tap does nothing.
        }
    }

    /**
     * The day's tip, with the app's page as the link; nothing before the tip has loaded.
     */
    public static void show(Activity activity, View anchor, WeekTipBean tip) {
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
        this.listener = listener;
    }

    /**
     * Lists the record's topics (isTopic) or mentioned users. Share hands the record to the share
     * sheet and reports true; cancel reports false. type and mode are not shown.
     */
    public void show(final View anchor, boolean isTopic, List<String> names, final Data data, String type,
            String mode) {
        StringBuilder title = new StringBuilder();
        for (String name : names) {
            title.append(isTopic ? name : "@" + name).append(' ');
        }
        final String text = title.toString().trim();
        new AlertDialog.Builder(activity).setTitle(text).setMessage(data.getContent())
                .setPositiveButton(R.string.share_to, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        show(activity, anchor, text, data.getContent(), ApiUrls.WAP_HOME, null, null, null, null,
                                null);
                        if (listener != null) {
                            listener.onResult(true, data);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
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
