/*
 * Drives a WaveView with three property animators played together: an endless horizontal wave
 * shift, a one-time rise of the water level and an endlessly reversing amplitude swing. The
 * constructor builds the set from the view's current water level, so that level must be set on the
 * view before construction. start shows the wave and runs the set, and cancel ends it.
 */
package com.valrato.hole.ui.activity.bar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

import java.util.ArrayList;
import java.util.List;

class WaveHelper {
    private AnimatorSet mAnimatorSet;
    private WaveView mWaveView;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
        initAnimation();
    }

    public void start() {
        mWaveView.setShowWave(true);
        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }
    }

    private void initAnimation() {
        List<Animator> animators = new ArrayList<>();

        // horizontal animation.
        // wave waves infinitely.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
        // The shift runs from 0 to 1 each second and restarts, so the wave scrolls at a steady
        // pace.
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        // vertical animation.
        // water level rises from half of the target level to the target level
        float maxRatio = Math.min(mWaveView.getWaterLevelRatio(), 0.99f) * 0.8f;
        ObjectAnimator senWaterLevelAnim = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", maxRatio/2,maxRatio);
        senWaterLevelAnim.setDuration(10000);
        senWaterLevelAnim.setInterpolator(new DecelerateInterpolator());
        animators.add(senWaterLevelAnim);

        // amplitude animation.
        // wave grows big then grows small, repeatedly
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.0001f, 0.05f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE swings the amplitude back down instead of jumping to the start, so one
        // up-and-down cycle takes 10 seconds.
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(amplitudeAnim);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }

    public void cancel() {
        if (mAnimatorSet != null) {
            // end() rather than cancel() stops every animator at its end value.
            mAnimatorSet.end();
        }
    }
}
