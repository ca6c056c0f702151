/*
 * Group directory screen. A ForumListFragment fills the content area, and header buttons open the
 * same-age list, the same-age recommendations or the more-groups category screen, or finish the
 * screen. start() lets callers that hold only a Context open it.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.fragment.ForumListFragment;

/**
 * 加入圈子：所有论坛和妈妈圈（ForumListFragment），以及同龄圈、同龄推荐、妈妈圈分类的入口
 */
public class GroupListActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, GroupListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        findViewById(R.id.group_list_back).setOnClickListener(this);
        findViewById(R.id.group_same_age).setOnClickListener(this);
        findViewById(R.id.group_same_age_recommend).setOnClickListener(this);
        findViewById(R.id.group_more_mmq).setOnClickListener(this);
        // On recreation the fragment manager restores the existing fragment by itself, so adding
        // it again here would stack a second ForumListFragment on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.group_list_content, ForumListFragment.newInstance()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four views registered in onCreate reach this switch; any other id falls through
        // to default and is ignored.
        switch (v.getId()) {
            case R.id.group_list_back:
                finish();
                break;
            case R.id.group_same_age:
                startActivity(new Intent(this, AllAgeListActivity.class));
                break;
            case R.id.group_same_age_recommend:
                startActivity(new Intent(this, AllSameAgeListActivity.class));
                break;
            case R.id.group_more_mmq:
                startActivity(new Intent(this, MoreMMqActivity.class));
                break;
            default:
                break;
        }
    }
}
