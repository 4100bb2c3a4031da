/*
 * Fetches ticker data from the server in the background and, on completion, starts the ticker
 * view's slide animation. A TickerSlideAnimationListener is attached to the animation and fed from
 * a TickerDataCyclicList built from the result. If nothing usable came back, the view is left as
 * it was.
 */
package es.jaldelor.ticker;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import es.jaldelor.R;
import es.jaldelor.collector.TickerCollector;
import es.jaldelor.helpers.WatchableAsyncTask;
import es.jaldelor.server.ServerApi;
import es.jaldelor.server.ServerCallException;

public class TickerLoadTask extends WatchableAsyncTask<Void, Void, TickerCollector> {
	
	private final Context context;
	
	private final View ticker;
	
	public TickerLoadTask(Context context, View ticker) {
		this.context = context;
		this.ticker = ticker;
	}

	@Override
	protected TickerCollector background(Void... notused) {
		// Stays null when the server call fails. The exception is only printed, and onPostExecute
		// treats null as nothing to show.
		TickerCollector tickerData = null;
		try {
			tickerData = ServerApi.getInstance().getTickerData();
		} catch (ServerCallException e) {
			e.printStackTrace();
		}
		return tickerData;
	}

	@Override
	protected void onPostExecute(TickerCollector tickerData) {
		super.onPostExecute(tickerData);
		// Requiring at least one ticker keeps the cyclic list non-empty, since its next would
		// throw on an empty list.
		if (tickerData != null && tickerData.getData() != null && tickerData.getData().length > 0) {
			Animation slideAnimation = AnimationUtils.loadAnimation(context, R.anim.ticker_slide);
			TickerDataCyclicList dataList = new TickerDataCyclicList(tickerData.getData());
			slideAnimation.setAnimationListener(new TickerSlideAnimationListener(ticker, dataList));
			ticker.startAnimation(slideAnimation);
		}
	}	
}
