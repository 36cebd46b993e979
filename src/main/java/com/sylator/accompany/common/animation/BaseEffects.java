/*
 * Subclasses supply the Animation in create, and start gives it a fixed 300 ms duration before
 * running it on the target view.
 */
package com.sylator.accompany.common.animation;

import android.view.View;
import android.view.animation.Animation;

/**
 * An entrance animation of a view.
 */
public abstract class BaseEffects {
    private static final long DURATION = 300;

    protected abstract Animation create();

    public void start(View target) {
        Animation animation = create();
        animation.setDuration(DURATION);
        target.startAnimation(animation);
    }
}
