package com.cymelia.mobileprint;

public abstract class t80 {
    public static final long a(long value, int unitFlag) {
        return d(value, unitFlag);
    }

    public static final long b(long millis) {
        return e(millis);
    }

    public static final long c(long millis) {
        return g(millis);
    }

    // Packs the value shifted left by one bit, the low bit marking the unit (0 = nanoseconds, 1 = milliseconds).
    private static final long d(long value, int unitFlag) {
        return r80.f((value << 1) + unitFlag);
    }

    private static final long e(long millis) {
        // Milliseconds set the low bit: 3 ms packs to (3 << 1) + 1 = 7.
        return r80.f((millis << 1) + 1L);
    }

    private static final long f(long nanos) {
        // Nanoseconds keep a low bit of 0, so 3 ns packs to 6.
        return r80.f(nanos << 1);
    }

    private static final long g(long millis) {
        // Milliseconds to nanoseconds: 5 ms gives 5,000,000.
        return millis * 1000000;
    }

    public static final long h(int value, u80 unit) {
        zs0.e(unit, "unit");
        // Units up to SECONDS go straight to nanoseconds; Integer.MAX_VALUE seconds is about
        // 2.1e18 ns, below 2^62.
        return unit.compareTo(u80.SECONDS) <= 0 ? f(v80.b(value, unit, u80.NANOSECONDS)) : i(value, unit);
    }

    // Stores the value in nanoseconds when it fits the range, otherwise in milliseconds clamped to the range.
    public static final long i(long value, u80 unit) {
        zs0.e(unit, "unit");
        u80 nanoseconds = u80.NANOSECONDS;
        long maxInUnit = v80.b(4611686018426999999L, nanoseconds, unit);
        if (new u11(-maxInUnit, maxInUnit).e(value)) {
            return f(v80.b(value, unit, nanoseconds));
        }
        // 4611686018427387903 is 2^62 - 1, so shifting left by one still fits a signed long.
        return e(y92.e(v80.a(value, unit, u80.MILLISECONDS), -4611686018427387903L, 4611686018427387903L));
    }
}
