/*
 * Decides whether a span of text reads right to left, offering fixed, first-strong, any-RTL and
 * locale-based heuristics as shared constants. Each heuristic pairs an optional estimator with a
 * default direction. The estimator scans characters and returns 0 for RTL, 1 for LTR or 2 for
 * undecided, and the default is used when there is no estimator or it stays undecided.
 */
package com.cymelia.mobileprint;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public abstract class TextDirectionHeuristics2 {

    /**
     * With no estimator these never inspect the text: LTR always answers false and RTL always
     * answers true, once the arguments pass validation.
     */
    public static final TextDirectionHeuristic2 LTR = new FixedDirectionHeuristic(null, false);
    public static final TextDirectionHeuristic2 RTL = new FixedDirectionHeuristic(null, true);
    public static final TextDirectionHeuristic2 FIRSTSTRONG_LTR;
    public static final TextDirectionHeuristic2 FIRSTSTRONG_RTL;
    public static final TextDirectionHeuristic2 ANYRTL_LTR;
    public static final TextDirectionHeuristic2 LOCALE;


    /**
     * Returns 0 for RTL, 1 for LTR or 2 when the span gives no answer.
     */
    private interface DirectionalityEstimator {
        int estimate(CharSequence text, int start, int count);
    }

    static {
        FirstStrongEstimator firstStrongEstimator = FirstStrongEstimator.INSTANCE;
        FIRSTSTRONG_LTR = new FixedDirectionHeuristic(firstStrongEstimator, false);
        FIRSTSTRONG_RTL = new FixedDirectionHeuristic(firstStrongEstimator, true);
        ANYRTL_LTR = new FixedDirectionHeuristic(AnyStrongEstimator.ANY_RTL, false);
        LOCALE = LocaleDirectionHeuristic.INSTANCE;
    }

    /**
     * Stops at the first character that maps to something other than 2. For example, in "123 abc"
     * the digits and space stay at 2, then 'a' gives 1, so the result is LTR.
     */
    private static class FirstStrongEstimator implements DirectionalityEstimator {
        static final FirstStrongEstimator INSTANCE = new FirstStrongEstimator();

        @Override
        public int estimate(CharSequence text, int start, int count) {
            int end = start + count;
            int result = 2;
            while (start < end && result == 2) {
                result = TextDirectionHeuristics2.mapDirectionFirstStrong(Character.getDirectionality(text.charAt(start)));
                start++;
            }
            return result;
        }
    }

    /**
     * Maps java.lang.Character directionality codes. Left-to-right (0) and the LTR embedding and
     * override marks (14, 15) give 1. Right-to-left (1), Arabic (2) and the RTL marks (16, 17)
     * give 0, and everything else gives 2.
     */
    static int mapDirectionFirstStrong(int directionality) {
        if (directionality != 0) {
            if (directionality != 1 && directionality != 2) {
                switch (directionality) {
                    case 14:
                    case 15:
                        return 1;
                    case 16:
                    case 17:
                        break;
                    default:
                        return 2;
                }
            }
            return 0;
        }
        return 1;
    }

    private static class FixedDirectionHeuristic extends DirectionHeuristicBase {
        private final boolean rtl;

        FixedDirectionHeuristic(DirectionalityEstimator directionalityEstimator, boolean rtl) {
            super(directionalityEstimator);
            this.rtl = rtl;
        }

        @Override
        protected boolean defaultIsRtl() {
            return this.rtl;
        }
    }

    /**
     * With anyRtl set, one RTL character is enough to answer RTL, while LTR characters are only
     * remembered.
     */
    private static class AnyStrongEstimator implements DirectionalityEstimator {
        static final AnyStrongEstimator ANY_RTL = new AnyStrongEstimator(true);
        private final boolean anyRtl;

        private AnyStrongEstimator(boolean anyRtl) {
            this.anyRtl = anyRtl;
        }

        @Override
        public int estimate(CharSequence text, int start, int count) {
            int end = start + count;
            boolean found = false;
            // For example, "ab" followed by a Hebrew letter returns 0 at that letter. "ab" alone
            // ends with found set, and "12" finds nothing.
            while (start < end) {
                int mapDirectionAnyRtl = TextDirectionHeuristics2.mapDirectionAnyRtl(Character.getDirectionality(text.charAt(start)));
                if (mapDirectionAnyRtl == 0) {
                    if (this.anyRtl) {
                        return 0;
                    }
                    found = true;
                } else if (mapDirectionAnyRtl == 1) {
                    if (!this.anyRtl) {
                        return 1;
                    }
                    found = true;
                }
                start++;
            }
            // If only the other direction was seen, this returns it: 1 when anyRtl is set, 0
            // otherwise. If nothing strong was seen, it returns 2, so the heuristic's default
            // decides.
            return found ? this.anyRtl ? 1 : 0 : 2;
        }
    }

    /**
     * Unlike the first-strong mapping, embedding and override marks map to 2 here, so they are
     * ignored.
     */
    static int mapDirectionAnyRtl(int directionality) {
        if (directionality != 0) {
            if (directionality != 1 && directionality != 2) {
                return 2;
            }
            return 0;
        }
        return 1;
    }

    private static class LocaleDirectionHeuristic extends DirectionHeuristicBase {
        static final LocaleDirectionHeuristic INSTANCE = new LocaleDirectionHeuristic();

        LocaleDirectionHeuristic() {
            super(null);
        }

        @Override
        protected boolean defaultIsRtl() {
            // Reads the default locale on every call, so a locale change takes effect without
            // rebuilding the constant. A result of 1 means the layout is right to left.
            return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
        }
    }

    private static abstract class DirectionHeuristicBase implements TextDirectionHeuristic2 {
        private final DirectionalityEstimator estimator;

        protected abstract boolean defaultIsRtl();

        DirectionHeuristicBase(DirectionalityEstimator directionalityEstimator) {
            this.estimator = directionalityEstimator;
        }

        /**
         * Turns the estimator code into a boolean, where 0 is RTL, 1 is LTR and any other code
         * falls back to the default direction.
         */
        private boolean checkDirection(CharSequence text, int start, int count) {
            int estimate = this.estimator.estimate(text, start, count);
            if (estimate != 0) {
                if (estimate != 1) {
                    return defaultIsRtl();
                }
                return false;
            }
            return true;
        }

        @Override
        public boolean isRtlText(CharSequence text, int start, int count) {
            // Requires non-null text and a range inside it. The check is written as length minus
            // count so that start + count cannot overflow an int, and a violation throws
            // IllegalArgumentException.
            if (text != null && start >= 0 && count >= 0 && text.length() - count >= start) {
                if (this.estimator == null) {
                    return defaultIsRtl();
                }
                return checkDirection(text, start, count);
            }
            throw new IllegalArgumentException();
        }
    }
}
