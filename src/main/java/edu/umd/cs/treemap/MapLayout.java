package edu.umd.cs.treemap;

/** Layout the treemap model into the bounds */
public interface MapLayout {

    /**
     * Implementations place the model's items within the given bounds.
     */
    public void layout(MapModel m, Rect bounds);

    public String getName();

    public String getDescription();
}
