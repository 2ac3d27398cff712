package com.cymelia.mobileprint;

/**
 * Keys under which a KeyedPayload is filed.
 */
public class PayloadKeys {

    /**
     * A DNS name, e.g. a service instance or a host; toString gives the name.
     */
    public static class Identifier {
        private final String name;

        public Identifier(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
