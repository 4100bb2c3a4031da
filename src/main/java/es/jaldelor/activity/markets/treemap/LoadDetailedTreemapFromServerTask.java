/*
 * Fetches the latest product-level treemap for a country, direction, product type and market slice
 * from the server. After the base class has drawn it, fills the detailed screen's header with the
 * country name, data date and indicator name. Fetch failures come back as null, which the base
 * class turns into a false result.
 */
package es.jaldelor.activity.markets.treemap;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import es.jaldelor.R;
import es.jaldelor.chart.TreeMapView;
import es.jaldelor.collector.TreeMapCollector;
import es.jaldelor.server.AuthenticationFailedException;
import es.jaldelor.server.ServerApi;
import es.jaldelor.server.ServerCallException;

import java.text.SimpleDateFormat;

public class LoadDetailedTreemapFromServerTask extends AbstractLoadTreemapTask {

	
	public LoadDetailedTreemapFromServerTask(Context context,  View activityView, TreeMapView treemapView, View loadingCover) {
		super(context, activityView, treemapView, loadingCover);
	}

	@Override
	protected TreeMapCollector.TreeMap loadTreemap(Object... params) {
		// Arguments must arrive in this order: country id, direction id and product type id as
		// Integer, then a MarketSliceType. A wrong type throws ClassCastException, and a null
		// Integer throws NullPointerException on unboxing.
		if (params.length != 4) {
			throw new IllegalArgumentException("Task accepts 4 arguments: id of country, id of direction,id of product type and MarketSliceType value");
		}
		
		int countryId = (Integer) params[0];
		int indicatorId = (Integer) params[1];
		int productTypeId = (Integer) params[2];
		TreeMapCollector.MarketSliceType marketSliceType = (TreeMapCollector.MarketSliceType) params[3];
		
		
		TreeMapCollector treeMapFromServer;
		
		try {
			treeMapFromServer = ServerApi.getInstance().getLastProductInfo(countryId, indicatorId, productTypeId, marketSliceType);
		} catch (ServerCallException e) {
			e.printStackTrace();
			return null;
		} catch (AuthenticationFailedException e) {
			e.printStackTrace();
			return null;
		}
		return treeMapFromServer.getData();
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		// Header values are read from the treemap info stored on the view, not from the task's
		// Boolean result.
		if (treemapView.getTreemapInfo() != null) {
			// info country name
			TextView headerCountry = (TextView) activityView.findViewById(R.id.detailed_treemap_header_country);
			headerCountry.setText(
				treemapView.getTreemapInfo().getCountryName()
			);
			// info dataDate
			SimpleDateFormat sdf = new SimpleDateFormat(context.getResources().getString(R.string.treemap_header_date_format));
			TextView headerDate = (TextView) activityView.findViewById(R.id.detailed_treemap_header_date);
			headerDate.setText(
				sdf.format(treemapView.getTreemapInfo().getDataDate())
			);
	
			// info Indicator name
			TextView headerDirection = (TextView) activityView.findViewById(R.id.detailed_treemap_header_direction);
			// value_with_unit combines the indicator name and the tons string as its format
			// arguments.
			headerDirection.setText(
					activityView.getResources().getString(R.string.value_with_unit,
							treemapView.getTreemapInfo().getIndicatorName(),
							activityView.getResources().getString(R.string.tons)
					)
			);
		}		
		
	}
}
