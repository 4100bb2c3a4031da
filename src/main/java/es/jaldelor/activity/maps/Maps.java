/*
 * Shows news posts as map markers, limited to the last one to four weeks as chosen with a radio
 * group. On create it centres and zooms the map and binds DatabaseService, and the week switch
 * gets its listener only once the service connects. Each reload runs LoadMapsNewsFromDatabaseTask
 * and stores the result in mapsNews. It then rebuilds all overlays, one MRCMapItemizedOverlay per
 * coordinate of each post, and tapping a marker's balloon opens that post.
 */
package es.jaldelor.activity.maps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import es.jaldelor.R;
import es.jaldelor.collector.NewsCollector;
import es.jaldelor.database.DatabaseService;
import es.jaldelor.database.DatabaseServiceConnection;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Maps extends MapActivity {
    /**
     * Maps each week radio button id to the number of days loaded, 7 per week up to 28.
     */
    private static final Map<Integer, Integer> weekSwitchToDaysLoaded = new HashMap<Integer, Integer>();
    static {
        weekSwitchToDaysLoaded.put(R.id.map_week_1, 7);
        weekSwitchToDaysLoaded.put(R.id.map_week_2, 14);
        weekSwitchToDaysLoaded.put(R.id.map_week_3, 21);
        weekSwitchToDaysLoaded.put(R.id.map_week_4, 28);
    }

    private MapView mapView;
    private MapController mc;
    private DatabaseServiceConnection serviceConnection;
    private ProgressBar loadingProgressBar;

    private List<NewsCollector.New> mapsNews;
    
    @Override
	protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.map);
        
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.setSatellite(false);
        // Obtengo el controlador del mapa
        mc = mapView.getController();
        loadingProgressBar = (ProgressBar) findViewById(R.id.maps_loading_progress_bar);

        // Centro posicion inicial (Moscow)
        GeoPoint start_point = createGeoPoint(55.755786, 37.617633);
        setMapCenter(start_point);
        setMapZoom(5);

        // Binding for database service
        serviceConnection = new DatabaseServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                super.onServiceConnected(name, binder);

                // The listener is attached only after the service connects, because updateMarkers
                // queries the repository through this connection. Switching weeks before the bind
                // completes therefore triggers nothing.
                RadioGroup weekSwitch = (RadioGroup) findViewById(R.id.map_week_switch);
                weekSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        updateMarkers(weekSwitchToDaysLoaded.get(checkedId));
                    }
                });
            }
        };
        Intent intent = new Intent(this, DatabaseService.class);
        // The service is bound through the application context, so onDestroy must unbind through
        // that same context.
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApplicationContext().unbindService(serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();

        RadioGroup weekSwitch = (RadioGroup) findViewById(R.id.map_week_switch);
        // Reloads markers for whichever week is checked each time the activity comes to the front.
        updateMarkers(weekSwitchToDaysLoaded.get(weekSwitch.getCheckedRadioButtonId()));
    }

    public void updateMarkers(Integer daysToLoad) {
        // Posts of type "new" are loaded. The anonymous subclass adds the map update after the
        // task's own onPostExecute, which hides the progress bar first.
        new LoadMapsNewsFromDatabaseTask(serviceConnection, "new", loadingProgressBar) {
            @Override
            protected void onPostExecute(List<NewsCollector.New> loadedNews) {
                super.onPostExecute(loadedNews);

                setMapNewsObject(loadedNews);
                mapView.invalidate();

                setMarkersForNews();
            }
        }.execute(daysToLoad);
    }

    private void setMarkersForNews() {
        // All overlays are removed first so that markers from a previous week selection do not
        // stay on the map.
        mapView.getOverlays().clear();

        // Crear los puntos
        for (NewsCollector.New n : mapsNews) {
            Date date = n.getDate();
            SimpleDateFormat formatter = new SimpleDateFormat("EEEEEEE, dd MMMM");
            String formattedDate = formatter.format(date);
            // Upper-cases only the first character, so a date formatted as "lunes, 05 marzo"
            // becomes "Lunes, 05 marzo".
            formattedDate = formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1, formattedDate.length());

            // A post with several coordinates gets a marker at each one, and all of them open the
            // same post.
            for (NewsCollector.GeoCords chord : n.getGeoCords()) {
                GeoPoint p = createGeoPoint(chord.getLatitude(), chord.getLongitude());
                // max characters for title shown on maps
                String title = n.getTitle();
                Integer title_limit = 1000;
                // A 1200-character title becomes its first 1000 characters plus "...", 1003
                // characters in total.
                if (title.length() > title_limit)
                    title = title.substring(0, title_limit) + "...";

                addMarker(p, title, formattedDate, n.getId());
            }
        }

        mapView.invalidate();
    }

    private void setMapNewsObject(List<NewsCollector.New> result) {
        // Recojo la informacion de las noticias con coordenadas
        setMapsNews(result);
    }

    private void addMarker(GeoPoint point, String title, String content, Integer new_id) {
        //En la lista guardo las superposiciones en el mapa
        List<Overlay> mapOverlays = mapView.getOverlays();
        Drawable marker = getResources().getDrawable(R.drawable.google_marker);

        // Coloco el punto GeoPoint en OverlayItem y anyado el item a la superposicion Overlay
        MRCMapItemizedOverlay itemizedoverlay = new MRCMapItemizedOverlay(marker, mapView, new_id, this);
        OverlayItem overlayitem = new OverlayItem(point, title, content);
        itemizedoverlay.addOverlay(overlayitem);
        // A separate overlay per marker lets each one keep its own news id for the balloon tap.
        mapOverlays.add(itemizedoverlay);
    }

    /**
     * Degrees are scaled to integer microdegrees, so 55.755786 becomes 55755786, and the cast
     * truncates any further digits toward zero.
     */
    private GeoPoint createGeoPoint(double latitude, double longitude) {
        // GeoPoint tiene el punto de Google Maps en microgrados del punto de coordenadas
        GeoPoint point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
        return point;
    }

    private GeoPoint createGeoPoint(String latitude, String longitude) {
        // Relleno un array con cada una de las coordenadas
        String[] coordinates = {latitude, longitude};
        // Convierto la latitud y la longitud en un punto
        double lat = Double.parseDouble(coordinates[0]);
        double lng = Double.parseDouble(coordinates[1]);
        GeoPoint point = createGeoPoint(lat, lng);

        return point;
    }

    private void setMapZoom(int zoom) {
        // Cambio el nivel de zoom
        mc.setZoom(zoom);
    }

    private void setMapCenter(GeoPoint p) {
        // Centro un punto el mapa
        mc.animateTo(p);
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false; // No indico ni trazo rutas
    }

    public void setMapsNews(List<NewsCollector.New> mapsNews) {
        // Set by the marker reload. setMarkersForNews iterates this list, so it must be set before
        // markers are drawn.
        this.mapsNews = mapsNews;
    }

    public List<NewsCollector.New> getMapsNews() {
        return this.mapsNews;
    }
}
