/*
 * Table from each mk0.d constant's ordinal to a fixed case number from 1 to 7, for use in switch
 * statements. The array is sized to the constants present at run time. Each slot is filled in its
 * own try block, so a constant missing at run time is skipped through NoSuchFieldError while the
 * rest are still filled. Slots for constants not named here stay 0.
 */
package com.cymelia.mobileprint;

abstract class ProtoEnumSwitchMap {
    static final int[] $SwitchMap$com$xerox$mobileprint$mk0$d = new int[mk0.d.values().length];

    static {
        try {
            $SwitchMap$com$xerox$mobileprint$mk0$d[mk0.d.NEW_MUTABLE_INSTANCE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$xerox$mobileprint$mk0$d[mk0.d.NEW_BUILDER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$xerox$mobileprint$mk0$d[mk0.d.BUILD_MESSAGE_INFO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$xerox$mobileprint$mk0$d[mk0.d.GET_DEFAULT_INSTANCE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$xerox$mobileprint$mk0$d[mk0.d.GET_PARSER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$xerox$mobileprint$mk0$d[mk0.d.GET_MEMOIZED_IS_INITIALIZED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$xerox$mobileprint$mk0$d[mk0.d.SET_MEMOIZED_IS_INITIALIZED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
