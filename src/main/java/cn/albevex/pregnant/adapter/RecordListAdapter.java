/*
 * Shows diary records in an expandable list: each group is a date and its children are that date's
 * records. A child row shows the text, the names of the matters tagged on it and the first
 * attachment's thumbnail. Matter names come from a catalog read once in the constructor from a raw
 * resource chosen by the user's theme setting, and each record's tags are matched against it.
 * Group and child ids are plain positions and are declared unstable.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.Data;
import cn.albevex.pregnant.bean.RecordListBean;
import cn.albevex.pregnant.bean.RecordMatterBean;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.RecordParser;

import java.util.Arrays;
import java.util.List;

/**
 * 孕记列表：按日期分组，每行一条记录（文字、记录事件、第一张图）
 */
public class RecordListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * One entry per date; an entry's record list may be null, which counts as no children.
     */
    private final List<RecordListBean> records;
    /** 记录事件目录（与写孕记页相同），按标签取名称 */
    private final List<RecordMatterBean> matters;

    public RecordListAdapter(Context context, List<RecordListBean> records) {
        this.context = context;
        this.records = records;
        // Parsed only here, so a theme change takes effect only in an adapter made afterwards.
        matters = new RecordParser().parse(context.getResources().openRawResource(
                UserManager.getInstance(context).isAlternateTheme() ? R.raw.record_matters_alt : R.raw.record_matters));
    }

    @Override
    public int getGroupCount() {
        return records.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null record list gives 0 children, so a date can have no rows.
        return records.get(groupPosition).getRecords() == null ? 0 : records.get(groupPosition).getRecords().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return records.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return records.get(groupPosition).getRecords().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within a group; hasStableIds returns false, so the list does not rely on
        // these ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record_group, parent, false);
        }
        ((TextView) convertView).setText(records.get(groupPosition).getDate());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
        }
        Data data = records.get(groupPosition).getRecords().get(childPosition).getData();
        ((TextView) convertView.findViewById(R.id.record_content)).setText(data.getContent());
        ((TextView) convertView.findViewById(R.id.record_tags)).setText(matterNames(data.getTags()));
        HttpImageView image = (HttpImageView) convertView.findViewById(R.id.record_image);
        // The first attachment's thumbnail is shown; with none the image is hidden, which also
        // hides it on a recycled row that had one.
        if (data.getAttachment() != null && data.getAttachment().size() > 0) {
            image.setVisibility(View.VISIBLE);
            image.setImageUrl(data.getAttachment().get(0).getThumb(), RequestManager.getInstance(context).getImageLoader());
        } else {
            image.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The names of the matters whose tags are listed: "1,3" gives "产检、第一次胎动".
     */
    private String matterNames(String tags) {
        // Null tags give no names; otherwise tags are compared as exact strings after splitting on
        // commas.
        List<String> tagList = tags == null ? Arrays.<String>asList() : Arrays.asList(tags.split(","));
        StringBuilder names = new StringBuilder();
        // Names follow the catalog's order, not the tags' order, and each matter appears at most
        // once, so "3,1,1" gives the same text as "1,3".
        for (RecordMatterBean matter : matters) {
            if (tagList.contains(matter.getTag())) {
                // The separator goes only before the second and later names.
                names.append(names.length() > 0 ? "、" : "").append(matter.getName());
            }
        }
        return names.toString();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /** 记录的点击、分享、删除（由列表所在页面实现） */
    public interface RecordActionListener {
        void onRecordClick(int groupPosition, int childPosition);

        void onRecordShare(int groupPosition, int childPosition);

        void onRecordDelete(int groupPosition, int childPosition);
    }
}
