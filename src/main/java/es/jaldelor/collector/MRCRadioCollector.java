/*
 * Collector whose payload is a single MRCRadioStream record, a plain bean holding an id, a
 * published date, a description and five URL strings.
 */
package es.jaldelor.collector;

import java.util.Date;

public class MRCRadioCollector extends Collector<MRCRadioCollector.MRCRadioStream> {

	/**
	 * Only the default constructor exists, so id starts at 0 and every other field at null until
	 * its setter is called.
	 */
	public static class MRCRadioStream {
		private int id;
		private Date publishedDate;
		private String description;	
		private String descriptionUrl;
		private String streamUrl;
		private String playerUrl;
		private String visualizationUrl;
		private String fullPlayerUrl;
		
		public void setId(int id) {
			this.id = id;
		}
		public int getId() {
			return id;
		}
		/**
		 * Stores the Date reference it is given, so later changes to that Date object show through
		 * getPublishedDate.
		 */
		public void setPublishedDate(Date date) {
			this.publishedDate = date;
		}
		public Date getPublishedDate() {
			return publishedDate;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getDescription() {
			return description;
		}
		public void setDescriptionUrl(String descriptionUrl) {
			this.descriptionUrl = descriptionUrl;
		}
		public String getDescriptionUrl() {
			return descriptionUrl;
		}
		public void setStreamUrl(String streamUrl) {
			this.streamUrl = streamUrl;
		}
		public String getStreamUrl() {
			return streamUrl;
		}
		public void setPlayerUrl(String playerUrl) {
			this.playerUrl = playerUrl;
		}
		public String getPlayerUrl() {
			return playerUrl;
		}
		public void setVisualizationUrl(String visualizationUrl) {
			this.visualizationUrl = visualizationUrl;
		}
		public String getVisualizationUrl() {
			return visualizationUrl;
		}
		public void setFullPlayerUrl(String fullPlayerUrl) {
			this.fullPlayerUrl = fullPlayerUrl;
		}
		public String getFullPlayerUrl() {
			return fullPlayerUrl;
		}		
	}

	
}
