package edu.umd.cs.treemap;

/**
 * An (arbitrary) object to be laid out by an arbitrary MapLayout manager, but each must have a size
 * and bounds - setSize - allows implementing classes to deal with objects whenever a size changes -
 * getBounds - returns the bounds (as a Rect) - setBounds - allows implementing classes to deal with
 * objects whenever a setBounds changes - getOrder - get order relative to siblings - setOrder -
 * allows implementing classes to deal with objects whenever a setBounds changes - getDepth - get
 * depth in the hierarchy, objects with the same parent will have the same depth - setDepth - allows
 * implementing classes to deal with objects whenever a setBounds changes
 */
public interface Mappable {

    /**
     * The size decides how much area a layout gives the item, and the bounds hold where it was
     * placed.
     */
    public double getSize();

    public void setSize(double size);

    public Rect getBounds();

    public void setBounds(Rect r);

    public void setBounds(double l, double t, double w, double h);

    /**
     * The order ranks an item among its siblings. All items with the same parent share one depth.
     */
    public int getOrder();

    public void setOrder(int order);

    public int getDepth();

    public void setDepth(int depth);
}
