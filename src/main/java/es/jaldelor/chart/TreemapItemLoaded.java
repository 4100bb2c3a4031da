/*
 * Wraps one data record as a treemap MapItem, so the layout library can size it and the chart view
 * can read its label and colour back. The constructor passes the record's value as the item size
 * and the given index as its order, then keeps the record for drawing.
 */
package es.jaldelor.chart;

import edu.umd.cs.treemap.MapItem;

public class TreemapItemLoaded extends MapItem {

	private TreemapItemLoad load;
	
	
	public TreemapItemLoaded(TreemapItemLoad load, int index) {		
		super(load.getValue(), index);
		this.load = load;
	}

	/**
	 * Replaces the record only; the size given to MapItem at construction stays as it was.
	 */
	public void setLoad(TreemapItemLoad load) {
		this.load = load;
	}

	public TreemapItemLoad getLoad() {
		return load;
	}
	
	
	/**
	 * Holds the raw value used for sizing next to preformatted strings for display, so the view
	 * never formats numbers itself.
	 */
	public static class TreemapItemLoad {
		private double value;
		private String formattedValue;
		private String formattedMtmGrowth;
		private String formattedShare;
		private int countryId;
		private int directionId;
		private int productId;
		private String itemName;
		/**
		 * Packed colour int passed straight to Paint.setColor when the cell is filled.
		 */
		private int itemColor;
		
		/**
		 * The argument order differs from the field order: mtmGrowth and formattedShare come last.
		 */
		public TreemapItemLoad(double value, String formattedValue, int countryId, int directionId, int productId, String itemName, int itemColor,
			String mtmGrowth, String formattedShare) {
			this.value = value;
			this.formattedMtmGrowth = mtmGrowth;
			this.formattedValue = formattedValue;
			this.countryId = countryId;
			this.directionId = directionId;
			this.productId = productId;
			this.itemName = itemName;
			this.itemColor = itemColor;
			this.formattedShare = formattedShare;
		}
		
		public double getValue() {
			return value;
		}
		public void setValue(double value) {
			this.value = value;
		}
		public int getCountryId() {
			return countryId;
		}
		public void setCountryId(int countryId) {
			this.countryId = countryId;
		}
		public int getDirectionId() {
			return directionId;
		}
		public void setDirectionId(int directionId) {
			this.directionId = directionId;
		}
		public int getProductId() {
			return productId;
		}
		public void setProductId(int productId) {
			this.productId = productId;
		}
		public String getItemName() {
			return itemName;
		}
		public void setItemName(String itemName) {
			this.itemName = itemName;
		}
		public int getItemColor() {
			return itemColor;
		}
		public void setItemColor(int itemColor) {
			this.itemColor = itemColor;
		}

		public void setFormattedValue(String formattedValue) {
			this.formattedValue = formattedValue;
		}

		public String getFormattedValue() {
			return formattedValue;
		}

		public void setFormattedMtmGrowth(String formattedMtmGrowth) {
			this.formattedMtmGrowth = formattedMtmGrowth;
		}

		public String getFormattedMtmGrowth() {
			return formattedMtmGrowth;
		}

		public String getFormattedShare() {
			return formattedShare;
		}

		public void setFormattedShare(String formattedShare) {
			this.formattedShare = formattedShare;
		}

	}
}
