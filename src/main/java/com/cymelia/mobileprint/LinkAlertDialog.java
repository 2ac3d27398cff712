/*
 * Shows an error alert whose message is the format string filled with the link text, with that
 * text made clickable. Each show call inflates a new message view and builds the spannable
 * message. It then creates a new dialog, stores it in the dialog field and shows it unless the
 * activity is finishing. Clicking the link forwards to the caller's span and then dismisses the
 * stored dialog.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class LinkAlertDialog {

    private final String format;
    private final String linkText;
    private AlertDialog dialog = null;

    public LinkAlertDialog(String format, String linkText) {

        this.format = format;
        this.linkText = linkText;
    }

    public void show(Context context, ClickableSpan clickableSpan) {

        final TextView messageView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.alert_message, null, true);

        // The span covers the first occurrence of linkText: format "See %s" with linkText "help"
        // yields "See help", span 4 to 8.
        String formatString = String.format(this.format, this.linkText);
        SpannableString message = new SpannableString(formatString);
        // The link text forwards the click and then closes the dialog
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clickableSpan.onClick(widget);
                // The dialog field is read at click time, so this dismisses the most recently
                // created dialog.
                dialog.dismiss();
            }
        }, message.toString().indexOf(this.linkText), message.toString().indexOf(this.linkText) + this.linkText.length(), 0);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(message, TextView.BufferType.SPANNABLE);

        this.dialog = new AlertDialog.Builder(context, R.style.AppTheme_Alert)
                .setTitle(context.getString(R.string.SDE_ERROR))
                .setCancelable(true)
                .setNegativeButton(R.string.SDE_CLOSE, null)
                .setView(messageView)
                .create();

        // The context must be an Activity, otherwise the cast fails; nothing is shown while the
        // activity is finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }
}
