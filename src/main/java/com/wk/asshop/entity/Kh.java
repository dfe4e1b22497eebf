/*
 * Plain holder for one record of string fields: id, name, phone, time, image URL, counts and team
 * figures. Each field has a getter and setter pair and no logic.
 */
package com.wk.asshop.entity;

/**
 * Only the implicit constructor exists, so each field stays null until it is set.
 */
public class Kh {
    private String id;
    private String name;
    private String ordercount;
    private String phone;
    private String time;
    private String ztds;
    private String imageurl;
    /**
     * initial_purchase is declared beside jb, but its accessors sit at the end of the class.
     */
    private String jb,initial_purchase;
    private String team_ren,zhitui_ren;
    /**
     * All counts are strings, so summing or comparing them needs parsing first.
     */
    private String getcount,addcount,daycount,daygetcount;
    /**
     * The _799 counters are fields separate from addcount and daycount, and each has its own
     * accessors.
     */
    private String addcount_799,daycount_799;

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

    public String getOrdercount() {
        return ordercount;
    }

    public void setOrdercount(String ordercount) {
        this.ordercount = ordercount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getZtds() {
        return ztds;
    }

    public void setZtds(String ztds) {
        this.ztds = ztds;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getJb() {
        return jb;
    }

    public void setJb(String jb) {
        this.jb = jb;
    }

    public String getTeam_ren() {
        return team_ren;
    }

    public void setTeam_ren(String team_ren) {
        this.team_ren = team_ren;
    }

    public String getZhitui_ren() {
        return zhitui_ren;
    }

    public void setZhitui_ren(String zhitui_ren) {
        this.zhitui_ren = zhitui_ren;
    }

    public String getGetcount() {
        return getcount;
    }

    public void setGetcount(String getcount) {
        this.getcount = getcount;
    }

    public String getAddcount() {
        return addcount;
    }

    public void setAddcount(String addcount) {
        this.addcount = addcount;
    }

    public String getDaycount() {
        return daycount;
    }

    public void setDaycount(String daycount) {
        this.daycount = daycount;
    }

    public String getDaygetcount() {
        return daygetcount;
    }

    public void setDaygetcount(String daygetcount) {
        this.daygetcount = daygetcount;
    }

    public String getAddcount_799() {
        return addcount_799;
    }

    public void setAddcount_799(String addcount_799) {
        this.addcount_799 = addcount_799;
    }

    public String getDaycount_799() {
        return daycount_799;
    }

    public void setDaycount_799(String daycount_799) {
        this.daycount_799 = daycount_799;
    }

    public String getInitial_purchase() {
        return initial_purchase;
    }

    /**
     * Last accessor pair, placed out of declaration order.
     */
    public void setInitial_purchase(String initial_purchase) {
        this.initial_purchase = initial_purchase;
    }
}
