package com.wk.asshop.entity;

import java.io.Serializable;

/**
 * This class must stay Serializable because PinChannel holds one in a field and is itself
 * serialized. All five counts are strings with no checks, so any may be null.
 */
public class ZhongCount implements Serializable {
    private String name;
    private String daycount;
    private  String allcount;
    private String  joinallcount;
    private String dayjoin;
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
