package es.jaldelor.collector;

/**
 * Collector whose payload is the list of market directions.
 */
public class DirectionCollector extends Collector<DirectionCollector.Direction[]> {

	public static class Direction {
		private int id;
		private String name;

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
	}
}
