/*
 * Collector whose payload is a MarketSlice: one product type in one country, with its data dates,
 * totals per direction, the manufacturers under each direction and a chart series. Every nested
 * type is a mutable bean with a default constructor and getter and setter pairs. Arrays and Date
 * objects are stored and returned by reference, so a caller that changes a returned array also
 * changes the slice. The toString overrides build readable dumps and expand arrays element by
 * element through Arrays.toString.
 */
package es.jaldelor.collector;

import java.util.Arrays;
import java.util.Date;

public class MarketSliceCollector extends
		Collector<MarketSliceCollector.MarketSlice> {

	/**
	 * Top-level record. directions and manufacturersByDirections are separate arrays, and each
	 * entry carries its own directionId instead of being nested under the other.
	 */
	public static class MarketSlice {
		private int productTypeId;
		private String productTypeName;
		private int countryId;
		private String countryName;
		/**
		 * Null until setDates runs; toString then prints dates=null.
		 */
		private MarketDates dates;
		/**
		 * Totals per direction; Arrays.toString in toString prints "null" when the array was never
		 * set.
		 */
		private MarketDirection[] directions;
		private ManufacturersByDirection[] manufacturersByDirections;
		private MarketChart chart;

		public int getProductTypeId() {
			return productTypeId;
		}

		public void setProductTypeId(int productTypeId) {
			this.productTypeId = productTypeId;
		}

		public String getProductTypeName() {
			return productTypeName;
		}

		public void setProductTypeName(String productTypeName) {
			this.productTypeName = productTypeName;
		}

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

		public MarketDates getDates() {
			return dates;
		}

		public void setDates(MarketDates dates) {
			this.dates = dates;
		}

		/**
		 * Returns the stored array itself, so edits through it reach this slice.
		 */
		public MarketDirection[] getDirections() {
			return directions;
		}

		public void setDirections(MarketDirection[] directions) {
			this.directions = directions;
		}

		public ManufacturersByDirection[] getManufacturersByDirections() {
			return manufacturersByDirections;
		}

		public void setManufacturersByDirections(
				ManufacturersByDirection[] manufacturersByDirections) {
			this.manufacturersByDirections = manufacturersByDirections;
		}

		public MarketChart getChart() {
			return chart;
		}

		public void setChart(MarketChart chart) {
			this.chart = chart;
		}

		/**
		 * MarketChart has no toString of its own, so the chart part prints as the default class
		 * name and hash code.
		 */
		@Override
		public String toString() {
			return "MarketSlice [productTypeId=" + productTypeId
					+ ", productTypeName=" + productTypeName + ", countryId="
					+ countryId + ", countryName=" + countryName + ", dates="
					+ dates + ", directions=" + Arrays.toString(directions)
					+ ", manufacturersByDirections="
					+ Arrays.toString(manufacturersByDirections) + ", chart="
					+ chart + "]";
		}
	}

	/**
	 * Two Date values, the update date and the shown date, kept separately; toString prints both
	 * in Date.toString form.
	 */
	public static class MarketDates {
		private Date dataUpdateDate;
		private Date dataShownDate;

		public Date getDataUpdateDate() {
			return dataUpdateDate;
		}

		/**
		 * The parameter name differs from the field name, but the value is stored in
		 * dataUpdateDate.
		 */
		public void setDataUpdateDate(Date dateUpdateDate) {
			this.dataUpdateDate = dateUpdateDate;
		}

		public Date getDataShownDate() {
			return dataShownDate;
		}

		public void setDataShownDate(Date dateShownDate) {
			this.dataShownDate = dateShownDate;
		}

		@Override
		public String toString() {
			return "MarketDates [dataUpdateDate=" + dataUpdateDate
					+ ", dataShownDate=" + dataShownDate + "]";
		}

	}

	/**
	 * Figures use boxed Double, so a figure that was never set reads as null rather than 0. Each
	 * number has a matching preformatted string, and mtm and ptp each also carry a colour string.
	 */
	public static class MarketDirection {
		private int directionId;
		private String name;
		private Double value;
		private String formattedValue;
		private Double mtm;
		private String formattedMtm;
		/**
		 * The colour is kept as text rather than as a packed int.
		 */
		private String mtmColor;
		private Double ytm;
		private String formattedYtm;
		private Double ptp;
		private String formattedPtp;
		private String ptpColor;

		public int getDirectionId() {
			return directionId;
		}

		public void setDirectionId(int directionId) {
			this.directionId = directionId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Double getValue() {
			return value;
		}

		public void setValue(Double value) {
			this.value = value;
		}

		public String getFormattedValue() {
			return formattedValue;
		}

		public void setFormattedValue(String formattedValue) {
			this.formattedValue = formattedValue;
		}

		public Double getMtm() {
			return mtm;
		}

		public void setMtm(Double mtm) {
			this.mtm = mtm;
		}

		public String getFormattedMtm() {
			return formattedMtm;
		}

		public void setFormattedMtm(String formattedMtm) {
			this.formattedMtm = formattedMtm;
		}

		public String getMtmColor() {
			return mtmColor;
		}

		public void setMtmColor(String mtmColor) {
			this.mtmColor = mtmColor;
		}

		public Double getYtm() {
			return ytm;
		}

		public void setYtm(Double ytm) {
			this.ytm = ytm;
		}

		public String getFormattedYtm() {
			return formattedYtm;
		}

		public void setFormattedYtm(String formattedYtm) {
			this.formattedYtm = formattedYtm;
		}

		public Double getPtp() {
			return ptp;
		}

		public void setPtp(Double ptp) {
			this.ptp = ptp;
		}

		public String getFormattedPtp() {
			return formattedPtp;
		}

		public void setFormattedPtp(String formattedPtp) {
			this.formattedPtp = formattedPtp;
		}

		public String getPtpColor() {
			return ptpColor;
		}

		public void setPtpColor(String ptpColor) {
			this.ptpColor = ptpColor;
		}

		@Override
		public String toString() {
			return "MarketDirection [directionId=" + directionId + ", name="
					+ name + ", value=" + value + ", formattedValue="
					+ formattedValue + ", mtm=" + mtm + ", formattedMtm="
					+ formattedMtm + ", mtmColor=" + mtmColor + ", ytm=" + ytm
					+ ", formattedYtm=" + formattedYtm + ", ptp=" + ptp
					+ ", formattedPtp=" + formattedPtp + ", ptpColor="
					+ ptpColor + "]";
		}

	}

	/**
	 * Chart series made of a 2-D data array, legend strings, a title and a colour string; nothing
	 * here ties the length of legendValues to the rows or columns of data.
	 */
	public static class MarketChart {
		private String titleText;
		/**
		 * C-style array declarations; the field types are double[][] and String[].
		 */
		private double data[][];
		private String legendValues[];
		private String color;

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public String[] getLegendValues() {
			return legendValues;
		}

		public void setLegendValues(String[] legendValues) {
			this.legendValues = legendValues;
		}

		public String getTitleText() {
			return titleText;
		}

		public void setTitleText(String titleText) {
			this.titleText = titleText;
		}

		/**
		 * Returns the array itself, so its rows are shared with the caller.
		 */
		public double[][] getData() {
			return data;
		}

		public void setData(double[][] data) {
			this.data = data;
		}
	}

	/**
	 * Same figures as MarketDirection but as primitive double, so a figure that was never set
	 * reads 0.0 and can't be told apart from a real zero.
	 */
	public static class Manufacturer {
		private String name;
		private double value;
		private String formattedValue;
		private double mtm;
		private String formattedMtm;
		private String mtmColor;
		private double ytm;
		private String formattedYtm;
		private double ptp;
		private String formattedPtp;
		private String ptpColor;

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

		public double getMtm() {
			return mtm;
		}

		public void setMtm(double mtm) {
			this.mtm = mtm;
		}

		public String getFormattedMtm() {
			return formattedMtm;
		}

		public void setFormattedMtm(String formattedMtm) {
			this.formattedMtm = formattedMtm;
		}

		public String getMtmColor() {
			return mtmColor;
		}

		public void setMtmColor(String mtmColor) {
			this.mtmColor = mtmColor;
		}

		public double getYtm() {
			return ytm;
		}

		public void setYtm(double ytm) {
			this.ytm = ytm;
		}

		public String getFormattedYtm() {
			return formattedYtm;
		}

		public void setFormattedYtm(String formattedYtm) {
			this.formattedYtm = formattedYtm;
		}

		public double getPtp() {
			return ptp;
		}

		public void setPtp(double ptp) {
			this.ptp = ptp;
		}

		public String getFormattedPtp() {
			return formattedPtp;
		}

		public void setFormattedPtp(String formattedPtp) {
			this.formattedPtp = formattedPtp;
		}

		public String getPtpColor() {
			return ptpColor;
		}

		public void setPtpColor(String ptpColor) {
			this.ptpColor = ptpColor;
		}

		@Override
		public String toString() {
			return "Manufacturer [name=" + name + ", value=" + value
					+ ", formattedValue=" + formattedValue + ", mtm=" + mtm
					+ ", formattedMtm=" + formattedMtm + ", mtmColor="
					+ mtmColor + ", ytm=" + ytm + ", formattedYtm="
					+ formattedYtm + ", ptp=" + ptp + ", formattedPtp="
					+ formattedPtp + ", ptpColor=" + ptpColor + "]";
		}

	}

	/**
	 * Groups the manufacturers of one direction under that direction's id and name.
	 */
	public static class ManufacturersByDirection {
		private int directionId;
		private String directionName;
		/**
		 * Null until set; toString then prints manufacturers=null, otherwise each Manufacturer's
		 * own toString.
		 */
		private Manufacturer[] manufacturers;

		public int getDirectionId() {
			return directionId;
		}

		public void setDirectionId(int directionId) {
			this.directionId = directionId;
		}

		public String getDirectionName() {
			return directionName;
		}

		public void setDirectionName(String directionName) {
			this.directionName = directionName;
		}

		public Manufacturer[] getManufacturers() {
			return manufacturers;
		}

		public void setManufacturers(Manufacturer[] manufacturers) {
			this.manufacturers = manufacturers;
		}

		@Override
		public String toString() {
			return "ManufacturersByDirection [directionId=" + directionId
					+ ", directionName=" + directionName + ", manufacturers="
					+ Arrays.toString(manufacturers) + "]";
		}

	}
}
