/*
 * Map overlay that holds marker items and, when a balloon is tapped, opens NewsDetails for the
 * news id it was built with. Maps creates one overlay per marker, so each overlay carries a single
 * id plus the activity it uses to start the intent.
 */
package es.jaldelor.activity.maps;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import es.jaldelor.activity.NewsDetails;

import java.util.ArrayList;

public class MRCMapItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
    private Integer new_id;
    private Maps mapsActivity;

    public MRCMapItemizedOverlay(Drawable defaultMarker, Context context, MapView mapView) {
        super(defaultMarker, mapView);
    }

    public MRCMapItemizedOverlay(Drawable defaultMarker, MapView mapView,
                                 Integer new_id, Maps maps) {
        // boundCenterBottom anchors the marker image so that its bottom centre sits on the point,
        // like a pin.
        super(boundCenterBottom(defaultMarker), mapView);

        setNew_id(new_id);
        setMapsActivity(maps);
    }

    public void addOverlay(OverlayItem overlay) {
        mOverlays.add(overlay);
        // populate must run after each change to mOverlays so that the overlay rereads size and
        // createItem.
        populate();
    }

    @Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	public int size() {
		return mOverlays.size();
	}

    @Override
    public boolean onBalloonTap(int index) {
        Intent newsDetails = new Intent(mapsActivity, NewsDetails.class);
        newsDetails.putExtra("news_id", new_id);
        mapsActivity.startActivity(newsDetails);

        return false;
    }
	
	public void setNew_id(Integer new_id) {
		this.new_id = new_id;
	}
	
	public Integer getNew_id() {
		return this.new_id;
	}
	
	public void setMapsActivity(Maps mapsActivity) {
		this.mapsActivity = mapsActivity;
	}
	
	public Maps getMapsActivity() {
		return this.mapsActivity;
	}
}
