/*
 * Due-date screen inside an activity that it closes. In calculate mode the user picks the first
 * day of the last period, and the due date is that day plus DateUtils.PREGNANCY_DAYS; otherwise
 * the picked date is the due date itself. onDateSet stores the result in dueDate and shows it.
 * Submit saves it through UserManager, returns RESULT_OK and finishes the activity. The mode comes
 * from the calculate argument, so the fragment must be created through newInstance.
 */
package cn.albevex.pregnant.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.DateUtils;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.DatePickerDialog;

/**
 * 预产期：直接输入，或由末次月经的第一天推算（加 280 天）
 */
public class DueDateInputFragment extends Fragment implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    private boolean calculate;
    private TextView dateText;
    private TextView resultText;
    /**
     * Stays null until a date is picked, and submit refuses to save while it is null.
     */
    private String dueDate;

    /**
     * calculate: work the due date out from the last period instead of entering it.
     */
    public static DueDateInputFragment newInstance(boolean calculate, String babyBirth) {
        DueDateInputFragment fragment = new DueDateInputFragment();
        Bundle args = new Bundle();
        args.putBoolean("calculate", calculate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the calculate argument that newInstance sets.
        calculate = getArguments().getBoolean("calculate");
        View view = inflater.inflate(R.layout.fragment_due_date, container, false);
        ((TextView) view.findViewById(R.id.due_date_label)).setText(calculate ? R.string.last_period_date : R.string.due_date);
        dateText = (TextView) view.findViewById(R.id.due_date_text);
        resultText = (TextView) view.findViewById(R.id.due_date_result);
        dateText.setOnClickListener(this);
        view.findViewById(R.id.due_date_submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.due_date_text) {
            // Both bounds start at today; one side is then moved by the pregnancy length.
            Calendar min = Calendar.getInstance();
            Calendar max = Calendar.getInstance();
            // A due date lies within the next 280 days; a last period within the past 280.
            if (calculate) {
                min.add(Calendar.DATE, -DateUtils.PREGNANCY_DAYS);
            } else {
                max.add(Calendar.DATE, DateUtils.PREGNANCY_DAYS);
            }
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateText,
                    dateText.getText().toString(), dateText.getText().toString(), min, max);
            dialog.setOnDateSetListener(this);
            dialog.showPicker();
        } else if (v.getId() == R.id.due_date_submit) {
            if (dueDate == null) {
                // The field's own label doubles as the prompt telling the user what is missing.
                ToastUtils.show(getActivity(), calculate ? R.string.last_period_date : R.string.due_date);
                return;
            }
            UserManager.getInstance(getActivity()).setDueDate(dueDate);
            // The host activity receives RESULT_OK and closes, so nothing after submit runs on
            // this screen.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onDateSet(String date) {
        dateText.setText(date);
        // For example, a last period picked 10 days ago gives a due date 270 days from now. In
        // direct mode the picked date is stored unchanged.
        dueDate = calculate ? DateUtils2.addDays(date, DateUtils.PREGNANCY_DAYS) : date;
        // The computed date is shown only in calculate mode; in direct mode null clears the result
        // line.
        resultText.setText(calculate ? getString(R.string.due_date_result, dueDate) : null);
    }
}
