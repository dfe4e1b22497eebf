/*
 * Plain holder for one score-ledger entry: order id, category, amount, time, score before and
 * after, and source. It has getter and setter pairs only and does no calculation.
 */
package com.wk.asshop.entity;

/**
 * Every field starts null, since only the implicit constructor exists and nothing is initialised.
 */
public class FjScore {
    private String id;
    private String orderid;//订单ID
    private String LogType;//财务分类
    private String LeftAgainScore;//本次积分
    private String oper_date;//操作时间
    /**
     * The before and after scores are both text; the difference between them is not derived here.
     */
    private String before_Score;//变动前分数
    private String after_Score;//变动后积分
    /**
     * comefrom has no note, unlike comefromdesc, which holds its description.
     */
    private String comefrom;
    private String comefromdesc;//来源说明
    private String yd;
    private String fg;
    private String gx;
    private String isShow;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getLogType() {
        return LogType;
    }

    public void setLogType(String logType) {
        // The field name starts with an upper-case letter, so the setter assigns it without this.
        LogType = logType;
    }

    public String getLeftAgainScore() {
        return LeftAgainScore;
    }

    public void setLeftAgainScore(String leftAgainScore) {
        LeftAgainScore = leftAgainScore;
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
}
