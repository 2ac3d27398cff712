package com.cymelia.mobileprint;

import java.io.Serializable;

/**
 * A cloud printer's passcode secure print details ("PasscodeSecurePrint": SecurePrintSupport,
 * MinLength, MaxLength). A support value outside the known modes reads as NOT_SUPPORTED.
 */
public class SecurePrintInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum SecurePrintMode {
        NOT_SUPPORTED,
        SUPPORTED,
        ENFORCED
    }

    private final SecurePrintMode mode;
    private final int minLength;
    private final int maxLength;

    public SecurePrintInfo(int support, int minLength, int maxLength) {
        SecurePrintMode[] modes = SecurePrintMode.values();
        this.mode = support >= 0 && support < modes.length ? modes[support] : SecurePrintMode.NOT_SUPPORTED;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    public SecurePrintMode getMode() {
        return mode;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
