package com.wk.asshop.entity;

/** A record that RRLogAdapter shows (number, time, amount, where it came from); nothing fills one yet. */
public class DjLog {
    private String id;
    private String time;
    private String jine;
    private String laizi;

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getJine() {
        return jine;
    }

    public String getLaizi() {
        return laizi;
    }
}
