package com.cymelia.mobileprint;

import com.google.common.graph.ValueGraph;

public abstract class ValueGraphNeighbors {
    /**
     * Static helpers that pass lookups straight to the graph's predecessors_2 and successors_2.
     */
    public static Iterable predecessorsOf(ValueGraph graph, Object node) {
        return graph.predecessors_2(node);
    }

    public static Iterable successorsOf(ValueGraph graph, Object node) {
        return graph.successors_2(node);
    }
}
