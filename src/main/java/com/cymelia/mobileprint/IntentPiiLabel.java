package com.cymelia.mobileprint;

import android.content.Intent;

/**
 * A log label for an intent: its action, without data or extras.
 */
public class IntentPiiLabel implements LabelProvider {
    private final String label;

    public IntentPiiLabel(String tag) {
        this.label = tag;
    }

    public IntentPiiLabel(Intent intent) {
        this.label = intent == null ? null : intent.getAction();
    }

    @Override
    public String getLabel() {
        return this.label;
    }
}
