/*
 * Records each view's visibility and on-screen center when a transition captures values, and reads
 * them back for subclasses, which supply the start delay.
 */
package com.cymelia.mobileprint;

import android.view.View;

import androidx.transition.TransitionPropagation;
import androidx.transition.TransitionValues;

public abstract class VisibilityPropagation extends TransitionPropagation {

    private static final String PROPNAME_VISIBILITY = "android:visibilityPropagation:visibility";
    private static final String PROPNAME_VIEW_CENTER = "android:visibilityPropagation:center";

    private static final String[] PROPAGATION_PROPERTIES = {
            PROPNAME_VISIBILITY,
            PROPNAME_VIEW_CENTER
    };

    @Override
    public void captureValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        // Reuses the visibility a Visibility transition already captured under its own key;
        // otherwise it falls back to the view's current visibility.
        Integer visibility = (Integer) transitionValues.values.get("android:visibility:visibility");
        if (visibility == null) visibility = view.getVisibility();
        transitionValues.values.put(PROPNAME_VISIBILITY, visibility);

        // Find center
        int[] loc = new int[2];
        // The center is the screen position plus translation plus half the size: at (100, 200),
        // translation (10.4, -3) and size 50×30, it gives (135, 212).
        view.getLocationOnScreen(loc);
        loc[0] += Math.round(view.getTranslationX());
        loc[0] += view.getWidth() / 2;
        loc[1] += Math.round(view.getTranslationY());
        loc[1] += view.getHeight() / 2;
        transitionValues.values.put(PROPNAME_VIEW_CENTER, loc);
    }

    @Override
    public String[] getPropagationProperties() {
        return PROPAGATION_PROPERTIES;
    }

    public int getViewVisibility(TransitionValues transitionValues) {
        if (transitionValues == null) {
            // With no captured values, the view counts as GONE.
            return View.GONE;
        }
        Integer visibility = (Integer) transitionValues.values.get(PROPNAME_VISIBILITY);
        if (visibility == null) {
            return View.GONE;
        }
        return visibility;
    }

    public int getCenterX(TransitionValues transitionValues) {
        return getCenterComponent(transitionValues, 0);
    }

    public int getCenterY(TransitionValues transitionValues) {
        return getCenterComponent(transitionValues, 1);
    }

    private static int getCenterComponent(TransitionValues values, int index) {
        if (values == null) {
            // -1 means no center was captured.
            return -1;
        }
        int[] loc = (int[]) values.values.get(PROPNAME_VIEW_CENTER);

        return loc == null ? -1 : loc[index];
    }

}
