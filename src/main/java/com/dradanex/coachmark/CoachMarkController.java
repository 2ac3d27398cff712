/*
 * Shows a coach mark over an activity, either centered or pinned next to an anchor view. show()
 * checks and records a SharedPreferences flag, then finds or creates a dimmed full-screen
 * RelativeLayout overlay and builds a CoachMarkView inside it. On the pinned path the anchor's
 * pixels are copied into an ImageView at the same spot. The card is then placed with
 * RelativeLayout rules and margins computed from the anchor's position relative to the overlay.
 * The card's buttons report back through a LifecycleCallback, which dismisses and forwards to the
 * CoachMarkListener. The overlay is shared state: show() sets it, the offset helpers read it, and
 * dismiss() clears it or sets it to null.
 */
package com.dradanex.coachmark;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.microsoft.intune.mam.client.widget.MAMRelativeLayout;
import com.cymelia.mobileprint.AnimationHelper;
import com.cymelia.mobileprint.ResourceHelper;
import com.cymelia.mobileprint.LifecycleCallback;
import com.cymelia.mobileprint.DisplayUtils;
import com.cymelia.mobileprint.CoachMarkListener;
import com.cymelia.mobileprint.IntegerResources;
import com.cymelia.mobileprint.ColorResources;

import java.lang.ref.WeakReference;
import java.util.List;

public class CoachMarkController {

    /**
     * show() rebuilds this, and showPinnedCoachMark() rebuilds it again after it picks a pin
     * position, because a builder holds its own copy of the pin list from when it was made.
     */
    private CoachMarkView.Builder builder;

    /**
     * Selects how the anchor's highlight bitmap is taken; see captureView.
     */
    public enum CaptureMode {
        LAYOUT,
        SURFACE
    }

    /**
     * Names the card edge that carries the arrow; the controller places the card on the opposite
     * side of the anchor, so PIN_TOP puts the card below the anchor and PIN_LEFT puts it to the
     * right.
     */
    public enum PinPosition {
        PIN_TOP,
        PIN_BOTTOM,
        PIN_LEFT,
        PIN_RIGHT
    }

    /**
     * SharedPreferences file in which each shown preferenceKey is stored with itself as the value.
     */
    private final String prefsName = "CoachMarkPrefs";
    /**
     * Overlay that holds the highlight image and the card; it is null before show() and again
     * after removeContainer().
     */
    private RelativeLayout container;
    /**
     * Held weakly; the results of get() are cast and used directly, so the activity must still be
     * reachable whenever a method runs.
     */
    private final WeakReference activityRef;
    private final WeakReference contextRef;
    private final CoachMarkListener listener;
    private final CaptureMode captureMode;
    private final Drawable imageDrawable;
    private final Drawable image;
    private final String title;
    private final String description;
    /**
     * If hideOnHighlightClick is false, a tap on the highlight dismisses; removeOnHide chooses
     * between detaching the overlay and only clearing it; animated adds an entry animation to the
     * overlay; closeHidden hides the card's close button.
     */
    private final boolean hideOnHighlightClick, removeOnHide, animated, closeHidden;
    /**
     * More than one entry makes show() center the card instead of pinning it; an empty list
     * receives one entry in showPinnedCoachMark.
     */
    private final List pinPositions;
    private final WeakReference anchorRef;
    /**
     * When this is non-null, the coach mark is shown at most once per key, across app runs.
     */
    private final String preferenceKey;
    private final Integer paintColor;
    private final Integer textColor;
    private final Integer titleTextSize;
    private final int currentPage;
    private final int totalPages;
    private final Integer descriptionTextSize;
    /**
     * Fixed view id used to find an existing overlay, so repeated show() calls reuse one
     * container.
     */
    private final int containerId = 731;
    /**
     * The card animation length, the overlay animation length and pinned delay, and the highlight
     * fade length are all 0.
     */
    private final int animationDuration = 0;
    private final int delay = 0;
    private final int fadeDuration = 0;
    /**
     * Upper bound on card width on tablets, converted to pixels in clampWidth and
     * addCenteredCoachMark.
     */
    private final int maxWidthDp = 420;

    /**
     * Copies every setting from the CoachMarkBuilder once; after that, only the contents of the
     * pinPositions list can change.
     */
    public CoachMarkController(CoachMarkBuilder builder) {
        this.activityRef = builder.getActivity();
        this.contextRef = builder.getContext();
        this.imageDrawable = builder.getIcon();
        this.title = builder.getTitle();
        this.description = builder.getText();
        this.image = builder.getImage();
        this.paintColor = builder.getColor();
        this.textColor = builder.getAccentColor();
        this.titleTextSize = builder.getPadding();
        this.descriptionTextSize = builder.getRadius();
        this.preferenceKey = builder.getSubtitle();
        this.hideOnHighlightClick = builder.isCancelable();
        this.closeHidden = builder.isEnabled();
        this.captureMode = builder.getListener();
        this.pinPositions = builder.getSteps();
        this.anchorRef = builder.getAnchorView();
        this.listener = builder.getHelper();
        this.animated = builder.isAnimated();
        this.removeOnHide = builder.isDismissOnTouch();
        this.currentPage = builder.getGravity();
        this.totalPages = builder.getWidth2();
    }

    /**
     * Reads a boolean resource, so the answer follows the resource qualifiers of the current
     * configuration.
     */
    private boolean isTablet() {
        return ((Activity) activityRef.get()).getResources().getBoolean(IntegerResources.isTablet);
    }


    /**
     * Rejects a null view, any negative overlay-relative coordinate, and the exact point (0, 0);
     * an anchor at (0, 5) passes.
     */
    private boolean isOnScreen(View view) {
        return view != null && getRelativeX(view) >= 0 && getRelativeY(view) >= 0 && (getRelativeX(view) != 0 || getRelativeY(view) != 0);
    }

    /**
     * Dismisses only when hideOnHighlightClick is false, then reports the tap in every case.
     */
    private void onHighlightClick(View view) {
        if (!hideOnHighlightClick) {
            dismiss();
        }
        listener.onHighLightedAreaClick(this);
    }

    private void onBackgroundClick(View view) {
        listener.onBackgroundShadowClick(this);
    }

    /**
     * Runs from a posted Handler message after show() has attached the overlay, so getRelativeX/Y
     * subtract the overlay's real screen offset. An empty pin list gets PIN_TOP when the anchor is
     * in the top half (card below it) and PIN_BOTTOM otherwise; the builder is then recreated
     * because it holds its own copy of the list.
     */
    private void showPinnedCoachMark() {
        View anchorView = (View) anchorRef.get();
        if (pinPositions.isEmpty()) {
            if (DisplayUtils.INSTANCE.isInTopHalf(((Activity) activityRef.get()), anchorView)) {
                pinPositions.add(PinPosition.PIN_TOP);
            } else {
                pinPositions.add(PinPosition.PIN_BOTTOM);
            }
            builder = createBuilder();
        }
        // The highlight image is added before the card, so the card draws above it; an anchor that
        // fails isOnScreen dismisses instead.
        if (isOnScreen(anchorView)) {

            addHighlightImage(anchorView, container);
            addAnchoredView(anchorView, builder, container);
        } else {
            dismiss();
        }
    }

    /**
     * Stores the key as its own value; isShown checks only for non-null, so any stored value
     * counts as shown.
     */
    private void markAsShown(String key) {
        SharedPreferences shp = ((Activity) activityRef.get()).getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        putPreference(shp, key, key);
    }

    /**
     * Taps on the dimmed area outside the card reach the listener but do not dismiss.
     */
    private void setLayoutClickListener(RelativeLayout view) {
        if (view != null) {
            view.setOnClickListener(view1 -> onBackgroundClick(view1));
        }
    }

    private void putPreference(SharedPreferences shp, String key, String value) {
        SharedPreferences.Editor edit = shp.edit();
        edit.putString(key, value);
        // apply() writes to disk asynchronously, but the in-memory value is visible to isShown at
        // once.
        edit.apply();
    }

    /**
     * Only the first pin position is used. The card is MATCH_PARENT wide and is narrowed by
     * margins. On phones only PIN_LEFT and PIN_RIGHT set a horizontal margin, the one on the
     * anchor's side. On tablets the other side's margin also grows so the card is at most
     * clampWidth wide.
     */
    private void addAnchoredView(View anchorView, CoachMarkView.Builder builder, RelativeLayout view) {
        if (anchorView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            Object pinPosition = builder.getPinPositions().get(0);

            // The card sits right of the anchor, aligned to the parent's left, with the anchor's
            // right edge as its left margin. Tablet example: available width 1200 and anchor right
            // edge 150 leave 1050; with dpToPx(420) = 840 the right margin is 1050 - 840 = 210,
            // giving an 840 px card.
            if (pinPosition == PinPosition.PIN_LEFT) {
                layoutParams.addRule(9);
                // A top-half anchor aligns the card's top with the anchor's top (rule 10). A lower
                // anchor aligns the card's bottom with the anchor's bottom (rule 12), using
                // availableHeight - y - height as the bottom margin.
                if (DisplayUtils.INSTANCE.isInTopHalf(((Activity) activityRef.get()), anchorView)) {
                    int i3 = isTablet() ? getAvailableWidth(((Activity) activityRef.get())) - (getRelativeX(anchorView) + anchorView.getWidth()) - clampWidth(getAvailableWidth(((Activity) activityRef.get())) - (getRelativeX(anchorView) + anchorView.getWidth())) : 0;
                    layoutParams.setMargins(getRelativeX(anchorView) + anchorView.getWidth(), getRelativeY(anchorView), i3, 0);
                    layoutParams.addRule(10);
                } else {
                    int i4 = isTablet() ? getAvailableWidth(((Activity) activityRef.get())) - (getRelativeX(anchorView) + anchorView.getWidth()) - clampWidth(getAvailableWidth(((Activity) activityRef.get())) - (getRelativeX(anchorView) + anchorView.getWidth())) : 0;
                    layoutParams.setMargins(getRelativeX(anchorView) + anchorView.getWidth(), 0, i4, getAvailableHeight(((Activity) activityRef.get())) - getRelativeY(anchorView) - anchorView.getHeight());
                    layoutParams.addRule(12);
                }
            } else if (pinPosition == PinPosition.PIN_RIGHT) {
                layoutParams.addRule(11);
                if (DisplayUtils.INSTANCE.isInTopHalf(((Activity) activityRef.get()), anchorView)) {
                    layoutParams.setMargins(isTablet() ? getRelativeX(anchorView) - clampWidth(getRelativeX(anchorView)) : 0, getRelativeY(anchorView), getAvailableWidth(((Activity) activityRef.get())) - getRelativeX(anchorView), 0);
                    layoutParams.addRule(10);
                } else {
                    layoutParams.setMargins(isTablet() ? getRelativeX(anchorView) - clampWidth(getRelativeX(anchorView)) : 0, 0, getAvailableWidth(((Activity) activityRef.get())) - getRelativeX(anchorView), getAvailableHeight(((Activity) activityRef.get())) - getRelativeY(anchorView) - anchorView.getHeight());
                    layoutParams.addRule(12);
                }
            } else if (pinPosition == PinPosition.PIN_TOP) {
                layoutParams.addRule(10);
                if (DisplayUtils.INSTANCE.isInLeftHalf(((Activity) activityRef.get()), anchorView)) {
                    layoutParams.setMargins(isTablet() ? getRelativeX(anchorView) : 0, getRelativeY(anchorView) + anchorView.getHeight(), isTablet() ? getAvailableWidth(((Activity) activityRef.get())) - getRelativeX(anchorView) - clampWidth(getAvailableWidth(((Activity) activityRef.get())) - getRelativeX(anchorView)) : 0, 0);
                } else {
                    layoutParams.setMargins(isTablet() ? getRelativeX(anchorView) + anchorView.getWidth() - clampWidth(getRelativeX(anchorView)) : 0, getRelativeY(anchorView) + anchorView.getHeight(), isTablet() ? getAvailableWidth(((Activity) activityRef.get())) - getRelativeX(anchorView) - anchorView.getWidth() : 0, 0);
                }
            } else if (pinPosition == PinPosition.PIN_BOTTOM) {
                layoutParams.addRule(12);
                if (DisplayUtils.INSTANCE.isInLeftHalf(((Activity) activityRef.get()), anchorView)) {
                    layoutParams.setMargins(isTablet() ? getRelativeX(anchorView) : 0, 0, isTablet() ? getAvailableWidth(((Activity) activityRef.get())) - getRelativeX(anchorView) - clampWidth(getAvailableWidth(((Activity) activityRef.get())) - getRelativeX(anchorView)) : 0, getAvailableHeight(((Activity) activityRef.get())) - getRelativeY(anchorView));
                } else {
                    layoutParams.setMargins(isTablet() ? getRelativeX(anchorView) + anchorView.getWidth() - clampWidth(getRelativeX(anchorView)) : 0, 0, isTablet() ? getAvailableWidth(((Activity) activityRef.get())) - getRelativeX(anchorView) - anchorView.getWidth() : 0, getAvailableHeight(((Activity) activityRef.get())) - getRelativeY(anchorView));
                }
            }

            // The highlight rect holds the anchor's overlay-relative bounds; CoachMarkView uses
            // its center to place the arrow.
            CoachMarkView coachMarkView = builder.setHighlightRect(new RectF((float) getRelativeX(anchorView), (float) getRelativeY(anchorView), (float) getRelativeX(anchorView) + anchorView.getWidth(), (float) getRelativeY(anchorView) + anchorView.getHeight())).build();
            coachMarkView.setId(newViewId());

            AnimationHelper instance = AnimationHelper.INSTANCE;
            Animation inAnimation = AnimationHelper.INSTANCE.createCoachMarkAnimation(0, animationDuration);

            if (view != null) {
                view.addView(instance.applyAnimation(coachMarkView, inAnimation), layoutParams);
            }
        }
    }

    /**
     * Full-width card centered vertically (rule 15). On tablets, equal side margins keep it
     * maxWidthDp wide: available width 1200 with dpToPx(420) = 840 gives margins of 600 - 420 =
     * 180 on each side.
     */
    private void addCenteredCoachMark(CoachMarkView.Builder builder, RelativeLayout view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(15);
        CoachMarkView coachMarkView = builder.build();
        coachMarkView.setId(newViewId());
        if (isTablet()) {
            layoutParams.setMargins(isTablet() ? (getAvailableWidth((Activity) activityRef.get()) / 2) - (DisplayUtils.INSTANCE.dpToPx(maxWidthDp) / 2) : 0, 0, isTablet() ? (getAvailableWidth((Activity) activityRef.get()) / 2) - (DisplayUtils.INSTANCE.dpToPx(maxWidthDp) / 2) : 0, 0);
        }
        AnimationHelper instance = AnimationHelper.INSTANCE;
        Animation inAnimation = AnimationHelper.INSTANCE.createCoachMarkAnimation(0, animationDuration);

        if (view != null) {
            view.addView(instance.applyAnimation(coachMarkView, inAnimation), layoutParams);
        }
    }

    /**
     * Screen size minus the overlay's screen offset, so these values line up with the coordinates
     * from getRelativeX/Y.
     */
    private int getAvailableWidth(Activity activity) {
        return DisplayUtils.INSTANCE.getScreenWidth(activity) - getContainerOffsetX();
    }

    private int getAvailableHeight(Activity activity) {
        return DisplayUtils.INSTANCE.getScreenHeight(activity) - getContainerOffsetY();
    }

    /**
     * Places a bitmap copy of the anchor at the same overlay-relative spot, so it shows above the
     * dim background and can take taps. A zero-size anchor yields a null bitmap and an empty
     * image.
     */
    private void addHighlightImage(View anchorView, RelativeLayout view) {
        if (anchorView != null) {
            Bitmap bitmap = captureView(anchorView, captureMode);
            ImageView imageView = new ImageView((Context) activityRef.get());
            imageView.setImageBitmap(bitmap);
            imageView.setOnClickListener(view1 -> onHighlightClick(view1));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(getRelativeX(anchorView), getRelativeY(anchorView), getAvailableWidth((Activity) activityRef.get()) - (getRelativeX(anchorView) + anchorView.getWidth()), 0);
            AnimationHelper instance = AnimationHelper.INSTANCE;
            int shortAnimTime = fadeDuration;

            if (view != null) {
                view.addView(instance.applyTimedAnimation(imageView, 0, shortAnimTime), layoutParams);
            }
        }
    }

    private int newViewId() {
        return View.generateViewId();
    }

    /**
     * Returns 0 when no overlay exists, so coordinates fall back to raw screen positions.
     */
    private int getContainerOffsetX() {
        return container != null ? DisplayUtils.INSTANCE.getScreenX(container) : 0;
    }

    private int getContainerOffsetY() {
        return container != null ? DisplayUtils.INSTANCE.getScreenY(container) : 0;
    }

    /**
     * Returns the smaller of the given space and maxWidthDp in pixels; for example,
     * clampWidth(500) with dpToPx(420) = 840 gives 500.
     */
    private int clampWidth(int maxWidth) {
        return Math.min(maxWidth, DisplayUtils.INSTANCE.dpToPx(maxWidthDp));
    }

    // SURFACE draws the view itself; LAYOUT (or no mode) crops it from the window's drawing cache
    private Bitmap captureView(View anchorView, CaptureMode captureMode) {
        return captureMode != null && captureMode != CaptureMode.LAYOUT ? captureSurface(anchorView) : captureLayout(anchorView);
    }

    /**
     * Crops the anchor's rectangle out of the drawing cache of the content root's first child,
     * using overlay-relative coordinates as the crop origin, then tears the cache down. Zero-size
     * anchors return null, because createBitmap rejects zero dimensions.
     */
    private Bitmap captureLayout(View anchorView) {
        if (anchorView.getWidth() == 0 || anchorView.getHeight() == 0) {
            return null;
        }

        ViewGroup contentRoot = getContentRoot((Activity) activityRef.get());
        View contentView = contentRoot.getChildAt(0);
        contentView.buildDrawingCache();
        Bitmap offSet = Bitmap.createBitmap(contentView.getDrawingCache(), getRelativeX(anchorView), getRelativeY(anchorView), anchorView.getWidth(), anchorView.getHeight());
        contentView.setDrawingCacheEnabled(false);
        contentView.destroyDrawingCache();
        return offSet;
    }

    private Bitmap captureSurface(View anchorView) {
        if (anchorView.getWidth() == 0 || anchorView.getHeight() == 0) {
            return null;
        }
        return drawViewToBitmap(anchorView);
    }

    // Returns the grandparent of the activity's content view
    private ViewGroup getContentRoot(Activity activity) {
        ViewParent parent = activity.findViewById(android.R.id.content).getParent();

        // Throws NullPointerException when the content view's parent has no parent of its own.
        if (parent.getParent() == null) {
            throw new NullPointerException("View group cannot be cast using null parent");
        }
        return (ViewGroup) parent.getParent();
    }

    /**
     * Screen coordinate minus the overlay's screen offset, giving a value usable as a margin
     * inside the overlay.
     */
    private int getRelativeX(View view) {
        return DisplayUtils.INSTANCE.getScreenX(view) - getContainerOffsetX();
    }

    private int getRelativeY(View view) {
        return DisplayUtils.INSTANCE.getScreenY(view) - getContainerOffsetY();
    }

    /**
     * Reuses an overlay already in the activity under containerId. A new overlay fills its parent,
     * is tinted transparent_grey, and is clickable so taps on the dim area do not reach the views
     * beneath. Attaching it is left to show().
     */
    private RelativeLayout getOrCreateContainer() {
        if (((Activity) activityRef.get()).findViewById(containerId) != null) {
            return ((RelativeLayout) ((Activity) activityRef.get()).findViewById(containerId));
        }

        RelativeLayout relativeLayout = new MAMRelativeLayout((Context) activityRef.get());
        relativeLayout.setId(containerId);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        relativeLayout.setBackgroundColor(ResourceHelper.getColor((Context) activityRef.get(), ColorResources.transparent_grey));
        relativeLayout.setClickable(true);
        return relativeLayout;
    }

    private String getPreference(SharedPreferences shp, String key) {
        return shp.getString(key, null);
    }

    /**
     * True when any value is stored under the key.
     */
    private boolean isShown(String key) {
        SharedPreferences shp = ((Activity) activityRef.get()).getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return getPreference(shp, key) != null;
    }

    /**
     * Lays the view out again at its current bounds before drawing, so the canvas gets its present
     * state; the bitmap has the view's size in ARGB_8888.
     */
    private Bitmap drawViewToBitmap(View anchorView) {
        Bitmap bitmap = Bitmap.createBitmap(anchorView.getWidth(), anchorView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        anchorView.layout(anchorView.getLeft(), anchorView.getTop(), anchorView.getRight(), anchorView.getBottom());
        anchorView.draw(canvas);
        return bitmap;
    }

    /**
     * Each call yields a fresh builder with a copy of pinPositions. The callback maps the card's
     * events: onStart for a tap on the card, onStop for close, onError for back and onComplete for
     * next. The last three dismiss before notifying.
     */
    private CoachMarkView.Builder createBuilder() {
        CoachMarkView.Builder builder = new CoachMarkView.Builder();
        builder.setContextAndActivity((Context) contextRef.get(), (Activity) activityRef.get())
                .setPinPositions(pinPositions)
                .setPaintColor(paintColor)
                .setTextColor(textColor)
                .setTitleTextSize(titleTextSize)
                .setDescriptionTextSize(descriptionTextSize)
                .setTitle(title)
                .setCurrentPage(currentPage)
                .setTotalPages(totalPages)
                .setDescription(description)
                .setImageDrawable(imageDrawable)
                .setImage(image)
                .setCloseHidden(closeHidden)
                .setListener(new LifecycleCallback() {

                    @Override
                    public void onStart() {
                        listener.onCoachMarkClick(CoachMarkController.this);
                    }

                    @Override
                    public void onStop() {
                        dismiss();
                        listener.onCloseViewClick((CoachMarkController.this));

                    }

                    @Override
                    public void onError() {
                        dismiss();
                        listener.onCoachMarkPreviousClick((CoachMarkController.this));
                    }

                    @Override
                    public void onComplete() {
                        dismiss();
                        listener.onCoachMarkNextClick((CoachMarkController.this));

                    }
                });

        return builder;
    }

    /**
     * Records the key before anything is displayed, so later calls return early. The card is
     * centered when there is no anchor reference or there are several pin positions. Otherwise the
     * pinned layout is posted, so it runs after this method has attached the overlay.
     */
    public final void show() {
        String key = this.preferenceKey;
        if (key != null) {
            if (isShown(key)) {
                return;
            }
            markAsShown(this.preferenceKey);
        }
        ViewGroup contentRoot = getContentRoot((Activity) activityRef.get());
        container = getOrCreateContainer();
        setLayoutClickListener(container);
        builder = createBuilder();
        if (anchorRef == null || pinPositions.size() > 1) {
            addCenteredCoachMark(builder, container);
        } else {
            // Handler() binds to the calling thread's Looper, so show() must run on a thread that
            // has one, normally the main thread.
            Handler handler = new Handler();
            handler.postDelayed(() -> showPinnedCoachMark(), (long) delay);
        }
        // A detached container is attached to the content root, with an animation when animated
        // is true.
        if (animated) {
            AnimationHelper instance = AnimationHelper.INSTANCE;
            Animation outAnimation = AnimationHelper.INSTANCE.createContainerAnimation(0, delay);

            if (container != null && container.getParent() == null) {
                contentRoot.addView(instance.applyAnimation(container, outAnimation));
            }
        } else if (container != null && container.getParent() == null) {
            contentRoot.addView(container);
        }
    }

    /**
     * With removeOnHide the overlay is detached and container becomes null, so the next show()
     * creates a new one. Otherwise the children are removed but the dim, clickable overlay stays.
     * Does nothing when container is null.
     */
    public final void dismiss() {
        if (container != null && removeOnHide) {
            removeContainer();
        } else if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * Detaches the overlay from the root found by getContentRoot; because container is then null,
     * offset lookups return 0.
     */
    public final void removeContainer() {
        getContentRoot((Activity) activityRef.get()).removeView(container);
        container = null;
    }
}
