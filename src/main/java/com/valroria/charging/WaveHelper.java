/*
 * Animates a WaveView with three ObjectAnimators played together: an endless horizontal wave
 * shift, a single rise of the water level from 0 to the given battery percent, and an endless
 * amplitude pulse. The set is built in the constructor. start() shows the wave and runs the set,
 * and cancel() ends it.
 */
package com.valroria.charging;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

import java.util.ArrayList;
import java.util.List;

public class WaveHelper {

    private WaveView mWaveView;
    private AnimatorSet mAnimatorSet;
    private int currentPercent ;

    public WaveHelper(WaveView waveView,int percent) {
        mWaveView = waveView;
        currentPercent = percent;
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
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        // vertical animation.
        // water level rises from 0 to the current battery percent
        ObjectAnimator waterLevelAnim =ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", 0f, currentPercent * 1.0f / 100);
        waterLevelAnim.setDuration(10000);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        animators.add(waterLevelAnim);

        // amplitude animation.
        // wave grows big then grows small, repeatedly
        ObjectAnimator amplitudeAnim = ObjectAnimator
                .ofFloat(mWaveView, "amplitudeRatio", 0.0001f, 0.05f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE with a 5000 ms duration gives a 10 s cycle: the amplitude grows, then shrinks
        // back.
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(amplitudeAnim);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }

    public void cancel() {
        if ( mAnimatorSet != null) {
            // end() is used instead of cancel(), so the finite water-level animation jumps to its
            // final height rather than stopping where it is.
            mAnimatorSet.end();

        }
    }
}
