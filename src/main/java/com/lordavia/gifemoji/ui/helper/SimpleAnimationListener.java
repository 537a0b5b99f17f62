package com.lordavia.gifemoji.ui.helper;

import android.view.animation.Animation;

/** An AnimationListener whose methods do nothing; override the ones needed. */
public class SimpleAnimationListener implements Animation.AnimationListener {

    /**
     * All three are empty, so a subclass overriding one need not call super.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
