/*
 * Reads a little-endian flat table from a ByteBuffer. getRootAs follows the offset stored at the
 * buffer's position to the table start. The accessors look up slots 4 and 6 through b() and return
 * 0 or null when a slot is absent.
 */
package com.cymelia.mobileprint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ScanTable extends xt2 {
    public static ScanTable getRootAs(ByteBuffer _bb) { return getRootAs(_bb, new ScanTable()); }
    public static ScanTable getRootAs(ByteBuffer _bb, ScanTable obj) {
        // Changes the byte order of the caller's buffer itself. For example, with position 0 and a
        // stored int of 12, the table starts at byte 12.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return (obj.initAt(_bb.getInt(_bb.position()) + _bb.position(), _bb));
    }

    public ScanTable initAt(int i, ByteBuffer _bb)
    {
        setPosition(i,_bb);
        return this;
    }
    public void setPosition(int i, ByteBuffer _bb)
    {
        c(i, _bb);
    }
    public FlatEntry getItem(FlatEntry obj, int j)
    {
        int i = b(6);
        // Each element takes 4 bytes, so item j sits at the vector start plus j*4.
        return i != 0 ? obj.initAt(a(d(i) + j * 4), b) : null;
    }

    public int getCount()
    {
        int i = b(6);

        return (i != 0) ? e(i) : 0;
    }

    public int getNumber()
    {
        int i = b(4);
        return (i != 0) ? b.getInt(i + a) : 0;
    }

}
