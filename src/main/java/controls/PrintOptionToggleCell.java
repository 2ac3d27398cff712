/*
 * Wraps a labelled SwitchCompat whose label, on text and off text come from XML attributes of the
 * PrintOptionToggleCell styleable. Tapping the label flips the switch, and touching the switch
 * hides the soft keyboard before the switch handles the touch itself. Callers read and set the
 * checked state, the enabled state and the change listener through the wrapped switch.
 */
package controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cymelia.mobileprint.AppUtils2;
import com.cymelia.mobileprint.R;

@SuppressLint("ClickableViewAccessibility")
public class PrintOptionToggleCell extends LinearLayout implements View.OnTouchListener {
    private SwitchCompat toggle;

    public PrintOptionToggleCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.ctrl_printer_option_toggle_cell, this, true);
        // In the layout editor setupView is skipped, so toggle stays null there.
        if (!isInEditMode()) {
            setupView(context, attrs);
        }
    }

    private void setupView(Context context, AttributeSet attributes) {
        toggle = findViewById(R.id.ctrl_po_toggle);
        toggle.setOnTouchListener(this);
        // Declared outside the try so the finally block can recycle the TypedArray even if reading
        // an attribute throws.
        TypedArray attrs = null;
        try {
            attrs = context.obtainStyledAttributes(attributes,
                    R.styleable.PrintOptionToggleCell);

            setLabel(attrs.getString(R.styleable.PrintOptionToggleCell_label));

            String textOn = attrs.getString(R.styleable.PrintOptionToggleCell_textOn);
            toggle.setTextOn(textOn);

            String textOff = attrs.getString(R.styleable.PrintOptionToggleCell_textOff);
            toggle.setTextOff(textOff);

            TextView label = findViewById(R.id.ctrl_po_label);
            // Label clicks call toggle(), which flips the state and fires any listener set through
            // setOnCheckedChangeListener.
            label.setOnClickListener(view -> this.onLabelClicked(view));
        } finally {
            if (attrs != null) {
                attrs.recycle();
            }
        }
    }

    private void onLabelClicked(View view) {
        toggle.toggle();
    }

    public void hideDivider() {
        View dividerView = findViewById(R.id.divider);
        dividerView.setVisibility(GONE);
    }

    public boolean isChecked() {
        return toggle.isChecked();
    }

    public CompoundButton getButton() {
        return toggle;
    }

    /* View.OnTouchListener methods */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // this will dismiss the keyboard
        AppUtils2.hideKeyboard(getContext(), this);
        // Returning false leaves the event unconsumed, so the switch still receives it and toggles
        // normally.
        return false;
    }

    public void setContentDescriptionForToggle(String label) {
        // The null checks make this do nothing when the switch was never looked up, as in edit
        // mode, or when no label is given.
        if (toggle != null && label != null) {
            toggle.setContentDescription(label);
        }
    }

    public void setDescLabel(String desc) {
        TextView descLabel = findViewById(R.id.ctrl_po_desc);
        descLabel.setVisibility(View.VISIBLE);
        descLabel.setText(desc);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passes the state on to the inner switch as well, since disabling the parent layout alone
        // does not disable its children.
        super.setEnabled(enabled);

        toggle.setEnabled(enabled);
    }

    public void setIsChecked(boolean checked) {
        toggle.setChecked(checked);
    }

    public void setLabel(String label) {
        TextView labelView = findViewById(R.id.ctrl_po_label);
        labelView.setText(label);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        toggle.setOnCheckedChangeListener(listener);
    }
}
