/*
 * Response holder that does not extend Collector: an error flag, a reason string and an array of
 * Ticker rows. Each Ticker keeps its price and colour as strings and its trend as a Growth value,
 * which maps to one of three drawable resources for the trend icon.
 */
package es.jaldelor.collector;

import es.jaldelor.R;

public class TickerCollector {

	/**
	 * Boxed Boolean, so it is null until set, and unboxing it then throws a NullPointerException.
	 */
	private Boolean error;
	
	private String reason;
	
	private Ticker[] data; 
	
	public void setError(Boolean error) {
		this.error = error;
	}

	public Boolean getError() {
		return error;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}

	public void setData(Ticker[] data) {
		this.data = data;
	}

	public Ticker[] getData() {
		return data;
	}

	/**
	 * Each constant carries its icon's resource id, taken from the generated R class.
	 */
	public static enum Growth { 
		up(R.drawable.ticker_up), 
		down(R.drawable.ticker_down),
		stable(R.drawable.ticker_stable);
		
		private int iconResourceId;
		
		private Growth(int iconResourceId) {
			this.iconResourceId = iconResourceId;
		}
		
		public int getIconResourceId() {
			return iconResourceId;
		}
	}
	
	public static class Ticker {
		/**
		 * The price is kept as display text, not as a number.
		 */
		private String price;
		private String polymer;
		private String color;
		private Growth growth;
		
		public void setPrice(String price) {
			this.price = price;
		}
		public String getPrice() {
			return price;
		}
		public void setPolymer(String polymer) {
			this.polymer = polymer;
		}
		public String getPolymer() {
			return polymer;
		}
		public void setColor(String color) {
			this.color = color;
		}
		public String getColor() {
			return color;
		}
		public void setGrowth(Growth growth) {
			this.growth = growth;
		}
		public Growth getGrowth() {
			return growth;
		}
		
		@Override
		public String toString() {
			return "Ticker [price=" + price + ", polymer=" + polymer
					+ ", color=" + color + ", growth=" + growth + "]";
		}
		
	}
}
