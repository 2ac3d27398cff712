package com.cymelia.XrxSecurity.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cymelia.mobileprint.AuthParameter;
import com.cymelia.mobileprint.DialogUtils;
import com.cymelia.mobileprint.EnterPressedListener;
import com.cymelia.mobileprint.ResourceHelper;

/**
 * Implementation of LinearLayout that contains a single TextInputLayout and TextInputEditText.
 * These fields represent AuthParameters that have a name and value.
 */
public final class DynamicItem extends LinearLayout implements View.OnKeyListener {
    /**
     * Raw name from the AuthParameter; it also becomes this view's tag in bind().
     */
    private String dictionaryName;
    private String dictionaryValue;
    
    private  TextInputLayout inputLayout;
    private TextInputEditText editText;
    
    private EnterPressedListener enterPressedListener;
    private int position;
    /**
     * These defaults remain when the parameter is null, because bind() then returns early.
     */
    private boolean required = false;
    private boolean enabled = true;

    /**
     * construct this LinearLayout by inflating the xs_input_text_layout layout.
     * @param context the Context used for theming
     * @param parameter the contextual data to populate this object
     */
    public DynamicItem(Context context, AuthParameter parameter) {
        super(context);
        // A null parameter inflates nothing, so inputLayout and editText stay null and every
        // method that touches them needs a non-null parameter.
        bind(parameter);
    }

    /**
     * Inner class that clears the error on the fields when the user begins to provide input
     */
    private class ErrorClearingWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // The error is cleared only while text exists, so deleting back to empty does not
            // bring it back. The icon set by setError(int) is left in place.
            if (s.length() > 0) { // Some text exists
                getInputLayout(DynamicItem.this).setError(null);
                getInputLayout(DynamicItem.this).setErrorEnabled(false);
            }
        }
    }

    /**
     * Do the work of building the view
     * @param parameter the contextual data to populate this object
     */
    private void inflateField(AuthParameter parameter) {
        View field = LayoutInflater.from(getContext()).inflate(
                DialogUtils.getResourceId(getContext(),
                        "xs_input_text_layout",
                        "layout"), null, false);

        inputLayout = (TextInputLayout) field.findViewById(DialogUtils.getResourceId(getContext(), "parentTextInputLayout", "id"));
        editText = (TextInputEditText)field.findViewById(DialogUtils.getResourceId(getContext(), "childTextInputEditText", "id"));

        String hintKey = parameter.getLabel();
        // If the alternate label is also absent, no hint is set at 96.
        if (!isPresent(hintKey)) {
            hintKey = parameter.getAlternateLabel();
        }

        // Only the "companyid" field is prefilled. It relies on bind() having set enabled before
        // this runs.
        if (parameter.getName().equals("companyid")) {
            if (isPresent(parameter.getValue())) {
                editText.setText(parameter.getValue());
                // the enabled state follows the parameter
                editText.setEnabled(enabled);
            }
        }

        if (isPresent(hintKey)){
            inputLayout.setHint(hintKey);
        }

        // Password fields get the localized password hint
        if ("password".equalsIgnoreCase(parameter.getLabel())) {
            // This replaces any hint set at 96, so it has to stay after that step.
            inputLayout.setHint(getContext().getString(DialogUtils.getResourceId(getContext(), "SDE_PASSWORD", "string")));
        }

        // Set either plain text or password mode
        if (parameter.isPassword()) {
            // 129 = TYPE_CLASS_TEXT (1) | TYPE_TEXT_VARIATION_PASSWORD (128).
            editText.setInputType(
                    129 );  // text | textPassword
            inputLayout.setPasswordVisibilityToggleEnabled(true);
        }
        else {
            // The literal InputType bits are ORed together, giving 524288 + 128 + 16 = 524432.
            editText.setInputType(524288 |   // textNoSuggestions
                    128 |    // textPassword variation bit
                    16);     // textUri variation bit
        }

        // Add keyboard and text change listeners
        editText.setOnKeyListener(this);
        // The watcher is attached to the edit text inside the layout, so typing clears the
        // layout's error.
        inputLayout.getEditText().addTextChangedListener(new ErrorClearingWatcher());
        addView(field);
    }

    /**
     * Parse the AuthParameter and use the data within to fill out the UI elements.
     * @param parameter the contextual data to populate this object; ignored when null
     */
    private void bind(AuthParameter parameter) {
        if (parameter == null) {
            return;
        }
        this.dictionaryName = parameter.getName();
        // The tag is the parameter name, the same value as dictionaryName.
        setTag(parameter.getName());
        this.dictionaryValue = parameter.getValue();
        this.required = parameter.isRequired();
        this.enabled = parameter.isEnabled();

        setOrientation(VERTICAL); // block-level elements stack vertically inside a parent
        // This must come after the assignments above, because inflateField reads enabled.
        inflateField(parameter);
    }

    /**
     * Convenience routine to check for the presence of useful data in a string
     * @param maybePresent string to check
     * @return true if the string is non-null and is not the literal "null"
     */
    private boolean isPresent(String maybePresent) {
        // The match ignores case, so "NULL" counts as absent. An empty string counts as present.
        return maybePresent != null && !maybePresent.equalsIgnoreCase("null");
    }

    /**
     *
     * @return true if this item is required during Login
     */
    public boolean isRequired() {
        return required;
    }

    /**
     *  Get the raw string name for the property
     * @return value
     */
    public String getDictionaryName() {
        return dictionaryName;
    }

    /**
     *  Get the value needed for the service call, which is not necessarily equal to the value
     * the user entered.
     * @return the dictionary value if set, or the grabbed value out of its EditText
     */
    public String getDictionaryValue() {
        // A non-empty preset value wins over whatever the user typed. Null or "" falls back to the
        // field text.
        if (dictionaryValue != null && dictionaryValue.length() != 0) {
            return dictionaryValue;
        }
        return editText.getText().toString();
    }

    /**
     * @return the value entered by the user
     */
    public String getFiledValue() {
        if (editText.getText()==null) {
            return null;
        }
        return editText.getText().toString();
    }

    /**
     * listens for ENTER
     * @param v The view the key has been dispatched to.
     * @param keyCode The code for the physical key that was pressed
     * @param event The KeyEvent object containing full information about
     *        the event.
     * @return true if the enterPressedListener was notified
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key release is handled, so each press notifies once. Returning false lets the
        // key continue to default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (enterPressedListener != null) {
                enterPressedListener.onEnterPressed(position);
                return true;
            }
        }
        return false;
    }

    /**
     * allow our creator to change the value
     * @param value the new value
     */
    public void setDictionaryValue(String value) {
        this.dictionaryValue = value;
    }

    /**
     * flag the item as "not valid" by showing an error message and icon, or clear it
     * @param viewErrorStringId string resource of the error, or 0 to clear the error
     */
    public void setError(int viewErrorStringId) {
        // The error icon is built and tinted even when the error is being cleared.
        Drawable d = ResourceHelper.getDrawable(getContext(),
                DialogUtils.getResourceId(getContext(),"xglyph_issue_alt", "drawable"));
        d.setTint(ResourceHelper.getColor(getContext(),
                DialogUtils.getResourceId(getContext(),"xrx_red_500", "color"))
        );

        // An id of 0 clears both the error text and the icon.
        if (viewErrorStringId == 0) {
            inputLayout.setError(null);
            inputLayout.setErrorEnabled(false);
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            inputLayout.setError(getContext().getString(viewErrorStringId));
            inputLayout.setErrorEnabled(true);
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        }
    }

    /**
     * Sets the view's next focus down ID.
     * @param nextId id of the view to focus next
     */
    public void setNextFocus(int nextId) {
        editText.setNextFocusDownId(nextId);
    }

    /**
     * We keep a copy of the listener to notify
     * @param listener notified when ENTER is released on this item
     */
    public void setOnEnterPressedListener(EnterPressedListener listener) {
        this.enterPressedListener = listener;
    }

    /**
     * Stores the position reported to the enter listener
     * @param position our caller's number of this item
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Static accessor that lets ErrorClearingWatcher reach the enclosing item's layout.
     */
    static TextInputLayout getInputLayout(DynamicItem view) {
        return view.inputLayout;
    }
}
