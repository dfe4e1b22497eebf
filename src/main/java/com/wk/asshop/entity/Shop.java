/*
 * Describes one shop for listing and detail views: name, type, contact, delivery mode, location,
 * images and two featured goods. Every field is a nullable String with no checks, so distance,
 * prices and coordinates stay text and must be parsed before any numeric use. The class implements
 * Serializable and holds only Strings, so Java serialization of it needs nothing further.
 */
package com.wk.asshop.entity;

import java.io.Serializable;

/**
 * 拼单商城实体
 * */
public class Shop   implements Serializable{
    private String id;
    private String name; //商店名
    /**
     * Only stored here: nothing in this class computes it from wd and jd, so it is whatever the
     * caller set and can disagree with the coordinates.
     */
    private String distance; //距离
    private String imageurl; //图片地址
    /**
     * Exactly two fixed name and price slots rather than a list; a shop with one featured good
     * leaves the second pair null, and a third good has no place here.
     */
    private String good1_name;
    private String good1_price;
    private String good2_name;
    private String good2_price;
    private String shoptypeid;//商店类型ID
    private String shoptype;//商店Name
    private String shop_adr;//商家地址
    private String LinkPhone;//商家电话
    private String suppliertype;//配送方式
    private  String wd;//所在地区纬度
    private String jd;//所在地区经度
    /**
     * One String; if it holds more than one image, splitting it up is left to callers.
     */
    private  String  allImage;//商家图片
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

    public String getSuppliertype() {
        return suppliertype;
    }

    public void setSuppliertype(String suppliertype) {
        this.suppliertype = suppliertype;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getGood2_price() {
        return good2_price;
    }

    public void setGood2_price(String good2_price) {
        this.good2_price = good2_price;
    }

    public String getGood2_name() {
        return good2_name;
    }

    public void setGood2_name(String good2_name) {
        this.good2_name = good2_name;
    }

    public String getGood1_name() {
        return good1_name;
    }

    public void setGood1_name(String good1_name) {
        this.good1_name = good1_name;
    }

    public String getGood1_price() {
        return good1_price;
    }

    public void setGood1_price(String good1_price) {
        this.good1_price = good1_price;
    }

    public String getShoptypeid() {
        return shoptypeid;
    }

    public void setShoptypeid(String shoptypeid) {
        this.shoptypeid = shoptypeid;
    }

    public String getShoptype() {
        return shoptype;
    }

    public void setShoptype(String shoptype) {
        this.shoptype = shoptype;
    }

    public String getShop_adr() {
        return shop_adr;
    }

    public void setShop_adr(String shop_adr) {
        this.shop_adr = shop_adr;
    }

    /**
     * Under JavaBeans rules getLinkPhone gives the property linkPhone, not the field spelling
     * LinkPhone.
     */
    public String getLinkPhone() {
        return LinkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        LinkPhone = linkPhone;
    }

    public String getJd() {
        return jd;
    }

    public void setJd(String jd) {
        this.jd = jd;
    }

    public String getWd() {
        return wd;
    }

    public void setWd(String wd) {
        this.wd = wd;
    }

    public String getAllImage() {
        return allImage;
    }

    public void setAllImage(String allImage) {
        this.allImage = allImage;
    }
}
