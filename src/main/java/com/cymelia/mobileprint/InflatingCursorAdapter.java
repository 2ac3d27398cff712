/*
 * Base cursor adapter that creates row views by inflating a layout resource, leaving the binding
 * of cursor data to subclasses. The same layout id is used for normal rows and drop-down rows.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.cursoradapter.widget.CursorAdapter;

public abstract class InflatingCursorAdapter extends CursorAdapter {

    private int layoutId;
    private  int dropDownLayoutId;
    private LayoutInflater inflater;

    public InflatingCursorAdapter(Context context, int layoutId, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.layoutId = layoutId;
        // Drop-down rows reuse the normal row layout; nothing in this class sets a different one.
        this.dropDownLayoutId = layoutId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing false for attachToRoot returns the view unattached, as adapters require, while
        // the parent still supplies the layout parameters.
        return this.inflater.inflate(this.layoutId, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return this.inflater.inflate(this.dropDownLayoutId, parent, false);
    }

}
