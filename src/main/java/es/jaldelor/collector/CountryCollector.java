/*
 * A Country pairs an int id with a name. Because the id is a primitive, an id that was never set
 * reads 0, while a name that was never set stays null.
 */
package es.jaldelor.collector;

/**
 * Collector whose payload is the list of market countries.
 */
public class CountryCollector extends Collector<CountryCollector.Country[]> {

	public static class Country {
		private int countryId;
		private String countryName;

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
	}
}
