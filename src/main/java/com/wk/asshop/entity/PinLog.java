/*
 * Records one change to a pin score as a mutable bean of String fields, all null until set. The
 * before, change and after values sit side by side, but nothing here ties them together: a log
 * with before_Score 100, devotescore_pin 5 and after_Score 90 is stored exactly as given, so any
 * consistency check belongs to the code that fills it. Unlike PinChannel, this class does not
 * implement Serializable.
 */
package com.wk.asshop.entity;

/**
 * 拼单购物记录实体类
 * */
public class PinLog  {
    /**
     * Plain String with no format or uniqueness check in this class.
     */
    private String id;
    private  String devotescore_pin;//变动分数
    private  String create_date;//生成日期
    private  String desc;//描述
    private  String before_Score;//之前
    private  String after_Score;//现在
    private  String comefrom;//来源
    private  String comefromdesc;//来源描述
    private String yd; // 最新变动
    private String fg;
    private  String gx;
    /**
     * Kept as text, not a boolean, and any value is accepted, including null, so readers must
     * decide how to treat an absent flag.
     */
    private String isShow;//判断是否发奖
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDevotescore_pin() {
        return devotescore_pin;
    }

    public void setDevotescore_pin(String devotescore_pin) {
        this.devotescore_pin = devotescore_pin;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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
