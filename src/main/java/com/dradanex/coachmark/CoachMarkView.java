/*
 * A card view inflated from coach_mark_view into a ConstraintLayout; onDraw paints a rounded
 * background and one diamond arrow per pin position. The constructor that takes a Builder first
 * inflates and looks up the child views. It then copies the builder's text, drawables, colors,
 * sizes, pin positions, highlight rect and page numbers onto them, and wires the close button and
 * card taps; applyBuilder wires next and back. Each click goes to the builder's LifecycleCallback:
 * onComplete for next, onError for back, onStop for close and onStart for the card.
 */
package com.dradanex.coachmark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cymelia.mobileprint.DrawableResources;
import com.cymelia.mobileprint.ResourceHelper;
import com.cymelia.mobileprint.IdResources;
import com.cymelia.mobileprint.LifecycleCallback;
import com.cymelia.mobileprint.DisplayUtils;
import com.cymelia.mobileprint.ColorResources;
import com.cymelia.mobileprint.LayoutResources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CoachMarkView extends ConstraintLayout {

    private View contentView;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView closeButton;
    private ImageView imageView;
    private Activity activity;
    private Paint paint;
    /**
     * Replaced by the builder's list in applyBuilder; onDraw draws one arrow per entry, casting
     * each to PinPosition.
     */
    private ArrayList pinPositions = new ArrayList();
    /**
     * Anchor bounds in overlay-relative pixels, or null for a centered card, in which case each
     * arrow sits at the midpoint of its edge.
     */
    private RectF highlightRect;
    /**
     * Given in dp; converted to pixels when drawing and when computing the arrow clearance.
     */
    private final int arrowSize = 20;
    /**
     * Background fill; defaults to blue_default and is replaced by a non-null paintColor.
     */
    private int color;
    private LinearLayoutCompat paginationDots;
    private ImageButton nextButton;
    private ImageButton backButton;

    /**
     * Without a builder, no text, pagination, activity or listeners are set.
     */
    public CoachMarkView(Context context) {
        super(context);
        color = ResourceHelper.getColor(getContext(), ColorResources.blue_default);
        init();
    }

    /**
     * Order matters: init() must find the child views before applyBuilder and setCoachMarkListener
     * use them.
     */
    public CoachMarkView(Context context, Activity activity, CoachMarkView.Builder builder) {
        super(context);
        color = ResourceHelper.getColor(getContext(), ColorResources.blue_default);
        this.activity = activity;
        init();
        applyBuilder(builder);
        setCoachMarkListener(builder);
    }

    /**
     * True when the highlight center lies above this view's screen top plus the arrow clearance,
     * less the status bar height; getVerticalArrowPosition then puts the arrow at the clearance.
     */
    private boolean isOverflowingTop(RectF rect) {
        int containerOffset = DisplayUtils.INSTANCE.getScreenY(this) + getSecurityArrowMargin();
        int statusBarOffset = DisplayUtils.INSTANCE.getStatusBarHeight(activity);
        boolean overflowTop = rect.centerY() < containerOffset - statusBarOffset;
        return overflowTop;
    }

    /**
     * True when the highlight center lies below this view's screen bottom minus the clearance and
     * the status bar height.
     */
    private boolean isOverflowingBottom(RectF rect) {
        int containerOffset = getSecurityArrowMargin();
        int statusBarOffset = DisplayUtils.INSTANCE.getStatusBarHeight(activity);
        boolean overflowBottom = rect.centerY() > (getHeight() + DisplayUtils.INSTANCE.getScreenY(this)) - containerOffset - statusBarOffset;
        return overflowBottom;
    }

    /**
     * Compares the highlight center with this view's screen x plus the clearance.
     */
    private boolean isOverflowingLeft(RectF rect) {
        boolean overflowLeft = rect.centerX() < getSecurityArrowMargin() + DisplayUtils.INSTANCE.getScreenX(this);
        return overflowLeft;
    }

    private boolean isOverflowingRight(RectF rect) {
        boolean overflowRight = rect.centerX() > (getWidth() + DisplayUtils.INSTANCE.getScreenX(this)) - getSecurityArrowMargin();
        return overflowRight;
    }

    /**
     * Next reports onComplete, back onError and close onStop; the controller's callback dismisses
     * and forwards each one.
     */
    private static void notifyNextClick(Builder builder, View view) {
        builder.getListener().onComplete();
    }

    private static void notifyPreviousClick(Builder builder, View view) {
        builder.getListener().onError();
    }

    private static void notifyCloseClick(Builder builder, View view) {
        builder.getListener().onStop();
    }

    /**
     * A card tap is skipped when no listener is set.
     */
    private static void notifyCoachMarkClick(Builder builder, View view) {
        if (builder.getListener() != null) {
            builder.getListener().onStart();
        }
    }

    /**
     * Recreated on every draw, so a color set by applyBuilder after construction is used.
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4);
    }

    /**
     * Inflates with this view as root, so the returned contentView is this view itself.
     */
    private void inflateLayout() {
        contentView = View.inflate(getContext(), LayoutResources.coach_mark_view, this);
    }

    /**
     * A 20 dp inset between the view's bounds and the drawn background; the arrows sit on the
     * background's edge inside this inset.
     */
    private int getMargin() {
        return DisplayUtils.INSTANCE.dpToPx(20);
    }

    /**
     * Minimum distance of the arrow center from a side: the margin plus two thirds of arrowSize
     * (20 * 2 / 3 = 13 in integer math). If dpToPx doubles its input, that is 40 + 26 = 66 px.
     */
    private int getSecurityArrowMargin() {
        return getMargin() + DisplayUtils.INSTANCE.dpToPx(arrowSize * 2 / 3);
    }

    private int getViewWidth(){
        return getWidth();
    }

    /**
     * Each optional field changes the view only when set. A set closeHidden hides the close button
     * after the image made it visible, so hiding wins. A null text color becomes transparent and a
     * null size becomes 0 sp, so title and description need both set to be readable.
     */
    private void applyBuilder(Builder builder) {
        if (builder.getImageDrawable() != null && imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            Drawable imageDrawable = builder.getImageDrawable();
            imageView.setImageDrawable(imageDrawable);
        }

        if (builder.getImage() != null && closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
            Drawable image = builder.getImage();
            closeButton.setImageDrawable(image);
        }

        if (builder.getCloseHidden() != null && builder.getCloseHidden() && closeButton != null) {
            closeButton.setVisibility(View.INVISIBLE);
        }

        if (builder.getTitle() != null && titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(builder.getTitle());
        }

        if (builder.getDescription() != null && descriptionView != null) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(builder.getDescription());
        }

        if (titleView != null) {
            titleView.setTextColor(builder.getTextColor() == null ? Color.TRANSPARENT : builder.getTextColor());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.getTitleTextSize() == null ? 0 : builder.getTitleTextSize());
        }

        if (descriptionView != null) {
            descriptionView.setTextColor(builder.getTextColor() == null ? Color.TRANSPARENT : builder.getTextColor());
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.getDescriptionTextSize() == null ? 0 : builder.getDescriptionTextSize());
        }
        if (builder.getPaintColor() != null) {
            color = builder.getPaintColor();
        }
        // Set before the first draw, so onDraw sees these values; pinPositions is the builder's
        // own list instance.
        pinPositions = builder.getPinPositions();
        highlightRect = builder.getHighlightRect();

        int currentPage = builder.getCurrentPage();
        int totalPages = builder.getTotalPages();
        updatePagination(currentPage, totalPages);

        // Set up button listeners
        nextButton.setOnClickListener(view -> {
                    notifyNextClick(builder, view);
                }
        );

        backButton.setOnClickListener(view -> {
                    notifyPreviousClick(builder, view);
                }
        );
    }

    /**
     * Back is hidden on page 1 and next on the last page; INVISIBLE keeps their space so the
     * layout does not shift. The dots are rebuilt on each call: currentPosition 2 with totalPages
     * 3 gives empty, filled, empty. Pages count from 1, and totalPages 0 adds no dots.
     */
    private void updatePagination(int currentPosition, int totalPages) {

        if(currentPosition == 1){
            backButton.setEnabled(false);
            backButton.setVisibility(INVISIBLE);
        }
        else{
            backButton.setEnabled(true);
            backButton.setVisibility(VISIBLE);
        }

        if(currentPosition == totalPages) {
            nextButton.setEnabled(false);
            nextButton.setVisibility(INVISIBLE);
        }
        else{
            nextButton.setEnabled(true);
            nextButton.setVisibility(VISIBLE);
        }

        paginationDots.removeAllViews(); // Clear previous dots

        for (int i = 1; i <= totalPages; i++) {
            ImageView dot = new ImageView(getContext());
            if (currentPosition == i) {
                dot.setImageResource(DrawableResources.dot_filled); // Highlight current page
            } else {
                dot.setImageResource(DrawableResources.dot_un_filled); // Normal dot for others
            }

            // The size and margins are raw pixels, not dp.
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(30, 30); // Setting size of the ImageView
            layoutParams.setMargins(5, 10, 5, 10); // Add margin between dots
            dot.setLayoutParams(layoutParams);

            paginationDots.addView(dot); // Add dot to container
        }
    }

    /**
     * Draws a diamond centered on (centerX, centerY): with arrowSize 40 the points are 20 px
     * below, left, above and right of the center. Centered on the background's edge, half of it
     * sticks out as the arrow tip.
     */
    private void drawTriangle(Canvas canvas, Paint paint, int centerX, int centerY, int arrowSize) {
        int halfSize = arrowSize / 2;
        Path path = new Path();
        path.moveTo((float) centerX, (float) (centerY + halfSize));
        path.lineTo(centerX - halfSize, centerY);
        path.lineTo((float) centerX, centerY - halfSize);
        path.lineTo(centerX + halfSize, centerY);
        path.lineTo((float) centerX, (float) (centerY + halfSize));
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Rounded card inset by getMargin() on every side, with 10 px corner radii.
     */
    private void drawBackground(Canvas canvas) {
        RectF rect = new RectF(getMargin(), getMargin(), (float) getViewWidth() - getMargin(), (float) getHeight() - (getMargin()));
        canvas.drawRoundRect(rect, 10.0f, 10.0f, paint);
    }

    /**
     * contentView is this view, so a tap anywhere on the card that no child takes reports onStart.
     */
    private void setCoachMarkListener(Builder builder) {
        closeButton.setOnClickListener(view -> notifyCloseClick(builder, view));

        if (contentView != null) {
            contentView.setOnClickListener(view -> notifyCoachMarkClick(builder, view));
        }
    }

    /**
     * PIN_TOP and PIN_BOTTOM draw on the top or bottom background edge and slide horizontally
     * toward the highlight; PIN_LEFT and PIN_RIGHT draw on a side edge and slide vertically.
     */
    private void drawArrow(Canvas canvas, CoachMarkController.PinPosition position, RectF highlightRect) {
        int drawX;
        int drawY;

        switch (position) {
            case PIN_TOP:
                drawX = (highlightRect != null) ? getHorizontalArrowPosition(highlightRect) : getWidth() / 2;
                drawY = getMargin();
                break;

            case PIN_BOTTOM:
                drawX = (highlightRect != null) ? getHorizontalArrowPosition(highlightRect) : getWidth() / 2;
                drawY = getHeight() - getMargin();
                break;

            case PIN_LEFT:
                drawX = getMargin();
                drawY = (highlightRect != null) ? getVerticalArrowPosition(highlightRect) : getHeight() / 2;
                break;

            case PIN_RIGHT:
            default:
                drawX = getViewWidth() - getMargin();
                drawY = (highlightRect != null) ? getVerticalArrowPosition(highlightRect) : getHeight() / 2;
                break;
        }

        drawTriangle(canvas, paint, drawX, drawY, DisplayUtils.INSTANCE.dpToPx(arrowSize));
    }

    /**
     * Converts the highlight center to a view-local x by subtracting this view's screen x, clamped
     * to the clearance near either side. Example: width 800, clearance 66, view at screen x 0 and
     * center 780 give 800 - 66 = 734.
     */
    private int getHorizontalArrowPosition(RectF rect) {
        int horizontalArrowPosition;

        if (isOverflowingRight(rect)) {
            horizontalArrowPosition = (getWidth() - getSecurityArrowMargin());
        } else if (isOverflowingLeft(rect)) {
            horizontalArrowPosition = getSecurityArrowMargin();
        } else {
            horizontalArrowPosition = Math.round(rect.centerX() - DisplayUtils.INSTANCE.getScreenX(this));
        }

        return horizontalArrowPosition;
    }

    /**
     * Vertical counterpart: the normal case adds the status bar height before making y view-local,
     * while the overflow checks subtract it.
     */
    private int getVerticalArrowPosition(RectF rect) {
        int verticalArrowPosition;

        if (isOverflowingBottom(rect)) {
            verticalArrowPosition = (getHeight() - getSecurityArrowMargin());
        } else if (isOverflowingTop(rect)) {
            verticalArrowPosition = getSecurityArrowMargin();
        } else {
            float centerY = rect.centerY() + DisplayUtils.INSTANCE.getStatusBarHeight(activity);
            verticalArrowPosition = Math.round(centerY - DisplayUtils.INSTANCE.getScreenY(this));
        }

        return verticalArrowPosition;
    }

    /**
     * Draws the background first and then each arrow, so the arrows overlap the card edge.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initPaint();
        drawBackground(canvas);
        for (CoachMarkController.PinPosition pinPosition : (ArrayList<CoachMarkController.PinPosition>) pinPositions) {
            drawArrow(canvas, pinPosition, highlightRect);
        }
    }

    private void init() {
        // ViewGroups skip onDraw by default; clearing this flag lets the background and arrows be
        // drawn.
        setWillNotDraw(false);
        inflateLayout();
        findViews();
    }

    /**
     * The child ids come from coach_mark_view; findViewById returns null for any id the layout
     * lacks.
     */
    private void findViews() {
        titleView = findViewById(IdResources.title);
        descriptionView = (TextView) findViewById(IdResources.description);
        closeButton = findViewById(IdResources.close);
        imageView = findViewById(IdResources.imageViewCoachMark);
        paginationDots = findViewById(IdResources.paginationDots);
        backButton = findViewById(IdResources.backWardButton);
        nextButton = findViewById(IdResources.forwardButton);
    }

    /**
     * Holds the settings for one card; boxed fields stay null until set, and applyBuilder handles
     * null per field. Page numbers default to 0.
     */
    public static final class Builder {

        public Builder() {
        }

        private String title;
        private Drawable imageDrawable;
        private String description;
        private Integer titleTextSize;
        private Integer descriptionTextSize;
        private RectF highlightRect;
        private Boolean closeHidden;
        private Drawable image;
        private Integer paintColor;
        private Integer textColor;

        public final Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public final Builder setImageDrawable(Drawable drawable) {
            this.imageDrawable = drawable;
            return this;
        }

        public final Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public final Builder setTitleTextSize(Integer titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public final Builder setDescriptionTextSize(Integer descriptionTextSize) {
            this.descriptionTextSize = descriptionTextSize;
            return this;
        }

        /**
         * Stored boxed so applyBuilder can tell a value that was never set from false.
         */
        public final Builder setCloseHidden(boolean hidden) {
            this.closeHidden = hidden;
            return this;
        }

        public final Builder setHighlightRect(RectF rect) {
            this.highlightRect = rect;
            return this;
        }

        public final Builder setImage(Drawable image) {
            this.image = image;
            return this;
        }

        public final Builder setTextColor(Integer textColor) {
            this.textColor = textColor;
            return this;
        }

        public final Builder setPaintColor(Integer paintColor) {
            this.paintColor = paintColor;
            return this;
        }

        /**
         * Returns the live internal list; the controller reads its first entry to choose the
         * placement.
         */
        public final ArrayList getPinPositions() {
            return pinPositions;
        }

        public final Drawable getImage() {
            return image;
        }

        public final Integer getTextColor() {
            return textColor;
        }

        public int getCurrentPage() {
            return currentPage;
        }
        public final Boolean getCloseHidden() {
            return closeHidden;
        }

        public final RectF getHighlightRect() {
            return highlightRect;
        }

        public final Integer getPaintColor() {
            return paintColor;
        }

        public final String getTitle() {
            return title;
        }

        public final Integer getTitleTextSize() {
            return titleTextSize;
        }

        public final Drawable getImageDrawable() {
            return imageDrawable;
        }

        public final LifecycleCallback getListener() {
            return listener;
        }

        public final String getDescription() {
            return description;
        }

        public final Integer getDescriptionTextSize() {
            return descriptionTextSize;
        }

        public int getTotalPages() {
            return totalPages;
        }

        private int currentPage;
        private int totalPages;
        private LifecycleCallback listener;
        public WeakReference activityRef;
        public WeakReference contextRef;
        private ArrayList pinPositions = new ArrayList();

        public final Builder setListener(LifecycleCallback listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Copies the given list into the builder's own list, so later changes to the caller's list
         * are not seen. For this reason the controller recreates the builder after adding a pin
         * position.
         */
        public final Builder setPinPositions(List pinPositions) {
            this.pinPositions.clear();
            this.pinPositions.addAll(pinPositions);
            return this;
        }

        /**
         * Both references are held weakly; build() reads them, so they must be set and still
         * reachable when build() runs.
         */
        public final Builder setContextAndActivity(Context context, Activity activity) {
            this.activityRef = new WeakReference(activity);
            this.contextRef = new WeakReference(context);
            return this;
        }

        public Builder setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
            return this;
        }

        public Builder setTotalPages(int totalPages) {
            this.totalPages = totalPages;
            return this;
        }

        public final CoachMarkView build(){
            return new CoachMarkView(((Context) this.contextRef.get()), ((Activity) this.activityRef.get()), this);
        }
    }
}
