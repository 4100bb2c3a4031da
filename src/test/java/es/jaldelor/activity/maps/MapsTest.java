/*
 * Checks the map screen opened from the news list. The map places one marker per cached news item
 * that has a place, over a one-week or four-week window. A tap on a marker opens a balloon that
 * leads to the news item, and the balloon can be closed. There is no setup method; the test starts
 * Device itself, and leave stops it.
 */
package es.jaldelor.activity.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import es.jaldelor.Device;
import es.jaldelor.R;
import es.jaldelor.activity.NewsDetails;
import es.jaldelor.activity.NewsList;
import es.jaldelor.activity.NewsTest;

/** News on the map: markers by week, the balloon, and the item it opens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MapsTest {

    @After
    public void leave() {
        Device.stop();
    }

    /**
     * Sums the item counts of every overlay on the map, each cast to MRCMapItemizedOverlay.
     */
    private static int markers(MapView map) {
        int count = 0;
        for (Object overlay : map.getOverlays())
            count += ((MRCMapItemizedOverlay) overlay).size();
        return count;
    }

    @Test
    public void weekSwitchPlacesTheMarkersWhoseBalloonOpensTheItem() throws Exception {
        Device.startStandIn();
        Device.start();
        NewsList news = NewsTest.newsTab();
        // every news item comes into the cache
        NewsTest.scrollToTheEnd(news.getListView());
        // Only after the scroll has cached every item does the map button open the map screen.
        news.findViewById(R.id.show_news_on_map).performClick();
        Maps maps = (Maps) Device.next(news);
        MapView map = maps.findViewById(R.id.mapView);
        // the first week: the cached news of the last seven days that have places
        assertEquals(4, markers(map));

        // four weeks show the older ones too
        maps.findViewById(R.id.map_week_4).performClick();
        // Device.settle lets the redraw for the new window finish before the markers are counted.
        Device.settle();
        assertEquals(6, markers(map));

        // The GeoPoint is turned into screen pixels through the map's projection so the tap lands
        // on that marker.
        Point volgograd = map.getProjection().toPixels(new GeoPoint(48708000, 44513300), null);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP just above the projected point is enough to select the marker and
        // open its balloon.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, volgograd.x, volgograd.y - 5, 0));
        Device.settle();
        assertEquals("New PVC plant starts in Volgograd", ((TextView) map.findViewById(R.id.balloon_item_title)).getText());
        // The snippet shows the date as weekday, day and month, such as Tuesday, 04 November.
        assertTrue(((TextView) map.findViewById(R.id.balloon_item_snippet)).getText().toString().matches("[A-Z][a-z]+, \\d\\d [A-Z][a-z]+"));

        map.findViewById(R.id.balloon_inner_layout).performClick();
        NewsDetails details = (NewsDetails) Device.next(maps);
        // The balloon passes the item's id as the news_id extra, 111 for this item.
        assertEquals(111, details.getIntent().getIntExtra("news_id", 0));
        Device.back(maps, 0);
        // Closing the balloon removes its layout from the map view.
        map.findViewById(R.id.close_img_button).performClick();
        assertNull(map.findViewById(R.id.balloon_main_layout));
    }
}
