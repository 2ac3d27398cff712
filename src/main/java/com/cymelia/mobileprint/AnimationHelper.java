package com.cymelia.mobileprint;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fade-in animations for the coach mark's overlay, card and highlighted anchor.
 */
public final class AnimationHelper {

    public static final AnimationHelper INSTANCE = new AnimationHelper();

    private AnimationHelper() {
    }

    public Animation createCoachMarkAnimation(int startOffset, int duration) {
        return createFadeIn(startOffset, duration);
    }

    public Animation createContainerAnimation(int startOffset, int duration) {
        return createFadeIn(startOffset, duration);
    }

    /**
     * The animation runs when the view is next drawn; the view is returned for adding.
     */
    public View applyAnimation(View view, Animation animation) {
        view.setAnimation(animation);
        return view;
    }

    public View applyTimedAnimation(View view, int startOffset, int duration) {
        return applyAnimation(view, createFadeIn(startOffset, duration));
    }

    private Animation createFadeIn(int startOffset, int duration) {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setStartOffset(startOffset);
        animation.setDuration(duration);
        return animation;
    }
}
