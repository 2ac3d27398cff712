/*
 * Collects the settings for one coach mark through chained setters, then builds a
 * CoachMarkController from itself, and the controller can read every value back through the
 * getters. The activity, context and anchor view are held in weak references, so the builder does
 * not keep them from being collected. The show method displays the mark at once, or waits for the
 * anchor's first layout if the anchor has not been measured. The animated and dismiss-on-touch
 * flags default to true when they were never set.
 */
package com.dradanex.coachmark;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cymelia.mobileprint.CoachMarkListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class CoachMarkBuilder {
    private final ArrayList steps = new ArrayList();
    /**
     * A null anchor means show() displays the mark at once without waiting for layout.
     */
    private WeakReference anchorView;
    /**
     * The boxed fields use null for "not set": createCoachMark fills in animated and
     * dismissOnTouch, and the getters return null for the others.
     */
    private Integer color;
    private Integer accentColor;
    private String title;
    private String subtitle;
    private String text;
    private Drawable icon;
    private Drawable image;
    private Boolean animated;
    private Integer padding;
    private CoachMarkController.CaptureMode listener;
    private Boolean dismissOnTouch;
    private boolean enabled;
    private CoachMarkListener helper;
    private boolean isCancelable;
    private WeakReference activity;
    private WeakReference context;
    private Integer radius;
    /**
     * Primitive fields default to 0 (or false) when their setters are never called.
     */
    private int gravity;
    private int width;
    /**
     * Holds the listener registered while show() waits for the anchor to be measured.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Callers of getActivity and getContext must allow for get() returning null once the referent
     * has been collected.
     */
    public CoachMarkBuilder(Activity app, Context appContext) {
        this.activity = new WeakReference<Activity>(app);
        this.context = new WeakReference<Context>(appContext);
    }

    /**
     * Runs from inside the layout callback, and removes that same listener so that later layout
     * passes do not show the mark again.
     */
    private void showWhenLaidOut(CoachMarkController mark, ViewTreeObserver.OnGlobalLayoutListener listener) {
        mark.show();
        ((View) this.anchorView.get()).getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Writing the defaults back into the fields means that later reads through isAnimated and
     * isDismissOnTouch see true rather than null.
     */
    private CoachMarkController createCoachMark() {
        if (this.animated == null) {
            this.animated = true;
        }

        if (this.dismissOnTouch == null) {
            this.dismissOnTouch = true;
        }

        return new CoachMarkController(this);
    }

    public final Integer getRadius() {
        Integer value = this.radius;
        return value;
    }

    /**
     * Returns 0 when setWidth was never called.
     */
    public int getWidth2() {
        return this.width;
    }

    public final CoachMarkBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public final CoachMarkBuilder setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public final CoachMarkBuilder setListener(CoachMarkController.CaptureMode listener) {
        this.listener = listener;
        return this;
    }

    public final CoachMarkBuilder setHelper(CoachMarkListener helper) {
        this.helper = helper;
        return this;
    }

    /**
     * Returns the controller even when display is deferred, so the caller may hold it before it
     * appears on screen.
     */
    public final CoachMarkController show() {
        CoachMarkController mark = this.createCoachMark();
        if (this.anchorView != null) {
            // Both dimensions must be nonzero; an anchor 320 wide but 0 high counts as not yet
            // laid out and takes the deferred path.
            if (((View)this.anchorView.get()).getHeight() != 0 && ((View)this.anchorView.get()).getWidth() != 0) {
                mark.show();
            } else {
                // wait until the anchor view has been measured
                this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Here 'this' is the anonymous listener, which lets showWhenLaidOut
                        // unregister exactly the object that was added.
                        showWhenLaidOut(mark, this);
                    }
                };
                ((View) this.anchorView.get()).getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
            }
        } else {
            mark.show();
        }

        return mark;
    }

    public final CoachMarkBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public final CoachMarkBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public final CoachMarkBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public final CoachMarkBuilder setAccentColor(int color) {
        this.accentColor = color;
        return this;
    }

    public CoachMarkBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public final CoachMarkBuilder setCancelable(boolean cancelable) {
        this.isCancelable = cancelable;
        return this;
    }

    public final CoachMarkBuilder setAnchorView(View anchorView) {
        // Replaces any earlier anchor; the view itself is only weakly held.
        this.anchorView = new WeakReference(anchorView);
        return this;
    }

    public final CoachMarkBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public WeakReference getActivity() {
        return this.activity;
    }

    public final Integer getColor() {
        Integer value = this.color;
        return value;
    }

    public final Drawable getImage() {
        Drawable value = this.image;
        return value;
    }

    public final CoachMarkListener getHelper() {
        CoachMarkListener value = this.helper;
        return value;
    }

    public final Integer getAccentColor() {
        Integer value = this.accentColor;
        return value;
    }

    public final WeakReference getContext() {
        return this.context;
    }

    public int getGravity() {
        return this.gravity;
    }

    public final boolean isEnabled() {
        boolean value = this.enabled;
        return value;
    }

    public final boolean isCancelable() {
        boolean value = this.isCancelable;
        return value;
    }

    public final CoachMarkController.CaptureMode getListener() {
        CoachMarkController.CaptureMode value = this.listener;
        return value;
    }

    public final WeakReference getAnchorView() {
        WeakReference value = this.anchorView;
        return value;
    }

    public final String getTitle() {
        String value = this.title;
        return value;
    }

    public final Integer getPadding() {
        Integer value = this.padding;
        return value;
    }

    public final Drawable getIcon() {
        Drawable value = this.icon;
        return value;
    }

    public final Boolean isAnimated() {
        Boolean value = this.animated;
        return value;
    }

    public final Boolean isDismissOnTouch() {
        Boolean value = this.dismissOnTouch;
        return value;
    }

    /**
     * Returns the builder's own list rather than a copy, so changes made through it affect this
     * builder.
     */
    public final ArrayList getSteps() {
        ArrayList value = this.steps;
        return value;
    }

    public final String getSubtitle() {
        String value = this.subtitle;
        return value;
    }

    public final String getText() {
        String value = this.text;
        return value;
    }
}
