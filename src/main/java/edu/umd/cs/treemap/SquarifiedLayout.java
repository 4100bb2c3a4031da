package edu.umd.cs.treemap;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The squarified treemap (Bruls, Huizing, van Wijk): items, largest first, are laid in rows along
 * the shorter side of the space left, and a row grows while that keeps its cells nearer to square.
 * Each item gets an area in proportion to its size, and the cells tile the bounds.
 */
public class SquarifiedLayout implements MapLayout {

    public void layout(MapModel model, Rect bounds) {
        Mappable[] items = model.getItems().clone();
        Arrays.sort(items, new Comparator<Mappable>() {
            public int compare(Mappable a, Mappable b) {
                return Double.compare(b.getSize(), a.getSize());
            }
        });
        double total = 0;
        for (Mappable item : items)
            total += Math.max(item.getSize(), 0);
        double scale = total > 0 ? bounds.w * bounds.h / total : 0;
        double[] areas = new double[items.length];
        for (int i = 0; i < items.length; i++)
            areas[i] = Math.max(items[i].getSize(), 0) * scale;

        double x = bounds.x, y = bounds.y, w = bounds.w, h = bounds.h;
        int start = 0;
        while (start < items.length) {
            if (areas[start] <= 0) {
                // Only empty items are left: they get no room.
                items[start++].setBounds(x, y, 0, 0);
                continue;
            }
            double side = Math.min(w, h);
            int end = start + 1;
            while (end < items.length && areas[end] > 0
                    && worst(areas, start, end + 1, side) <= worst(areas, start, end, side))
                end++;
            double rowArea = 0;
            for (int i = start; i < end; i++)
                rowArea += areas[i];
            double thickness = rowArea / side;
            double offset = 0;
            for (int i = start; i < end; i++) {
                double length = areas[i] / thickness;
                if (w >= h)
                    items[i].setBounds(x, y + offset, thickness, length);
                else
                    items[i].setBounds(x + offset, y, length, thickness);
                offset += length;
            }
            if (w >= h) {
                x += thickness;
                w -= thickness;
            } else {
                y += thickness;
                h -= thickness;
            }
            start = end;
        }
    }

    /** The worst aspect ratio in a row of the areas from start to end along the given side */
    private double worst(double[] areas, int start, int end, double side) {
        double sum = 0, max = 0, min = Double.MAX_VALUE;
        for (int i = start; i < end; i++) {
            sum += areas[i];
            max = Math.max(max, areas[i]);
            min = Math.min(min, areas[i]);
        }
        double side2 = side * side, sum2 = sum * sum;
        return Math.max(side2 * max / sum2, sum2 / (side2 * min));
    }

    public String getName() {
        return "Squarified";
    }

    public String getDescription() {
        return "Squarified layout by Bruls, Huizing and van Wijk.";
    }
}
