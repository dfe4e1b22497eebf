/*
 * Holds one sign-in claim record and the hints for the next free claim as a mutable bean of
 * nullable Strings, with no checks or defaults. Times, amounts and counts are text, so comparing
 * NextFreeDate with the current time, or using NextFreeU as a number, needs parsing by the caller.
 * This class does not implement Serializable.
 */
package com.wk.asshop.entity;

/**
 * 拼讯签到领取实体
 */
public class TzLog  {
    private String id;
    private String time;//签到时间
    private  String price;//签到金额
    private String getcount;//领取数量
    private String  getmoney;//价格数
    /**
     * Kept as text; values other than the two listed are stored unchanged, and nothing here
     * rejects them.
     */
    private String freeflag;//判断免费领分还是支付领取1:零分,2：N分
    private String remittype;//免费领分的类型
    /**
     * The three next-claim fields are independent: setting LastFreeTime does not update
     * NextFreeDate or NextFreeU, so callers must set all three together.
     */
    private String NextFreeU; // 距离下次可领取还差多少U
    private String LastFreeTime; // 最后一次免费领取时间
    private String NextFreeDate; // 下次可免费领取时间
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGetcount() {
        return getcount;
    }

    public void setGetcount(String getcount) {
        this.getcount = getcount;
    }

    public String getGetmoney() {
        return getmoney;
    }

    public void setGetmoney(String getmoney) {
        this.getmoney = getmoney;
    }

    public String getFreeflag() {
        return freeflag;
    }

    public void setFreeflag(String freeflag) {
        this.freeflag = freeflag;
    }

    public String getRemittype() {
        return remittype;
    }

    public void setRemittype(String remittype) {
        this.remittype = remittype;
    }

    public String getNextFreeU() {
        return NextFreeU;
    }

    public void setNextFreeU(String nextFreeU) {
        NextFreeU = nextFreeU;
    }

    public String getLastFreeTime() {
        return LastFreeTime;
    }

    public void setLastFreeTime(String lastFreeTime) {
        LastFreeTime = lastFreeTime;
    }

    public String getNextFreeDate() {
        return NextFreeDate;
    }

    public void setNextFreeDate(String nextFreeDate) {
        NextFreeDate = nextFreeDate;
    }
}
