/*
 * Circle tab: a DiscussFragment that adds nothing except a no-argument factory.
 */
package cn.albevex.pregnant.fragment;

/**
 * The circle tab: the circle screen (DiscussFragment) as HomeActivity names it.
 */
public class CircleFragment extends DiscussFragment {

    public static CircleFragment newInstance() {
        return new CircleFragment();
    }
}
