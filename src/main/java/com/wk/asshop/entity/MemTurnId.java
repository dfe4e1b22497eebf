/*
 * Plain holder for one record of string fields: id, type, win count, amount, win percentage, begin
 * and end dates, flag, the back-fields and a count. It has getter and setter pairs only. Because
 * there is no constructor or default value, every field starts null.
 */
package com.wk.asshop.entity;

/**
 * Most fields are written with an upper-case first letter, so their setters assign them without
 * this.
 */
public class MemTurnId {
    private String id;
    private String TurnType;
    private String HaveWinCount;
    private String InMoney;
    /**
     * WinPercent is kept as text, so any arithmetic needs parsing first.
     */
    private String WinPercent;
    /**
     * BeginDate and EndDate are plain strings, so nothing here parses or compares them.
     */
    private String BeginDate;
    private String EndDate;
    private String Flag;
    private String IsBackM;
    private String BackM;
    private String BackDate;
    private String PinCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTurnType() {
        return TurnType;
    }

    public void setTurnType(String turnType) {
        TurnType = turnType;
    }

    public String getHaveWinCount() {
        return HaveWinCount;
    }

    public void setHaveWinCount(String haveWinCount) {
        HaveWinCount = haveWinCount;
    }

    public String getInMoney() {
        return InMoney;
    }

    public void setInMoney(String inMoney) {
        InMoney = inMoney;
    }

    public String getWinPercent() {
        return WinPercent;
    }

    public void setWinPercent(String winPercent) {
        WinPercent = winPercent;
    }

    public String getBeginDate() {
        return BeginDate;
    }

    public void setBeginDate(String beginDate) {
        BeginDate = beginDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    public String getIsBackM() {
        return IsBackM;
    }

    public void setIsBackM(String isBackM) {
        IsBackM = isBackM;
    }

    public String getBackM() {
        return BackM;
    }

    public void setBackM(String backM) {
        BackM = backM;
    }

    public String getBackDate() {
        return BackDate;
    }

    public void setBackDate(String backDate) {
        BackDate = backDate;
    }

    public String getPinCount() {
        return PinCount;
    }

    /**
     * Last accessor pair; the class has no other methods.
     */
    public void setPinCount(String pinCount) {
        PinCount = pinCount;
    }
}
