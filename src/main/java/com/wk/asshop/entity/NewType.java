package com.wk.asshop.entity;

import java.io.Serializable;

/** A category shown as a tab: goods types and shop types. */
public class NewType implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
