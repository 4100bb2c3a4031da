/*
 * Part of the stand-in API server (see StandInServer): the monthly market figures of data.json, by
 * country, direction and brand, and the treemaps and market slices computed from them.
 */
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Market {
    private final Data data;
    private final List<JsonObject> producers = new ArrayList<JsonObject>();
    private final List<JsonObject> brands = new ArrayList<JsonObject>();
    private final List<JsonObject> figures = new ArrayList<JsonObject>();
    private final Calendar firstMonth = Calendar.getInstance();
    private final int months;
    private final Date updated = new Date();

    Market(JsonObject json, Data data) {
        this.data = data;
        for (JsonElement e : StandInServer.array(json, "producers"))
            producers.add(e.getAsJsonObject());
        for (JsonElement e : StandInServer.array(json, "brands"))
            brands.add(e.getAsJsonObject());
        JsonObject market = json.getAsJsonObject("market");
        for (JsonElement e : StandInServer.array(market, "figures"))
            figures.add(e.getAsJsonObject());
        String[] first = market.get("first_month").getAsString().split("-");
        firstMonth.clear();
        firstMonth.set(Integer.parseInt(first[0]), Integer.parseInt(first[1]) - 1, 1);
        months = figures.get(0).getAsJsonArray("values").size();
    }

    static String color(double change) {
        return change > 0 ? "#2E7D32" : change < 0 ? "#C62828" : "#616161";
    }

    private static String format(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    private static String formatChange(double change) {
        return String.format(Locale.US, "%+.1f", change);
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    private static String name(List<JsonObject> list, Integer id, String locale) {
        for (JsonObject o : list)
            if (id != null && id(o) == id)
                return o.get(locale).getAsString();
        throw new IllegalArgumentException("No such id " + id);
    }

    private Date month(int index) {
        Calendar c = (Calendar) firstMonth.clone();
        c.add(Calendar.MONTH, index);
        return c.getTime();
    }

    /** Brands of the product type, of one producer when producer is not null. */
    private List<Integer> brandIds(Integer productType, Integer producer) {
        List<Integer> ids = new ArrayList<Integer>();
        for (JsonObject b : brands)
            if ((productType == null || b.get("product_type_id").getAsInt() == productType)
                    && (producer == null || b.get("producer_id").getAsInt() == producer))
                ids.add(id(b));
        return ids;
    }

    /** The sum of the brands' figures in a month; 0 before the first month. */
    private double value(int country, int direction, List<Integer> brandIds, int month) {
        double sum = 0;
        if (month < 0)
            return 0;
        for (JsonObject f : figures)
            if (f.get("country_id").getAsInt() == country && f.get("direction_id").getAsInt() == direction
                    && brandIds.contains(f.get("brand_id").getAsInt()))
                sum += f.getAsJsonArray("values").get(month).getAsDouble();
        return sum;
    }

    private static double growth(double now, double before) {
        return before == 0 ? 0 : (now / before - 1) * 100;
    }

    List<Map<String, Object>> names(List<JsonObject> list, String locale, String idKey, String nameKey) {
        List<Map<String, Object>> names = new ArrayList<Map<String, Object>>();
        for (JsonObject o : list) {
            Map<String, Object> name = new LinkedHashMap<String, Object>();
            name.put(idKey, id(o));
            name.put(nameKey, o.get(locale).getAsString());
            names.add(name);
        }
        return names;
    }

    /**
     * The latest month of a country and direction: one item per product type, or, for one product
     * type, per brand or per producer (itemsToGet), with its share of their total.
     */
    Map<String, Object> treemap(Integer country, Integer direction, Integer productType, String itemsToGet, String locale) {
        int last = months - 1;
        List<Object[]> parts = new ArrayList<Object[]>();
        if (productType == null) {
            for (JsonObject t : data.productTypes)
                parts.add(new Object[] {id(t), t.get(locale).getAsString(), brandIds(id(t), null)});
        } else if ("producers".equals(itemsToGet)) {
            for (JsonObject p : producers)
                parts.add(new Object[] {id(p), p.get("name").getAsString(), brandIds(productType, id(p))});
        } else {
            for (JsonObject b : brands)
                if (b.get("product_type_id").getAsInt() == productType)
                    parts.add(new Object[] {id(b), b.get("name").getAsString(), List.of(id(b))});
        }
        double total = 0;
        for (Object[] part : parts)
            total += value(country, direction, (List<Integer>) part[2], last);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Object[] part : parts) {
            List<Integer> ids = (List<Integer>) part[2];
            double value = value(country, direction, ids, last);
            if (value <= 0)
                continue;
            double mtm = growth(value, value(country, direction, ids, last - 1));
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("id", part[0]);
            item.put("name", part[1]);
            item.put("value", value);
            item.put("formatted_value", format(value));
            item.put("color", color(mtm));
            item.put("formatted_mtm_growth", formatChange(mtm));
            item.put("formatted_share", format(value / total * 100));
            items.add(item);
        }
        Map<String, Object> treemap = new LinkedHashMap<String, Object>();
        treemap.put("country_id", country);
        treemap.put("country_name", name(data.countries, country, locale));
        treemap.put("indicator_id", direction);
        treemap.put("indicator_name", name(data.directions, direction, locale));
        treemap.put("data_date", month(last));
        treemap.put("items", items);
        return treemap;
    }

    /** Value, month-on-month, year-to-month and year-on-year figures of some brands. */
    private Map<String, Object> figures(int country, int direction, List<Integer> ids) {
        int last = months - 1;
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.setTime(month(last));
        double value = value(country, direction, ids, last);
        double mtm = growth(value, value(country, direction, ids, last - 1));
        double ytm = 0;
        for (int m = last - lastMonth.get(Calendar.MONTH); m <= last; m++)
            ytm += value(country, direction, ids, m);
        double ptp = growth(value, value(country, direction, ids, last - 12));
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("value", value);
        f.put("formatted_value", format(value));
        f.put("mtm", mtm);
        f.put("formatted_mtm", formatChange(mtm));
        f.put("mtm_color", color(mtm));
        f.put("ytm", ytm);
        f.put("formatted_ytm", format(ytm));
        f.put("ptp", ptp);
        f.put("formatted_ptp", formatChange(ptp));
        f.put("ptp_color", color(ptp));
        return f;
    }

    /**
     * A product type in a country: its directions, its producers by direction, and a chart of the
     * first direction's last twelve months.
     */
    Map<String, Object> slice(Integer productType, Integer country, String locale) {
        List<Integer> ids = brandIds(productType, null);
        List<Map<String, Object>> directions = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> byDirection = new ArrayList<Map<String, Object>>();
        for (JsonObject d : data.directions) {
            Map<String, Object> direction = new LinkedHashMap<String, Object>();
            direction.put("direction_id", id(d));
            direction.put("name", d.get(locale).getAsString());
            direction.putAll(figures(country, id(d), ids));
            directions.add(direction);
            List<Map<String, Object>> manufacturers = new ArrayList<Map<String, Object>>();
            for (JsonObject p : producers) {
                List<Integer> own = brandIds(productType, id(p));
                if (own.isEmpty() || value(country, id(d), own, months - 1) <= 0)
                    continue;
                Map<String, Object> manufacturer = new LinkedHashMap<String, Object>();
                manufacturer.put("name", p.get("name").getAsString());
                manufacturer.putAll(figures(country, id(d), own));
                manufacturers.add(manufacturer);
            }
            Map<String, Object> group = new LinkedHashMap<String, Object>();
            group.put("direction_id", id(d));
            group.put("direction_name", d.get(locale).getAsString());
            group.put("manufacturers", manufacturers);
            byDirection.add(group);
        }
        int first = Math.max(0, months - 12);
        int mainDirection = id(data.directions.get(0));
        List<double[]> points = new ArrayList<double[]>();
        List<String> legend = new ArrayList<String>();
        SimpleDateFormat monthName = new SimpleDateFormat("MMM yy", new Locale(locale));
        for (int m = first; m < months; m++) {
            points.add(new double[] {m - first, value(country, mainDirection, ids, m)});
            legend.add(monthName.format(month(m)));
        }
        Map<String, Object> chart = new LinkedHashMap<String, Object>();
        chart.put("title_text", name(data.productTypes, productType, locale) + ", " + name(data.directions, mainDirection, locale));
        chart.put("data", points);
        chart.put("legend_values", legend);
        chart.put("color", "#1E88E5");
        Map<String, Object> dates = new LinkedHashMap<String, Object>();
        dates.put("data_update_date", updated);
        dates.put("data_shown_date", month(months - 1));
        Map<String, Object> slice = new LinkedHashMap<String, Object>();
        slice.put("product_type_id", productType);
        slice.put("product_type_name", name(data.productTypes, productType, locale));
        slice.put("country_id", country);
        slice.put("country_name", name(data.countries, country, locale));
        slice.put("dates", dates);
        slice.put("directions", directions);
        slice.put("manufacturers_by_directions", byDirection);
        slice.put("chart", chart);
        return slice;
    }
}
