/*
 * Passes edits into a TextView through EmojiCompat. Once EmojiCompat has loaded, each inserted
 * span is processed into emoji text; while it is still loading, an init callback is registered
 * instead. That callback holds the view and the filter weakly. When loading finishes, it
 * reprocesses the whole text if the view is attached and still carries this filter, then restores
 * the selection. In the layout editor, input passes through unchanged.
 */
package com.cymelia.mobileprint;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiInputFilter implements InputFilter {
    private EmojiCompat.InitCallback filter;
    private final TextView view;

    EmojiInputFilter(TextView view) {
        this.view = view;
    }

    /**
     * Created once and reused, so repeated filter calls during loading register the same callback
     * object.
     */
    private EmojiCompat.InitCallback getFilterCallback() {
        if (this.filter == null) {
            this.filter = new ViewRefreshCallback(this.view, this);
        }

        return this.filter;
    }

    static void setSelectionRange(Spannable spannable, int start, int end) {
        // Both ends non-negative set a range; only one non-negative places the cursor there; both
        // negative leave the selection untouched.
        if (start >= 0 && end >= 0) {
            Selection.setSelection(spannable, start, end);
        } else if (start >= 0) {
            Selection.setSelection(spannable, start);
        } else if (end >= 0) {
            Selection.setSelection(spannable, end);
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (this.view.isInEditMode()) {
            return source;
        } else {
            int loadState = EmojiCompat.get().getLoadState();
            // Only state 0 registers the callback and only state 1 processes; every other state
            // returns source unchanged.
            if (loadState != 0) {
                if (loadState != 1) {
                    if (loadState != 3) {
                        return source;
                    }
                } else if ((dend != 0 || dstart != 0 || dest.length() != 0 || source != this.view.getText()) && source != null) {
                    CharSequence text = source;
                    if (start != 0 || end != source.length()) {
                        // Only the inserted slice is processed, and the returned text replaces
                        // source[start, end).
                        text = source.subSequence(start, end);
                    }

                    return EmojiCompat.get().process(text, 0, text.length());
                }

                return source;
            }

            EmojiCompat.get().registerInitCallback(this.getFilterCallback());
            return source;
        }
    }

    private static class ViewRefreshCallback extends EmojiCompat.InitCallback {
        private final Reference filterRef;
        private final Reference viewRef;

        ViewRefreshCallback(TextView view, EmojiInputFilter inputFilter) {
            this.viewRef = new WeakReference(view);
            this.filterRef = new WeakReference(inputFilter);
        }

        private boolean hasFilter(TextView view, InputFilter inputFilter) {
            if (inputFilter != null && view != null) {
                InputFilter[] filters = view.getFilters();
                if (filters == null) {
                    return false;
                } else {
                    for(int i = 0; i < filters.length; ++i) {
                        if (filters[i] == inputFilter) {
                            return true;
                        }
                    }

                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            TextView view = (TextView)this.viewRef.get();
            // Does nothing if the view or the filter has been collected, or if the filter was
            // removed from the view.
            if (this.hasFilter(view, (InputFilter)this.filterRef.get())) {
                if (view.isAttachedToWindow()) {
                    CharSequence text = view.getText();
                    CharSequence processed = EmojiCompat.get().process(text);
                    // An identical object means nothing was replaced, so the text is not reset.
                    if (text == processed) {
                        return;
                    }

                    // The selection is read from the processed text before setText and reapplied
                    // afterwards.
                    int selectionStart = Selection.getSelectionStart(processed);
                    int selectionEnd = Selection.getSelectionEnd(processed);
                    view.setText(processed);
                    if (processed instanceof Spannable) {
                        EmojiInputFilter.setSelectionRange((Spannable)processed, selectionStart, selectionEnd);
                    }
                }

            }
        }
    }
}
