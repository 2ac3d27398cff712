/*
 * Writes a list through XcptGenerator into the given writer and returns that same writer. Any
 * exception is logged without its details and not rethrown, so the returned writer may be only
 * partly written.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import java.io.Writer;
import java.util.List;

public class XcptWriter {
    Writer writer;

    public XcptWriter(Writer writer) {
        this.writer = writer;
    }

    public Writer generate(List list) {
        try {
            new XcptGenerator(this.writer).write(list);
        } catch (Exception e) {
            Log.e("XCPTManager", "Error caught while generating XCPT");
        }
        return this.writer;
    }
}
