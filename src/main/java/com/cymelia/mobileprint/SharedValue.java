/*
 * Provides one process-wide SharedValue, built by DefaultHolder when the class loads, and a
 * serializable DEFAULT whose compute forwards to that instance.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;

public abstract class SharedValue {
    public abstract int compute(int i);

    public static final class Default extends SharedValue implements Serializable {
        @Override
        public int compute(int i) {
            return SharedValue.getInstance().compute(i);
        }

        /**
         * Serializes as SerialHolder, whose readResolve returns DEFAULT, so deserializing yields
         * the single DEFAULT object.
         */
        private Object writeReplace() {
            return SerialHolder.INSTANCE;
        }

        private Default() {
        }

        private static final class SerialHolder implements Serializable {
            public static final SerialHolder INSTANCE = new SerialHolder();
            private static final long serialVersionUID = 0;

            private Object readResolve() {
                return SharedValue.DEFAULT;
            }
        }
    }

    public static final Default DEFAULT = new Default();
    private static final SharedValue instance = DefaultHolder.defaultInstance.create();

    public static final SharedValue getInstance() {
        return instance;
    }
}
