package edu.umd.cs.treemap;

/** this layout uses the Ordered Treemap algorithm, but with Middle pivoting */
public class PivotByMiddle implements MapLayout {
    // we implement this by delegating and setting properties of OrderedTreemap
    OrderedTreemap orderedTreemap;

    /**
     * All layout work goes to an OrderedTreemap. The only difference from PivotBySize and
     * PivotBySplitSize is the pivot type set here.
     */
    public PivotByMiddle() {
        orderedTreemap = new OrderedTreemap();
        // pivot type 1: pivot by middle
        orderedTreemap.setPivotType(1);
    }

    public void layout(MapModel m, Rect bounds) {
        orderedTreemap.layout(m, bounds);
    }

    public String getName() {
        return "Pivot by Mid. / Alex T.";
    }

    public String getDescription() {
        return "Pivot by Middle, with stopping conditions added by Alex Turner.";
    }
}
