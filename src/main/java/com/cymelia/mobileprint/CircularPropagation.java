/*
 * Computes per-view start delays for a visibility transition. getStartDelay chooses which
 * TransitionValues to measure and locates the center point. It then divides the view's distance
 * from that point by the scene root's diagonal, and applies the resulting fraction to the duration
 * divided by propagationSpeed.
 */
package com.cymelia.mobileprint;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;

/**
 * Propagation that delays each view in proportion to its distance from the transition epicenter,
 * or from the center of the scene root when no epicenter is set.
 */
public class CircularPropagation extends VisibilityPropagation {

    /**
     * Divides the duration, so with 3.0 a view a full diagonal away is offset by a third of the
     * duration.
     */
    private float propagationSpeed = 3.0f;

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    @Override
    public long getStartDelay(ViewGroup sceneRoot, androidx.transition.Transition transition, androidx.transition.TransitionValues startValues,
                                    androidx.transition.TransitionValues endValues) {
        if (startValues == null && endValues == null) {
            return 0;
        }
        int directionMultiplier = 1;
        androidx.transition.TransitionValues positionValues = startValues;
        // A view that was visible at the start, or that has no end values, is measured at its
        // start position with a negative multiplier; otherwise it is measured at its end position
        // with a positive one.
        if (endValues == null || getViewVisibility(startValues) == View.VISIBLE) {
            directionMultiplier = -1;
        } else {
            positionValues = endValues;
        }
        int viewCenterX = getCenterX(positionValues);
        int viewCenterY = getCenterY(positionValues);
        Rect epicenter = transition.getEpicenter();
        int epicenterX;
        int epicenterY;
        if (epicenter != null) {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else {
            // The scene root's on-screen center, including its translation, is used as the center
            // point.
            int[] loc = new int[2];
            sceneRoot.getLocationOnScreen(loc);
            epicenterX = Math.round(loc[0] + (sceneRoot.getWidth() / 2) + sceneRoot.getTranslationX());
            epicenterY = Math.round(loc[1] + (sceneRoot.getHeight() / 2)
                    + sceneRoot.getTranslationY());
        }

        float distance = distance(viewCenterX, viewCenterY, epicenterX, epicenterY);
        float maxDistance = distance(0, 0, sceneRoot.getWidth(), sceneRoot.getHeight());

        // Example: a distance of 500 px in a 600x800 root (diagonal 1000) gives 0.5; with duration
        // 300 and speed 3 the delay is 300/3*0.5 = 50 ms, or -50 for the negative direction.
        float distanceFraction = distance / maxDistance;

        long duration = transition.getDuration();
        // A negative duration is replaced with 300 ms before scaling.
        if (duration < 0) {
            duration = 300;
        }

        return Math.round((duration * directionMultiplier / propagationSpeed) * distanceFraction);
    }
}
