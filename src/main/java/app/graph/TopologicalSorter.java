/*
 * Orders nodes so that each comes after its dependencies, using a depth-first walk over a map from
 * each node to its dependency list and rejecting cycles.
 */
package app.graph;

import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.HashSet;

public final class TopologicalSorter {
    public final Object cache;
    /**
     * Maps a node to the ArrayList of nodes it depends on; a node with no entry has no
     * dependencies.
     */
    public final Object dependencies;
    public final Object sorted;
    public final Object visiting;

    // Depth-first visit that appends each node after all of its dependencies
    public final void visit(Object node, ArrayList sorted, HashSet visiting) {
        if (sorted.contains(node)) {
            return;
        }
        // Meeting a node that is still on the current path means a cycle, such as A needing B
        // while B needs A.
        if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visiting.add(node);
        ArrayList arrayList = (ArrayList) ((SimpleArrayMap) this.dependencies).get(node);
        if (arrayList != null) {
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                visit(arrayList.get(i), sorted, visiting);
            }
        }
        visiting.remove(node);
        // A node is added only after its dependencies, so if A needs B and B needs C, the order is
        // C, B, A.
        sorted.add(node);
    }

    public TopologicalSorter() {
        this.cache = new Pools.SimplePool(10);
        this.dependencies = new SimpleArrayMap();
        this.sorted = new ArrayList();
        this.visiting = new HashSet();
    }
}
