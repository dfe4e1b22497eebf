package com.wk.asshop.entity;

import java.io.Serializable;

/**
 * This class must stay Serializable because PinChannel holds one in a field and is itself
 * serialized. All five are strings with no checks; the counts start at zero, as for a zone that
 * the counts reply does not list.
 */
public class ZhongCount implements Serializable {
    private String name;
    private String daycount = "0";
    private  String allcount = "0";
    private String  joinallcount = "0";
    private String dayjoin = "0";
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDaycount() {
        return daycount;
    }

    public void setDaycount(String daycount) {
        this.daycount = daycount;
    }

    public String getAllcount() {
        return allcount;
    }

    public void setAllcount(String allcount) {
        this.allcount = allcount;
    }

    public String getJoinallcount() {
        return joinallcount;
    }

    public void setJoinallcount(String joinallcount) {
        this.joinallcount = joinallcount;
    }

    public String getDayjoin() {
        return dayjoin;
    }

    public void setDayjoin(String dayjoin) {
        this.dayjoin = dayjoin;
    }
}
