/*
 * Mutable holder for one post row: title, image, excerpt, a java.util.Date date, an int id and a
 * flag. It has accessors only, with no logic or validation.
 */
package es.jaldelor.list;

import java.util.Date;

public class PostsItem {

	private String title;
	private Object image;
	private String excerpt;
	private Date date;	
	/**
	 * Starts false, so getIsMoreBtn gives false until set.
	 */
	private Boolean isMoreBtn = false;
	/**
	 * Primitive, so it reads 0 when unset.
	 */
	private int id;
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
	
	public void setImage(Object image) {
		this.image = image;
	}

	public Object getImage() {
		return image;
	}
		
	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public String getExcerpt() {
		return excerpt;
	}
	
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

	public int getId() {
		return id;
	}
}
