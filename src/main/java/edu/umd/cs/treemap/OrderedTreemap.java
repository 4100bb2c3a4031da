package edu.umd.cs.treemap;

/**
 * The ordered treemap (Shneiderman, Wattenberg): a pivot item splits the items into those before
 * it (L1), a run after it that shares its strip (L2) and the rest (L3), each laid out again in its
 * own part of the bounds, so that neighbours in the item order stay neighbours on the map.
 */
public class OrderedTreemap {
    /** 1: pivot by middle, 2: pivot by split size, 3: pivot by size */
    private int pivotType = 1;

    public void setPivotType(int pivotType) {
        this.pivotType = pivotType;
    }

    public void layout(MapModel model, Rect bounds) {
        Mappable[] items = model.getItems();
        layout(items, 0, items.length, bounds);
    }

    private void layout(Mappable[] items, int from, int to, Rect r) {
        if (to - from == 0)
            return;
        if (to - from == 1) {
            items[from].setBounds(r.x, r.y, r.w, r.h);
            return;
        }
        double total = sum(items, from, to);
        int p = pivot(items, from, to, total);
        boolean wide = r.w >= r.h;

        // L1 takes its share of the long side
        double l1 = fraction(sum(items, from, p), total);
        Rect r1 = wide ? new Rect(r.x, r.y, r.w * l1, r.h) : new Rect(r.x, r.y, r.w, r.h * l1);
        Rect rest = wide ? new Rect(r.x + r1.w, r.y, r.w - r1.w, r.h) : new Rect(r.x, r.y + r1.h, r.w, r.h - r1.h);
        double restSize = total - sum(items, from, p);

        // L2 is the run after the pivot that makes the pivot's cell nearest to square
        int q = p + 1;
        double bestRatio = Double.MAX_VALUE;
        for (int end = p + 1; end <= to; end++) {
            double strip = fraction(sum(items, p, end), restSize) * (wide ? rest.w : rest.h);
            double across = fraction(items[p].getSize(), sum(items, p, end)) * (wide ? rest.h : rest.w);
            double ratio = strip > 0 && across > 0 ? Math.max(strip / across, across / strip) : Double.MAX_VALUE;
            if (ratio < bestRatio) {
                bestRatio = ratio;
                q = end;
            }
        }
        double stripShare = fraction(sum(items, p, q), restSize);
        double pivotShare = fraction(items[p].getSize(), sum(items, p, q));
        Rect pivotRect, r2, r3;
        if (wide) {
            double stripW = rest.w * stripShare;
            double pivotH = rest.h * pivotShare;
            pivotRect = new Rect(rest.x, rest.y, stripW, pivotH);
            r2 = new Rect(rest.x, rest.y + pivotH, stripW, rest.h - pivotH);
            r3 = new Rect(rest.x + stripW, rest.y, rest.w - stripW, rest.h);
        } else {
            double stripH = rest.h * stripShare;
            double pivotW = rest.w * pivotShare;
            pivotRect = new Rect(rest.x, rest.y, pivotW, stripH);
            r2 = new Rect(rest.x + pivotW, rest.y, rest.w - pivotW, stripH);
            r3 = new Rect(rest.x, rest.y + stripH, rest.w, rest.h - stripH);
        }
        layout(items, from, p, r1);
        items[p].setBounds(pivotRect);
        layout(items, p + 1, q, r2);
        layout(items, q, to, r3);
    }

    private int pivot(Mappable[] items, int from, int to, double total) {
        int pivot = from + (to - from) / 2;
        if (pivotType == 2) {
            // the item that splits the sizes around it most evenly
            double bestDiff = Double.MAX_VALUE, before = 0;
            for (int i = from; i < to; i++) {
                double diff = Math.abs(before - (total - before - items[i].getSize()));
                if (diff < bestDiff) {
                    bestDiff = diff;
                    pivot = i;
                }
                before += items[i].getSize();
            }
        } else if (pivotType == 3) {
            // the largest item
            pivot = from;
            for (int i = from; i < to; i++)
                if (items[i].getSize() > items[pivot].getSize())
                    pivot = i;
        }
        return pivot;
    }

    private static double sum(Mappable[] items, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i++)
            sum += items[i].getSize();
        return sum;
    }

    private static double fraction(double part, double whole) {
        return whole > 0 ? part / whole : 0;
    }
}
