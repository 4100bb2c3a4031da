package es.jaldelor.activity.maps;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import es.jaldelor.R;

/**
 * Itemized overlay whose tapped item shows a balloon with its title and snippet above its point.
 * A tap on the balloon calls onBalloonTap with the item's index; the close button hides it.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

    private final MapView mapView;
    private View balloonView;

    public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        super(defaultMarker);
        this.mapView = mapView;
    }

    /**
     * Called when the balloon of the item at index is tapped.
     */
    protected abstract boolean onBalloonTap(int index);

    @Override
    protected final boolean onTap(final int index) {
        Item item = getItem(index);
        hideBalloon();
        balloonView = LayoutInflater.from(mapView.getContext()).inflate(R.layout.map_balloon_overlay, null);
        ((TextView) balloonView.findViewById(R.id.balloon_item_title)).setText(item.getTitle());
        ((TextView) balloonView.findViewById(R.id.balloon_item_snippet)).setText(item.getSnippet());
        balloonView.findViewById(R.id.balloon_inner_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBalloonTap(index);
            }
        });
        balloonView.findViewById(R.id.close_img_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideBalloon();
            }
        });
        mapView.addView(balloonView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
        return true;
    }

    private void hideBalloon() {
        if (balloonView != null) {
            mapView.removeView(balloonView);
            balloonView = null;
        }
    }
}
