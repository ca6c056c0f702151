package cn.albevex.pregnant.fragment;

import android.support.v4.app.Fragment;

public class CircleFragment extends Fragment {

    public static CircleFragment newInstance() {
        return new CircleFragment();
    }
}
