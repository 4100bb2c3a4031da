package edu.umd.cs.treemap;

/** A rectangle given by its top left corner, width and height */
public class Rect {
    public double x, y, w, h;

    public Rect(double x, double y, double w, double h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    /** True when the point lies inside, the left and top edges included */
    public boolean contains(double px, double py) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }
}
