package com.cymelia.mobileprint;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for static helpers only; the class is never meant to be instantiated.
 */
public abstract class IntArrayUtils {

    /**
     * Maps each element to the index of the run of equal adjacent values it belongs to.
     *
     * @param input the original array
     * @return an array of run indices, starting at 0
     */
    public static int[] computeRunIndices(int[] input) {
        // Empty input gives an empty array. For example, {5, 5, 7, 5} gives {0, 0, 1, 2}: a value
        // that returns later starts a new run.
        int[] result = new int[input.length];
        if (input.length == 0) return result;

        result[0] = 0;
        int counter = 0;
        for (int i = 1; i < input.length; i++) {
            if (input[i] != input[i - 1]) {
                counter++;
            }
            result[i] = counter;
        }
        return result;
    }

    /**
     * Removes consecutive duplicate elements from an array of integers.
     * <p>
     * Only adjacent repeated elements are removed; non-consecutive duplicates are preserved.
     * Leading -1 values are dropped as well.
     *
     * @param input the original array
     * @return a new array with consecutive duplicates removed
     */
    public static int[] removeConsecutiveDuplicates(int[] input) {
        List<Integer> out = new ArrayList<>();
        // Starting at -1 is what drops leading -1 values. For example, {-1, 3, 3, -1, 4} gives {3,
        // -1, 4}.
        int previous = -1;

        for (int value : input) {
            if (previous != value) {
                out.add(value);
            }
            previous = value;
        }

        int[] result = new int[out.size()];
        for (int i = 0; i < out.size(); i++) {
            result[i] = out.get(i);
        }
        return result;
    }
}
