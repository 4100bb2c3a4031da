/*
 * Shows a detailed treemap for one market entry chosen elsewhere. The country, direction and
 * product type ids, along with the parent's color, title, value and mtm text, all arrive as Intent
 * extras in onCreate. Each draw runs at start and on every change of the slice-type radio group.
 * It starts a new LoadDetailedTreemapFromServerTask with those ids plus the checked slice type.
 * When that task finishes, the draw fills the parent header views from the saved extras.
 */
package es.jaldelor.activity.markets;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import es.jaldelor.R;
import es.jaldelor.activity.markets.treemap.LoadDetailedTreemapFromServerTask;
import es.jaldelor.chart.TreeMapView;
import es.jaldelor.collector.TreeMapCollector;

import java.util.HashMap;
import java.util.Map;

public class MarketsDetailsTreemap extends Activity {

    private int countryId;
    private int directionId;
    private int productTypeId;

    private int parentColor;
    private String parentTitle;
    private String parentValue;
    private String parentMtm;

    private RadioGroup sliceTypeRadioGroup;

    private View loadingCover;
	private TreeMapView drawView;

    /**
     * Maps each slice-type radio button id to the slice type sent to the server. An id with no
     * entry, such as -1 when nothing is checked, makes get return null, and that null is passed to
     * the task.
     */
    private static final Map<Integer, TreeMapCollector.MarketSliceType> sliceTypes = new HashMap<Integer, TreeMapCollector.MarketSliceType>();
    static {
        sliceTypes.put(R.id.treemap_slice_type_brands, TreeMapCollector.MarketSliceType.brands);
        sliceTypes.put(R.id.treemap_slice_type_producers, TreeMapCollector.MarketSliceType.producers);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.markets_treemap_detailed);

        // Missing int extras read as 0, and missing string extras come back as null.
        countryId = getIntent().getIntExtra("country_id", 0);
        directionId = getIntent().getIntExtra("direction_id", 0);
        productTypeId = getIntent().getIntExtra("product_type_id", 0);

        parentColor = getIntent().getIntExtra("parent_color", 0);
        Log.d("MarketsDetailsTreemap", "color: " + Integer.toHexString(parentColor));
        parentTitle = getIntent().getStringExtra("parent_title");
        parentValue = getIntent().getStringExtra("parent_value");
        parentMtm = getIntent().getStringExtra("parent_mtm");
        
        sliceTypeRadioGroup = (RadioGroup) findViewById(R.id.treemap_spinner_slice_types);
        // Every checked change reloads through drawTreemap. The listener only fires on later
        // changes, so drawView being looked up after it is not a problem.
        sliceTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	drawTreemap();
            }
        });
        drawView = (TreeMapView) findViewById(R.id.treemap);
        loadingCover = findViewById(R.id.treemap_loading_cover);
        // The first draw must come after drawView and loadingCover are found, because drawTreemap
        // hands both to the task.
        drawTreemap();
    }
    
    private void drawTreemap() {
        // The checked button id is looked up on each call, so each load uses the slice type
        // selected at that moment.
        TreeMapCollector.MarketSliceType sliceType = sliceTypes.get(sliceTypeRadioGroup.getCheckedRadioButtonId());

        new LoadDetailedTreemapFromServerTask(this,
        		findViewById(android.R.id.content),
        		drawView,
        		loadingCover) {
        	@Override
        	protected void onPostExecute(Boolean result) {
        		// The base task's own post-load work runs first; the parent header is filled after
        		// it, from the views under activityView.
        		super.onPostExecute(result);

        		ImageView parentColorView = (ImageView) activityView.findViewById(R.id.parent_color);
		        parentColorView.setBackgroundColor(parentColor);
		        
		        TextView parentTitleView = (TextView) activityView.findViewById(R.id.parent_title);
		        parentTitleView.setText(parentTitle + ";");
		        
		        TextView parentValueView = (TextView) activityView.findViewById(R.id.parent_value);
		        parentValueView.setText(parentValue);
		        
		        TextView parentMtmView = (TextView) activityView.findViewById(R.id.parent_mtm);
		        // The mtm string resource is appended directly, with no space in between.
		        parentMtmView.setText(parentMtm + getResources().getString(R.string.mtm));
        	}
        }.execute(countryId, directionId, productTypeId, sliceType);
    }
}
