/*
 * Adapts Android's Filter to any CursorAdapter implementation: performFiltering asks the adapter
 * for a cursor matching the constraint, and publishResults swaps it in. A null cursor is reported
 * as zero results and leaves the adapter's current cursor in place.
 */
package com.cymelia.mobileprint;

import android.database.Cursor;
import android.widget.Filter;

class CursorFilter extends Filter {

    CursorAdapter adapter;

    CursorFilter(CursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override public CharSequence convertResultToString(Object resultValue) {
        return adapter.convertToString((Cursor)resultValue);
    }

    @Override protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = adapter.runQuery(constraint);
        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override protected void publishResults(CharSequence contraint, FilterResults results) {
        Cursor oldCursor = adapter.getCursor();
        // Skipping a cursor identical to the current one avoids handing the adapter its own
        // cursor, and a null result keeps the old data shown.
        if (results.values != null && results.values != oldCursor) {
            adapter.changeCursor((Cursor)results.values);
        }
    }

    /**
     * The four operations the filter needs, so any adapter supplying queries and cursor swapping
     * can be filtered.
     */
    interface CursorAdapter{
        CharSequence convertToString(Cursor cursor);
        Cursor runQuery(CharSequence constraint);
        Cursor getCursor();
        void changeCursor(Cursor cursor);
    }
}
