/*
 * Holds one commission entry as three text fields with getters and setters and no logic; the
 * amount is a string, so parse it before summing.
 */
package com.wk.asshop.entity;

/** One commission line of a performance record (Log.getYjList). */
public class Yj {
    private String money;
    private String name;
    private String time;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
