/*
 * Checks whether a string parses as a JSON object, using org.json's JSONObject parser.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public abstract class JsonValidation {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(AbstractStub2 marker) {
            this();
        }

        public final boolean isValidJson(String jsonString) {
            Intrinsics.checkNotNullParameter(jsonString, "jsonString");
            // Empty input is rejected without parsing. Any parse failure returns false, including
            // for a valid JSON array such as "[1]", because JSONObject accepts only objects.
            if (jsonString.length() == 0) {
                return false;
            }
            try {
                new JSONObject(jsonString);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        private Companion() {
        }
    }
}
