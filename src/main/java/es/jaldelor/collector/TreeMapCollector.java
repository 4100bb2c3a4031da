/*
 * Models one market treemap reply. It holds the country and indicator the map is for, the date of
 * its data and the items to draw. Each item has a numeric value plus display strings that arrive
 * already formatted.
 */
package es.jaldelor.collector;

import java.util.Date;

/**
 * Collector whose payload is one treemap slice of a market.
 */
public class TreeMapCollector extends Collector<TreeMapCollector.TreeMap> {

	/**
	 * What the items of a product type's detailed treemap are.
	 */
	public static enum MarketSliceType {
		/**
		 * The constants are lower case, so name() gives back the lower-case words, and valueOf
		 * accepts only those words.
		 */
		brands, producers
	}

	public static class TreeMap {
		/**
		 * The ids are primitives, so an id that was never set reads 0 rather than null.
		 */
		private int countryId;
		private String countryName;
		private int indicatorId;
		private String indicatorName;
		private Date dataDate;
		private TreeMapItem[] items;

		public int getCountryId() {
			return countryId;
		}
		public void setCountryId(int countryId) {
			this.countryId = countryId;
		}
		public String getCountryName() {
			return countryName;
		}
		public void setCountryName(String countryName) {
			this.countryName = countryName;
		}
		public int getIndicatorId() {
			return indicatorId;
		}
		public void setIndicatorId(int indicatorId) {
			this.indicatorId = indicatorId;
		}
		public String getIndicatorName() {
			return indicatorName;
		}
		public void setIndicatorName(String indicatorName) {
			this.indicatorName = indicatorName;
		}
		public Date getDataDate() {
			return dataDate;
		}
		public void setDataDate(Date dataDate) {
			this.dataDate = dataDate;
		}
		public TreeMapItem[] getItems() {
			// Returns the array itself, so changes a caller makes to its elements show in this
			// slice.
			return items;
		}
		public void setItems(TreeMapItem[] items) {
			this.items = items;
		}
	}

	public static class TreeMapItem {
		private int id;
		private String name;
		/**
		 * The only numeric measure of an item; the other fields are ready-made text. Anything that
		 * sizes or sorts items by magnitude has to work from this value.
		 */
		private double value;
		private String formattedValue;
		/**
		 * Kept as the reply's text and not parsed into a color here.
		 */
		private String color;
		private String formattedMtmGrowth;
		private String formattedShare;

		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public double getValue() {
			return value;
		}
		public void setValue(double value) {
			this.value = value;
		}
		public String getFormattedValue() {
			return formattedValue;
		}
		public void setFormattedValue(String formattedValue) {
			this.formattedValue = formattedValue;
		}
		public String getColor() {
			return color;
		}
		public void setColor(String color) {
			this.color = color;
		}
		public String getFormattedMtmGrowth() {
			return formattedMtmGrowth;
		}
		public void setFormattedMtmGrowth(String formattedMtmGrowth) {
			this.formattedMtmGrowth = formattedMtmGrowth;
		}
		public String getFormattedShare() {
			return formattedShare;
		}
		public void setFormattedShare(String formattedShare) {
			this.formattedShare = formattedShare;
		}
	}
}
