package cn.albevex.pregnant.fragment;

import android.support.v4.app.Fragment;

public class DiaryFragment extends Fragment {

    public static DiaryFragment newInstance() {
        return new DiaryFragment();
    }
}
