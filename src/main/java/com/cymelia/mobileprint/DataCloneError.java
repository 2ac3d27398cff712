/*
 * A value type with no state of its own: it passes a fixed type string to TypedValue, and
 * Companion is only a static holder.
 */
package com.cymelia.mobileprint;

public final class DataCloneError extends TypedValue {

   
    public static final Companion Companion = new Companion(null);

    
    public static final class Companion {
        private Companion() {
        }
        public Companion(AbstractStub2 defaultConstructorMarker) {
            this();
        }
    }

    public DataCloneError() {
        super("androidx.credentials.TYPE_DATA_CLONE_ERROR");
    }
}
