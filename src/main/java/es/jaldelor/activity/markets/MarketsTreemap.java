/*
 * Shows a treemap of market data for the country and direction chosen in two spinners. It loads
 * the data from the server when the network is available and from the local database otherwise.
 * onCreate binds to DatabaseService, and only once that connection reports in does bindUI fill the
 * spinners and call drawTreemap. drawTreemap starts an async load task and fills the header from
 * the treemap info the task loaded. Changing a spinner redraws the treemap, and tapping an item in
 * TouchableTreeMapView opens a details screen for it. onResume retries binding when the spinners
 * were never set, and onDestroy unbinds the service.
 */
package es.jaldelor.activity.markets;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import es.jaldelor.Global;
import es.jaldelor.R;
import es.jaldelor.activity.markets.treemap.CacheTreemapTask;
import es.jaldelor.activity.markets.treemap.LoadTreemapFromDatabaseTask;
import es.jaldelor.activity.markets.treemap.LoadTreemapFromServerTask;
import es.jaldelor.chart.TreeMapView;
import es.jaldelor.chart.TreemapItemLoaded;
import es.jaldelor.collector.CountryCollector;
import es.jaldelor.collector.DirectionCollector;
import es.jaldelor.collector.TreeMapCollector;
import es.jaldelor.database.DatabaseService;
import es.jaldelor.database.DatabaseServiceConnection;
import es.jaldelor.database.UserSettingsRepository;
import es.jaldelor.server.AuthenticationFailedException;
import es.jaldelor.server.ServerApi;
import es.jaldelor.server.ServerCallException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MarketsTreemap extends Activity {

    /**
     * Set when the first server load finishes and has started CacheTreemapTask, so that caching
     * task runs at most once per activity instance.
     */
    private boolean firstSliceDataCached = false;
    /**
     * Becomes true in the connection callback; onResume checks it so bindUI never runs before the
     * database service has connected.
     */
    private boolean databaseServiceConnected = false;
    private DatabaseServiceConnection databaseServiceConnection;

    private TreeMapView drawView;
    private View loadingCover;
    private Spinner spinnerCountries;
    private Spinner spinnerDirections;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates through the parent activity returned by getParent(), so this activity expects
        // to be embedded in a parent.
        View view = LayoutInflater.from(getParent()).inflate(R.layout.markets_treemap, null);
        setContentView(view);

        // UI binding waits for the service because offline spinner loading and the database load
        // task both call databaseServiceConnection.getService().
        databaseServiceConnection = new DatabaseServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                super.onServiceConnected(className, service);
                databaseServiceConnected = true;
                bindUI();
            }
        };
        Intent intent = new Intent(this, DatabaseService.class);
        // Bound on the application context; onDestroy must unbind on that same context.
        getApplicationContext().bindService(intent, databaseServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Spinners that could not load, for want of a login, load when the tab shows again, such as
     * after the login screen has closed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // spinnerCountries is only assigned after both lists loaded, so it is still null after a
        // server error or a login redirect, and binding is retried here.
        if (databaseServiceConnected && spinnerCountries == null)
            bindUI();
    }

    private void bindUI() {
        // On failure no views are looked up and nothing is drawn; the next onResume tries again.
        if(!initSpinners())
            return;

        drawView = (TreeMapView) findViewById(R.id.treemap);
        loadingCover = findViewById(R.id.treemap_loading_cover);

        // The first draw uses each spinner's initial selection; SpinnerListener ignores the
        // selection callback that setup fires, so the treemap is not loaded twice.
        drawTreemap();
    }

    private void drawTreemap() {
        // getSelectedItem returns null when an adapter is empty, for example offline with no
        // cached country, which sends the load to the database branch.
        final SpinnerItem countryIdSpinnerItem = (SpinnerItem) spinnerCountries.getSelectedItem();
        final SpinnerItem directionIdSpinnerItem = (SpinnerItem) spinnerDirections.getSelectedItem();

        // The server path needs a network and both selections; any missing piece falls back to the
        // database task, which takes no country or direction.
        if(ServerApi.isNetworkAvailable() && countryIdSpinnerItem != null && directionIdSpinnerItem != null) {
            final int countryId = countryIdSpinnerItem.getId();
            final int directionId = directionIdSpinnerItem.getId();

            new LoadTreemapFromServerTask(this, findViewById(android.R.id.content), drawView, loadingCover) {
                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);

                    // The success flag is not checked here; setHeader ignores a null treemap info,
                    // so the header stays unchanged when nothing was loaded.
                    setHeader(treemapView.getTreemapInfo());

                    if (!firstSliceDataCached) {
                        // Initiate first loading of all slices data models (not blocking will run into background)
                        new CacheTreemapTask(databaseServiceConnection).execute();

                        // Set whether or not the load succeeded, so a failed first load still uses
                        // up the single caching run.
                        firstSliceDataCached = true;
                    }
                }
            }.execute(countryId, directionId);
        } else {
            Log.d("MarketsTreemap", "loading treemap from database");

            // The offline path shows whatever treemap the database holds, independent of the
            // spinner selections.
            new LoadTreemapFromDatabaseTask(this, findViewById(android.R.id.content), drawView, loadingCover, databaseServiceConnection.getService()) {
                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    if (success) {
                        setHeader(treemapView.getTreemapInfo());
                    } else {
                        // A failed database load means no treemap is cached, so the user is told a
                        // connection is needed.
                        Toast.makeText(MarketsTreemap.this, R.string.connection_required, Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
    }

    private void setHeader(TreeMapCollector.TreeMap treemapInfo) {
        if(treemapInfo != null) {
            TextView header_title = (TextView) findViewById(R.id.treemap_header_country);
            header_title.setText(treemapInfo.getCountryName());

            // The date pattern comes from resources, so it can differ per locale.
            SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.treemap_header_date_format));
            TextView header_date = (TextView) findViewById(R.id.treemap_header_date);
            header_date.setText(sdf.format(treemapInfo.getDataDate()));

            TextView header_direction = (TextView) findViewById(R.id.treemap_header_direction);
            // Builds the direction line from the value_with_unit format, filled with the indicator
            // name and the tons unit string.
            String directionStr = getResources().getString(
                    R.string.value_with_unit,
                    treemapInfo.getIndicatorName(),
                    getResources().getString(R.string.tons));
            header_direction.setText(directionStr);
        }
    }

    /**
     * Both lists are fetched before any spinner is touched, so a failure leaves spinnerCountries
     * null for onResume to retry. Returns false on a server error; on an authentication failure it
     * also sends the user to the login screen first.
     */
    private boolean initSpinners() {
        SpinnerItem[] countriesList = null;
        SpinnerItem[] directionsList = null;

        try {
            countriesList = loadCountries();
            directionsList = loadDirections();
        } catch (ServerCallException e) {
            return false;
        } catch (AuthenticationFailedException e) {
            Global.goToLoginFromTab(this);
            return false;
        }

        // Add countries to spinner
        spinnerCountries = (Spinner) findViewById(R.id.treemap_spinner_countries);
        ArrayAdapter<SpinnerItem> adapterCountries = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, countriesList);
        adapterCountries.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountries.setAdapter(adapterCountries);

        spinnerDirections = (Spinner) findViewById(R.id.treemap_spinner_directions);
        ArrayAdapter<SpinnerItem> adapterDirections = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, directionsList);
        adapterDirections.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDirections.setAdapter(adapterDirections);

        // Each spinner gets its own listener, so each has its own layoutFinished flag for skipping
        // its setup callback.
        spinnerCountries.setOnItemSelectedListener(new SpinnerListener());
        spinnerDirections.setOnItemSelectedListener(new SpinnerListener());

        return true;
    }

    /**
     * Online it returns the full server list; offline it returns at most the one country cached
     * for the user's locale, and an empty array when none is cached.
     */
    private SpinnerItem[] loadCountries() throws ServerCallException, AuthenticationFailedException {
        List<CountryCollector.Country> countries;

        if(ServerApi.isNetworkAvailable()) {
            countries = Arrays.asList(ServerApi.getInstance().getCountries().getData());
        } else {
            countries = new ArrayList<CountryCollector.Country>();
            CountryCollector.Country cachedCountry = databaseServiceConnection.getService().getMarketsRepository().getCachedCountry(
                    UserSettingsRepository.UserLocale.valueOf(databaseServiceConnection.getService().getUserSettingsRepository().selectLocale()));

            if(cachedCountry != null)
                countries.add(cachedCountry);
        }
        // Each country becomes one item, labelled with its name and carrying its id; three
        // countries give a three-element array whose ids drawTreemap sends to the server.
        SpinnerItem[] countriesList = new SpinnerItem[countries.size()];
        for (int i = 0; i < countries.size(); ++i) {
            countriesList[i] = new SpinnerItem(countries.get(i).getCountryName(), countries.get(i).getCountryId());
        }
        return countriesList;
    }

    /**
     * Same online and offline rule as loadCountries, applied to directions: the full server list,
     * or at most the single direction cached for the locale.
     */
    private SpinnerItem[] loadDirections() throws ServerCallException, AuthenticationFailedException {
        List<DirectionCollector.Direction> directions;

        if(ServerApi.isNetworkAvailable()) {
            directions = Arrays.asList(ServerApi.getInstance().getDirections().getData());
        } else {
            directions = new ArrayList<DirectionCollector.Direction>();
            DirectionCollector.Direction cachedDirection = databaseServiceConnection.getService().getMarketsRepository().getCachedDirection(
                    UserSettingsRepository.UserLocale.valueOf(databaseServiceConnection.getService().getUserSettingsRepository().selectLocale()));

            if(cachedDirection != null)
                directions.add(cachedDirection);
        }
        SpinnerItem[] directionsList = new SpinnerItem[directions.size()];
        for (int i = 0; i < directions.size(); ++i) {
            directionsList[i] = new SpinnerItem(directions.get(i).getName(), directions.get(i).getId());
        }
        return directionsList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinds on the application context to match the bindService call in onCreate.
        getApplicationContext().unbindService(databaseServiceConnection);
    }

    /**
     * Spinner entry pairing a display label with a server id; toString returns the label, which is
     * what ArrayAdapter shows.
     */
    static class SpinnerItem {
        private String label;
        private int id;

        public SpinnerItem(String label, int id) {
            this.label = label;
            this.id = id;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Skips the first onItemSelected call on its spinner, treating it as the one fired when the
     * adapter is set up; every later selection redraws using both spinners' current items.
     */
    private class SpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {

        private boolean layoutFinished = false;

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (!layoutFinished) {
                layoutFinished = true;
                return;
            }

            drawTreemap();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }
    }

    /**
     * Tree map view that reacts to taps: online, it opens MarketsDetailsTreemap for the tapped
     * item; offline, it shows a connection-required toast.
     */
    public static class TouchableTreeMapView extends TreeMapView {

        public TouchableTreeMapView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if(ServerApi.isNetworkAvailable()) {
                // Acts only when the finger lifts, and only after a model has been loaded into the
                // inherited model field.
                if ((event.getActionMasked() == MotionEvent.ACTION_UP) && (model != null)) {
                    TreemapItemLoaded selectedElement = findEnclosingItem(event.getX(), event.getY());

                    if (selectedElement != null) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), MarketsDetailsTreemap.class);
                        // The ids let the details screen request its own data; the parent_ extras
                        // carry the tapped item's colour, name and formatted figures for display.
                        intent.putExtra("country_id", selectedElement.getLoad().getCountryId());
                        intent.putExtra("direction_id", selectedElement.getLoad().getDirectionId());
                        intent.putExtra("product_type_id", selectedElement.getLoad().getProductId());
                        intent.putExtra("parent_color", selectedElement.getLoad().getItemColor());
                        intent.putExtra("parent_title", selectedElement.getLoad().getItemName());
                        intent.putExtra("parent_value", selectedElement.getLoad().getFormattedValue());
                        intent.putExtra("parent_mtm", selectedElement.getLoad().getFormattedMtmGrowth());

                        getContext().startActivity(intent);
                    }
                }
            } else {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    Toast.makeText(getContext(), R.string.connection_required, Toast.LENGTH_SHORT).show();
                }
            }
            // Consumes every event, so the view keeps receiving the gesture through to ACTION_UP.
            return true;
        }

        /**
         * Linear scan that returns the first item whose bounds contain the point, or null for a
         * point outside every item; if bounds overlap, the earliest item in model order wins.
         */
        private TreemapItemLoaded findEnclosingItem(float x, float y) {
            TreemapItemLoaded res = null;
            for (TreemapItemLoaded item : model.getItems()) {
                if(item.getBounds().contains(x, y)) {
                    res = item;
                    break;
                }
            }

            return res;
        }
    }
}
