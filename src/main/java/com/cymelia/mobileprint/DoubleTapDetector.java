package com.cymelia.mobileprint;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * The DoubleTapDetector records the position of a double tap and counts it.
 */
public final class DoubleTapDetector {
    private final Context context;
    private final int distance;
    private GestureDetector detector;
    private boolean enabled;
    public final static Companion Companion = new Companion((DefaultConstructorMarker) null);
    private boolean active;
    private final int slop;
    private int tapCount;
    private float lastTapX;
    private float lastTapY;
    private final DoubleTapListener listener;

    /**
     * Listener handed to the detector.
     */
    public interface DoubleTapListener {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * @param context app context
     * @param listener double tap listener
     */
    public DoubleTapDetector(Context context, DoubleTapListener listener) {
        // Mask 6 sets bits 2 and 4, so the 0 and 0 passed here are replaced. Slop becomes twice
        // the scaled touch slop, so a scaled slop of 8 gives 16, and distance becomes 0.
        this(context, 0, 0, listener, 6, null);
    }

    /**
     * @param context app context
     * @param slop configuration value
     * @param distance tap distance between taps
     * @param listener double tap listener
     */
    public DoubleTapDetector(Context context, int slop, int distance, DoubleTapListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.context = context;
        this.slop = slop;
        this.distance = distance;
        this.listener = listener;
        this.enabled = true;
        this.active = true;
        // Only double taps are handled. The event's position is stored and tapCount is set to 1
        // rather than incremented, so repeated double taps never raise it above 1. Returning true
        // marks the event as consumed.
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Intrinsics.checkNotNullParameter(e, "e");
                DoubleTapDetector.setLastTapX(DoubleTapDetector.this, e.getX());
                DoubleTapDetector.setLastTapY(DoubleTapDetector.this, e.getY());
                DoubleTapDetector.setTapCount(DoubleTapDetector.this, 1);
                return true;
            }
        });
        this.detector = detector;
    }

    /**
     * Replaces the parameters flagged in mask with their defaults:
     * bit 2 uses twice the scaled touch slop, bit 4 uses a distance of 0.
     */
    public DoubleTapDetector(Context context, int slop, int distance, DoubleTapListener listener, int mask, DefaultConstructorMarker marker) {
        // marker is ignored. When a mask bit is clear, the matching argument is used as given.
        this(context, (mask & 2) != 0 ? ViewConfiguration.get(context).getScaledTouchSlop() * 2 : slop, (mask & 4) != 0 ? 0 : distance, listener);
    }

    /**
     * Called from the gesture callback. It overwrites the count instead of adding to it.
     */
    public static final void setTapCount(DoubleTapDetector detector, int count) {
        detector.tapCount = count;
    }

    public static final void setLastTapX(DoubleTapDetector detector, float x) {
        detector.lastTapX = x;
    }

    public static final void setLastTapY(DoubleTapDetector detector, float y) {
        detector.lastTapY = y;
    }
}
