/*
 * Loads market statistics for one product type and country from the server in the background,
 * showing a progress bar while the task runs. The product type and country are fixed in the
 * constructor, and the Date parameters given to execute are not read by background. The result is
 * the server's slice, or an empty MarketSlice when the response holds no data. It is null when the
 * server call fails or authentication fails.
 */
package es.jaldelor.activity.markets.markets;

import android.view.View;
import android.widget.ProgressBar;

import es.jaldelor.collector.CountryCollector;
import es.jaldelor.collector.MarketSliceCollector;
import es.jaldelor.collector.ProductTypeCollector;
import es.jaldelor.helpers.WatchableAsyncTask;
import es.jaldelor.server.AuthenticationFailedException;
import es.jaldelor.server.ServerApi;
import es.jaldelor.server.ServerCallException;

import java.util.Date;

public class LoadMarketsStatisticsFromServerTask extends WatchableAsyncTask<Date, Integer, MarketSliceCollector.MarketSlice> {

    public final static int PROGRESS_LOAD_FAILED = -1;

    private ProgressBar loadingProgressBar;

    private final ProductTypeCollector.ProductType productType;
    private final CountryCollector.Country country;

    public LoadMarketsStatisticsFromServerTask(ProgressBar loadingProgressBar, ProductTypeCollector.ProductType productType,
            CountryCollector.Country country) {
        super();
        this.loadingProgressBar = loadingProgressBar;
        this.productType = productType;
        this.country = country;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown before the request and hidden in onPostExecute; INVISIBLE keeps the bar's layout
        // space, so the surrounding views do not shift.
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(MarketSliceCollector.MarketSlice result) {
        super.onPostExecute(result);
        loadingProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected MarketSliceCollector.MarketSlice background(Date... parameters) {
        MarketSliceCollector response;
        try {
            response = ServerApi.getInstance().getMarketInfo(productType.getProductTypeId(), country.getCountryId());
        } catch (ServerCallException e) {
            e.printStackTrace();
            return null;
        } catch (AuthenticationFailedException e) {
            // Both failures yield null, so callers must tell a failed call apart from an empty
            // slice by checking for null.
            return null;
        }

        // The empty default keeps a successful call with no data distinct from a failure, which
        // returns null.
        MarketSliceCollector.MarketSlice marketStatistics = new MarketSliceCollector.MarketSlice();

        if (response.getData() != null) {
            marketStatistics = response.getData();
        }

        return marketStatistics;
    }

}
