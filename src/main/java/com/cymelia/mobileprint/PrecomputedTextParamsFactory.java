/*
 * Static helper that starts a PrecomputedText.Params builder for a given TextPaint;
 * PrecomputedText requires API level 28.
 */
package com.cymelia.mobileprint;

import android.text.PrecomputedText;
import android.text.TextPaint;

public abstract class PrecomputedTextParamsFactory {
    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }
}
