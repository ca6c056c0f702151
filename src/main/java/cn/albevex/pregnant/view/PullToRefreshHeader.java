/*
 * Header view for a pull-to-refresh list with four looks. Pull shows the arrow and hides the
 * progress bar. Release rotates the arrow to -180 degrees, refreshing swaps the arrow for a
 * progress bar, and reset rotates the arrow back. The caller drives these states. The header keeps
 * the labels and, when mode is 2, picks its arrow image from the user's state in UserManager.
 * Label setters only store text, which shows on the next state call that uses it.
 */
package cn.albevex.pregnant.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.storage.UserManager;

public class PullToRefreshHeader extends FrameLayout {

    private final Animation flipAnimation;
    private final Animation reverseFlipAnimation;

    private final ImageView arrow;
    private final ProgressBar progressBar;
    private final TextView label;
    private String pullLabel;
    private String releaseLabel;
    private String refreshingLabel;
    private Context context;
    private UserManager userSettings;

    public PullToRefreshHeader(Context context, int mode, String releaseLabel,
            String pullLabel, String refreshingLabel) {
        super(context);
        this.context = context;
        this.userSettings = UserManager.getInstance(context);
        ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.reloadimageview, this);
        label = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        arrow = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
        progressBar = (ProgressBar) header
                .findViewById(R.id.pull_to_refresh_progress);

        final LinearInterpolator interpolator = new LinearInterpolator();
        // Both rotations pivot on the arrow's centre and last 150 ms at constant speed. fillAfter
        // keeps their end angle, so the arrow stays flipped between states.
        flipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(interpolator);
        flipAnimation.setDuration(150);
        flipAnimation.setFillAfter(true);

        reverseFlipAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setInterpolator(interpolator);
        reverseFlipAnimation.setDuration(150);
        reverseFlipAnimation.setFillAfter(true);

        // Now set the text labels
        this.releaseLabel = releaseLabel;
        this.pullLabel = pullLabel;
        this.refreshingLabel = refreshingLabel;

        // Now update the image drawables
        switch (mode) {
            // Mode 2 picks the arrow from the user's state. Any other mode uses the fixed s_s
            // image until showRefreshingState replaces it.
            case 2:
                updateArrowImage();
                break;

            default:
                arrow.setImageResource(R.drawable.s_s);
                break;
        }
    }

    private void updateArrowImage() {
        // Pregnant is checked before preparing, so a user for whom both hold gets s_y; a user for
        // whom neither holds gets s_j.
        if (userSettings.isPregnant()) {
            this.arrow.setImageResource(R.drawable.s_y);
        } else if (userSettings.isPreparing()) {
            this.arrow.setImageResource(R.drawable.s_q);
        } else {
            this.arrow.setImageResource(R.drawable.s_j);
        }
    }

    public void showPullState() {
        label.setText(pullLabel);
        arrow.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void showReleaseState() {
        label.setText(releaseLabel);
        // Clearing first drops any running or held rotation, so the flip starts from 0.
        arrow.clearAnimation();
        arrow.startAnimation(flipAnimation);
    }

    public void showRefreshingState() {
        // Re-picks the arrow image from the user's state in every mode, so a header built with s_s
        // shows the state image after its first refresh.
        updateArrowImage();
        label.setText(refreshingLabel);
        arrow.clearAnimation();
        // INVISIBLE, not GONE, keeps the arrow's room in the layout.
        arrow.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void showResetState() {
        label.setText(pullLabel);
        arrow.clearAnimation();
        // The arrow's visibility is not changed here, so after a refresh it stays hidden until
        // showPullState makes it visible again.
        arrow.startAnimation(reverseFlipAnimation);
    }

    public void setPullLabel(String pullLabel) {
        // Shown on the next showPullState or showResetState.
        this.pullLabel = pullLabel;
    }

    /**
     * Set's the label that displayed while the user is currently in the process
     * of refreshing the Pull-to-Refresh View.
     * 
     * @param refreshingLabel
     *            - String to set label to.
     */
    public void setRefreshingLabel(String refreshingLabel) {
        // Shown on the next showRefreshingState.
        this.refreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(String releaseLabel) {
        // Shown on the next showReleaseState.
        this.releaseLabel = releaseLabel;
    }

    /**
     * Set the Text Colour of the label.
     * 
     * @param color
     *            - Colour to set text to.
     */
    public void setTextColor(int color) {
        label.setTextColor(color);
    }
}
