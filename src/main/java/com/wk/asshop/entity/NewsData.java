/*
 * Holds one news item as five plain text fields filled through setters, with no logic or checks;
 * the date stays a string as given and is never parsed. Being Serializable, the whole object can
 * be put into an Intent extra and handed to another screen.
 */
package com.wk.asshop.entity;

import java.io.Serializable;

/** An announcement of the news list: its title, date and picture; NewsActivity shows its page by id. */
public class NewsData implements Serializable {
    private String id;
    private String newsTitle;
    private String newsDate;
    private String newsImgUrl;
    private String newsUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    public String getNewsImgUrl() {
        return newsImgUrl;
    }

    public void setNewsImgUrl(String newsImgUrl) {
        this.newsImgUrl = newsImgUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }
}
