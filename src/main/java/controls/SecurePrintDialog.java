/*
 * Asks for a secure print code in a dialog whose field is capped at max characters and whose
 * helper text states the min and max. Save and Cancel get their own click handlers once the dialog
 * is shown, so a too-short code keeps the dialog open with an error. Both buttons end by passing a
 * code to SecureCodeListener: Save passes the typed code, and Cancel passes the last stored one.
 */
package controls;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.ResourceHelper;
import com.cymelia.mobileprint.ResourceLoader;

public class SecurePrintDialog extends AlertDialog {

    private AlertDialog dialog;
    /**
     * Last accepted code, set by setCode or by a successful save. Cancel reports this value, which
     * is null if neither has happened.
     */
    private String code = null;
    private TextInputEditText codeInput = null;
    private String hintFormat;

    public interface SecureCodeListener {
        void onCodeEntered(final String code);
    }

    public SecurePrintDialog(Context context, int codeType, int min, int max, boolean canBeEmpty, final SecureCodeListener listener) {
        super(context);

        setCanceledOnTouchOutside(true);

        View layout = getLayoutInflater().inflate(R.layout.ctrl_secure_print, null);

        dialog = new AlertDialog.Builder(context, R.style.AppTheme_Alert)
            .setTitle(R.string.SDE_SECURE_PRINT2)
            .setMessage(R.string.SDE_JOB_WILL_BE1)
            .setPositiveButton(R.string.SDE_SAVE, null)
            .setNegativeButton(R.string.SDE_CANCEL, null)
            .setView(layout)
            .create();

        final TextInputLayout secureCodeLayout = (TextInputLayout)layout.findViewById(R.id.ctrl_secure_print_layout);
        codeInput = (TextInputEditText)layout.findViewById(R.id.ctrl_secure_code);

        hintFormat = getContext().getString(R.string.SDE_HINT_MINMAX_CHARS);
        // codeType 1 selects the digits wording; any other value keeps the characters wording.
        // Both formats take min and then max.
        if (codeType == 1) {
            hintFormat = getContext().getString(R.string.SDE_HINT_MINMAX_DIGITS);
        }
        // LengthFilter blocks input beyond max, so Save only has to check the lower bound.
        codeInput.setFilters(createLengthFilters(max));
        secureCodeLayout.setHelperText(String.format(hintFormat, min, max));

        // Buttons exist only once the dialog is shown, so their handlers are bound in the show
        // listener. Setting the click handler directly on each button replaces the default
        // close-on-click behaviour, which lets Save reject input.
        dialog.setOnShowListener((dialog) -> bindButtons(canBeEmpty, min, listener, secureCodeLayout, max, dialog));
    }

    private InputFilter[] createLengthFilters(int maxCharacters) {
        return new InputFilter[] { new InputFilter.LengthFilter(maxCharacters) };
    }

    private void bindButtons(boolean canBeEmpty, int min, final SecureCodeListener listener, TextInputLayout secureCodeLayout, int max, DialogInterface dialogInterface) {
        AlertDialog dialog = (AlertDialog) dialogInterface;

        View positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        View negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        positiveButton.setOnClickListener((v)  -> onSaveClicked(canBeEmpty, min, listener, dialogInterface, secureCodeLayout, max, v));

        negativeButton.setOnClickListener((v) -> onCancelClicked(listener, dialogInterface, v));
    }

    private void onSaveClicked(boolean canBeEmpty, int min, final SecureCodeListener listener, DialogInterface dialog, TextInputLayout secureCodeLayout, int max, View v) {
        String code = codeInput.getText().toString();
        if (canBeEmpty || code.length() != 0) {
            // A code shorter than min shows the hint as an error with a red icon and returns
            // without dismissing. For example, with min 4, entering "12" leaves the dialog open
            // for a retry.
            if (code.length() < min) {
                Drawable image = ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_issue_alt);
                image.setTint(ResourceHelper.getColor(getContext(), R.color.xrx_red_500));
                secureCodeLayout.setError(String.format(hintFormat, min, max));
                codeInput.setCompoundDrawablesWithIntrinsicBounds(null, null, image, null);
                return;
            }
        }
        // On success the code is stored for a later Cancel, the listener is called, and the error
        // icon is cleared before the dialog closes.
        this.code = code;
        listener.onCodeEntered(code);
        codeInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        dialog.dismiss();
    }

    private void onCancelClicked(final SecureCodeListener listener, DialogInterface dialog, View v) {
        listener.onCodeEntered(code);
        dialog.dismiss();
    }

    /**
     * Works before display because codeInput is bound in the constructor. It also makes this the
     * value that Cancel reports.
     */
    public void setCode(String code) {
        codeInput.setText(code);
        this.code = code;
    }

    public void display() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
