package edu.umd.cs.treemap;

/** this layout uses the Ordered Treemap algorithm, but with Split Size pivoting */
public class PivotBySplitSize implements MapLayout {
    // we implement this by delegating and setting properties of OrderedTreemap
    OrderedTreemap orderedTreemap;

    /**
     * This delegates to OrderedTreemap with pivot type 2. Each instance creates its own
     * OrderedTreemap, so the pivot setting is never shared.
     */
    public PivotBySplitSize() {
        orderedTreemap = new OrderedTreemap();
        // pivot type 2: pivot by split size
        orderedTreemap.setPivotType(2);
    }

    public void layout(MapModel m, Rect bounds) {
        orderedTreemap.layout(m, bounds);
    }

    public String getName() {
        return "Pivot by Split Size";
    }

    public String getDescription() {
        return "Pivot by Split Size";
    }
}
