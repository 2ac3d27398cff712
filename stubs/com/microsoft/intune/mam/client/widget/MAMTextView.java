/*
 * Stand-in for the Intune App SDK's MAMTextView (the SDK is not served): a plain TextView, as
 * with no Intune policy.
 */
package com.microsoft.intune.mam.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MAMTextView extends TextView {

    public MAMTextView(Context context) {
        super(context);
    }

    public MAMTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
