package cn.albevex.pregnant.fragment;

import android.support.v4.app.Fragment;

public class MeFragment extends Fragment {

    public static MeFragment newInstance() {
        return new MeFragment();
    }
}
