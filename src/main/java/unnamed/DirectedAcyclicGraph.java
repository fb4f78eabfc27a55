/*
 * Stores a directed graph as an ArrayMap from each node to its edge targets, and orders nodes
 * depth first so that each node follows the nodes it points to. Reaching a node again while it is
 * still on the current path throws.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

public final class DirectedAcyclicGraph<T> {
    public final SimpleArrayPool<ArrayList<T>> pool = new SimpleArrayPool<>(10);
    public final ArrayMap<T, ArrayList<T>> graph = new ArrayMap<>();
    public final ArrayList<T> sorted = new ArrayList<>();
    public final HashSet<T> visiting = new HashSet<>();

    public void addNode(T node) {
        // Adding a known node keeps its edge list; a new node starts with a null list, which visit
        // treats as no edges.
        if (this.graph.indexOfKey(node) < 0) {
            this.graph.put(node, null);
        }
    }

    // Depth-first visit: a node is appended to the result only after all of its edges.
    public final void visit(T node, ArrayList<T> sorted, HashSet<T> visiting) {
        if (sorted.contains(node)) {
            return;
        } else if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        } else {
            visiting.add(node);
            ArrayList<T> edges = this.graph.getOrDefault(node, null);
            if (edges != null) {
                int index = 0;

                for(int size = edges.size(); index < size; ++index) {
                    T edge = edges.get(index);
                    this.visit(edge, sorted, visiting);
                }
            }

            visiting.remove(node);
            sorted.add(node);
        }
    }
}
