/*
 * Implements a non-cancelable dialog where the user types a printer address and the subclass
 * connects to it. On OK, input that passes the IPv4 check is stored with setHostAddress and passed
 * straight to connectToAddress. Input that passes the hostname check first goes through a
 * HostnameResolver, which calls back onHostnameResolved or onPrinterNotFound. The resolving flag
 * ignores repeated OK clicks until showError clears it. showProgress and showError switch the
 * layout between a spinner and the input field. Subclasses supply the title, link text,
 * connection, cleanup and setup steps.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

public abstract class AddDeviceDialogFragment extends DialogFragment
        implements HostnameResolver.ResolveListener {
    /**
     * Tag used for the log calls in this class.
     */
    public static final String TAG = "b61";

    private HostnameResolver lookupTask;
    private String hostAddress;
    private TextInputLayout addressLayout;
    private TextInputEditText addressInput;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView howToView;
    /**
     * Set when a submission is accepted and cleared only by showError, so OK clicks are ignored
     * while a lookup or connection is pending.
     */
    private boolean resolving = false;
    /**
     * Chooses which getting-started screen the how-to link opens when the host activity is not a
     * SearchDevicesActivity.
     */
    final boolean manualEntry;

    public AddDeviceDialogFragment() {
        this.manualEntry = false;
    }

    protected AddDeviceDialogFragment(boolean manualEntry) {
        this.manualEntry = manualEntry;
    }



    private void onPositiveClick(View view) {
        submitAddress();
    }

    private void onNegativeClick(View view) {
        cancelAndDismiss();
    }

    private void bindDialogButtons(AlertDialog dialog, DialogInterface unused) {
        // Replacing the click listeners here means the OK and Cancel buttons no longer dismiss the
        // dialog by themselves.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> onPositiveClick(view));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(view -> onNegativeClick(view));
    }

    /**
     * The reference is kept so cancelAndDismiss can cancel the lookup; the result arrives through
     * this fragment's ResolveListener callbacks.
     */
    private void startHostnameLookup(String hostname) {
        showProgress(getString(R.string.SDE_RESOLVING_HOSTNAME));
        lookupTask = new HostnameResolver(this);
        lookupTask.executeTask(new String[] {hostname});
    }

    private void submitAddress() {
        // Drops a second OK click while an earlier one is still in progress.
        if (resolving) return;

        Editable inputEditable = addressInput.getText();
        if (inputEditable == null) return;

        String addressText = inputEditable.toString();
        if (AppUtils2.isValidIpv4Address(addressText)) {
            resolving = true;
            setHostAddress(addressText);
            connectToAddress(addressText);
            // requireActivity throws IllegalStateException when the fragment is not attached; it
            // is only logged, so the accepted submission still goes ahead.
            try {
                AppUtils2.hideKeyboard(requireActivity(), addressInput);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity is NULL", e);
            }
        } else if (AppUtils2.isValidHostname(addressText)) {
            resolving = true;
            startHostnameLookup(addressText);
            try {
                AppUtils2.hideKeyboard(requireActivity(), addressInput);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity is NULL", e);
            }
        } else {
            // Invalid input shows the error without the how-to link.
            resolving = false;
            showError(getString(R.string.SDE_PLEASE_ENTER_VALID9), false);
        }
    }

    private void setUpHowToLink() {
        String reviewText = getReviewText();
        // The review text is wrapped in quotes inside the formatted message, and only that quoted
        // part becomes the clickable link.
        String str = getString(R.string.SDE_PLEASE_REVIEW_PCT, "\"" + reviewText + "\"");

        SpannableString ss = new SpannableString(str);
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Inside SearchDevicesActivity the link opens type 3; elsewhere it opens type 4,
                // or type 5 when manualEntry is true.
                if(getActivity() instanceof SearchDevicesActivity) {
                    AppLauncher.showGettingStartedType3(getActivity());
                }else {
                    if (!manualEntry) {
                        AppLauncher.showGettingStartedType4(getActivity());
                    } else {
                        AppLauncher.showGettingStartedType5(getActivity());
                    }
                }
            }
        };

        // The span runs from the first occurrence of reviewText for reviewText.length()
        // characters.
        ss.setSpan(cs, ss.toString().indexOf(reviewText), ss.toString().indexOf(reviewText) + reviewText.length(), 0);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        howToView.setMovementMethod(LinkMovementMethod.getInstance());
        howToView.setText(ss, TextView.BufferType.SPANNABLE);

    }

    public String getHostAddress() {
        return hostAddress;
    }

    protected void notifyIfAttached() {
        if (isAdded() && (getActivity() != null) && !isDetached()) {

        }
    }

    protected void notifyIfAttachedWithCode(int resultCode) {
        if (isAdded() && (getActivity() != null) && !isDetached()) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        return (activity == null)
                ? super.onCreateDialog(savedInstanceState)
                : createDialog(activity);
    }

    /**
     * Binds the view fields that showProgress and showError use, so those methods depend on this
     * having run. Both buttons get null listeners here and are wired later in bindDialogButtons.
     */
    private AlertDialog createDialog(Activity activity) {
        View dialogLayout = activity.getLayoutInflater()
                .inflate(R.layout.manual_add_device_dialog, null);
        addressLayout = dialogLayout.findViewById(R.id.addressInputLayout);
        addressInput = dialogLayout.findViewById(R.id.addressInputEditText);
        progressBar = dialogLayout.findViewById(R.id.progressSearch);
        progressText = dialogLayout.findViewById(R.id.progressTxt);
        howToView = dialogLayout.findViewById(R.id.howTo);
        setUpHowToLink();

        final AlertDialog dialog =
                new AlertDialog.Builder(activity, R.style.AppTheme_Alert_AddPrinterViaIP)
                .setTitle(getDialogTitle())
                .setView(dialogLayout)
                .setPositiveButton(getString(R.string.SDE_OK), null)
                .setNegativeButton(getString(R.string.SDE_CANCEL), null)
                .create();

        // Manually configure the positive & negative buttons so that the dialog won't automatically
        // dismiss when clicked, allowing us to verify the typed IP before proceeding.
        dialog.setOnShowListener(
                (unused) -> bindDialogButtons(dialog, unused)
        );

        return dialog;
    }



    @Override
    public void onHostnameResolved(String hostAddress) {
        if(isAdded() && !isDetached()) {
            setHostAddress(hostAddress);
            connectToAddress(hostAddress);
        }
    }


    protected void onDeviceRecognized2(XeroxLocalDeviceInfo localDeviceInfo) {
        if (isAdded() && (getActivity() != null) && !isDetached()) {
            return;
        }
        String fmt = "onDeviceRecognized( %s ) called but dialog is no longer valid";
        String logMsg = String.format(fmt, localDeviceInfo.PrinterAddress);
    }

    /**
     * Cancels any pending lookup with interruption and clears the reference before calling the
     * onCleared hook. The dialog is dismissed only while the lifecycle is at least RESUMED; in any
     * other state it stays open.
     */
    public void cancelAndDismiss() {
        if (lookupTask != null) {
            lookupTask.cancel(true);
            lookupTask = null;
        }
        onCleared();
        if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            dismiss();
        }
    }

    public void setHostAddress( String hostAddress) {
        this.hostAddress = hostAddress;
    }



    @Override
    public void onPrinterNotFound() {
        if(isAdded() && !isDetached()) {
            showError(getString(R.string.SDE_PRINTER_NOT_FOUND2), true);
            AnalyticsManager.trackAddPrinterUsingIpError(requireActivity(), AppContainer.getInstance().getUserSettings().isCloudUser(),
                    requireActivity().getString(R.string.SDE_PRINTER_NOT_FOUND2));
        }
    }

    /**
     * Clearing resolving here is what allows the next OK click to be processed.
     */
    protected void showError(String errorDesc, boolean showHowTo) {
        resolving = false;
        addressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        addressLayout.setError(errorDesc);
        howToView.setVisibility((showHowTo) ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves resolving unchanged, so showing progress does not reopen the dialog to input.
     */
    protected void showProgress(String progressMessage) {
        addressLayout.setVisibility(View.GONE);
        howToView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(progressMessage);
    }

    protected abstract String getReviewText();
    protected abstract String getDialogTitle();
    /**
     * Receives the typed IPv4 address or the resolved one, after setHostAddress has stored it.
     */
    protected abstract void connectToAddress(String hostAddress);
    protected abstract void onCleared();

    /**
     * Called from onCreate, before any dialog view has been bound.
     */
    protected abstract void setUp();
}
