package cn.albevex.pregnant.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 非买不可：一个标签下的专题列表（页面未做）
 */
public class TopicListFragment extends BaseFragment {

    public static Fragment newInstance(int tagId) {
        TopicListFragment fragment = new TopicListFragment();
        Bundle args = new Bundle();
        args.putInt("tag_id", tagId);
        fragment.setArguments(args);
        return fragment;
    }
}
