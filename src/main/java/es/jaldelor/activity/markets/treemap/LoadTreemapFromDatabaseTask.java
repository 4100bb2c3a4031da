/*
 * Loads the cached main treemap slice from the local markets repository, so the base class can
 * draw it without a server call.
 */
package es.jaldelor.activity.markets.treemap;

import android.content.Context;
import android.view.View;

import es.jaldelor.chart.TreeMapView;
import es.jaldelor.collector.TreeMapCollector;
import es.jaldelor.database.DatabaseClosedException;
import es.jaldelor.database.DatabaseService;

public class LoadTreemapFromDatabaseTask extends AbstractLoadTreemapTask {

	private final DatabaseService databaseService;
	
	public LoadTreemapFromDatabaseTask(Context context, View activityView, TreeMapView treemapView, View loadingCover, DatabaseService databaseService) {
		super(context, activityView, treemapView, loadingCover);
		this.databaseService = databaseService;
	}

	@Override
	protected TreeMapCollector.TreeMap loadTreemap(Object... params) {
		TreeMapCollector.TreeMap cachedMainSlice = null;
		try {
			cachedMainSlice = databaseService.getMarketsRepository().getCachedMainSlice();
		} catch (DatabaseClosedException e) {
			// A closed database yields null, which the base class reports as a failed load.
			return cachedMainSlice;
		}
		
		return cachedMainSlice;
	}
	
}
