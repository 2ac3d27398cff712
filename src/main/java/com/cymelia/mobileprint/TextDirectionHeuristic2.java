package com.cymelia.mobileprint;

/**
 * Decides whether a run of text is right-to-left (see TextDirectionHeuristics2).
 */
public interface TextDirectionHeuristic2 {
    boolean isRtlText(CharSequence text, int start, int count);
}
