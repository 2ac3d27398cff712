/*
 * Sizes and writes a key/value entry as a length-delimited message of two typed fields, key before
 * value. of() creates an encoder whose FieldPair fixes both FieldTypes, while computeSizeWithTag
 * and the static helpers take the values as arguments, so one encoder can size or write any values
 * of those types. Sizing and writing both go through FieldCodec with the same field numbers, types
 * and order, so the computed size matches the bytes written.
 */
package com.cymelia.mobileprint;

public class FieldEncoder {
    private final FieldPair pairHolder;
    private final Object firstValue;
    private final Object secondValue;

    private FieldEncoder(WireTypes.FieldType keyType, Object key, WireTypes.FieldType valueType, Object value) {
        this.pairHolder = new FieldPair(keyType, key, valueType, value);
        this.firstValue = key;
        this.secondValue = value;
    }

    // The key is encoded as field 1, the value as field 2.
    static int computeFieldsSize(FieldPair pair, Object firstValue, Object secondValue) {
        WireTypes.FieldType keyType = pair.keyType;
        return FieldCodec.computeFieldSize(keyType, 1, firstValue) + FieldCodec.computeFieldSize(pair.valueType, 2, secondValue);
    }

    public static FieldEncoder of(WireTypes.FieldType keyType, Object key, WireTypes.FieldType valueType, Object value) {
        return new FieldEncoder(keyType, key, valueType, value);
    }

    /**
     * Writes key then value with the same types and field numbers that computeFieldsSize sizes;
     * changing one without the other makes the size disagree with the output.
     */
    static void writeFields(CodedOutput output, FieldPair pair, Object firstValue, Object secondValue) {
        WireTypes.FieldType keyType = pair.keyType;
        FieldCodec.writeField(output, keyType, 1, firstValue);
        FieldCodec.writeField(output, pair.valueType, 2, secondValue);
    }

    public int computeSizeWithTag(int fieldNumber, Object firstValue, Object secondValue) {
        // The outer field number only changes the tag size; the body is sized from the stored
        // pair's types but with the values passed in, not the ones kept by the constructor.
        return CodedOutput.computeTagSize(fieldNumber) + CodedOutput.computeLengthDelimitedSize(computeFieldsSize(this.pairHolder, firstValue, secondValue));
    }

    FieldPair getPairHolder() {
        return this.pairHolder;
    }

    static class FieldPair {
        public final WireTypes.FieldType keyType;
        public final Object keyValue;
        public final WireTypes.FieldType valueType;
        public final Object valueData;

        public FieldPair(WireTypes.FieldType keyType, Object keyValue, WireTypes.FieldType valueType, Object valueData) {
            this.keyType = keyType;
            this.keyValue = keyValue;
            this.valueType = valueType;
            this.valueData = valueData;
        }
    }
}
