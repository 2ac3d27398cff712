package com.cymelia.mobileprint;

import com.google.common.graph.ValueGraph;

public abstract class ValueGraphNeighbors {
    /**
     * Static helpers that pass lookups straight to the graph's predecessors and successors.
     */
    public static Iterable predecessorsOf(ValueGraph graph, Object node) {
        return graph.predecessors(node);
    }

    public static Iterable successorsOf(ValueGraph graph, Object node) {
        return graph.successors(node);
    }
}
