package cn.albevex.pregnant.fragment;

import android.support.v4.app.Fragment;

public class ChildHomeFragment extends Fragment {

    public static ChildHomeFragment newInstance() {
        return new ChildHomeFragment();
    }
}
