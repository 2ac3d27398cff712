/*
 * Immutable APDU command: CLA, INS, P1, P2, a data field and the expected response length Le. The
 * public constructors range-check each header int and pass the narrowed bytes to the private
 * constructor.
 */
package com.cymelia.mobileprint;

import java.util.Arrays;

public class ApduCommand {
    private final byte cla;
    private final byte[] data;
    private final byte ins;
    /**
     * Le is stored as given, with no range check; the five-argument constructor sets it to 0.
     */
    private final int le;
    private final byte p1;
    private final byte p2;

    private ApduCommand(byte cla2, byte ins2, byte p12, byte p2a, byte[] data2, int le2) {
        this.cla = cla2;
        this.ins = ins2;
        this.p1 = p12;
        this.p2 = p2a;
        // A null data array is stored as an empty one, so getData never returns null.
        this.data = data2 == null ? new byte[0] : data2;
        this.le = le2;
    }

    public ApduCommand(int cla2, int ins2, int p1, int p2, byte[] data2, int le2) {
        this(checkByte(cla2, "CLA"), checkByte(ins2, "INS"), checkByte(p1, "P1"), checkByte(p2, "P2"), data2, le2);
    }

    public ApduCommand(int cla2, int ins2, int p1, int p2, byte[] data2) {
        this(cla2, ins2, p1, p2, data2, 0);
    }

    public byte getCla() {
        return this.cla;
    }

    public byte[] getData() {
        byte[] bArr = this.data;
        // Returns a new copy on each call, so changes made to the result do not reach this
        // command.
        return Arrays.copyOf(bArr, bArr.length);
    }

    public byte getIns() {
        return this.ins;
    }

    public int getLe() {
        return this.le;
    }

    public byte getP1() {
        return this.p1;
    }

    public byte getP2() {
        return this.p2;
    }

    private static byte checkByte(int value, String name) {
        // Accepts both signed and unsigned forms: 164 narrows to -92, while 256 and -129 throw.
        if (value <= 255 && value >= -128) {
            return (byte) value;
        }
        throw new IllegalArgumentException("Invalid value for " + name + ", must fit in a byte");
    }
}
