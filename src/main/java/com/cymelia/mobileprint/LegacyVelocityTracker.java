package com.cymelia.mobileprint;

import android.view.MotionEvent;

/**
 * Velocity of the scroll axis (MotionEvent.AXIS_SCROLL) for platforms whose VelocityTracker does
 * not track it: the scroll amounts of the last 100 ms over the time they span.
 */
final class LegacyVelocityTracker {
    private static final int HISTORY_SIZE = 20;
    private static final long HORIZON_MS = 100;

    private final float[] movements = new float[HISTORY_SIZE];
    private final long[] eventTimes = new long[HISTORY_SIZE];
    private int index = 0;
    private int count = 0;
    private float lastComputedVelocity = 0f;

    void addMovement(MotionEvent event) {
        long eventTime = event.getEventTime();
        // A pause longer than the horizon starts a new gesture.
        if (count != 0 && eventTime - eventTimes[index] > HORIZON_MS) {
            count = 0;
            lastComputedVelocity = 0f;
        }
        index = (index + 1) % HISTORY_SIZE;
        if (count != HISTORY_SIZE) {
            count++;
        }
        movements[index] = event.getAxisValue(MotionEvent.AXIS_SCROLL);
        eventTimes[index] = eventTime;
    }

    void computeCurrentVelocity(int units, float maxVelocity) {
        float total = 0f;
        long oldest = eventTimes[index];
        int used = 0;
        for (int i = 0; i < count; i++) {
            int slot = (index - i + HISTORY_SIZE) % HISTORY_SIZE;
            if (eventTimes[index] - eventTimes[slot] > HORIZON_MS) {
                break;
            }
            total += movements[slot];
            oldest = eventTimes[slot];
            used++;
        }
        long span = eventTimes[index] - oldest;
        float velocity = used < 2 || span == 0 ? 0f : total / span * units;
        lastComputedVelocity = Math.max(-maxVelocity, Math.min(velocity, maxVelocity));
    }

    float getAxisVelocity(int axis) {
        return axis == MotionEvent.AXIS_SCROLL ? lastComputedVelocity : 0f;
    }
}
