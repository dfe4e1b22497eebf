/*
 * Holds a carousel picture's id, url and content text. Only the url has a getter, so it alone can
 * be read back.
 */
package com.wk.asshop.entity;

/** One picture of a carousel. */
public class ADInfo {
    private String id;
    private String url;
    private String content;

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
