// Stand-in for libpag (native renderer): a plain View that draws nothing. play() tells the listeners the animation
// started and, for a finite repeat count (1 .. Integer.MAX_VALUE - 1), that it ended; stop() cancels a running one.
package org.libpag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class PAGView extends View {
    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        void onAnimationUpdate(PAGView view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PAGViewListener> listeners = new ArrayList<>();
    private final Runnable run = this::run;
    private PAGFile composition;
    private String path;
    private int repeatCount = 1;
    private int scaleMode;
    private boolean playing;

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PAGFile getComposition() {
        return composition;
    }

    public void setComposition(PAGFile composition) {
        this.composition = composition;
        path = composition == null ? null : composition.getPath();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        composition = null;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void addListener(PAGViewListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void play() {
        playing = true;
        handler.removeCallbacks(run);
        handler.post(run);
    }

    public void stop() {
        handler.removeCallbacks(run);
        if (!playing) return;
        playing = false;
        for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationCancel(this);
    }

    /**
     * For a finite count the end follows at once, with no frames in between, and neither
     * onAnimationUpdate nor onAnimationRepeat is ever called, unlike libpag, whose PAGView reports
     * each rendered frame through onAnimationUpdate and each new loop through onAnimationRepeat.
     */
    private void run() {
        for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationStart(this);
        if (repeatCount <= 0 || repeatCount == Integer.MAX_VALUE) return;
        playing = false;
        for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationEnd(this);
    }
}
