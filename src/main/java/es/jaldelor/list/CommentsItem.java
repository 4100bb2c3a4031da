/*
 * Mutable holder for one comment row, pairing comment fields (author, date, text, votes, marks,
 * image, parent post id) with a flag that defaults to false. It has getter and setter pairs only,
 * with no validation or logic. Its author and marks types are nested classes of the collector
 * classes.
 */
package es.jaldelor.list;

import es.jaldelor.collector.CommentsCollector;
import es.jaldelor.collector.NewsCollector;

import java.util.Date;

public class CommentsItem {

	private NewsCollector.Author author;
	private Date date;
	/**
	 * Boxed and null until setId runs, so getId must not be called first, because it unboxes to
	 * int.
	 */
	private Integer id;
	private Object image;
	private CommentsCollector.Comment.Marks marks;
	private Integer post_id;
	private String text;
	private Integer votes;
	/**
	 * Starts false, so getIsMoreBtn returns false rather than null unless a caller sets it.
	 */
	private Boolean isMoreBtn = false;
	
	public void setDate(Date date) {
		this.date = date;
	}
	
	public Date getDate() {
		return date;
	}
		
	public void setIsMoreBtn(Boolean isMoreBtn) {
		this.isMoreBtn = isMoreBtn;
	}

	public Boolean getIsMoreBtn() {
		return isMoreBtn;
	}	
	
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Unboxes the Integer field, which throws NullPointerException if setId was never called.
	 */
	public int getId() {
		return id;
	}
	
	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}		
	
	public void setVotes(Integer votes) {
		this.votes = votes;
	}

	public Integer getVotes() {
		return votes;
	}	
	
	public void setAuthor(NewsCollector.Author author) {
		this.author = author;
	}

	public NewsCollector.Author getAuthor() {
		return author;
	}	
	
	public void setImage(Object image) {
		this.image = image;
	}

	public Object getImage() {
		return image;
	}	
	
	public void setPost_id(Integer post_id) {
		this.post_id = post_id;
	}

	public Integer getPost_id() {
		return post_id;
	}	
	
	public void setMarks(CommentsCollector.Comment.Marks marks) {
		this.marks = marks;
	}

	public CommentsCollector.Comment.Marks getMarks() {
		return marks;
	}	
}
