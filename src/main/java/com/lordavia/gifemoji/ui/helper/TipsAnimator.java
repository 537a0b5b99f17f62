/*
 * Plays one show-or-hide animation on a view and sets the view's visibility around it. The
 * constructor fixes the target, the direction and one of four animation styles. getAnimationResId
 * picks the in or out resource from those, and start loads it, changes visibility at the matching
 * end of the animation and reports the outcome to an optional listener.
 */
package com.lordavia.gifemoji.ui.helper;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lordavia.gifemoji.R;

public class TipsAnimator {

    View            targetView;

    boolean         visible;
    int             animationType = 0;
    Context         context;
    private TipsListener    listener;

    public TipsAnimator(View target, boolean visible, int animationType) {
        this.targetView = target;
        this.visible = visible;
        this.context = target.getContext();
        this.animationType = animationType;
    }

    /**
     * Types 0 to 3 choose slide from the top, slide from the bottom, pop from the centre and plain
     * fade. visible selects the in variant, otherwise the out one. Any other type yields 0.
     */
    int getAnimationResId() {
        if (animationType == 0)
            return visible ? R.anim.slide_in_from_top : R.anim.slide_out_to_top;
        else if (animationType == 1)
            return visible ? R.anim.slide_in_from_bottom : R.anim.slide_out_to_bottom;
        else if (animationType == 2)
            return visible ? R.anim.fade_pop_in_from_center : R.anim.fade_pop_out_to_center;
        else if (animationType == 3)
            return visible ? R.anim.fade_in: R.anim.fade_out;

        return 0;
    }

    public TipsAnimator setListener(TipsListener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * Returns early when the view already shows the requested state, so repeated calls do not
     * replay the animation.
     */
    public void start()
    {
        // If visible and already visible or if not visible and already invisible
        if ((visible && targetView.getVisibility() == View.VISIBLE) || (!visible && targetView.getVisibility() == View.INVISIBLE))
            return;

        // Cancels any animation still running on the view before the new one starts.
        targetView.clearAnimation();

        Animation anim = AnimationUtils.loadAnimation(context, getAnimationResId());
        anim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // The view is shown at the start so an entering animation is visible, and hidden
                // only at the end so a leaving one can play out.
                if (visible)
                    targetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (!visible)
                    targetView.setVisibility(View.INVISIBLE);

                // The listener receives the view's actual visibility after the animation, not the
                // requested direction.
                if (listener != null)
                    listener.onAnimationEnd(targetView.getVisibility() == View.VISIBLE);
            }
        });

        targetView.startAnimation(anim);
    }


    public interface TipsListener {
        void onAnimationEnd(boolean visible);
    }

}
