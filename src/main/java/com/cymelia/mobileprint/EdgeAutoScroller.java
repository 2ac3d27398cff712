/*
 * Turns touch positions near a view's edges into a scroll velocity and drives repeated scrollBy
 * calls on the animation loop until the gesture ends or no axis can move. On DOWN and MOVE,
 * onTouch computes a velocity for each axis with computeAxisVelocity and stores it in the shared
 * ScrollState. If scrolling is not already active and canScroll allows it, onTouch starts
 * ScrollRunnable, and UP or CANCEL stops it. The runnable re-posts itself each frame and asks
 * ScrollState.update for pixel deltas shaped by ramp-up and ramp-down timing. The flags active,
 * needReset, needCancel and scheduled are written by both onTouch and the runnable and coordinate
 * a start, a restart and the single cancel event sent to the target.
 */
package com.cymelia.mobileprint;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import androidx.core.view.ViewCompat;

/**
 * Given a {@link View} and a set of edges, an EdgeAutoScroller
 * supports automatically scrolling the view when the pointer approaches an
 * edge.
 * <p>
 * An {@link OnTouchListener} is used to detect when the
 * cursor approaches the configured edges of the view, and to provide the
 * relative velocities for both vertical and horizontal scrolling. The
 * subclass implements the scrolling behavior ({@link #canScrollHorizontally(int)},
 * {@link #canScrollVertically(int)} and {@link #scrollBy(int, int)}).
 * <p>
 * The setters return the current instance and can be chained.
 */
public abstract class EdgeAutoScroller implements View.OnTouchListener {

    /**
     * Set by startScrolling and cleared by the runnable or stopScrolling; while it is true,
     * computeEdgeValue keeps EDGE_ROUND at full depth outside the view.
     */
    boolean active; // No scrolling while false.
    /**
     * Platform tap timeout, used by the constructor as the default activation delay in
     * milliseconds.
     */
    private static final int TAP_TIMEOUT;
    static {
        TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    }

    /**
     * In every per-axis array, index 0 is horizontal and index 1 is vertical; each entry here is
     * the fraction of the view length that counts as edge area.
     */
    private float[] relativeEdges;
    {
        relativeEdges = new float[] { 0, 0 };
    }

    /**
     * Pixel caps on the edge area derived from relativeEdges.
     */
    private float[] maximumEdges;
    {
        maximumEdges = new float[] {
                Float.MAX_VALUE,
                Float.MAX_VALUE };
    }

    /**
     * Stored divided by 1000, so a scale of 1 makes full-depth speed equal to the target view's
     * length per second.
     */
    private float[] accelerationScale;
    {
        accelerationScale = new float[] { 0, 0 };
    }

    /**
     * Pixels per millisecond, because setMinimumVelocity divides its per-second arguments by 1000.
     */
    private float[] minimumVelocity;
    {
        minimumVelocity = new float[] { 0, 0 };
    }
    private float[] maximumVelocity;
    {
        maximumVelocity = new float[] {
                Float.MAX_VALUE,
                Float.MAX_VALUE };
    }

    /**
     * Selects the branch in computeEdgeValue; any value other than the three EDGE_ constants gives
     * zero depth and so no scrolling.
     */
    private int edgeType;

    /**
     * Starts false and the constructor does not set it, so onTouch ignores every event until
     * setEnabled(true).
     */
    private boolean enabled;
    private boolean consumeTouch;
    /**
     * Delay in milliseconds before the first run after ACTION_DOWN.
     */
    private int activationDelay;
    /**
     * Cleared on ACTION_DOWN and set by startScrolling, so the activation delay applies only to
     * the first start in a gesture and later restarts run at once.
     */
    private boolean scheduled;

    /**
     * Created lazily by startScrolling and reused after that.
     */
    private Runnable scrollRunnable;
    /**
     * Set on ACTION_DOWN; the runnable then sends one synthetic cancel to the target on its first
     * scrolling frame.
     */
    boolean needCancel;
    /**
     * Set by startScrolling so the next run restarts ScrollState timing; while it is still true,
     * stopScrolling just clears active, because no ramp has started yet.
     */
    boolean needReset;

    final View targetView;
    /**
     * With its default factor, AccelerateInterpolator squares the edge depth, so depth 0.5 becomes
     * 0.25.
     */
    private final Interpolator interpolator = new AccelerateInterpolator();
    /**
     * Written by onTouch through setVelocity and read each frame by ScrollRunnable.
     */
    final ScrollState scroller = new ScrollState();

    /**
     * Scrolls while the pointer is inside the edge area of the view.
     */
    private static final int EDGE_BOX = 0;

    /**
     * Like {@link #EDGE_BOX}, but keeps full speed while scrolling when the
     * pointer has left the view.
     */
    private static final int EDGE_ROUND = 1;

    /**
     * Scrolls only while the pointer is outside the view.
     */
    private static final int EDGE_ENDLESS = 2;

    /**
     * Constructs a new auto-scroller for the specified view.
     *
     * @param target The view to automatically scroll.
     */
    public EdgeAutoScroller(View target) {
        final View targetView = target;
        this.targetView = targetView;

        // At density 2 the maximum is (int)(1575*2+0.5) = 3150 px/s and the minimum is 630 px/s;
        // the setters store these as 3.15 and 0.63 px/ms.
        final float density = Resources.getSystem().getDisplayMetrics().density;
        final float maximumVelocity = (int) ((1575 * density) + 0.5f);
        setMaximumVelocity(maximumVelocity, maximumVelocity);
        final float minimumVelocity = (int) ((315 * density) + 0.5f);
        setMinimumVelocity(minimumVelocity, minimumVelocity);

        // Defaults are round edges, no pixel cap on the edge area, 20% edge area per axis, scale
        // 1, the tap-timeout delay and 500 ms ramps.
        setEdgeType(EDGE_ROUND);
        setMaximumEdges(Float.MAX_VALUE, Float.MAX_VALUE);
        setRelativeEdges(0.2f, 0.2f);
        setVelocityScale(1f, 1f);
        setActivationDelay(TAP_TIMEOUT);
        setRampUpDuration(500);
        setRampDownDuration(500);
    }

    /**
     * Returns a signed velocity in px/ms for one axis: the interpolated edge depth (-1..1) times
     * the scale times the target length, with its magnitude clamped to [min, max]. The edge
     * geometry uses the touched view's size, while the speed uses the target view's size. For
     * example, width 1000, scale 0.001 and depth 0.5 give 0.5 px/ms, inside the density-1 defaults
     * of 0.315..1.575.
     */
    private float computeAxisVelocity(int index, float value, float targetLength, float bounds) {
        final float relativeEdge = relativeEdges[index];
        final float maximumEdge = maximumEdges[index];
        final float valueRel = computeInterpolatedDelta(relativeEdge, targetLength, maximumEdge, value);
        // A depth of zero returns 0 directly, so minVelocity is not forced on a pointer that is
        // outside every edge area.
        if (valueRel == 0) {
            return 0;
        }

        final float s = accelerationScale[index];
        final float minVelocity = minimumVelocity[index];
        final float maxVelocity = maximumVelocity[index];
        final float valuePxs = bounds;
        final float absoluteVelocity = s * valuePxs;
        // The clamp works on the magnitude and keeps the sign, so a small negative depth still
        // yields at most -minVelocity.
        return (valueRel > 0)
            ? clampFloat(absoluteVelocity * valueRel, minVelocity, maxVelocity)
            : -clampFloat(absoluteVelocity * -valueRel, minVelocity, maxVelocity);
    }

    /**
     * maxValue is checked first, so when minValue exceeds maxValue, values above maxValue get
     * maxValue and all others get minValue.
     */
    static float clampFloat(float value, float minValue, float maxValue) {
        if (value > maxValue) {
            return maxValue;
        }
        if (value < minValue) {
            return minValue;
        }
        return value;
    }

    static int clampInt(int value, int minValue, int maxValue) {
        if (value > maxValue) {
            return maxValue;
        }
        if (value < minValue) {
            return minValue;
        }
        return value;
    }

    /**
     * Maps the distance from one edge to an edge depth. For BOX and ROUND, depth is 1 at the edge
     * and falls linearly to 0 at epsilon, so epsilon 200 and distance 50 give 0.75. ROUND also
     * returns 1 for negative distances, meaning outside the view, but only while already active.
     * ENDLESS counts only negative distances: -100 with epsilon 200 gives 0.5, and the value can
     * pass 1 farther out. An epsilon of 0 disables the edge.
     */
    private float computeEdgeValue(float target, float epsilon) {
        if (epsilon == 0) {
            return 0;
        }
        switch (edgeType) {
            case EDGE_BOX:
            case EDGE_ROUND:
                if (target < epsilon) {
                    if (target >= 0) {
                        return 1 - target / epsilon;
                    }
                    if (active && (edgeType == EDGE_ROUND)) {
                        return 1;
                    }
                }
            // BOX outside the view, or any distance of epsilon or more, falls out of the switch to
            // 0.
            break;

            case EDGE_ENDLESS:
                if (target < 0) {
                    return target / -epsilon;
                }
            break;
        }
        return 0;
    }

    /**
     * The edge area is relativeEdge times length, capped to [0, maximumEdge]; for example 0.2 ×
     * 1000 = 200 px. Near the far edge the depth is positive and near the near edge it is
     * negative; in a view shorter than two edge areas both are nonzero and partly cancel. Worked
     * case: value 50 and length 1000 give before 0.75 and after 0, so the result is -0.75, then
     * -0.5625 after interpolation.
     */
    private float computeInterpolatedDelta(float relativeEdge, float targetLength, float maximumEdge, float value) {
        float availableEdge = relativeEdge * targetLength;
        availableEdge = clampFloat(availableEdge, 0, maximumEdge);
        final float beforeEdge = computeEdgeValue(value, availableEdge);
        final float afterEdge = computeEdgeValue(targetLength - value, availableEdge);
        float valueRel = afterEdge - beforeEdge;
        if (valueRel < 0) {
            valueRel = -interpolator.getInterpolation(-valueRel);
        } else if (valueRel > 0) {
            valueRel = interpolator.getInterpolation(valueRel);
        } else {
            return 0;
        }
        // The clamp bounds ENDLESS depths that grow past 1 outside the view.
        return clampFloat(valueRel, -1, 1);
    }

    /**
     * Before the runnable has reset ScrollState, clearing active makes the pending run return at
     * once. Otherwise ScrollState ramps down and the runnable keeps scrolling until isFinished.
     */
    private void stopScrolling() {
        if(needReset) {
            active = false;
        }else {
            scroller.requestStop();
        }
    }

    private void startScrolling() {
        if (scrollRunnable == null) {
            scrollRunnable = new ScrollRunnable();
        }
        active = true;
        needReset = true;
        // The first start after ACTION_DOWN waits activationDelay on the animation timeline; a
        // restart in the same gesture, or a zero delay, runs synchronously inside onTouch.
        if(!scheduled && activationDelay > 0) {
            ViewCompat.postOnAnimationDelayed(targetView, scrollRunnable, activationDelay);
        }else {
            scrollRunnable.run();
        }
        scheduled = true;
    }

    /**
     * Holds the time-based ramp. start2 records the start, requestStop records a stop time and the
     * progress reached at that point, and update turns elapsed milliseconds and velocity into
     * integer pixel deltas.
     */
    private static class ScrollState {

        private static final float DEFAULT_STOP_FACTOR = 0.5f;

        /**
         * Long.MIN_VALUE before the first start2; a stopTime of -1 means no stop has been
         * requested.
         */
        private long startTime = Long.MIN_VALUE;
        private long stopTime = -1;
        /**
         * Zero until start2 runs; update treats zero as not started.
         */
        private long lastUpdateTime = 0;
        private float velocityX;
        private float velocityY;
        private int deltaX = 0;
        private int deltaY = 0;
        private int rampUpDuration;
        private int maxDuration;
        private int duration;
        private float stopFactor;

        ScrollState() {
        }

        /**
         * During ramp-up, progress rises from 0 to 0.5 over rampUpDuration, where the parabola
         * peaks. After a stop it moves from 1 - stopFactor up to 1 over duration. For example,
         * with a 500 ms ramp-up, 250 ms after start gives 0.25, which the curve turns into 0.75.
         */
        private float computeProgress(long currentTime) {
            if (currentTime < startTime) {
                return 0.0f;
            }

            final long sinceStart = currentTime - startTime;
            long localStopTime;
            // A stopTime below zero means no stop, and times before the stop also stay on the
            // ramp-up branch.
            if (stopTime < 0 || currentTime < (localStopTime = stopTime)) {
                final float ms = EdgeAutoScroller.clampFloat((float) sinceStart / rampUpDuration, 0.0f, 1.0f);
                return 0.5f * ms;
            } else {
                // Ramping down so adjust by the stop factor.
                final long sinceStop = currentTime - localStopTime;
                final float ms = EdgeAutoScroller.clampFloat((float) sinceStop / duration, 0.0f, 1.0f);
                final float localStopFactor = stopFactor;
                // A stop at full speed (stopFactor 0.5) starts the ramp-down at 0.5; a stop at
                // 0.25 starts it at 0.75, which has the same curve value, so the speed continues
                // from where it was.
                return (1.0f - localStopFactor) + (localStopFactor * ms);
            }
        }

        /**
         * -4x(x-1) is 0 at x = 0 and x = 1 and peaks at 1 when x = 0.5.
         */
        private float parabolicCurve(float elapsedRatio) {
            return -4 * elapsedRatio * (elapsedRatio - 1);
        }

        public void update() {
            final long lastUpdateTime = this.lastUpdateTime;
            if (lastUpdateTime == 0) {
                throw new RuntimeException("Cannot compute scroll delta before calling start()");
            }

            // Update the interpolated delta.
            final long currentTime = AnimationUtils.currentAnimationTimeMillis();
            final float progress = computeProgress(currentTime);
            // interpolate the ratio.
            final float interpolatedRatio = parabolicCurve(progress);
            final long elapsedTime = currentTime - lastUpdateTime;
            this.lastUpdateTime = currentTime;

            // Delta is velocity (px/ms) × curve × milliseconds since the previous update,
            // truncated toward zero; 1.0 px/ms at full curve over 16 ms gives 16 px. Sub-pixel
            // remainders are dropped, not carried over.
            final float interpolatedValue = (interpolatedRatio * elapsedTime);
            deltaX = (int) (velocityX * interpolatedValue);
            deltaY = (int) (velocityY * interpolatedValue);
        }

        public int getDeltaX() {
            return deltaX;
        }

        public int getDeltaY() {
            return deltaY;
        }

        public int getDirectionX() {
            final float vx = this.velocityX;
            // Returns -1 or 1 from the sign; zero velocity gives NaN, which casts to 0, so
            // canScroll skips that axis.
            return (int) (vx / Math.abs(vx));
        }

        public int getDirectionY() {
            final float vy = this.velocityY;
            return (int) (vy / Math.abs(vy));
        }

        /**
         * True only after requestStop and once the whole ramp-down has elapsed; the -1 set by
         * start2 keeps it false.
         */
        public boolean isFinished() {
            long localStopTime = this.stopTime;
            return localStopTime > 0L
                    && AnimationUtils.currentAnimationTimeMillis() > localStopTime + duration;
        }

        public void requestStop() {
            final long localStopTime = AnimationUtils.currentAnimationTimeMillis();
            // The ramp-down lasts as long as the scroll has run, clamped to [0, maxDuration]; a
            // stop 300 ms in with a 500 ms maximum gives 300 ms. On a first stop, stopTime is
            // still -1, so progress is read on the ramp-up branch.
            final int localDuration = EdgeAutoScroller.clampInt((int) (localStopTime - startTime), 0, maxDuration);
            this.duration = localDuration;
            this.stopFactor = computeProgress(localStopTime);
            this.stopTime = localStopTime;
        }

        public void setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
        }

        public void setRampUpDuration(int rampUpDuration) {
            this.rampUpDuration = rampUpDuration;
        }

        public void setVelocity(float vx, float vy) {
            this.velocityX = vx;
            this.velocityY = vy;
        }

        /**
         * Restarts timing for a new scroll: it clears any stop, restores the default stop factor
         * and zeroes the deltas, and setting lastUpdateTime to the start makes the first update
         * measure from now.
         */
        public void start2() {
            this.startTime = AnimationUtils.currentAnimationTimeMillis();
            this.stopTime = -1L;
            lastUpdateTime = startTime;
            stopFactor = DEFAULT_STOP_FACTOR;
            deltaX = 0;
            deltaY = 0;
        }
    }

    /**
     * direction is -1 or 1, taken from the sign of the current velocity.
     */
    public abstract boolean canScrollHorizontally(int direction);

    public abstract boolean canScrollVertically(int direction);

    /**
     * Called once per frame with integer pixel deltas, which can both be zero.
     */
    public abstract void scrollBy(int dx, int dy);

    //region chain

    public EdgeAutoScroller setActivationDelay(int delay) {
        activationDelay = delay;
        return this;
    }

    public EdgeAutoScroller setEdgeType(int type) {
        edgeType = type;
        return this;
    }

    public EdgeAutoScroller setEnabled(boolean enabled) {
        // Disabling while enabled stops the current scroll first.
        if(this.enabled && !enabled){
            stopScrolling();
        }
        this.enabled = enabled;
        return this;
    }

    public EdgeAutoScroller setMaximumEdges(float horizontalBound, float verticalBound) {
        maximumEdges[0] = horizontalBound;
        maximumEdges[1] = verticalBound;
        return this;
    }

    public EdgeAutoScroller setMaximumVelocity(float horizontalMax, float verticalMax) {
        // Takes px/s and stores px/ms.
        maximumVelocity[0] = horizontalMax / 1000f;
        maximumVelocity[1] = verticalMax / 1000f;
        return this;
    }

    public EdgeAutoScroller setMinimumVelocity(float horizontalMin, float verticalMin) {
        minimumVelocity[0] = horizontalMin / 1000f;
        minimumVelocity[1] = verticalMin / 1000f;
        return this;
    }

    public EdgeAutoScroller setRampDownDuration(int durationMillis) {
        // Caps the ramp-down; the actual ramp-down is the smaller of the time scrolled and this
        // value.
        scroller.setMaxDuration(durationMillis);
        return this;
    }

    public EdgeAutoScroller setRampUpDuration(int durationMillis) {
        scroller.setRampUpDuration(durationMillis);
        return this;
    }

    public EdgeAutoScroller setRelativeEdges(float horizontalPercent, float verticalPercent) {
        relativeEdges[0] = horizontalPercent;
        relativeEdges[1] = verticalPercent;
        return this;
    }

    public EdgeAutoScroller setVelocityScale(float horizontalScale, float verticalScale) {
        accelerationScale[0] = horizontalScale / 1000f;
        accelerationScale[1] = verticalScale / 1000f;
        return this;
    }

    //endregion chain

    boolean canScroll() {
        // Uses the velocity last given to ScrollState; an axis with zero velocity is ignored.
        final int dy = scroller.getDirectionY();
        final int dx = scroller.getDirectionX();
        return (dy != 0 && canScrollVertically(dy)) || (dx != 0 && canScrollHorizontally(dx));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            return false;
        }

        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A new gesture: the next scroll sends one cancel to the target, and the
                // activation delay applies again.
                needCancel = true;
                scheduled = false;
                // Fall through.
            }
            case MotionEvent.ACTION_MOVE: {
                // Update the velocity.
                final float vX = computeAxisVelocity(0, event.getX(), v.getWidth(), targetView.getWidth());
                final float vY = computeAxisVelocity(1, event.getY(), v.getHeight(), targetView.getHeight());
                scroller.setVelocity(vX, vY);

                // Start scrolling if scrolling is permitted. It is
                // generally safe to do this unconditionally, but don't
                // wake the thread if scrolling isn't possible.
                if (!active && canScroll()) {
                    startScrolling();
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                stopScrolling();
            }
            break;
        }

        // Returns true only when consumeTouch is set and scrolling is active; otherwise the view
        // still gets the event.
        return consumeTouch && active;
    }

    void sendCancelEvent() {
        long now = SystemClock.uptimeMillis();
        // A synthetic ACTION_CANCEL at (0, 0) is fed to the target's own touch handling and
        // recycled once dispatch returns.
        MotionEvent event = MotionEvent.obtain(now, now,
                MotionEvent.ACTION_CANCEL, 0, 0, 0);
        targetView.onTouchEvent(event);
        event.recycle();
    }

    private class ScrollRunnable implements Runnable {

        ScrollRunnable() {
        }

        @Override
        public void run() {
            if(!active) {
                return;// cancelled. don't process or request to the queue
            }
            // The first run after startScrolling restarts the timing, so ramp-up begins at the
            // real first frame, after any activation delay.
            if(needReset) {
                needReset = false;
                scroller.start2();
            }
            final ScrollState scroller = EdgeAutoScroller.this.scroller;
            // Ends when the ramp-down completes or no axis can move; clearing active lets a later
            // move start scrolling again.
            if (scroller.isFinished() || !canScroll()) {
                active = false;
                return;
            }
            if(needCancel){
                needCancel = false;
                sendCancelEvent();
            }
            scroller.update();
            final int dX = scroller.getDeltaX();
            final int dY = scroller.getDeltaY();
            scrollBy(dX, dY);
            // Re-posts for the next animation frame; the loop runs until one of the exits above.
            ViewCompat.postOnAnimation(targetView, this);
        }
    }
}
