/*
 * Turns an array of collector tickers into display entries (text, color and indicator icon) and
 * hands them out one at a time in an endless loop. After the last entry it starts again from the
 * first. The iterator position is shared by every caller of next, which is synchronized.
 */
package es.jaldelor.ticker;

import android.graphics.Color;

import es.jaldelor.collector.TickerCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class TickerDataCyclicList {
	
	private final List<TickerData> data;
	
	private ListIterator<TickerData> iterator;
		
	public TickerDataCyclicList(TickerCollector.Ticker[] tickers) {
		
		this.data = new ArrayList<TickerData>();
		
		for (TickerCollector.Ticker ticker : tickers) {
			TickerData tickerData = new TickerData();
			tickerData.setText(ticker.getPolymer() + " " + ticker.getPrice());
			// Color.parseColor throws IllegalArgumentException for a color string it cannot parse,
			// so one such ticker stops the whole list from being built.
			tickerData.setTextColor(Color.parseColor(ticker.getColor()));			
			tickerData.setIndicator(ticker.getGrowth()
					.getIconResourceId());
			this.data.add(tickerData);
		}
	}

	public synchronized TickerData next(Object requester) {
		// The iterator is created on first use and replaced once it is exhausted, so three entries
		// come back as 0, 1, 2, 0, 1 and so on. With no entries, the fresh iterator has nothing
		// and next throws NoSuchElementException.
		if(iterator == null || ! iterator.hasNext()) {
			this.iterator = this.data.listIterator();
		}
		return this.iterator.next();
	}
	
	public class TickerData {
		
		private String text;
		private int indicatorResourceId;
		private int textColor;
		
		public void setText(String text) {
			this.text = text;
		}
		
		public String getText() {
			return this.text;
		}
		
		public void setIndicator(int resourceId) {
			this.indicatorResourceId = resourceId;
		}
		
		public int getIndicator() {
			return this.indicatorResourceId;
		}
		
		public void setTextColor(int color) {
			this.textColor = color;
		}
		
		public int getTextColor() {
			return this.textColor;
		}
	}
}
