// Stand-in for ML Kit's MlKitException (com.google.mlkit:common), which is not on this build's
// class path; the barcode scanner stand-in raises it when a frame cannot be processed.
package com.google.mlkit.common;

public class MlKitException extends Exception {
    public static final int UNKNOWN = 13;
    private final int errorCode;

    public MlKitException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
