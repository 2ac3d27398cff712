/*
 * Gives a Dialog that hands its creation to an Intune MAM DialogBehavior when one is available.
 * Each constructor looks the behavior up and attaches it, and onCreate then routes through it.
 * onCreateReal runs the platform Dialog.onCreate and is called directly when there is no behavior.
 */
package com.cymelia.mobileprint;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.microsoft.intune.mam.client.app.DialogBehavior;
import com.microsoft.intune.mam.client.app.HookedDialog;
import com.microsoft.intune.mam.client.app.MAMComponents;

public class BehaviorDialog extends Dialog implements HookedDialog {
    private DialogBehavior mBehavior;

    public BehaviorDialog(Context context) {
        super(context);
        this.attachBehavior();
    }

    /**
     * MAMComponents may return null. In that case the dialog behaves as a plain Dialog.
     */
    private void attachBehavior() {
        this.mBehavior = ((DialogBehavior)MAMComponents.get(DialogBehavior.class));
        if (this.mBehavior != null) {
            this.mBehavior.attach(this);
        }

    }

    @Override
    public Dialog asDialog() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With a behavior attached, creation goes through it instead of super.onCreate; without
        // one, the plain Dialog path runs.
        if (this.mBehavior != null) {
            this.mBehavior.onCreate(savedInstanceState);
        } else {
            this.onCreateReal(savedInstanceState);
        }

    }

    /**
     * Final, so subclasses cannot change the real creation step, which only calls Dialog.onCreate.
     */
    @Override
    public final void onCreateReal(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public BehaviorDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.attachBehavior();
    }
}
