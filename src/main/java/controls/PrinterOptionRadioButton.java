/*
 * Pairs a RadioButton with a label inside an inflated MAMRelativeLayout and takes the label text
 * from the label attribute of the PrintOptionToggleCell styleable. Touching the radio button hides
 * the soft keyboard. Click handling, checked state and enabled state are forwarded to the inner
 * views.
 */
package controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.microsoft.intune.mam.client.widget.MAMRelativeLayout;
import com.cymelia.mobileprint.AppUtils2;
import com.cymelia.mobileprint.R;

public class PrinterOptionRadioButton extends MAMRelativeLayout implements View.OnTouchListener {
    private RadioButton radioButton;
    private TextView labelView;

    public PrinterOptionRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.ctrl_printer_option_radio_button, this, true);
        // Runs outside edit mode only; in the layout editor radioButton and labelView stay null.
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attributes) {
        radioButton = findViewById(R.id.ctrl_po_radio_button);
        radioButton.setOnTouchListener(this);

        labelView = findViewById(R.id.ctrl_po_button_label);
        TypedArray attrs = null;
        try {
            attrs = context.obtainStyledAttributes(attributes,
                    R.styleable.PrintOptionToggleCell);

            setLabel(attrs.getString(R.styleable.PrintOptionToggleCell_label));
        } finally {
            if (attrs != null) {
                attrs.recycle();
            }
        }
    }

    public boolean isChecked() {
        return radioButton.isChecked();
    }

    /* View.OnTouchListener methods */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // this will dismiss the keyboard
        AppUtils2.hideKeyboard(getContext(), this);
        // Returning false lets the radio button go on to handle the touch, so it can still become
        // checked and fire its click listener.
        return false;
    }

    public void setButtonClickedListener(View.OnClickListener listener) {
        radioButton.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Changes the enabled look and input of the radio button and its label together.
        radioButton.setEnabled(enabled);
        labelView.setEnabled(enabled);
    }

    public void setIsChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }
}
