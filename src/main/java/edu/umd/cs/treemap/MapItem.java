/*
 * Holds one treemap item's size, order and depth alongside the bounds a layout writes through the
 * Mappable accessors. Bounds start as an empty rectangle at the origin, so getBounds returns a
 * rectangle even before any layout has run.
 */
package edu.umd.cs.treemap;

/** A plain Mappable: a size, its place among siblings and the bounds a layout gave it */
public class MapItem implements Mappable {
    private double size;
    private Rect bounds;
    private int order;
    private int depth;

    public MapItem(double size, int order) {
        this.size = size;
        this.order = order;
        this.bounds = new Rect(0, 0, 0, 0);
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect r) {
        this.bounds = r;
    }

    /**
     * Replaces the bounds with a new Rect rather than changing the current one, so a Rect handed
     * out earlier by getBounds keeps its old values.
     */
    public void setBounds(double l, double t, double w, double h) {
        this.bounds = new Rect(l, t, w, h);
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }
}
