/*
 * Mutable holder for one market row: title, image, excerpt, a date kept as a plain String rather
 * than a Date, an int id, and two flags. It only has getters and setters, with no parsing or
 * checks.
 */
package es.jaldelor.list;

public class MarketsItem {
	
	private String title;
	private Object image;
	private String excerpt;
	/**
	 * Stored as given, so any formatting has to happen before setDate.
	 */
	private String date;	
	private Boolean isMoreBtn = false;
	/**
	 * Primitive, so it reads 0 until set, never null.
	 */
	private int id;
	/**
	 * Like isMoreBtn, starts false so unset rows never report null.
	 */
	private Boolean isDateRow = false;
	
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
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getDate() {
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
	
	public void setIsDateRow(Boolean isDateRow) {
		this.isDateRow = isDateRow;
	}

	public Boolean getIsDateRow() {
		return isDateRow;
	}
}
