/*
 * Binds weekly tasks into rows with a title and a check box that reflects the task's finish value.
 * This adapter is the click listener of every check box, and each box carries its current task in
 * its tag. A tap writes the new state straight into that task object and reports it to
 * OnTaskCompleteListener. setEditable enables or disables every box and redraws.
 */
package cn.albevex.pregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.TaskListBean;

/**
 * 每周必须知道的任务列表：标题和是否完成；可编辑时点勾选框就勾上或取消这条任务
 */
public class TaskAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context context;
    private final List<TaskListBean> tasks;
    /**
     * False by default, so boxes start disabled until setEditable(true).
     */
    private boolean editable;
    private OnTaskCompleteListener listener;

    public interface OnTaskCompleteListener {
        void onSelectedComplete(boolean completed, int weekNum, String... taskId);
    }

    public TaskAdapter(Context context, List<TaskListBean> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    public void setOnTaskCompleteListener(OnTaskCompleteListener listener) {
        this.listener = listener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);
            // Attached once per new row; the tag set below identifies the task on reuse.
            convertView.findViewById(R.id.task_check).setOnClickListener(this);
        }
        TaskListBean task = tasks.get(position);
        ((TextView) convertView.findViewById(R.id.task_title)).setText(task.getTitle());
        CheckBox check = (CheckBox) convertView.findViewById(R.id.task_check);
        // Only finish == 1 is checked; any other value shows unchecked.
        check.setChecked(task.getFinish() == 1);
        check.setEnabled(editable);
        // Tagged again on every bind so a recycled box acts on its current task.
        check.setTag(task);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        TaskListBean task = (TaskListBean) v.getTag();
        // A CheckBox toggles before its click listener runs, so this is the new state.
        boolean completed = ((CheckBox) v).isChecked();
        // The bean is updated in place, so the next redraw shows the new state.
        task.setFinish(completed ? 1 : 0);
        if (listener != null) {
            // The id goes in as the only element of the varargs array, together with the task's
            // own week.
            listener.onSelectedComplete(completed, task.getWeek(), String.valueOf(task.getId()));
        }
    }
}
