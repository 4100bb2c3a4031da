/*
 * Holds the date range and a freshness flag for one batch of posts, passed back by the loading
 * tasks. The listener treats a null publishedFrom as meaning no older posts were found. The
 * two-argument constructor takes publishedTo before publishedFrom.
 */
package es.jaldelor.activity.news;

import java.util.Date;

public class NewsFromServer {
    private boolean allFresh;
    private Date publishedTo;
    private Date publishedFrom;

    public NewsFromServer(){}

    public NewsFromServer(Date publishedTo, Date publishedFrom){
        this.publishedTo = publishedTo;
        this.publishedFrom = publishedFrom;
    }

    public void setPublishedTo(Date publishedTo) {
        this.publishedTo = publishedTo;
    }

    public Date getPublishedTo() {
        return publishedTo;
    }

    public void setPublishedFrom(Date publishedFrom) {
        this.publishedFrom = publishedFrom;
    }

    public Date getPublishedFrom() {
        return publishedFrom;
    }

    public boolean isAllFresh() {
        return allFresh;
    }

    public void setAllFresh(boolean allFresh) {
        this.allFresh = allFresh;
    }
}
