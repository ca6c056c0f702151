/*
 * Shows every same-age circle by placing the recommendation fragment in this screen's container
 * under a fixed title. Its only button is back.
 */
package cn.albevex.pregnant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.fragment.TuijianFragment;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class AllSameAgeListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_all_sa);
        TextView titleText = (TextView) findViewById(R.id.textTromb);
        titleText.setText(R.string.all_same_age_title);
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
        // commitAllowingStateLoss does not throw if the activity state is already saved. In that
        // case the transaction can be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_club_home, TuijianFragment.newInstance()).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
        }
    }
}
