/*
 * Holds a numerator and denominator exactly as given, never reduced and never checked for zero.
 * The double constructor scales by 10000 and truncates toward zero, so 0.12345 becomes 1234/10000
 * and -0.5 becomes -5000/10000.
 */
package com.cymelia.mobileprint;

final class Fraction2 {
    private final long denominator;
    private final long numerator;

    Fraction2(long numerator2, long denominator2) {
        this.numerator = numerator2;
        this.denominator = denominator2;
    }

    Fraction2(double val) {
        this((long) (10000 * val), 10000);
    }

    long getDenominator() {
        return this.denominator;
    }

    long getNumerator() {
        return this.numerator;
    }

    @Override
    public String toString() {
        return this.numerator + "/" + this.denominator;
    }
}
