package edu.umd.cs.treemap;

import es.jaldelor.chart.TreemapItemLoaded;

import java.util.ArrayList;
import java.util.List;

/** A flat list of items with no hierarchy */
public class PlainMapModel implements MapModel {
    /** Store the items in a resizable array */
    private List<TreemapItemLoaded> items = new ArrayList<TreemapItemLoaded>();

    /**
     * Convenience routine to add an item (they are numbered starting at 0)
     */
    public void addItem(TreemapItemLoaded.TreemapItemLoad tv) {
        // The current list size becomes the new item's index, so items appended in turn get 0, 1,
        // 2 in insertion order.
        items.add(new TreemapItemLoaded(tv, items.size()));
    }

    /**
     * Each call returns a new array, so changing it leaves the stored list as it was.
     */
    public TreemapItemLoaded[] getItems() {
        return items.toArray(new TreemapItemLoaded[0]);
    }

    /** For debugging */
    public String toString() {
        return "PlainMapModel [items=" + items + "]";
    }
}
