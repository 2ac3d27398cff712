/*
 * Builds horizontal TranslateAnimations measured in parent widths, so each incoming and outgoing
 * pair moves both views by the same distance at the same time.
 */
package com.cymelia.mobileprint;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations of the login view flipper: forward slides in from the right, back from the
 * left.
 */
public class ViewAnimations {
    /**
     * In milliseconds, as setDuration takes it.
     */
    private static final long DURATION = 300;

    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(DURATION);
        return animation;
    }

    public static Animation getNextInAnimation() {
        // Starts one parent width to the right (1f) and ends in place, while the matching outgoing
        // view moves to -1f, one width to the left.
        return slide(1f, 0f);
    }

    public static Animation getNextOutAnimation() {
        return slide(0f, -1f);
    }

    public static Animation getPreviousInAnimation() {
        return slide(-1f, 0f);
    }

    public static Animation getPreviousOutAnimation() {
        return slide(0f, 1f);
    }
}
