/*
 * Adapts a list of NoteDetailBean groups, each holding a list of notes, to an expandable list.
 * Group rows show the group title and child rows show a note's content. A tap on a child row goes
 * to OnNoteClickListener with both positions, and group and child positions also serve as ids.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.NoteDetailBean;

import java.util.List;

/**
 * 一周的笔记：组是 NoteDetailBean，子项是其中的笔记；点笔记回调 OnNoteClickListener
 */
public class NoteExpandAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<NoteDetailBean> notes;
    /**
     * Optional; it is read when the tap happens, so it can be set before or after the rows are
     * shown.
     */
    private OnNoteClickListener onNoteClickListener;

    public NoteExpandAdapter(Context context, List<NoteDetailBean> notes) {
        this.context = context;
        this.notes = notes;
    }

    public void setOnNoteClickListener(OnNoteClickListener listener) {
        onNoteClickListener = listener;
    }

    @Override
    public int getGroupCount() {
        return notes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null note list counts as zero children, so the expandable list never asks for a child
        // of that group.
        List<NoteDetailBean.Note> list = notes.get(groupPosition).getList();
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return notes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only reached for indices below getChildrenCount, which for a group with children means
        // the list is non-null here.
        return notes.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the child's index inside its group, so ids repeat across groups; hasStableIds
        // returning false matches this.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Both the group and the child layouts have a TextView as their root, which the casts
            // below rely on.
            convertView = LayoutInflater.from(context).inflate(R.layout.dawdlers_note_group, parent, false);
        }
        ((TextView) convertView).setText(notes.get(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dawdlers_note_item, parent, false);
        }
        ((TextView) convertView).setText(notes.get(groupPosition).getList().get(childPosition).getContent());
        // Rebound each time, so a recycled child row reports its current group and child
        // positions.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNoteClickListener != null) {
                    onNoteClickListener.onNoteClick(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true allows child rows to take focus and selection in the expandable list.
        return true;
    }

    public interface OnNoteClickListener {
        void onNoteClick(int groupPosition, int childPosition);
    }
}
