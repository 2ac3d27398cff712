package controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cymelia.mobileprint.R;

/**
 * Fixed-size filled circle used as a page dot. Its size comes from margin10, and its radius and
 * margins from margin3.
 */
public class CircleView extends View {
        private Paint paint;
        private int width,height,radius,padding;

    public CircleView(Context context) {
        super(context);

        // used to fill color in circle
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // by default circle has gray color
        paint.setColor(Color.GRAY);

        // used as width and height to set in layout params of this
        // view
        width = getContext().getResources().getDimensionPixelSize(R.dimen.margin10);
        height = width;
        radius = getContext().getResources().getDimensionPixelSize(R.dimen.margin3);
        padding = radius;

        // set layout params
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.setMargins(padding, padding, padding, padding);
        setLayoutParams(layoutParams);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // draw circle with parameters x, y, radius and paint
        canvas.drawCircle(width / 2, height / 2, radius, paint);
    }

    /**
     * Replaces the whole Paint, not just its color, so the new Paint must carry the fill style
     * too.
     */
    public void setColor(Paint mPaint) {
        // change paint color and update view
        paint = mPaint;
        invalidate();
    }
}
