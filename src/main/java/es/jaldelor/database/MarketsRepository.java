/*
 * Caches one market dashboard snapshot in SQLite tables that have one copy per locale, and reads
 * it back. A snapshot is a tree map of items plus the country and direction it belongs to.
 * cacheMainSlice writes the country, the direction and one treemap row per item.
 * getCachedMainSlice takes the first country and first direction for the current locale and
 * rebuilds the tree map from the rows matching both. The read side assumes one snapshot per
 * locale, which holds when clearData runs before a single cacheMainSlice.
 */
package es.jaldelor.database;

import android.content.ContentValues;
import android.database.Cursor;

import es.jaldelor.R;
import es.jaldelor.collector.CountryCollector.Country;
import es.jaldelor.collector.DirectionCollector.Direction;
import es.jaldelor.collector.TreeMapCollector.TreeMap;
import es.jaldelor.collector.TreeMapCollector.TreeMapItem;
import es.jaldelor.database.UserSettingsRepository.UserLocale;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MarketsRepository {
    /**
     * Built from a string resource pattern and used both to write data_date and to parse it back,
     * so both sides share this one pattern.
     */
    private final SimpleDateFormat dbDateFormat;
    private DatabaseService dbService;
    public static final String COUNTRY_TABLE = "countries";
    public static final String DIRECTION_TABLE = "directions";
    public static final String TREEMAP_TABLE = "treemap";

    /**
     * Resolves the table for the locale stored in user settings; UserLocale.valueOf throws
     * IllegalArgumentException if the stored value is not a constant name, and
     * NullPointerException if it is null.
     */
    private String localeTable(
            String tableName) {
        return localeTable(tableName, UserLocale.valueOf(dbService.getUserSettingsRepository().selectLocale()));
    }

    private String localeTable(
            String tableName,
            UserLocale locale) {
        // Joins base name, underscore and the locale's string form, so each base table exists once
        // per locale.
        return tableName + "_" + locale;
    }

    /**
     * Constructs a Markets repository
     * 
     * @param service
     */
    public MarketsRepository(
            DatabaseService service) {
        // The date pattern is read from app resources through the service's application context.
        dbDateFormat = new SimpleDateFormat(service.getApplicationContext().getString(
                R.string.news_date_format_database));
        this.dbService = service;
    }

    /**
     * Wipes out existing markets data
     */
    public void clearData() {
        // Deletes every row from all three tables for each locale, not just the current one; a
        // null where clause in SQLiteDatabase.delete matches all rows.
        for (UserLocale locale : UserLocale.values()) {
            this.dbService.getDatabase().delete(localeTable(COUNTRY_TABLE, locale), null, null);
            this.dbService.getDatabase().delete(localeTable(DIRECTION_TABLE, locale), null, null);
            this.dbService.getDatabase().delete(localeTable(TREEMAP_TABLE, locale), null, null);
        }
    }

    /**
     * Adds a country to its repository table.
     * 
     * @param id
     * @param name
     * @param locale
     */
    public void addCountry(
            int id,
            String name,
            UserLocale locale) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        // SQLiteDatabase.insert reports a rejected row by returning -1 rather than throwing; this
        // method returns nothing either way.
        this.dbService.getDatabase().insert(localeTable(COUNTRY_TABLE, locale), null, values);
    }

    /**
     * Retrieves a country name for a given locale.
     * 
     * @param id
     *            The country id.
     * @param locale
     *            The locale.
     * @return The found country name, null otherwise.
     */
    public String getCountryName(
            int id,
            UserLocale locale) {
        // Starts as null so the finally block only closes a cursor that was actually created.
        Cursor countries = null;
        try {
            countries = this.dbService.getDatabase().query(localeTable(COUNTRY_TABLE, locale), new String[] {
                "name"
            }, "id=?", new String[] {
                String.valueOf(id)
            }, null, null, null);
            // Only the first matching row is read; returning from inside try still runs finally,
            // so the cursor is closed on both paths.
            if (!countries.moveToFirst()) {
                return null;
            } else {
                return countries.getString(0);
            }
        } finally {
            if (countries != null) {
                countries.close();
            }
        }
    }
    
    public Country getCachedCountry(
            UserLocale locale) {
        Country result = null;
        Cursor countries = null;
        try {
            // No selection and limit "0, 1" (offset 0, one row) fetch a single row without ORDER
            // BY, so which row comes back is up to SQLite; it is well defined only while the table
            // holds one row, as after clearData and one cacheMainSlice.
            countries = this.dbService.getDatabase().query(localeTable(COUNTRY_TABLE, locale), new String[] {
                "id", "name"
            }, null, null, null, null, null, "0, 1");
            if (!countries.moveToFirst()) {
                return null;
            } else {
                result = new Country();
                result.setCountryId(countries.getInt(0));
                result.setCountryName(countries.getString(1));
                return result;
            }
        } finally {
            if (countries != null) {
                countries.close();
            }
        }
    }

    /**
     * Adds a direction to its repository table.
     * 
     * @param id
     * @param name
     * @param locale
     */
    public void addDirection(
            int id,
            String name,
            UserLocale locale) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        this.dbService.getDatabase().insert(localeTable(DIRECTION_TABLE, locale), null, values);
    }

    /**
     * Retrieves a direction name for a given locale.
     * 
     * @param id
     *            The direction id.
     * @param locale
     *            The locale.
     * @return The found direction name, null otherwise.
     */
    public String getDirectionName(
            int id,
            UserLocale locale) {
        Cursor directions = null;
        try {
            directions = this.dbService.getDatabase().query(localeTable(DIRECTION_TABLE, locale), new String[] {
                "name"
            }, "id=?", new String[] {
                String.valueOf(id)
            }, null, null, null);
            if (!directions.moveToFirst()) {
                return null;
            } else {
                return directions.getString(0);
            }
        } finally {
            if (directions != null) {
                directions.close();
            }
        }
    }
    
    public Direction getCachedDirection(
            UserLocale locale) {
        Direction result = null;
        Cursor directions = null;
        try {
            // Same single-row lookup as getCachedCountry, applied to the direction table of the
            // given locale.
            directions = this.dbService.getDatabase().query(localeTable(DIRECTION_TABLE, locale), new String[] {
                "id", "name"
            }, null, null, null, null, null, "0, 1");
            if (!directions.moveToFirst()) {
                return null;
            } else {
                result = new Direction();
                result.setId(directions.getInt(0));
                result.setName(directions.getString(1));
                return result;
            }
        } finally {
            if (directions != null) {
                directions.close();
            }
        }
    }

    /**
     * Caches a main dashboard slice.
     * 
     * @param treemap
     *            The TreeMap to cache
     * @param locale
     *            The locale.
     */
    public void cacheMainSlice(
            TreeMap treemap,
            UserLocale locale) {
        // Cache country and direction first
        addCountry(treemap.getCountryId(), treemap.getCountryName(), locale);
        // The tree map's indicator is stored as a direction: its id and name go into the direction
        // table, and every item row below refers to it through direction_id.
        addDirection(treemap.getIndicatorId(), treemap.getIndicatorName(), locale);
        // Cache every tree branch
        for (TreeMapItem item : treemap.getItems()) {
            ContentValues values = new ContentValues();
            values.put("country_id", treemap.getCountryId());
            values.put("direction_id", treemap.getIndicatorId());
            values.put("product_type_id", item.getId());
            // The cast picks the ContentValues.put(String, String) overload; a bare null would
            // match several overloads and not compile.
            values.put("slice_type", (String) null);
            // Stored as text in the resource pattern; getCachedMainSlice parses it back with the
            // same formatter.
            values.put("data_date", dbDateFormat.format(treemap.getDataDate()));
            values.put("item_name", item.getName());
            values.put("item_value", item.getValue());
            values.put("item_formatted_value", item.getFormattedValue());
            values.put("item_color", item.getColor());
            values.put("item_formatted_mtm_growth", item.getFormattedMtmGrowth());
            values.put("item_formatted_share", item.getFormattedShare());
            this.dbService.getDatabase().insert(localeTable(TREEMAP_TABLE, locale), null, values);
        }
    }

    /**
     * @return The last main slice to have been cached, or null if none was
     *         found.
     */
    public TreeMap getCachedMainSlice() {
        TreeMap result = null;
        // The locale is read from user settings on each call, so the snapshot returned follows the
        // current setting.
        UserLocale locale = UserLocale.valueOf(dbService.getUserSettingsRepository().selectLocale());
        Country country = getCachedCountry(locale);
        Direction direction = getCachedDirection(locale);
        // Without both a cached country and direction there is nothing to match rows against, so
        // no treemap query is made.
        if (country == null || direction == null) {
            return null;
        }
        Cursor treemapCursor = null;
        try {
            treemapCursor = this.dbService
                    .getDatabase()
                    .query(localeTable(TREEMAP_TABLE, locale),
                            new String[] {
                                "country_id", "direction_id", "product_type_id", "data_date", "item_name",
                                "item_value", "item_formatted_value", "item_color", "item_formatted_mtm_growth",
                                "item_formatted_share"
                            }, "country_id=? AND direction_id=?", new String[] {
                                String.valueOf(country.getCountryId()), String.valueOf(direction.getId())
                            }, null, null, null);
            // If no rows match, result stays null and the method returns null once the cursor is
            // closed.
            if (treemapCursor.moveToFirst()) {
                result = new TreeMap();
                result.setCountryId(country.getCountryId());
                result.setCountryName(country.getCountryName());
                result.setIndicatorId(direction.getId());
                result.setIndicatorName(direction.getName());
                // The date is taken from the first row only; rows written by one cacheMainSlice
                // all carry the same date.
                result.setDataDate(dbDateFormat.parse(treemapCursor.getString(3)));
                List<TreeMapItem> cachedItems = new ArrayList<TreeMapItem>();
                // do-while because moveToFirst already positioned the cursor on the first row; a
                // plain while on moveToNext would skip it.
                do {
                    TreeMapItem item = new TreeMapItem();
                    // Indices follow the projection: 2 product_type_id, 4 item_name, 5 item_value,
                    // 6 item_formatted_value, 7 item_color, 8 item_formatted_mtm_growth, 9
                    // item_formatted_share.
                    item.setId(treemapCursor.getInt(2));
                    item.setName(treemapCursor.getString(4));
                    item.setValue(treemapCursor.getDouble(5));
                    item.setFormattedValue(treemapCursor.getString(6));
                    item.setColor(treemapCursor.getString(7));
                    item.setFormattedMtmGrowth(treemapCursor.getString(8));
                    item.setFormattedShare(treemapCursor.getString(9));
                    cachedItems.add(item);
                } while (treemapCursor.moveToNext());
                result.setItems(cachedItems.toArray(new TreeMapItem[cachedItems.size()]));
            }
        } catch (ParseException e) {
            // Possibly corrupt cached data: nothing usable is cached.
            return null;
        } finally {
            // Runs on every exit, including the early return from the ParseException handler.
            if (treemapCursor != null) {
                treemapCursor.close();
            }
        }
        return result;
    }
}
