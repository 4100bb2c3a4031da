package edu.umd.cs.treemap;

/** this layout uses the Ordered Treemap algorithm, but with Size pivoting */
public class PivotBySize implements MapLayout {
    // we implement this by delegating and setting properties of OrderedTreemap
    OrderedTreemap orderedTreemap;

    /**
     * This delegates to OrderedTreemap with pivot type 3. Each instance creates its own
     * OrderedTreemap, so the pivot setting is never shared.
     */
    public PivotBySize() {
        orderedTreemap = new OrderedTreemap();
        // pivot type 3: pivot by size
        orderedTreemap.setPivotType(3);
    }

    public void layout(MapModel m, Rect bounds) {
        orderedTreemap.layout(m, bounds);
    }

    public String getName() {
        return "Pivot by Size / Alex T.";
    }

    public String getDescription() {
        return "Pivot by Size, with stopping conditions added by Alex Turner.";
    }
}
