package cn.albevex.pregnant.fragment;

import android.support.v4.app.Fragment;

public class HomeParentFragment extends Fragment {

    public static HomeParentFragment newInstance() {
        return new HomeParentFragment();
    }
}
