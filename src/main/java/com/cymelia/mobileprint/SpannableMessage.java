/*
 * Shows an alert whose whole message is one tappable link, with an OK button that only closes it.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * A titled message whose text is one link; tapping the link runs the given span.
 */
public class SpannableMessage {
    private final String title;
    private final String linkText;

    public SpannableMessage(String title, String linkText) {
        this.title = title;
        this.linkText = linkText;
    }

    public AlertDialog show(Activity activity, ClickableSpan span) {
        SpannableString message = new SpannableString(linkText);
        // The span covers the full text, so a tap anywhere on the message runs it.
        message.setSpan(span, 0, linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> d.dismiss()).show();
        // The message view exists only after show(), and links take taps only once it has a
        // LinkMovementMethod.
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return dialog;
    }
}
