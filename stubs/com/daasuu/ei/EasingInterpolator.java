// Replacement of com.daasuu:EasingInterpolator (not served): an Interpolator that runs the
// easing function of its Ease, as shinebutton 0.1.7 uses it (new EasingInterpolator(Ease.QUART_OUT)).
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {

    private final Ease ease;

    public EasingInterpolator(Ease ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(float input) {
        switch (ease) {
            case QUART_OUT:
            default:
                // 1 - (1 - t)^4: fast start, slow finish.
                float t = input - 1f;
                return 1f - t * t * t * t;
        }
    }
}
