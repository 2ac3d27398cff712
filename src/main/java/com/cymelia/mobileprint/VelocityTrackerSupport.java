/*
 * Static wrappers around VelocityTracker that supply velocity for axes the platform tracker
 * reports only from API 34. Below API 34, addMovement also feeds events from one input source into
 * a LegacyVelocityTracker, kept per platform tracker in a synchronized weak map.
 * computeVelocityWithMax updates both trackers. getVelocity answers X and Y from the platform
 * tracker and every other axis from the legacy tracker.
 */
package com.cymelia.mobileprint;

import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import j$.util.DesugarCollections;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class VelocityTrackerSupport {
    /**
     * Weak keys let a legacy tracker be dropped once its VelocityTracker is no longer referenced
     * elsewhere. The synchronized wrapper makes each single get or put atomic.
     */
    private static Map<VelocityTracker, LegacyVelocityTracker> legacyTrackers = DesugarCollections.synchronizedMap(new WeakHashMap());

    private static abstract class Api34Compat {
        /**
         * getAxisVelocity exists only from API 34, so every call here is guarded by an SDK_INT
         * check.
         */
        static float getAxisVelocity(VelocityTracker velocityTracker, int axis) {
            return velocityTracker.getAxisVelocity(axis);
        }
    }

    public static void addMovement(VelocityTracker velocityTracker, MotionEvent event) {
        velocityTracker.addMovement(event);
        // From API 34 the platform tracker handles every axis itself, so no legacy tracker is
        // created.
        if (Build.VERSION.SDK_INT >= 34) {
            return;
        }
        int source = event.getSource();
        // Only events from this input source are tracked by the fallback tracker
        if (source == 4194304) {
            // A legacy tracker is created on the first matching event and reused afterwards.
            if (!legacyTrackers.containsKey(velocityTracker)) {
                legacyTrackers.put(velocityTracker, new LegacyVelocityTracker());
            }
            LegacyVelocityTracker internalTracker = legacyTrackers.get(velocityTracker);
            internalTracker.addMovement(event);
        }
    }

    public static void computeVelocity(VelocityTracker velocityTracker, int units) {
        // Float.MAX_VALUE leaves the velocity effectively uncapped.
        computeVelocityWithMax(velocityTracker, units, Float.MAX_VALUE);
    }

    public static void computeVelocityWithMax(VelocityTracker velocityTracker, int units, float maxVelocity) {
        velocityTracker.computeCurrentVelocity(units, maxVelocity);
        // On API 34 and above, or before any matching event, there is no legacy tracker, so only
        // the platform tracker is updated.
        LegacyVelocityTracker internalTracker = getLegacyTracker(velocityTracker);
        if (internalTracker != null) {
            internalTracker.computeCurrentVelocity(units, maxVelocity);
        }
    }

    public static float getVelocity(VelocityTracker velocityTracker, int axis) {
        if (Build.VERSION.SDK_INT >= 34) {
            return Api34Compat.getAxisVelocity(velocityTracker, axis);
        }
        // Axes 0 and 1 use the platform getters. Any other axis needs the legacy tracker and gives
        // 0 when none exists, for example when the axis is queried before a matching event was
        // seen.
        if (axis == 0) {
            return velocityTracker.getXVelocity();
        }
        if (axis == 1) {
            return velocityTracker.getYVelocity();
        }
        LegacyVelocityTracker legacyTracker = getLegacyTracker(velocityTracker);
        if (legacyTracker != null) {
            return legacyTracker.getAxisVelocity(axis);
        }
        return 0.0f;
    }

    private static LegacyVelocityTracker getLegacyTracker(VelocityTracker velocityTracker) {
        return (LegacyVelocityTracker) legacyTrackers.get(velocityTracker);
    }
}
