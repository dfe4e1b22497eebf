/*
 * Carries one pin plan as a mutable bean of String fields: who owns it, when it was made, its
 * progress counters, fees, the chosen good and its result. Amounts such as price, platform fee and
 * rebate are text, so arithmetic on them needs parsing and a null check, since every field starts
 * null. The class implements Serializable, but its pinOrder field is a PinOrder, which does not,
 * so Java serialization of a PinTrust only succeeds while pinOrder is null.
 */
package com.wk.asshop.entity;

import java.io.Serializable;

/**
 * 拼单实体类
 */
public class PinTrust  implements Serializable{
    private  String id;//方案ID
    private String MemID;//方案会员ID
    private String   MemName;//方案会员姓名
    private  String  TrustDate;//方案生成日期
    private  String  HaveTustScore;//方案已追分数
    private String   HaveTustNum;//方案已追期号
    private  String SuccOrderNum;//方案成功参与笔数
    private String PlatFee;//方案扣除平台费
    private String goodid;//拼单商品ID
    /**
     * The accessors keep this spelling, getGoogname and setGoogname, so bean tools see the
     * property as googname.
     */
    private String googname;//商品名称
    private String goodurl;//商品图片路径
    private String price;//商品价格
    private String canyuOrderNum;//参与比例
    private String IsWinning;//是否中奖
    /**
     * A single nested order held by reference: getPinOrder returns the same instance that was set,
     * so changes to that order, including its own nested list, show through this plan.
     */
    private PinOrder pinOrder;
    /**
     * Kept as free text with no check, so a value outside the two listed codes is stored unchanged
     * and must be handled by the reader.
     */
    private  String paytype;//支付类型（ 1为分数，2为红包）
    private String payflag;
    private String trust_no;
    private String end_date;//中奖时间
    private String fhmoney;//返佣红包金额
    /**
     * Accessors for capitalized fields give lower-camel property names under JavaBeans rules, e.g.
     * getMemID gives memID and getIsWinning gives isWinning.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemID() {
        return MemID;
    }

    public void setMemID(String memID) {
        MemID = memID;
    }

    public String getMemName() {
        return MemName;
    }

    public void setMemName(String memName) {
        MemName = memName;
    }

    public String getTrustDate() {
        return TrustDate;
    }

    public void setTrustDate(String trustDate) {
        TrustDate = trustDate;
    }

    public String getHaveTustScore() {
        return HaveTustScore;
    }

    public void setHaveTustScore(String haveTustScore) {
        HaveTustScore = haveTustScore;
    }

    public String getHaveTustNum() {
        return HaveTustNum;
    }

    public void setHaveTustNum(String haveTustNum) {
        HaveTustNum = haveTustNum;
    }

    public String getSuccOrderNum() {
        return SuccOrderNum;
    }

    public void setSuccOrderNum(String succOrderNum) {
        SuccOrderNum = succOrderNum;
    }

    public String getPlatFee() {
        return PlatFee;
    }

    public void setPlatFee(String platFee) {
        PlatFee = platFee;
    }

    public String getGoodid() {
        return goodid;
    }

    public void setGoodid(String goodid) {
        this.goodid = goodid;
    }

    public String getGoogname() {
        return googname;
    }

    public void setGoogname(String googname) {
        this.googname = googname;
    }

    public String getGoodurl() {
        return goodurl;
    }

    public void setGoodurl(String goodurl) {
        this.goodurl = goodurl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCanyuOrderNum() {
        return canyuOrderNum;
    }

    public void setCanyuOrderNum(String canyuOrderNum) {
        this.canyuOrderNum = canyuOrderNum;
    }

    public String getIsWinning() {
        return IsWinning;
    }

    public void setIsWinning(String isWinning) {
        IsWinning = isWinning;
    }

    public PinOrder getPinOrder() {
        return pinOrder;
    }

    public void setPinOrder(PinOrder pinOrder) {
        this.pinOrder = pinOrder;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getPayflag() {
        return payflag;
    }

    public void setPayflag(String payflag) {
        this.payflag = payflag;
    }

    public String getTrust_no() {
        return trust_no;
    }

    public void setTrust_no(String trust_no) {
        this.trust_no = trust_no;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getFhmoney() {
        return fhmoney;
    }

    public void setFhmoney(String fhmoney) {
        this.fhmoney = fhmoney;
    }
}
