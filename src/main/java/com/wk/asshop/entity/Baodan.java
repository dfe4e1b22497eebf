/*
 * Holds one payment submission as plain strings, with no parsing or checks. Serializable lets a
 * whole record be passed in an Intent or Bundle. The id has a setter but no getter, so it can be
 * written and serialized but not read back here.
 */
package com.wk.asshop.entity;

import java.io.Serializable;

/** A payment submission (报单): the amount paid, its proof image and how the review went. */
public class Baodan implements Serializable {
    private String id;
    private String desc;
    /**
     * hkMoney and sjMoney are separate strings. Nothing here parses or compares them, or derives
     * one from the other.
     */
    private String hkMoney;
    private String opertype;
    private String payimage;
    private String sjMoney;
    private String time;
    private String vtime;

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getHkMoney() {
        return hkMoney;
    }

    public void setHkMoney(String hkMoney) {
        this.hkMoney = hkMoney;
    }

    public String getOpertype() {
        return opertype;
    }

    public void setOpertype(String opertype) {
        this.opertype = opertype;
    }

    public String getPayimage() {
        return payimage;
    }

    public void setPayimage(String payimage) {
        this.payimage = payimage;
    }

    public String getSjMoney() {
        return sjMoney;
    }

    public void setSjMoney(String sjMoney) {
        this.sjMoney = sjMoney;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVtime() {
        return vtime;
    }

    public void setVtime(String vtime) {
        this.vtime = vtime;
    }
}
