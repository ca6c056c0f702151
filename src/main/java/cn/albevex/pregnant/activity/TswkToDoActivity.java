/*
 * Shows one pregnancy week's must-do task list, lets the user open a task and tick it off, and
 * marks the week done once every task is finished. The week index comes from an intent extra and
 * is zero-based; the title and the server request both use week + 1. loadTaskList fetches the
 * tasks, ticks the ids this device already stored as finished in CheckinStore, and
 * checkAllFinished recounts them. Results from the task detail screen then move that count one
 * task at a time. A popup of weeks lets the user reopen this screen for an earlier week.
 */
package cn.albevex.pregnant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.albevex.pregnant.MamaTaskDetailActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.adapter.PopupAdapter;
import cn.albevex.pregnant.adapter.TaskAdapter;
import cn.albevex.pregnant.bean.TaskListBean;
import cn.albevex.pregnant.bean.TaskMustBean;
import cn.albevex.pregnant.bean.TaskSubmitBean;
import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.storage.CheckinStore;
import cn.albevex.pregnant.storage.DeviceManager;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestCallback;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.RefleshListView;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//Must know 待办
public class TswkToDoActivity extends BaseActivity {

    //孕周
    public int week;
    /**
     * Intent extra key for the zero-based week index. If the extra is missing, week stays 0, and a
     * negative value is raised to 0.
     */
    public static String PREGNANCY_WEEK_KEY = "key_pregnancy_week"; //当前孕周

    /**
     * 列表
     */
    RefleshListView taskListView;
    private View headerView; //列表头部
    TextView headerCountText; //头部左上角显示的个数
    TaskAdapter taskAdapter; //列表适配器
    List<TaskListBean> taskList; //列表数据源

    /**
     * Snapshot of the task ids this device stored as finished for the current week. It is read
     * once in onCreate, before the first load, and loadTaskList uses it to tick those tasks.
     */
    String[] taskIds; //当前week已保存的taskId

    /**
     * 完成按钮
     */
    Button completeButton;

    TextView titleView; //当前孕周位数

    TextView finishCountText; //已完成

    /**
     * 其他
     */
    CheckinStore checkinStore; //已完成的任务保存在本地
    /**
     * Last list response, assigned even when the body is null. Its finish_count is the number of
     * mothers shown as finished.
     */
    TaskMustBean taskMust; //任务列表数据


    LoadingDialog loadingDialog;

    private ImageView backButton; //返回

    private ImageView moreButton; //更多其它周

    PopupWindow popupWindow;
    private View popupContent;
    private ListView popupListView;
    PopupAdapter popupAdapter;
    private RotateAnimation arrowAnimation;
    private ImageView arrowView;

    private LoadingHelper loadingHelper;

    String weekTitleFormat;

    /**
     * Template for Html.fromHtml. %s is replaced by the finished-mothers count, and only that
     * number gets the font color.
     */
    String finishFormat = "<font color='#fd70a4'>%s</font>位妈妈完成";

    /**
     * Number of tasks in taskList marked finished. checkAllFinished recounts it, and
     * onActivityResult moves it by one per ticked or unticked task. The item click uses it to
     * decide whether a task is the last one still open.
     */
    int finishedCount = 0; //已完成任务
    boolean allDone = false; //全部完成

    /**
     * Shared by both arrow rotations so they turn at a constant speed.
     */
    LinearInterpolator interpolator = new LinearInterpolator();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen reports back with result code 2 on request code 2, so RESULT_OK or a
        // cancel is ignored here. Nothing changes unless all three extras are present.
        if (2 == requestCode && 2 == resultCode) {
            if (data != null && data.hasExtra("t_id") && data.hasExtra("isSelected") && data.hasExtra("islastOne")) {

                String taskId = data.getStringExtra("t_id");
                boolean isSelected = data.getBooleanExtra("isSelected", false);
                // The bean id is turned into a string with String.valueOf before comparing it with
                // t_id. The first match is updated and stored in CheckinStore, the counter moves,
                // and the loop stops.
                for (int i = 0; i < taskList.size(); i++) {
                    if (taskId.equals(String.valueOf(taskList.get(i).getId()))) {
                        taskList.get(i).setFinish(isSelected ? 1 : 0);

                        //save
                        checkinStore.setTasksFinished(isSelected, week, new String[]{taskId});
                        taskAdapter.notifyDataSetChanged();

                        if (isSelected) {
                            finishedCount++;
                        } else {
                            finishedCount--;
                        }
                        break;
                    }
                }


                // islastOne was computed when the detail was opened and means this was the only
                // task still open. Ticking it finishes the week: editing is turned off, the week
                // is stored as finished, and the button switches to its done look.
                boolean islastOne = data.getBooleanExtra("islastOne", false);
                //最后一条了
                if (isSelected && islastOne) {
                    allDone = true;
                    taskAdapter.setEditable(false); //关闭编辑功能

                    //更新完成缓存
                    checkinStore.setWeekFinished(week, true);

                    showCompleteButton();

                    allDone = true;

                    // The shown count is the loaded server figure plus one for this user, e.g. 120
                    // loaded becomes 121. It is not read back from the server.
                    finishCountText.setText(Html.fromHtml(String.format(finishFormat, taskMust.getFinish_count() + 1)));

                    //完成
                    Analytics.onEvent(this, "mustknow_complete_counting");

                }


            }
        }
    }

    /**
     * 显示popupWindow
     */
    private void showPopup() {
        // Built once on first use: as wide as the more button and one third of the second value
        // from AppUtils.getScreenSize tall. On older Android releases a PopupWindow only dismisses
        // on an outside touch when it has a background drawable.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupContent, moreButton.getWidth(), AppUtils.getScreenSize(TswkToDoActivity.this)[1] / 3);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        if (!popupWindow.isShowing()) {
            // The negative y offset equal to the button's height lines the popup's top up with the
            // button's top instead of placing it below.
            popupWindow.showAsDropDown(moreButton, 0, -moreButton.getHeight());
        }
        // Any dismissal turns the arrow back (type 2), undoing the type 1 turn that onClick starts
        // before showing. The listener is set again on every call and replaces the previous one.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                animateArrow(2);
            }
        });
    }


    private void showProgress(String message) {
        // Reuses the dialog made in onCreate. The message is set only when one is given; otherwise
        // the previous text stays.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(TswkToDoActivity.this);
        }
        loadingDialog.show();

        if (message != null) {
            loadingDialog.setMessage(message);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_tswk);


        if (getIntent().hasExtra(PREGNANCY_WEEK_KEY)) { //孕周
            //every week
            week = getIntent().getIntExtra(PREGNANCY_WEEK_KEY, 0);
            // Clamping to 0 means the title always reads at least week 1.
            week = week > -1 ? week : 0;
        }

        //任务保存
        checkinStore = DeviceManager.getCheckinStore(this);

        //loadding对话框
        loadingDialog = new LoadingDialog(this);

        //返回
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);

        //标题
        titleView = (TextView) findViewById(R.id.head_title);

        findViewById(R.id.btn_right_menu).setVisibility(View.GONE); //更多按钮
        backButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.btn_menu_img); //更多其它周
        moreButton.setOnClickListener(this);

        findViewById(R.id.layout_right_menu).setOnClickListener(this);//右上角点击事件区域

        arrowView = (ImageView) findViewById(R.id.btn_menu_arrow);

        //更多内容
        popupContent = LayoutInflater.from(TswkToDoActivity.this).inflate(R.layout.pop_more_week, null);
        popupListView = (ListView) popupContent.findViewById(R.id.listview);
        popupAdapter = new PopupAdapter(TswkToDoActivity.this);
        popupListView.setAdapter(popupAdapter);
        // Popup rows are indexed the same way as week, so the current week is highlighted and
        // scrolled into view.
        popupAdapter.setSelectedPosition(week);
        popupListView.setSelection(week);

        //set title
        weekTitleFormat = getResources().getString(R.string.week_format_string);
        titleView.setText(String.format(weekTitleFormat, week + 1));

        popupAdapter.setOnListItemClickListener(new PopupAdapter.OnListItemClickListener() {

            @Override
            public void onItemClick(View row) {
                // The position is read from the row's R.id.key_id tag. A later week is refused
                // with a toast and the current week just closes the popup. An earlier week opens a
                // new copy of this screen for that week and finishes this one, so the new copy
                // takes its place.
                int position = (Integer) row.getTag(R.id.key_id);

                //点击条目
                if (position > week) {
                    Toast.makeText(TswkToDoActivity.this, "此孕周未到，心急吃不了热豆腐呀~", Toast.LENGTH_SHORT).show();
                } else if (position == week) {
                    popupWindow.dismiss();
                } else {
                    Intent intent = new Intent(TswkToDoActivity.this, TswkToDoActivity.class);
                    intent.putExtra(TswkToDoActivity.PREGNANCY_WEEK_KEY, position);
                    startActivity(intent);

                    //更多周
                    Analytics.onEvent(TswkToDoActivity.this, "another_checking_head");
                    finish();
                }
            }
        });

        /**
         * 底部完成按钮
         */
        completeButton = (Button) findViewById(R.id.btn_complete);
        completeButton.setVisibility(View.GONE);

        /**
         * 任务列表
         */
        taskListView = (RefleshListView) findViewById(R.id.listview);
        headerView = LayoutInflater.from(this).inflate(R.layout.listview_header_tswkdetail, null);
        headerCountText = (TextView) headerView.findViewById(R.id.completed_counts);
        // The header takes list position 0, which the item click skips and subtracts back out.
        taskListView.addHeaderView(headerView);

        //添加任务列表数据
        taskList = new ArrayList<TaskListBean>();
        taskAdapter = new TaskAdapter(this, taskList);
        taskListView.setAdapter(taskAdapter);

        // Ticks made directly in the list rows go straight to CheckinStore for the week number the
        // adapter reports.
        taskAdapter.setOnTaskCompleteListener(new TaskAdapter.OnTaskCompleteListener() {

            @Override
            public void onSelectedComplete(boolean completed, int weekNum, String... taskId) {
                checkinStore.setTasksFinished(completed, weekNum, taskId);
            }
        });
        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


                if (position > 0) { //非header
                    Intent intent = new Intent();
                    // Header views are subtracted to get the index into taskList. With one header,
                    // list position 3 is taskList index 2.
                    int realPosition = position - taskListView.getHeaderViewsCount(); //实际的位置

                    if (realPosition > -1) {
                        TaskListBean taskListBean = taskList.get(realPosition);

                        if (TextUtils.isEmpty(taskListBean.getTitle())) { //标题不可以空
                            return;
                        }

                        // Daily suggestions (is_checkin 0, 1) and own tasks (2, 3) both open the
                        // task detail, which loads the task by its id.
                        intent.setClass(TswkToDoActivity.this, MamaTaskDetailActivity.class);

                        intent.putExtra("suggestTitle", taskListBean.getTitle());
                        intent.putExtra("content", taskListBean.getContent());
                        intent.putExtra(MamaTaskDetailActivity.KEY_TASK_ID, taskListBean.getId() + ""); //任务ID
                        boolean finished = taskListBean.getFinish() == 1;
                        intent.putExtra("isSelected", finished); //是否已经完成
                        // The only task left undone: ticking it in the detail submits the week.
                        intent.putExtra("islastOne", !finished && finishedCount == taskList.size() - 1);
                        intent.putExtra(MamaTaskDetailActivity.KEY_WEEK, week + "");
                        intent.putExtra("longimage", taskListBean.getLongimage());
                        // Request code 2 matches the check in onActivityResult. The detail must
                        // answer with result code 2 for the change to be applied here.
                        startActivityForResult(intent, 2);

                    }


                }
            }
        });

        //完成用户数
        finishCountText = (TextView) findViewById(R.id.tv_complete);

        loadingHelper = new LoadingHelper(this);

        // Retry reloads the whole list for the same week.
        loadingHelper.setRetryListener(new LoadingHelper.RetryListener() {

            @Override
            public void onRetry() {
                loadTaskList();
            }
        });

        //检查本地数据是否已经保存
        taskIds = checkinStore.getFinishedTaskIds(week);

        // The finished ids have to be read before this call, because the response ticks the loaded
        // tasks from them.
        loadTaskList();


    }


    /**
     * Type 1 turns the arrow from 0 to -180 degrees in 500 ms when the popup opens, and type 2
     * turns it back in 400 ms on dismiss. setFillAfter keeps the end angle after the animation.
     * Any other type does nothing.
     */
    void animateArrow(int type) {
        if (type == 1) {
            arrowAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            arrowAnimation.setDuration(500);
            arrowAnimation.setInterpolator(interpolator);
            arrowAnimation.setFillAfter(true);
            arrowView.startAnimation(arrowAnimation);
        } else if (type == 2) {
            arrowAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            arrowAnimation.setDuration(400);
            arrowAnimation.setInterpolator(interpolator);
            arrowAnimation.setFillAfter(true);
            arrowView.startAnimation(arrowAnimation);
        }
    }

    /**
     * 提交
     */
    final void submitTask(String weekStr, final String taskId) {

        // The week is sent as the caller passes it, under the key week, to TASK_SUBMIT.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("week", weekStr);

        showProgress("提交中....");

        UrlBuilder.buildParams(params);

        JsonRequest2<TaskSubmitBean> request = new JsonRequest2<TaskSubmitBean>(
                true, ApiUrls.TASK_SUBMIT, TaskSubmitBean.class,
                new RequestCallback<TaskSubmitBean>(this) {

                    @Override
                    public void onResponse(TaskSubmitBean result) {

                        loadingDialog.dismiss();
                        // A finish_count above 0 counts as success. The week is stored as
                        // finished, editing closes, the button shows done, and taskId is stored as
                        // finished when one is given. Any other count only closes the progress
                        // dialog.
                        if (result.getFinish_count() > 0) {
                            //finish_count > 0 表示已经提交成功

                            //全部完成
                            allDone = true;

                            checkinStore.setWeekFinished(week, allDone);

                            //关闭编辑
                            taskAdapter.setEditable(false);

                            showCompleteButton();

                            if (taskId != null) {
                                //保存所有完成的任务
                                checkinStore.setTasksFinished(true, week, taskId);
                            }


                            finishCountText.setText(Html.fromHtml(String.format(finishFormat, taskMust.getFinish_count() + 1)));

                            //完成
                            Analytics.onEvent(TswkToDoActivity.this, "mustknow_complete_counting");
                        }


                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the dialog closes, so the list stays as it was.
                        loadingDialog.dismiss();
                    }
                });
        request.setParams(params);

        RequestManager.getInstance(TswkToDoActivity.this).addRequest(request, getRequestTag());

    }


    //请求必须知道 列表
    final void loadTaskList() {

        showProgress("加载中...");

        //请求本周数据
        Map<String, Object> params = new HashMap<String, Object>();
        // The server gets the one-based week, e.g. week index 0 is sent as 1.
        params.put("week", String.valueOf(week + 1));
        String url = UrlBuilder.buildUrl(ApiUrls.TASK_MUST_LIST, params);
        JsonRequest2<TaskMustBean> request = new JsonRequest2<TaskMustBean>(url, TaskMustBean.class, new RequestCallback<TaskMustBean>(this) {

            @Override
            public void onResponse(TaskMustBean result) {
                // A null body leaves taskMust null and closes the dialog, but the content view is
                // not shown and the list is not touched.
                taskMust = result;

                loadingDialog.dismiss();

                if (result == null) {
                    return;
                }

                // After a failed load the list comes back in place of the retry view.
                loadingHelper.showContent();

                finishCountText.setText(Html.fromHtml(String.format(finishFormat, taskMust.getFinish_count())));

                titleView.setText(String.format(weekTitleFormat, week + 1));


                // A null task list keeps the previous rows, while an empty one clears them.
                if (result.getTasks() != null) {

                    taskList.clear();
                    taskList.addAll(result.getTasks());
                    // Tasks ticked on this device this week stay ticked.
                    for (TaskListBean task : taskList) {
                        // This only ever sets finish to 1. A task the server already reports as
                        // finished stays finished even if its id is not stored locally.
                        if (Arrays.asList(taskIds).contains(String.valueOf(task.getId()))) {
                            task.setFinish(1);
                        }
                    }

                    //notify
                    taskAdapter.notifyDataSetChanged();

                }

                // checkAllFinished runs after this. For an empty list it counts the week as done
                // and makes the button visible again in its done look.
                if (taskList.size() > 0) {//没有任务就隐藏按钮
                    completeButton.setVisibility(View.VISIBLE);
                } else {
                    completeButton.setVisibility(View.GONE);
                }


                //默认关闭编辑功能
                taskAdapter.setEditable(false);

                // This has to run after the merge above so the recount includes the tasks ticked
                // on this device.
                checkAllFinished();

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                // Tapping the retry view loads the list again.
                attachLoading();
                loadingHelper.showError();
            }

        });

        RequestManager.getInstance(this).addRequest(request, getRequestTag());
    }


    /**
     * 已经存在了任务完成就显示完成
     */
    final void checkAllFinished() {
        // Counts afresh, so a reload does not count twice. With an empty list and a count of 0
        // the sizes match, so the week is treated as done.
        finishedCount = 0;
        for (TaskListBean task : taskList) {
            if (1 == task.getFinish()) {
                finishedCount++;
            }
        }

        //关闭选择框
        if (finishedCount == taskList.size()) {

            taskAdapter.setEditable(false); //不可以编辑

            showCompleteButton();

            allDone = true;
        }

    }

    /**
     * 完成按钮变成“已完成”
     */
    final void showCompleteButton() {
        // Only the look, text and visibility change; the button's enabled state is left as it is.
        completeButton.setBackgroundResource(R.drawable.task_complete_btn);
        completeButton.setTextColor(Color.parseColor("#a6a6a6"));
        completeButton.setText("已完成");
        completeButton.setVisibility(View.VISIBLE);
    }

    /**
     * 添加加载圈
     */
    final void attachLoading() {
        // Hands the list and the task_mustknow view to LoadingHelper. loadTaskList calls this
        // before showError on each failed load.
        loadingHelper.attach(taskListView, findViewById(R.id.task_mustknow));
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_menu_img:
            // The arrow icon and the area around it both open the week popup, turning the arrow
            // first.
            case R.id.layout_right_menu: //更多其它周
                animateArrow(1);
                showPopup();
                break;
            default:
                break;
        }
    }

    /**
     * 活动销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish on every exit, including the back button and the week picker. A
        // screen opened with the push action therefore calls HomeActivity.restartApp when it
        // closes.
        if ("cn.albevex.pregnant.action_push_issues".equals(getIntent().getAction())) {
            HomeActivity.restartApp(this);
        }
    }
}
