/*
 * Record for one score or coin movement. It holds the sender and receiver, the remaining score,
 * the date, the score before and after, the fee, review fields, freeze state and a List<Yj>. Every
 * value apart from the list is a String, and each field has a getter and setter pair with no
 * logic. The class is named Log, the same as android.util.Log, so a file that uses both must write
 * one of them with its full package name.
 */
package com.wk.asshop.entity;

import java.util.List;

/**
 * No constructor is declared, so every field, yjList included, is null until its setter is called.
 */
public class Log {
    private String id;
    private String fromUser;//发币人
    private String toUser;//接币人
    private String LeftScore;//剩余
    private String oper_date;//日期
    private String before_Score;//操作前积分
    private String after_Score;//操作后积分
    private String SXFU;//手续费
    /**
     * The V-prefixed fields and OutDesc have no notes in this class and are passed through
     * unchanged.
     */
    private String VType;
    private String VMan;
    private String VTime;
    private String OutDesc;
    private String Oper_type;
    /**
     * Score holds the changed amount as text, separately from before_Score and after_Score;
     * nothing here checks that they agree.
     */
    private String Score;//变化的币数
    private String comefrom;
    private String comefromdesc;
    private String yd,fg,gx;
    /**
     * The freeze fields carry state and two dates as strings, so no date parsing happens here.
     */
    private String isShow,ischange,frozen_state,frozen_end_date,frozen_recovery_date;
    /**
     * The setter keeps the list reference it is given; it does not copy the list.
     */
    private List<Yj> yjList;
    /**
     * isshow here and isShow above are separate fields because Java names are case-sensitive. They
     * have distinct accessors, getIsshow and getIsShow.
     */
    private String isshow,state,desc,devote_score,toUserPhone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getLeftScore() {
        return LeftScore;
    }

    public void setLeftScore(String leftScore) {
        LeftScore = leftScore;
    }

    public String getOper_date() {
        return oper_date;
    }

    public void setOper_date(String oper_date) {
        this.oper_date = oper_date;
    }

    public String getBefore_Score() {
        return before_Score;
    }

    public void setBefore_Score(String before_Score) {
        this.before_Score = before_Score;
    }

    public String getAfter_Score() {
        return after_Score;
    }

    public void setAfter_Score(String after_Score) {
        this.after_Score = after_Score;
    }

    public String getSXFU() {
        return SXFU;
    }

    public void setSXFU(String SXFU) {
        this.SXFU = SXFU;
    }

    public String getVType() {
        return VType;
    }

    public void setVType(String VType) {
        this.VType = VType;
    }

    public String getVMan() {
        return VMan;
    }

    public void setVMan(String VMan) {
        this.VMan = VMan;
    }

    public String getVTime() {
        return VTime;
    }

    public void setVTime(String VTime) {
        this.VTime = VTime;
    }

    public String getOutDesc() {
        return OutDesc;
    }

    public void setOutDesc(String outDesc) {
        // These setters assign fields with upper-case names, so they need no this.
        OutDesc = outDesc;
    }

    public String getOper_type() {
        return Oper_type;
    }

    public void setOper_type(String oper_type) {
        Oper_type = oper_type;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getComefrom() {
        return comefrom;
    }

    public void setComefrom(String comefrom) {
        this.comefrom = comefrom;
    }

    public String getComefromdesc() {
        return comefromdesc;
    }

    public void setComefromdesc(String comefromdesc) {
        this.comefromdesc = comefromdesc;
    }

    public String getYd() {
        return yd;
    }

    public void setYd(String yd) {
        this.yd = yd;
    }

    public String getFg() {
        return fg;
    }

    public void setFg(String fg) {
        this.fg = fg;
    }

    public String getGx() {
        return gx;
    }

    public void setGx(String gx) {
        this.gx = gx;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getIschange() {
        return ischange;
    }

    public void setIschange(String ischange) {
        this.ischange = ischange;
    }

    public String getFrozen_state() {
        return frozen_state;
    }

    public void setFrozen_state(String frozen_state) {
        this.frozen_state = frozen_state;
    }

    public String getFrozen_end_date() {
        return frozen_end_date;
    }

    public void setFrozen_end_date(String frozen_end_date) {
        this.frozen_end_date = frozen_end_date;
    }

    public String getFrozen_recovery_date() {
        return frozen_recovery_date;
    }

    public void setFrozen_recovery_date(String frozen_recovery_date) {
        this.frozen_recovery_date = frozen_recovery_date;
    }

    public List<Yj> getYjList() {
        return yjList;
    }

    /**
     * Passing null leaves getYjList returning null.
     */
    public void setYjList(List<Yj> yjList) {
        this.yjList = yjList;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDevote_score() {
        return devote_score;
    }

    public void setDevote_score(String devote_score) {
        this.devote_score = devote_score;
    }

    public String getToUserPhone() {
        return toUserPhone;
    }

    public void setToUserPhone(String toUserPhone) {
        this.toUserPhone = toUserPhone;
    }
}
