/*
 * Callback interface that receives a single View.
 */
package com.cymelia.mobileprint;

import android.view.View;

public interface ViewConsumer
{
    void accept( final View view );
}
