package controls;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.cymelia.mobileprint.AppUtils2;

/**
 * TextInputEditText that calls a function when the
 * end drawable is pressed
 */
public class ActionableTextInputEditText extends TextInputEditText {
    private Drawable endDrawable;
    private int clickSlop = 10;
    private TextActionListener drawableClickListener;
    public ActionableTextInputEditText(Context context) {
        super(context);
        setupEditorAction();
    }

    public ActionableTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupEditorAction();
    }

    public ActionableTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupEditorAction();
    }

    /**
     * Every constructor routes through this, so the Done key submits the same way as a tap on the
     * end drawable.
     */
    private void setupEditorAction() {
        setOnEditorActionListener((v, actionId, event) -> handleEditorAction(v, actionId, event));
    }

    private boolean handleEditorAction(TextView view, int actionId, KeyEvent event) {
        // Submits only while focused and with both an end drawable and a listener set. Returning
        // false lets the default IME handling run.
        if (actionId == EditorInfo.IME_ACTION_DONE && hasFocus() && endDrawable != null && drawableClickListener != null) {
            submitText();
            return true;
        }
        return false;
    }

    private void submitText() {
        Editable text = getText();
        // A null Editable is passed on as an empty string, so the listener never receives null.
        drawableClickListener.onTextSubmitted(text == null ? "" : text.toString());
        clearFocus();
        AppUtils2.hideKeyboard(getContext(),ActionableTextInputEditText.this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. A hit consumes the event, so the field does not also handle
        // that touch.
        if (drawableClickListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (endDrawable != null) {
                Rect bounds = endDrawable.getBounds();
                // The end drawable's box is widened by clickSlop on each side. With width 500,
                // drawable width 48, right padding 16 and slop 10, x must lie in 442..494.
                if (x >= (this.getWidth() - bounds.width() - clickSlop)
                        && x <= (this.getWidth() - this.getPaddingRight() + clickSlop)
                        && y >= (this.getPaddingTop() - clickSlop)
                        && y <= (this.getHeight() - this.getPaddingBottom() + clickSlop) && hasFocus()) {
                    submitText();
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * Remembers the right drawable so touches on it can be detected
     *
     * @param left   - left drawable
     * @param top    - top drawable
     * @param right  - right drawable
     * @param bottom - bottom drawable
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A null right drawable clears the remembered one.
        endDrawable = right;
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setDrawableClickListener(TextActionListener listener) {
        this.drawableClickListener = listener;
    }

    public interface TextActionListener {
        public void onTextSubmitted(String text);
    }
}
