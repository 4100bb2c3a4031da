/*
 * Fetches the treemap for a country and direction from the server for the base class to lay out
 * and draw. Every failure, including a closed database, is reported as null.
 */
package es.jaldelor.activity.markets.treemap;

import android.content.Context;
import android.view.View;

import es.jaldelor.chart.TreeMapView;
import es.jaldelor.collector.TreeMapCollector;
import es.jaldelor.database.DatabaseClosedException;
import es.jaldelor.server.AuthenticationFailedException;
import es.jaldelor.server.ServerApi;
import es.jaldelor.server.ServerCallException;

public class LoadTreemapFromServerTask extends AbstractLoadTreemapTask {

	public LoadTreemapFromServerTask(Context context, View activityView, TreeMapView treemapView, View loadingCover) {
		super(context, activityView, treemapView, loadingCover);
	}

	@Override
	protected TreeMapCollector.TreeMap loadTreemap(Object... params) {
		// Expects exactly two Integer arguments, country id then direction id. Any other count
		// throws before a request is made.
		if (params.length != 2) {
			throw new IllegalArgumentException("Task accepts two arguments: id of country and id of direction");
		}
		
		int countryId = (Integer) params[0];
		int indicatorId = (Integer) params[1];
		
		TreeMapCollector treeMapFromServer;
		
		try {
			// Unlike the caching task, no locale is passed with this request.
			treeMapFromServer = ServerApi.getInstance().getTreeMap(countryId, indicatorId);
		} catch (ServerCallException e) {
			e.printStackTrace();
			return null;
		} catch (AuthenticationFailedException e) {
			e.printStackTrace();
			return null;
		} catch (DatabaseClosedException e) {
			return null;
		}
		
		return treeMapFromServer.getData();
	}
	

}
