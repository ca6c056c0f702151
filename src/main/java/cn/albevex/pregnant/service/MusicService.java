/*
 * Plays the prenatal music for one pregnancy day, streamed from a URL built from a string
 * resource. Each start releases any earlier player and prepares a new one asynchronously, and
 * onPrepared starts playback. Completion, an error, or a failure to set the source all call
 * stopPlaying, which clears the static flag, stops the service and broadcasts "music_action". The
 * static flag is what isPlaying returns.
 */
package cn.albevex.pregnant.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import cn.albevex.pregnant.R;

import java.io.IOException;

/**
 * 胎教音乐（听听）：放孕期某一天的音乐（extra EXTRA_PREGNANCY_DAYS）。放完或放不了时停下，
 * 并发出 "music_action" 广播，首页据此换回按钮。
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final String EXTRA_PREGNANCY_DAYS = "pregnancy_days";

    /**
     * Static so screens can ask without binding; set to true as soon as preparing begins, so
     * buffering counts as playing.
     */
    private static boolean playing;

    private MediaPlayer player;

    /**
     * Whether the music is playing (or buffering).
     */
    public static boolean isPlaying() {
        return playing;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, for example after a restart by the system, falls back to day 0.
        int days = intent != null ? intent.getIntExtra(EXTRA_PREGNANCY_DAYS, 0) : 0;
        // A new start replaces the current music instead of playing two tracks at once.
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        playing = true;
        try {
            // The music of a day is named by the server's day number, days + 1.
            player.setDataSource(String.format(getString(R.string.tts_music_url), days + 1));
            player.prepareAsync();
        } catch (IOException e) {
            stopPlaying();
        } catch (RuntimeException e) {
            stopPlaying();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlaying();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlaying();
        // Returning true marks the error handled, so onCompletion is not called as well and the
        // broadcast goes out once.
        return true;
    }

    /**
     * Stops on its own and tells the home page.
     */
    private void stopPlaying() {
        playing = false;
        // stopSelf leads to onDestroy, which releases the player.
        stopSelf();
        sendBroadcast(new Intent("music_action"));
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the flag here also covers a stop that comes from outside, which does not send
        // the broadcast.
        playing = false;
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
