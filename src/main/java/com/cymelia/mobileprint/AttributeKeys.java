/*
 * Static helpers that build OpenTelemetry AttributeKey objects through
 * InternalAttributeKeyImpl.create. Each helper pairs the caller's key name with one fixed
 * AttributeType: four scalar types and their four array counterparts. The keys are returned as the
 * raw AttributeKey type, so the value type is not checked at compile time.
 */
package com.cymelia.mobileprint;

import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.common.AttributeType;
import io.opentelemetry.api.internal.InternalAttributeKeyImpl;

public abstract class AttributeKeys {

    /**
     * The key name is passed through unchanged; no validation happens here.
     */
    public static AttributeKey booleanKey(String key) {
        return InternalAttributeKeyImpl.create(key, AttributeType.BOOLEAN);
    }

    public static AttributeKey doubleKey(String key) {
        return InternalAttributeKeyImpl.create(key, AttributeType.DOUBLE);
    }

    public static AttributeKey longKey(String key) {
        return InternalAttributeKeyImpl.create(key, AttributeType.LONG);
    }

    public static AttributeKey stringKey(String key) {
        return InternalAttributeKeyImpl.create(key, AttributeType.STRING);
    }

    public static AttributeKey booleanArrayKey(String key) {
        return InternalAttributeKeyImpl.create(key, AttributeType.BOOLEAN_ARRAY);
    }

    public static AttributeKey doubleArrayKey(String key) {
        return InternalAttributeKeyImpl.create(key, AttributeType.DOUBLE_ARRAY);
    }

    public static AttributeKey longArrayKey(String key) {
        return InternalAttributeKeyImpl.create(key, AttributeType.LONG_ARRAY);
    }

    public static AttributeKey stringArrayKey(String key) {
        return InternalAttributeKeyImpl.create(key, AttributeType.STRING_ARRAY);
    }
}
