/*
 * Holds one order as plain string fields with getters and setters and no checks or defaults, so
 * every field starts as null until a caller sets it. Amounts, counts, states and times all stay
 * text, and any arithmetic or comparison on them needs parsing first. The same shape serves a
 * normal order and a group-buy order. Being Serializable, the filled object travels whole between
 * screens.
 */
package com.wk.asshop.entity;

import java.io.Serializable;

/** A customer's order, or an order of a group-buy round (lcid); handed between screens as the "order" extra. */
public class Order implements Serializable {
    private String id;//订单ID (拼购单则为拼购单ID)
    private String orderno;//订单号
    private String goodname;
    private String goodimage;
    private String guige;//规格
    /**
     * Count, unit price and total are text. For example, Utils.convertToInt(" 3 ", 0) gives 3
     * after trimming, and Utils.convertToDouble("", 0) falls back to 0.
     */
    private String count;//数量
    private String danjia;//单价
    private String price;//订单金额
    private String time;//下单时间
    private String type;//订单状态
    private String payflag;
    private String paytype;//支付方式
    private String salemoney;//混合支付的余额部分
    private String salescore;//混合支付的积分部分
    private String passmoney;
    /**
     * The underscores carry into the accessors (getSend_state, getExpress_name, getExpress_no), so
     * code that maps properties by name must use send_state, express_name and express_no as
     * written.
     */
    private String send_state;//发货状态
    private String sendtype;//配送方式
    private String express_name;//快递公司
    private String express_no;//快递单号
    /**
     * These three field names begin with get, so their accessors are getGetMan, getGetPhone and
     * getGetAdr. By JavaBeans rules the property names remain getMan, getPhone and getAdr, which
     * matters when the object is filled or read by property name.
     */
    private String getMan;//收货人
    private String getPhone;
    private String getAdr;
    private String buyerDesc;//买家留言
    /**
     * Like every field here, the round fields start as null and nothing fills them in, so code
     * reading them for an ordinary order must allow null.
     */
    private String lcid;//所属轮次
    private String lcflag;//轮次状态

    /**
     * For a group-buy order this is the group-buy order's id; the printed order number is kept
     * apart in orderno.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getGoodname() {
        return goodname;
    }

    public void setGoodname(String goodname) {
        this.goodname = goodname;
    }

    public String getGoodimage() {
        return goodimage;
    }

    public void setGoodimage(String goodimage) {
        this.goodimage = goodimage;
    }

    public String getGuige() {
        return guige;
    }

    public void setGuige(String guige) {
        this.guige = guige;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDanjia() {
        return danjia;
    }

    public void setDanjia(String danjia) {
        this.danjia = danjia;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPayflag(String payflag) {
        this.payflag = payflag;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getSalemoney() {
        return salemoney;
    }

    public void setSalemoney(String salemoney) {
        this.salemoney = salemoney;
    }

    public String getSalescore() {
        return salescore;
    }

    public void setSalescore(String salescore) {
        this.salescore = salescore;
    }

    public String getPassmoney() {
        return passmoney;
    }

    public void setPassmoney(String passmoney) {
        this.passmoney = passmoney;
    }

    public String getSend_state() {
        return send_state;
    }

    public void setSend_state(String send_state) {
        this.send_state = send_state;
    }

    public String getSendtype() {
        return sendtype;
    }

    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public String getExpress_no() {
        return express_no;
    }

    public void setExpress_no(String express_no) {
        this.express_no = express_no;
    }

    public String getGetMan() {
        return getMan;
    }

    public void setGetMan(String getMan) {
        this.getMan = getMan;
    }

    public String getGetPhone() {
        return getPhone;
    }

    public void setGetPhone(String getPhone) {
        this.getPhone = getPhone;
    }

    public String getGetAdr() {
        return getAdr;
    }

    public void setGetAdr(String getAdr) {
        this.getAdr = getAdr;
    }

    public String getBuyerDesc() {
        return buyerDesc;
    }

    public void setBuyerDesc(String buyerDesc) {
        this.buyerDesc = buyerDesc;
    }

    public String getLcid() {
        return lcid;
    }

    public void setLcid(String lcid) {
        this.lcid = lcid;
    }

    public String getLcflag() {
        return lcflag;
    }

    public void setLcflag(String lcflag) {
        this.lcflag = lcflag;
    }
}
