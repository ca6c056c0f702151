/*
 * Reacts to the click, share and delete actions on a diary record row. Each action finds its
 * record as records.get(groupPosition).getRecords().get(childPosition) in the shared DiaryFragment
 * and first hides the fragment's popup. A click branches on the record's type string: "0" opens
 * RecordPush_Activity for result with request code 3, "1" and "2" open a new ShareDialog fed with
 * topics or user names parsed from the content, and other types do nothing. Share builds a text
 * and an image for fragment.shareRecord, and delete is passed to fragment.deleteRecord.
 */
package cn.albevex.pregnant.fragment;

import android.content.Intent;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.RecordPush_Activity;
import cn.albevex.pregnant.adapter.RecordListAdapter;
import cn.albevex.pregnant.bean.AttachmentBean;
import cn.albevex.pregnant.bean.RecordListBean;
import cn.albevex.pregnant.share.ShareDialog;
import cn.albevex.pregnant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 记录列表行为点击处理
 */
class RecordActionHandler implements RecordListAdapter.RecordActionListener {

    /**
     * Package-visible so RecordEditCallback and RecordSendCallback can reach the fragment through
     * this handler.
     */
    final DiaryFragment fragment;

    RecordActionHandler(DiaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRecordClick(int groupPosition, int childPosition) {
        fragment.popupHelper.hide();

        RecordListBean bean = fragment.records.get(groupPosition);
        String type = bean.getRecords().get(childPosition).getType();
        if ("0".equals(type)) {
            fragment.startActivityForResult(new Intent(fragment.getActivity(), RecordPush_Activity.class)
                    .putExtra("RECORDS", bean.getRecords().get(childPosition).getData())
                    .putExtra("tid", bean.getRecords().get(childPosition).getData().getId()), 3);
        } else if ("1".equals(type)) {
            String content = bean.getRecords().get(childPosition).getData().getContent();
            ArrayList<String> topicList = new ArrayList<>();
            // Each match of the fragment's topicPattern is kept whole, in order of appearance, as
            // a topic for the dialog.
            Pattern p = Pattern.compile(fragment.topicPattern);
            Matcher m = p.matcher(content);
            while (m.find()) {
                topicList.add(m.group());
            }

            // A new dialog is made on each click and replaces fragment.shareDialog; its result
            // goes back through RecordEditCallback to fragment.handleResult.
            fragment.shareDialog = new ShareDialog(fragment.getActivity(), fragment.getVolleyTag());
            fragment.shareDialog.show(fragment.contentView.findViewById(R.id.titleBar), true, topicList, bean.getRecords().get(childPosition).getData(), type, bean.getRecords().get(childPosition).getData().getMode());

            fragment.shareDialog.setListener(new RecordEditCallback(this));
        }else if ("2".equals(type)) {
            Pattern p = Pattern.compile(fragment.mentionPattern);
            Matcher m = p.matcher(bean.getRecords().get(childPosition).getData().getContent());
            ArrayList<String> userList = new ArrayList<>();
            while (m.find()) {
                System.out.append(m.group());
                // 取 '-' 与 '@' 之间的用户名

                if (m.group() != null && !"".equals(m.group())) {
                    // Example: the match "xx-mary@" gives start 2 and end 7, so "mary" is added; a
                    // match missing either character adds nothing.
                    int start = m.group().indexOf("-");
                    int end = m.group().indexOf("@");

                    if (start > -1 && end > -1) {
                        userList.add(m.group().substring(start + 1, end));
                    }
                }
            }

            fragment.shareDialog = new ShareDialog(fragment.getActivity(), fragment.getVolleyTag());
            fragment.shareDialog.show(fragment.contentView.findViewById(R.id.titleBar), false, userList, bean.getRecords().get(childPosition).getData(), type, bean.getRecords().get(childPosition).getData().getMode());

            fragment.shareDialog.setListener(new RecordSendCallback(this));
        }
    }

    @Override
    public void onRecordShare(int groupPosition, int childPosition) {
        fragment.popupHelper.hide();

        RecordListBean bean = fragment.records.get(groupPosition);
        String type = bean.getRecords().get(childPosition).getType();
        // text stays null for any type other than "0", "1" and "2".
        String text = null;
        List<AttachmentBean> thumbList = bean.getRecords().get(childPosition).getData().getAttachment();
        String imagePath = null;

        if ("0".equals(type)) {
            text = bean.getRecords().get(childPosition).getData().getContent();
            if (!StringUtils.isBlank(text)) {
                // Example: an 80-character content is cut to its first 50 characters and a
                // 30-character one is kept whole; blank content falls back to the default share
                // text.
                int length = text.length();
                if (text.length() > 50) {
                    length = 50;
                }
                text = text.substring(0, length);
            } else {
                text = fragment.getResources().getString(R.string.diary_share_default_text);
            }
        } else if ("2".equals(type)) {
            text = fragment.getResources().getString(R.string.diary_share_mention_text);
        }else if ("1".equals(type)) {
            text = fragment.getResources().getString(R.string.diary_share_topic_text);
        }
        // Only the first attachment's thumb is shared; with no attachments the default image
        // string resource is used instead.
        if (thumbList != null && thumbList.size() > 0) {
            AttachmentBean attachmentBean = thumbList.get(0);
            imagePath = attachmentBean.getThumb();
        } else {
            imagePath = fragment.getResources().getString(R.string.diary_share_default_image);
        }
        fragment.shareRecord(imagePath, text);
    }

    @Override
    public void onRecordDelete(int groupPosition, int childPosition) {
        fragment.popupHelper.hide();
        //进行删除操作
        fragment.deleteRecord(groupPosition, childPosition);
    }
}
