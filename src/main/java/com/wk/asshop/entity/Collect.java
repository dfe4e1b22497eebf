/*
 * Plain holder for one collected good. Every field is a String and count is not parsed. The id has
 * a setter but no getter, so it can only be written.
 */
package com.wk.asshop.entity;

/** A good the member has collected, with how many members collected it. */
public class Collect {
    private String id;
    private String name;
    private String url;
    private String count;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
