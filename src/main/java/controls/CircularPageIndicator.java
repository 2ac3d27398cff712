/*
 * Draws a row of CircleView dots for a ViewPager2, one per adapter item, and keeps the selected
 * dot coloured as pages change. setView records the page count, registers a page callback that
 * recolours the dots, and adds the dots. Each dot's tag holds its page index, so tapping a dot
 * moves the pager. The callback is registered again on attach and removed on detach, following the
 * window lifecycle.
 */
package controls;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.ResourceHelper;

public class CircularPageIndicator extends LinearLayout implements View.OnClickListener {
    private ViewPager2 pager;
    private int unselectedColor;
    private int selectedColor;
    private Context context;
    private int pageCount;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    public CircularPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Both colours are resolved once here, so later theme changes are not picked up.
        selectedColor = ResourceHelper.getColor(context, R.color.xrx_blue_600);
        unselectedColor = ResourceHelper.getColor(context, R.color.xrx_gray_600);
    }

    private void addCircles(int num) {
        for (int i = 0; i < num; i++) {
            View mCircle = getViewCircle();
            // The index is stored as a String and parsed back in onClick.
            mCircle.setTag(String.valueOf(i));
            mCircle.setOnClickListener(this);
            addView(mCircle);
        }
    }

    /**
     * Colours one dot as selected without clearing the others, unlike highlightPage.
     */
    public void setViewColor(int position) {
        setCircleColor(position, selectedColor);
    }

    private CircleView getCircle(int location) {
        CircleView circle = (CircleView) getChildAt(location);
        return circle;
    }

    /**
     * Assumes child i is dot i. With pageCount 3 and page 1, dots 0 and 2 get the unselected
     * colour and dot 1 gets the selected colour.
     */
    private void highlightPage(int page) {
        for (int i = 0; i < pageCount; i++) {
            if (i != page)
                setCircleColor(i, unselectedColor);
        }
        setCircleColor(page, selectedColor);

    }

    /**
     * Builds a fresh Paint on each call because CircleView.setColor replaces its paint object
     * rather than copying the colour.
     */
    private void setCircleColor(int view, int drawable) {
        CircleView circle = getCircle(view);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(drawable);
        circle.setColor(paint);

    }

    private View getViewCircle() {
        CircleView viewDemo = new CircleView(context);
        return viewDemo;
    }

    @Override
    public void onClick(View v) {
        int index = Integer.parseInt((String) v.getTag());
        pager.setCurrentItem(index);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unregistering first prevents a second registration when attaching follows setView, which
        // has already registered the callback.
        if (pager != null && pageChangeCallback != null) {
            pager.unregisterOnPageChangeCallback(pageChangeCallback);
            pager.registerOnPageChangeCallback(pageChangeCallback);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pager != null && pageChangeCallback != null)
            pager.unregisterOnPageChangeCallback(pageChangeCallback);
    }

    public void setView(ViewPager2 airViewPager) {
        pager = airViewPager;

        // Requires the pager to have an adapter. On an early return the pager field stays set but
        // the callback stays null, so attach and detach do nothing.
        if (pager == null || pager.getAdapter().getItemCount() <= 0)
            return;
        pageCount = pager.getAdapter().getItemCount();
        pageChangeCallback = new ViewPager2.OnPageChangeCallback(){
            @Override
            public void onPageSelected(int position) {
                selectPage(CircularPageIndicator.this,position);
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float v, int i1) {
                super.onPageScrolled(position, v, i1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        };
        pager.registerOnPageChangeCallback(pageChangeCallback);

        // Dots are added after the callback is registered, and they are appended to any existing
        // children.
        addCircles(pageCount);

    }

    /**
     * A static bridge that lets the anonymous callback reach the private highlightPage.
     */
    static void selectPage(CircularPageIndicator indicator, int position) {
        indicator.highlightPage(position);
    }


}
