/*
 * Plays a video from a URL. start packs url, title and auto_play into the intent, and onCreate
 * reads them back into a VideoView that fills the screen.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 播放一段网络视频（标题 title，地址 url），autoPlay 时打开就播
 */
public class VideoActivity extends BaseActivity {

    public static void start(Context context, String url, String title, boolean autoPlay) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("auto_play", autoPlay);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        setTitle(getIntent().getStringExtra("title"));
        // The MediaController gives the view play, pause and seek controls, so without auto_play
        // the user starts playback there.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // auto_play counts as false when the extra is missing.
        if (getIntent().getBooleanExtra("auto_play", false)) {
            videoView.start();
        }
    }
}
