package es.jaldelor.collector;

import java.util.Date;

/**
 * Collector whose payload is a page of comments.
 */
public class CommentsCollector extends Collector<CommentsCollector.Comment[]> {

	public static class Comment {
		private int id;
		private Date date;
		private String text;
		private NewsCollector.Author author;

		public int getId() {
			return id;
		}
		public Date getDate() {
			return date;
		}
		public String getText() {
			return text;
		}
		public NewsCollector.Author getAuthor() {
			return author;
		}

		/**
		 * Marks given to a comment; CommentsItem holds them.
		 */
		public static class Marks {
		}
	}
}
