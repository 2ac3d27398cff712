/*
 * Static helpers returning a RowSortedTable's row-key set and row map straight from the table.
 */
package com.cymelia.mobileprint;

import com.google.common.collect.RowSortedTable;

import java.util.Map;
import java.util.Set;

public abstract class TableViews {
    public static Set getRowKeys(RowSortedTable table) {
        return table.rowKeySet();
    }

    public static Map getRowMap(RowSortedTable table) {
        return table.rowMap();
    }
}
