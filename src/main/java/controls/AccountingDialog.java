/*
 * Builds an accounting form dialog from an AccountingUi model. Each group becomes a headed
 * section, and each param becomes a text field whose row is tagged with the param object. Edits to
 * required fields rerun validation, and the confirm button is enabled only when every required
 * field is non-empty. On confirm, the typed text is written back into the params and the
 * ConfirmListener runs. The window actually shown is the inner Builder-made dialog, so display()
 * must be used to show it.
 */
package controls;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cymelia.mobileprint.AccountingUi;
import com.cymelia.mobileprint.AccountingUiGroup;
import com.cymelia.mobileprint.AccountingUiParam;
import com.cymelia.mobileprint.R;

public class AccountingDialog extends AlertDialog implements TextWatcher {
    /**
     * The dialog actually shown; its positive button is the one that validation enables and
     * disables.
     */
    private AlertDialog dialog = null;
    private AccountingUi accountingModel = null;

    private final View contentView;

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * The model is kept by reference, so confirmed values are written into originalModel itself.
     */
    public AccountingDialog(Context context, final AccountingUi originalModel, final ConfirmListener listener) {
        super(context);

        contentView = getLayoutInflater().inflate(R.layout.ctrl_accounting, null);

        dialog = new AlertDialog.Builder(context, R.style.AppTheme_Alert)
                .setView(contentView)
                .setTitle(R.string.SDE_ACCOUNTING)
                .setPositiveButton(R.string.SDE_CONFIRM, (dialog, which) -> onConfirmClicked(originalModel, listener, dialog, which))
                .setNegativeButton(R.string.SDE_CANCEL, null)
                .create();

        bindModel(originalModel);
    }

    /**
     * Each row's tag is the param object itself, which is how isParamFilled and onConfirmClicked
     * later find the field for a param.
     */
    private void addParamGroup(final ViewGroup contentLayout, AccountingUiGroup group) {
        LinearLayout groupLayout = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.ui_param_group, contentLayout, false);
        contentLayout.addView(groupLayout);
        TextView tvGroup = groupLayout.findViewById(R.id.ui_group_description);
        tvGroup.setText(group.getDescription());
        for (AccountingUiParam param : group.getParams()) {
            LinearLayout lo = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.ui_param_item, groupLayout, false);
            lo.setTag(param);
            TextInputLayout til = lo.findViewById(R.id.ui_param_label);
            til.setHint(param.getLabel());
            TextInputEditText editValue = lo.findViewById(R.id.ui_param_value);
            String val = param.getValue();
            if (val != null && val.length() > 0) {
                editValue.setText(val);
            }
            if (param.isPassword()) {
                til.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
                editValue.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            // Only required fields get this dialog as a watcher, so edits to optional fields never
            // change the confirm button.
            if (param.isRequired()) {
                editValue.addTextChangedListener(this);
            }
            // INVISIBLE keeps the row and its tag, so a hidden required param is still checked by
            // validateInputs.
            lo.setVisibility(param.isVisible() ? View.VISIBLE : View.INVISIBLE);
            groupLayout.addView(lo);
        }
    }

    /**
     * Expects the param to have a row built by addParamGroup. Only length is tested, so whitespace
     * counts as filled.
     */
    private boolean isParamFilled(LinearLayout contentLayout, AccountingUiParam param) {
        LinearLayout lo = contentLayout.findViewWithTag(param);
        TextInputEditText editValue = lo.findViewById(R.id.ui_param_value);
        return editValue.getText().toString().length() > 0;
    }

    private void setConfirmEnabled(boolean enabled) {
        View buttonOK = getConfirmButton();
        buttonOK.setEnabled(enabled);
    }

    private View getConfirmButton() {
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    private void bindModel(AccountingUi newModel) {
        accountingModel = newModel;
        final LinearLayout linearLayout = contentView.findViewById(R.id.accounting_content);
        for (AccountingUiGroup group : accountingModel.getGroups()) {
            addParamGroup(linearLayout, group);
        }
    }

    /**
     * Copies every param's field text back into the model, hidden or not, before dismissing, so
     * the listener sees the updated values.
     */
    private void onConfirmClicked(final AccountingUi originalModel, final ConfirmListener listener, DialogInterface arg0, int arg1) {
        final LinearLayout linearLayout = contentView.findViewById(R.id.accounting_content);
        for (AccountingUiGroup group : originalModel.getGroups()) {
            for (AccountingUiParam param : group.getParams()) {
                View lo = linearLayout.findViewWithTag(param);
                TextInputEditText editValue = lo.findViewById(R.id.ui_param_value);
                param.setValue(editValue.getText().toString());
            }
        }

        dismiss();
        listener.onConfirm();
    }

    /**
     * The result starts true and is ANDed with each required field's state. It is therefore true
     * when there are no required params and false if any one of them is empty.
     */
    private boolean validateInputs() {
        boolean result = true;
        final LinearLayout linearLayout = contentView.findViewById(R.id.accounting_content);
        for (AccountingUiGroup group : accountingModel.getGroups()) {
            for (AccountingUiParam param : group.getParams()) {
                if (param.isRequired()) {
                    result &= isParamFilled(linearLayout, param);
                }
            }
        }

        return result;
    }

    @Override
    public void afterTextChanged(Editable editable) { }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Rechecks all required fields, not just the edited one, because the button depends on
        // every one of them.
        setConfirmEnabled(validateInputs());
    }

    void display() {
        if (dialog != null) {
            dialog.show();
        }

        // Runs after show() because getButton has no button to return before the dialog is shown.
        // This sets the initial state, for example disabled when a required field starts out
        // empty.
        setConfirmEnabled(validateInputs());
    }
}
