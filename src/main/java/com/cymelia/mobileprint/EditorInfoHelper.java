/*
 * Sets the rich-content MIME types an input field accepts by writing EditorInfo.contentMimeTypes
 * directly.
 */
package com.cymelia.mobileprint;

import android.view.inputmethod.EditorInfo;

public abstract class EditorInfoHelper {
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }
}
