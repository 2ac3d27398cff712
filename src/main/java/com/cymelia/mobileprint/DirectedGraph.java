package com.cymelia.mobileprint;

import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A directed graph data structure.
 */
public final class DirectedGraph {
  private final Pools.Pool listPool = new Pools.SimplePool(10);
  private final SimpleArrayMap adjacency = new SimpleArrayMap();
  private final ArrayList sorted = new ArrayList();
  private final HashSet visiting = new HashSet();

  /**
   * Post-order walk: a node goes into out only after all its successors, so for an edge A to B the
   * result is [B, A].
   */
  private void depthFirstVisit(Object node, ArrayList out,
      HashSet visiting) {
    // A node already placed is skipped, so a node reached by several paths is added once.
    if (out.contains(node)) {
      return;
    }
    // Meeting a node that is still on the current path means the graph has a cycle.
    if (visiting.contains(node)) {
      throw new RuntimeException("This graph contains cyclic dependencies");
    }
    visiting.add(node);
    ArrayList outNodes = (ArrayList) adjacency.get(node);
    if (outNodes != null) {
      for (int i = 0, size = outNodes.size(); i < size; i++) {
        Object neighbor = outNodes.get(i);
        depthFirstVisit(neighbor, out, visiting);
      }
    }
    visiting.remove(node);
    out.add(node);
  }

  @SuppressWarnings("unchecked")
  private ArrayList obtainList() {
    ArrayList l = (ArrayList) listPool.acquire();
    if (l == null) {
      l = new ArrayList();
    }
    return l;
  }

  private void recycleList(ArrayList list) {
    list.clear();
    listPool.release(list);
  }

  /**
   * Adds a directed edge in the graph.
   * 
   * @throws IllegalArgumentException if <code>source</code> or
   *           <code>target</code> are not nodes in the graph.
   */
  @SuppressWarnings("unchecked")
  public void addEdge(Object source, Object target) {
    // Both endpoints must be registered through addNode first. Adding the same edge twice stores
    // the target twice.
    if (!adjacency.containsKey(source) || !adjacency.containsKey(target)) {
      throw new IllegalArgumentException("All nodes must be present in the graph before being" +
          " added as an edge");
    }

    // Nodes without outgoing edges map to null, so the list is created on the first edge.
    ArrayList neighbors = (ArrayList) adjacency.get(source);
    if (neighbors == null) {
      neighbors = obtainList();
      adjacency.put(source, neighbors);
    }
    neighbors.add(target);
  }

  /**
   * Adds a node in the graph.
   * 
   * @param node The node to add.
   */
  public void addNode(Object node) {
    if (!adjacency.containsKey(node)) {
      // A null value marks a node with no edges. Re-adding an existing node keeps its edges.
      adjacency.put(node, null);
    }
  }

  /**
   * Clears this graph of all nodes and edges.
   */
  @SuppressWarnings("unchecked")
  public void clearGraph() {
    // Lists are emptied and returned to the pool, so any list earlier handed out by getSuccessors
    // is emptied too.
    for (int i = 0, length = adjacency.size(); i < length; i++) {
      ArrayList targets = (ArrayList) adjacency.valueAt(i);
      if (targets != null) {
        recycleList(targets);
      }
    }
    adjacency.clear();
  }

  /**
   * Checks whether the specified <code>node</code> exists in this graph.
   * 
   * @param node The node to look for.
   * @return True if this graph contains node.
   */
  public boolean containsNode(Object node) {
    return adjacency.containsKey(node);
  }

  /**
   * Returns the successor nodes for the specified <code>node</code>.
   * 
   * @param node The node to find the successors of.
   * @return The list of node successors or null if the specified node does not
   *         exist or has no outgoing edges.
   */
  @SuppressWarnings("unchecked")
  public List getSuccessors(Object node) {
    // This is the graph's own list, so changing it changes the graph's edges.
    return (List) adjacency.get(node);
  }

  /**
   * Returns the predecessor nodes for the specified <code>node</code>.
   * 
   * @param node The node to find the predecessors of.
   * @return The list of node predecessors or null if the specified node has
   *         no incoming edges.
   */
  public List getPredecessors(Object node) {
    ArrayList result = null;
    // Scans every adjacency list. A source is listed once even if it has duplicate edges to node.
    for (int i = 0, length = adjacency.size(); i < length; i++) {
      ArrayList successors = (ArrayList) adjacency.valueAt(i);
      if (successors != null && successors.contains(node)) {
        if (result == null) {
          result = new ArrayList();
        }
        result.add(adjacency.keyAt(i));
      }
    }
    return result;
  }

  /**
   * Returns a topologically sorted list of the nodes in this graph.
   * 
   * @throws RuntimeException if the graph contains a cycle.
   */
  public ArrayList topologicalSort() {
    // The same list is reused and returned on every call, so the next sort overwrites an earlier
    // result. A cycle throws and leaves it partly filled.
    sorted.clear();
    visiting.clear();

    for (int i = 0, length = adjacency.size(); i < length; i++) {
      depthFirstVisit(adjacency.keyAt(i), sorted, visiting);
    }

    return sorted;
  }

  /**
   * Checks whether the specified node has any incoming edges.
   * 
   * @param node The node to check.
   * @return True if the specified node has one or more incoming edges, false
   *         otherwise.
   */
  @SuppressWarnings("unchecked")
  public boolean hasIncomingEdge(Object node) {
    for (int i = 0, length = adjacency.size(); i < length; i++) {
      ArrayList adj = (ArrayList) adjacency.valueAt(i);
      if (adj != null && adj.contains(node)) {
        return true;
      }
    }
    return false;
  }
}
