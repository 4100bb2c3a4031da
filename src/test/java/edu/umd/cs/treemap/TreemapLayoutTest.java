/*
 * Checks the treemap layouts against shared geometry rules. Every cell's area must be in
 * proportion to its item's size, every cell must lie inside the bounds, and no two cells may
 * overlap. The squarified test also caps each cell's aspect ratio and checks which edges contains
 * includes. The pivot test runs each pivot layout over equal items, which must run left to right
 * in order, and then over mixed sizes.
 */
package edu.umd.cs.treemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TreemapLayoutTest {

    /**
     * The sizes total 24, so in a 600x400 box each unit of size gets 10000 square units, and the
     * first item's cell gets 60000.
     */
    private static final double[] SIZES = {6, 6, 4, 3, 2, 2, 1};

    private static MapModel model(final double... sizes) {
        final Mappable[] items = new Mappable[sizes.length];
        for (int i = 0; i < sizes.length; i++)
            items[i] = new MapItem(sizes[i], i);
        return new MapModel() {
            public Mappable[] getItems() {
                // Returns the same array on every call, so after a layout m.getItems() shows the
                // bounds set on these very items.
                return items;
            }
        };
    }

    /** Areas in proportion to sizes, every cell inside the bounds, no two cells overlapping. */
    private static void assertTiles(Mappable[] items, Rect bounds) {
        double total = 0;
        for (Mappable item : items)
            total += item.getSize();
        for (int i = 0; i < items.length; i++) {
            Rect r = items[i].getBounds();
            // Expects the bounds' area times size over total, with 1e-6 of slack for floating
            // sums. For example, size 4 in a 600x400 box must get a cell of 40000.
            assertEquals(bounds.w * bounds.h * items[i].getSize() / total, r.w * r.h, 1e-6);
            assertTrue(r.x >= bounds.x - 1e-9 && r.y >= bounds.y - 1e-9);
            assertTrue(r.x + r.w <= bounds.x + bounds.w + 1e-9 && r.y + r.h <= bounds.y + bounds.h + 1e-9);
            for (int j = 0; j < i; j++) {
                Rect o = items[j].getBounds();
                // The overlap width and height are negative when two cells are apart and zero when
                // they only touch. Cells that share an edge therefore pass; a pair fails only when
                // both overlaps exceed 1e-6.
                double overlapW = Math.min(r.x + r.w, o.x + o.w) - Math.max(r.x, o.x);
                double overlapH = Math.min(r.y + r.h, o.y + o.h) - Math.max(r.y, o.y);
                assertFalse("cells " + i + " and " + j + " overlap", overlapW > 1e-6 && overlapH > 1e-6);
            }
        }
    }

    @Test
    public void squarifiedTilesTheBoundsInProportionAndNearSquare() {
        MapModel m = model(SIZES);
        Rect bounds = new Rect(10, 20, 600, 400);
        new SquarifiedLayout().layout(m, bounds);
        assertTiles(m.getItems(), bounds);
        for (Mappable item : m.getItems()) {
            Rect r = item.getBounds();
            // The longer side of every cell must stay under three times its shorter side.
            assertTrue("too thin: " + r.w + "x" + r.h, Math.max(r.w / r.h, r.h / r.w) < 3);
        }
        // a point inside the first cell finds it, one on its right edge does not
        Rect first = m.getItems()[0].getBounds();
        assertTrue(first.contains(first.x, first.y));
        assertFalse(first.contains(first.x + first.w, first.y));
    }

    @Test
    public void everyPivotTypeTilesTheBoundsAndKeepsTheOrder() {
        MapLayout[] layouts = {new PivotByMiddle(), new PivotBySplitSize(), new PivotBySize()};
        for (MapLayout layout : layouts) {
            MapModel m = model(1, 1, 1, 1, 1);
            // Five equal items in a 500x100 box should each get 10000 square units. The loop below
            // then requires each cell's left edge to meet the right edge of the cell before it.
            Rect bounds = new Rect(0, 0, 500, 100);
            layout.layout(m, bounds);
            assertTiles(m.getItems(), bounds);
            // equal items in a wide strip: left to right in their order
            Mappable[] items = m.getItems();
            for (int i = 1; i < items.length; i++)
                assertEquals(layout.getName(), items[i - 1].getBounds().x + items[i - 1].getBounds().w, items[i].getBounds().x, 1e-6);

            m = model(SIZES);
            // A square box gives each layout a second shape to tile with the mixed sizes.
            bounds = new Rect(0, 0, 300, 300);
            layout.layout(m, bounds);
            assertTiles(m.getItems(), bounds);
        }
    }
}
