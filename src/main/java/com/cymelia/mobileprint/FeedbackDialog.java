/*
 * Shows a non-cancelable two-stage prompt: first a feedback question with a do-not-ask checkbox,
 * then, after Yes, a review request in the same dialog. Each stage ends in one Listener call that
 * carries the checkbox state. show must run before dismiss or isShowing, since those use the
 * dialog that show creates.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

public class FeedbackDialog {
    private final Context context;
    public Listener listener;
    private FeedbackDialog.Stage stage;
    private AlertDialog dialog;
    private boolean doNotAskAgain;
    private CheckBox checkBox;

    public FeedbackDialog(Context context, Listener listener) {
        this.stage = FeedbackDialog.Stage.FEEDBACK;
        this.context = context;
        this.listener = listener;
    }

    private View createCheckboxView() {
        View view = View.inflate(this.context, R.layout.feedback_checkbox, null);
        CheckBox box = (CheckBox) view.findViewById(R.id.alert_checkbox);
        box.setText(R.string.SDE_DO_NOT_ASK);
        box.setSelected(false);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Kept in a field so the choice survives the switch to the review stage, where the
                // checkbox is hidden.
                doNotAskAgain = ((CheckBox) clicked).isChecked();
            }
        });
        this.checkBox = box;
        return view;
    }

    private void updateDialog(AlertDialog alertDialog, String title, String message) {
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // 8 is View.GONE, so the checkbox takes no space in the review stage.
        this.checkBox.setVisibility(8);
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public void show() {
        Context ctx = this.context;
        // The app name and the theme are looked up by resource name at run time; getIdentifier
        // returns 0 when a name is missing, and getString then throws.
        String message = ctx.getString(R.string.SDE_DO_YOU_LIKE, ctx.getString(ctx.getResources().getIdentifier("systemName", "string", this.context.getPackageName())));
        int themeId = this.context.getResources().getIdentifier("AppTheme.Alert.Medium", "style", this.context.getPackageName());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, themeId);
        // The null button listeners are replaced after show, because listeners set through the
        // builder dismiss the dialog on every click, and Yes must keep it open to reach the review
        // stage.
        builder.setTitle(R.string.SDE_FEEDBACK).setMessage(message).setView(this.createCheckboxView()).setPositiveButton(R.string.SDE_YES, null).setNegativeButton(R.string.SDE_NO, null);
        builder.setCancelable(false);
        this.dialog = builder.create();
        this.dialog.show();
        // -1 is the positive button and -2 the negative; getButton only returns buttons once show
        // has built them, which is why these lines follow show.
        this.dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stage == Stage.FEEDBACK) {
                    stage = Stage.REVIEW;
                    updateDialog(dialog, context.getString(R.string.SDE_REVIEW_APP), context.getString(R.string.SDE_WOULD_LIKE_SUPPORT, context.getString(R.string.SDE_PLAY_STORE)));
                } else {
                    dialog.dismiss();
                    listener.onReviewPositive(doNotAskAgain);
                }

            }
        });
        this.dialog.getButton(-2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stage == Stage.FEEDBACK) {
                    listener.onFeedbackNegative(doNotAskAgain);
                } else {
                    listener.onReviewNegative(doNotAskAgain);
                }

                dialog.dismiss();
            }
        });
    }

    private static enum Stage {
        FEEDBACK,
        REVIEW;
    }

    public interface Listener {
        void onReviewPositive(boolean doNotAskAgain);

        void onReviewNegative(boolean doNotAskAgain);

        void onFeedbackNegative(boolean doNotAskAgain);
    }
}
