package com.sylator.accompany.common.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the view in from below its own bottom.
 */
public class SlideBottom extends BaseEffects {
    @Override
    protected Animation create() {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
    }
}
