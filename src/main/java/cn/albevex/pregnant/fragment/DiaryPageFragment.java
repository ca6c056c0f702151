/*
 * One page of the lazy diary. It fills the title and content from its arguments; with no arguments
 * it returns the inflated layout as the blank cover page.
 */
package cn.albevex.pregnant.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.albevex.pregnant.R;

/**
 * 懒人日记的一页：参数 title、weeks、content；没有参数时是封面页（空白）
 */
public class DiaryPageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dawdlers_diary_page, container, false);
        Bundle args = getArguments();
        // Without arguments the views keep whatever text the layout gives them.
        if (args != null) {
            ((TextView) view.findViewById(R.id.tv_dawd_page_title)).setText(args.getString("title"));
            ((TextView) view.findViewById(R.id.tv_dawd_page_content)).setText(args.getString("content"));
        }
        return view;
    }
}
