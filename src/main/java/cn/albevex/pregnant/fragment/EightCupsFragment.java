/*
 * One page for a single cup of the day's eight. It shows the cup number and that cup's tip. It
 * then shows either the done mark or the button that logs the cup, depending on whether the shared
 * DrinkRecord marks the cup as drunk. Tapping the button goes to CupCompleteClickListener, which
 * receives this fragment so it can reach cupRecorder, cupIndex and the two views.
 */
package cn.albevex.pregnant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.content.BabyDataHelper;
import cn.albevex.pregnant.view.widget.CountDialog;

/**
 * 八杯水里的一杯：几点喝、为什么喝；点“喝完了”记下今天这一杯
 */
public class EightCupsFragment extends BaseFragment {

    /** 每杯水的时间和说明 */
    private static final String[] CUP_TIPS = {
            "07:00 起床后：空腹一杯温开水，唤醒身体",
            "09:00 到了上午：补充早上流失的水分",
            "11:30 午饭前：先喝水，饭后不容易胀",
            "13:30 午睡后：醒来喝一杯，提提神",
            "15:30 下午茶：代替饮料，喝一杯白开水",
            "17:30 下班前：补充一下午的消耗",
            "19:30 晚饭后：帮助消化",
            "21:00 睡觉前：小口慢喝，别喝太多",
    };

    /**
     * Fetched from BabyDataHelper in onCreateView; isDrunk and times are read from it.
     */
    BabyDataHelper.DrinkRecord cupRecorder;
    int cupIndex;
    CountDialog countDialog;
    View completeView;
    View countView;

    public static EightCupsFragment newInstance(int cupIndex) {
        EightCupsFragment fragment = new EightCupsFragment();
        Bundle args = new Bundle();
        args.putInt("CUP_INDEX", cupIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_eight_cups, container, false);
        // cupIndex is zero-based and must be 0 to 7, because CUP_TIPS has eight entries. The title
        // adds one, so index 0 reads as cup 1.
        cupIndex = getArguments().getInt("CUP_INDEX");
        cupRecorder = BabyDataHelper.getDrinkRecord();
        ((TextView) rootView.findViewById(R.id.cup_title)).setText("第" + (cupIndex + 1) + "杯水");
        ((TextView) rootView.findViewById(R.id.cup_tip)).setText(CUP_TIPS[cupIndex]);
        completeView = rootView.findViewById(R.id.cup_complete);
        countView = rootView.findViewById(R.id.cup_count);
        countView.setOnClickListener(new CupCompleteClickListener(this));
        boolean drunk = cupRecorder.isDrunk(cupIndex);
        completeView.setVisibility(drunk ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift once
        // the cup is done.
        countView.setVisibility(drunk ? View.INVISIBLE : View.VISIBLE);
        return rootView;
    }

    /**
     * The cups drunk today.
     */
    int getCupCount() {
        // Read directly from the shared DrinkRecord's times field.
        return cupRecorder.times;
    }
}
