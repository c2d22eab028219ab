// Stand-in for TUIKit's TUIChat module: records voice (MediaRecorder, AAC in the cache dir) and plays audio files (MediaPlayer).
package com.tencent.qcloud.tuikit.tuichat.component;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;

import java.io.File;

public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    public PlayStateChangedCallback mPlayStateCallback;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private Callback recordCallback, playCallback;
    private String path;
    private int duration;
    private long recordStart;

    public interface Callback {
        void onCompletion(Boolean success);
    }

    public interface PlayStateChangedCallback {
        void onPlayStateChanged(boolean playing);
    }

    public static AudioPlayer getInstance() { return INSTANCE; }

    /** Records until stopRecord or the configured maximum time; the callback gets whether a recording was made. */
    public void startRecord(Callback callback) {
        stopPlay();
        stopRecord();
        recordCallback = callback;
        path = new File(TUIConfig.getAppContext().getCacheDir(), "record_" + System.currentTimeMillis() + ".m4a").getPath();
        duration = 0;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
            handler.postDelayed(this::stopRecord, TUIChatService.getChatConfig().getGeneralConfig().getAudioRecordMaxTime() * 1000L);
        } catch (Exception e) {
            if (recorder != null) recorder.release();
            recorder = null;
            finish(recordCallback, false);
        }
    }

    public void stopRecord() {
        if (recorder == null) return;
        handler.removeCallbacksAndMessages(null);
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        recorder.release();
        recorder = null;
        duration = (int) (System.currentTimeMillis() - recordStart);
        finish(recordCallback, ok);
    }

    /** Plays the file; the callback gets true when it played to the end, false when stopped or unplayable. */
    public void startPlay(String filePath, Callback callback) {
        stopPlay();
        playCallback = callback;
        try {
            player = new MediaPlayer();
            player.setDataSource(filePath);
            player.setOnCompletionListener(mp -> endPlay(true));
            player.prepare();
            player.start();
            if (mPlayStateCallback != null) mPlayStateCallback.onPlayStateChanged(true);
        } catch (Exception e) {
            endPlay(false);
        }
    }

    public void stopPlay() { if (player != null) endPlay(false); }

    public void pausePlay() {
        if (player == null || !player.isPlaying()) return;
        player.pause();
        if (mPlayStateCallback != null) mPlayStateCallback.onPlayStateChanged(false);
    }

    public void resumePlay() {
        if (player == null || player.isPlaying()) return;
        player.start();
        if (mPlayStateCallback != null) mPlayStateCallback.onPlayStateChanged(true);
    }

    public boolean isPlaying() { return player != null && player.isPlaying(); }

    public String getPath() { return path; }

    /** Length of the last recording in milliseconds. */
    public int getDuration() { return duration; }

    private void endPlay(boolean completed) {
        if (player != null) player.release();
        player = null;
        if (mPlayStateCallback != null) mPlayStateCallback.onPlayStateChanged(false);
        Callback c = playCallback;
        playCallback = null;
        finish(c, completed);
    }

    private void finish(Callback c, boolean success) { if (c != null) c.onCompletion(success); }
}
