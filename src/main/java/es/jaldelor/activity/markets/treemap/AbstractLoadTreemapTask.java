/*
 * Loads treemap data through the loadTreemap hook of each subclass, lays it out to fit the treemap
 * view and hands it to that view. background stops with false when loadTreemap returns null;
 * otherwise it waits for the view's layout, builds the squarified model and stores both model and
 * source data on the view. The loading cover is shown in onPreExecute and hidden in onPostExecute
 * whatever the result, so a failed load still uncovers the view.
 */
package es.jaldelor.activity.markets.treemap;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import edu.umd.cs.treemap.MapLayout;
import edu.umd.cs.treemap.PlainMapModel;
import edu.umd.cs.treemap.Rect;
import edu.umd.cs.treemap.SquarifiedLayout;

import es.jaldelor.chart.TreeMapView;
import es.jaldelor.chart.TreemapItemLoaded;
import es.jaldelor.collector.TreeMapCollector;
import es.jaldelor.helpers.WatchableAsyncTask;

public abstract class AbstractLoadTreemapTask extends WatchableAsyncTask<Object, Void, Boolean> {

	protected final Context context;
	protected final View activityView;
	protected final TreeMapView treemapView;
	private final View loadingCover;
	
	public AbstractLoadTreemapTask(Context context, View activityView, TreeMapView treemapView, View loadingCover) {
		this.context = context;
		this.activityView = activityView;
		this.treemapView = treemapView;
		this.loadingCover = loadingCover;
	}
	
	@Override
	protected Boolean background(Object... params) {
		TreeMapCollector.TreeMap treemapInfo = loadTreemap(params);
		
		
		// A null from loadTreemap is how every subclass reports a failed load; setModel is then
		// never called, so the view keeps whatever model it had.
		if (treemapInfo == null) {
			return false;
		}
		
		// The layout reads the view's cached width and height, so it must wait until the view has
		// been laid out.
		waitForViewToBeLayedOut();
		
		PlainMapModel mapModel = layoutTreemap(treemapInfo);
		
		// postInvalidate can be called from a non-UI thread, unlike invalidate.
		treemapView.setModel(mapModel);
		treemapView.postInvalidate();
		
		treemapView.setTreemapInfo(treemapInfo);
		
		return true;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingCover.setVisibility(View.VISIBLE);
	}
	
	protected abstract TreeMapCollector.TreeMap loadTreemap(Object... params);
	
	private PlainMapModel layoutTreemap(TreeMapCollector.TreeMap treemapInfo) {
		// Compute the squarified layout within the view bounds.
		Rect bounds = new Rect(0, 0, treemapView.getCachedWidth(), treemapView.getCachedHeight());
		PlainMapModel mapModel = new PlainMapModel();
		for (TreeMapCollector.TreeMapItem item : treemapInfo.getItems()) {
			mapModel.addItem(
				new TreemapItemLoaded.TreemapItemLoad(item.getValue(), item.getFormattedValue(), treemapInfo.getCountryId(), treemapInfo.getIndicatorId(), item.getId(), item.getName(), Color.parseColor(item.getColor()),item.getFormattedMtmGrowth(), item.getFormattedShare())
			);
		}
		// Squarified layout fills the bounds and gives each item a rectangle with area in
		// proportion to its value: in an 800x600 view, values 30 and 10 get 360000 and 120000
		// square pixels.
		MapLayout innerLayout = new SquarifiedLayout();
		innerLayout.layout(mapModel, bounds);
		return mapModel;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		loadingCover.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Blocks until the treemap view has been laid out, so its cached size can be used.
	 */
	private void waitForViewToBeLayedOut() {
		synchronized(treemapView) {
			// The loop re-checks the flag after each wake-up; an interrupt ends the wait even if
			// the view is not yet laid out.
			while (!treemapView.isLayedOut()) {
				try {
					treemapView.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}
}
