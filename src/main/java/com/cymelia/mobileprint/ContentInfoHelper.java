/*
 * Creates a ContentInfo.Builder from the given clip data and source value, with nothing else set.
 */
package com.cymelia.mobileprint;

import android.content.ClipData;
import android.view.ContentInfo;

public abstract class ContentInfoHelper {

    public static ContentInfo.Builder newContentInfoBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }
}
