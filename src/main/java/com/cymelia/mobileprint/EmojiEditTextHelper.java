/*
 * Adds emoji handling to an EditText. Construction attaches a change watcher and an editable
 * factory. After that, the key listener and input connection the widget hands over get wrapped.
 * Every public call goes through the single Helper, a TextWatcherHelper built in the constructor.
 * Enabling or disabling only flips the watcher's state. Wrapping happens at most once: a listener
 * or connection that is already wrapped comes back as is.
 */
package com.cymelia.mobileprint;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public final class EmojiEditTextHelper {
    private int mMaxCount = Integer.MAX_VALUE;
    private int mStrategy = 0;
    private final Helper mHelper;

    public EmojiEditTextHelper(EditText editText, boolean z) {
        // Fails fast on a null EditText, before any watcher is attached.
        ObjectChecks.checkNotNull(editText, "editText cannot be null");
        this.mHelper = new TextWatcherHelper(editText, z);
    }

    public KeyListener filterKeyListener(KeyListener keyListener) {
        return this.mHelper.filterKeyListener(keyListener);
    }

    public boolean isEnabled() {
        return this.mHelper.isEnabled();
    }

    public InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        // A null connection is returned as null rather than wrapped.
        if (inputConnection == null) {
            return null;
        }
        return this.mHelper.onCreateInputConnection(inputConnection, editorInfo);
    }

    public void setEnabled(boolean z) {
        this.mHelper.setEnabled(z);
    }

    abstract static class Helper {
        abstract KeyListener filterKeyListener(KeyListener keyListener);

        abstract boolean isEnabled();

        abstract InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo editorInfo);

        abstract void setEnabled(boolean z);
    }

    private static class TextWatcherHelper extends Helper {
        private final EditText mEditText;
        private final EmojiTextChangeWatcher mTextWatcher;

        /**
         * Construction changes the EditText itself by adding a watcher and replacing its editable
         * factory. Building two helpers for the same EditText therefore attaches two watchers.
         */
        TextWatcherHelper(EditText editText, boolean z) {
            this.mEditText = editText;
            EmojiTextChangeWatcher watcher = new EmojiTextChangeWatcher(editText, z);
            this.mTextWatcher = watcher;
            editText.addTextChangedListener(watcher);
            editText.setEditableFactory(EmojiSpanEditableFactory.getInstance());
        }

        @Override
        KeyListener filterKeyListener(KeyListener keyListener) {
            // An already wrapped listener or a NumberKeyListener passes through unchanged, and
            // null stays null. Any other listener is wrapped once. For example, a
            // NumberKeyListener argument returns that same object.
            if (keyListener instanceof EmojiAwareKeyListener) {
                return keyListener;
            }
            if (keyListener == null) {
                return null;
            }
            if (keyListener instanceof NumberKeyListener) {
                return keyListener;
            }
            return new EmojiAwareKeyListener(keyListener);
        }

        @Override
        boolean isEnabled() {
            return this.mTextWatcher.isEnabled();
        }

        @Override
        InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
            // A connection that is already an EmojiAwareInputConnection is returned unchanged, so
            // repeated calls do not stack wrappers.
            if (inputConnection instanceof EmojiAwareInputConnection) {
                return inputConnection;
            }
            return new EmojiAwareInputConnection(this.mEditText, inputConnection, editorInfo);
        }

        @Override
        void setEnabled(boolean z) {
            this.mTextWatcher.setEnabled(z);
        }
    }
}
