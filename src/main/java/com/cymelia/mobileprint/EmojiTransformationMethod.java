/*
 * Wraps one transformation method and chains EmojiCompat processing after its output. Focus
 * changes go straight to the wrapped method. getOriginalTransformationMethod lets the wrapper be
 * removed again.
 */
package com.cymelia.mobileprint;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * The transformation method EmojiTextViewHelper wraps around a TextView's own: it applies the
 * original one, then lets EmojiCompat replace emoji once its metadata has loaded.
 */
class EmojiTransformationMethod implements TransformationMethod {
    private final TransformationMethod originalTransformationMethod;

    EmojiTransformationMethod(TransformationMethod transformationMethod) {
        this.originalTransformationMethod = transformationMethod;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // In the layout editor the text is returned untouched; even the wrapped method is skipped.
        if (view.isInEditMode()) {
            return source;
        }
        if (this.originalTransformationMethod != null) {
            source = this.originalTransformationMethod.getTransformation(source, view);
        }
        // Until metadata has loaded, or if loading failed, the text is returned as the wrapped
        // method produced it. A null result is passed on as null.
        if (source != null && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return EmojiCompat.get().process(source);
        }
        return source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        if (this.originalTransformationMethod != null) {
            this.originalTransformationMethod.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }

    TransformationMethod getOriginalTransformationMethod() {
        return this.originalTransformationMethod;
    }
}
