/*
 * Describes the posts of a news reply. Each post carries its text, date, type, an optional picture
 * url, its author and any number of map points, all held in plain fields behind getters and
 * setters. Author is a shared nested type that comment entries reuse.
 */
package es.jaldelor.collector;

import java.util.Date;

/**
 * Collector whose payload is a page of posts, newest first.
 */
public class NewsCollector extends Collector<NewsCollector.New[]> {

	public static class New {
		/**
		 * Boxed, so a post whose id was never set reads null rather than 0.
		 */
		private Integer id;
		private String title;
		private String text;
		private Date date;
		private String type;
		private String imageUrl;
		private String postAbstract;
		private Author author;
		/**
		 * Null until set, so a post without points may give null rather than an empty array.
		 */
		private GeoCords[] geoCords;

		public Integer getId() {
			return id;
		}
		public void setId(Integer id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public Date getDate() {
			return date;
		}
		public void setDate(Date date) {
			this.date = date;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getImageUrl() {
			return imageUrl;
		}
		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
		public String getPostAbstract() {
			return postAbstract;
		}
		public void setPostAbstract(String postAbstract) {
			this.postAbstract = postAbstract;
		}
		public Author getAuthor() {
			return author;
		}
		public void setAuthor(Author author) {
			this.author = author;
		}
		/**
		 * Returns the array itself, so changes a caller makes to its elements show in the post.
		 */
		public GeoCords[] getGeoCords() {
			return geoCords;
		}
		public void setGeoCords(GeoCords[] geoCords) {
			this.geoCords = geoCords;
		}
		/**
		 * A post has a picture when its image url is not empty.
		 */
		public boolean hasImage() {
			// A url made only of spaces still counts as a picture, since only null and the empty
			// string are ruled out.
			return imageUrl != null && imageUrl.length() > 0;
		}
	}

	public static class Author {
		private Integer id;
		private String name;
		private String avatar_url;

		public Integer getId() {
			return id;
		}
		public void setId(Integer id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getAvatar_url() {
			return avatar_url;
		}
		public void setAvatar_url(String avatar_url) {
			this.avatar_url = avatar_url;
		}
	}

	public static class GeoCords {
		private String title;
		/**
		 * Primitive, so a point whose coordinates were never set sits at latitude 0 and longitude
		 * 0.
		 */
		private double latitude;
		private double longitude;

		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public double getLatitude() {
			return latitude;
		}
		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}
		public double getLongitude() {
			return longitude;
		}
		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
	}
}
