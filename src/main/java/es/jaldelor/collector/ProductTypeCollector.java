/*
 * Collector whose payload is an array of ProductType records, each a mutable pair of an integer id
 * and a display name.
 */
package es.jaldelor.collector;

public class ProductTypeCollector extends Collector<ProductTypeCollector.ProductType[]> {

	/**
	 * The default constructor leaves the id at 0 and the name null.
	 */
	public static class ProductType {
		private int productTypeId;
		private String productTypeName;
		
		public void setProductTypeName(String productTypeName) {
			this.productTypeName = productTypeName;
		}
		public String getProductTypeName() {
			return productTypeName;
		}
		public void setProductTypeId(int productTypeId) {
			this.productTypeId = productTypeId;
		}
		public int getProductTypeId() {
			return productTypeId;
		}		
		
	}
	
}
