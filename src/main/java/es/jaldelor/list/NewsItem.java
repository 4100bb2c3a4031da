/*
 * Mutable holder for one news row. It carries article content, author data both as loaded objects
 * and as URLs, and several boolean markers that callers set to tell what kind of row this is. It
 * has getters and setters only, with no checks linking the flags or the image and URL pairs.
 */
package es.jaldelor.list;

import java.util.Date;

public class NewsItem {

	private String title;
	private String text;
	/**
	 * Typed Object and separate from imageUrl, so the two are set and read independently and
	 * nothing keeps them in step.
	 */
	private Object image;
	private String postAbstract;
	private Object avatar;
	private Date date;
	/**
	 * The Boolean flags below start false, so their getters return false rather than null unless a
	 * caller passes null.
	 */
	private Boolean isMoreBtn = false;
	/**
	 * Boxed, so getId returns null when unset, unlike the int ids in the sibling item classes.
	 */
	private Integer id;
	private Boolean isDateRow = false;
	private Boolean isNew = false;
	private Boolean isNewWithPicture = false;
	private String imageUrl;
	private String avatarUrl;
	private String authorName;
    /**
     * Boxed Boolean read through isProgressBar, so using it directly in a condition unboxes and
     * would throw if it was set to null.
     */
    private Boolean progressBar = false;
	/**
	 * The only primitive flag here, so it can never be null and defaults to false.
	 */
	private boolean noNewsLabel = false;
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
		
	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
	
	public void setImage(Object image) {
		this.image = image;
	}

	public Object getImage() {
		return image;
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
	
	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}
	
	public void setIsDateRow(Boolean isDateRow) {
		this.isDateRow = isDateRow;
	}

	public Boolean getIsDateRow() {
		return isDateRow;
	}	
	
	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}

	public Boolean getIsNew() {
		return isNew;
	}	
	
	public void setIsNewWithPicture(Boolean isNewWithPicture) {
		this.isNewWithPicture = isNewWithPicture;
	}

	public Boolean getIsNewWithPicture() {
		return isNewWithPicture;
	}

	/**
	 * Stores the parameter in postAbstract under a different name.
	 */
	public void setPostAbstract(String abstr) {
		this.postAbstract = abstr;
	}

	public String getPostAbstract() {
		return postAbstract;
	}
	
	public void setAvatar(Object avatar) {
		this.avatar = avatar;
	}

	public Object getAvatar() {
		return avatar;
	}
	
	public void setImageUrl(String url) {
		this.imageUrl = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
	
	public void setAuthorName(String name) {
		this.authorName = name;
	}

	public String getAuthorName() {
		return authorName;
	}

	public Boolean isProgressBar() {
		return progressBar;
	}

	public void setProgressBar(Boolean progressBar) {
		this.progressBar = progressBar;
	}

	public void setNoNewsLabel(boolean noNewsLabel) {
		this.noNewsLabel = noNewsLabel;
	}

	public boolean isNoNewsLabel() {
		return noNewsLabel;
	}
}
