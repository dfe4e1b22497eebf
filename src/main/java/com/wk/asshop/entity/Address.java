/*
 * Serializable holder for one address record. Every field is a String, each has a getter and
 * setter pair, and there is no other logic. Because it is Serializable, a whole instance can be
 * put into an Intent or Bundle.
 */
package com.wk.asshop.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding or removing a
 * field therefore makes previously serialized copies unreadable.
 */
public class Address implements Serializable {
    /**
     * Identifiers and flags are kept as text like everything else, so any numeric comparison needs
     * parsing first.
     */
    private String id;
    private String sendman;
    private String man;
    private String phone;
    private String address;
    private String ismr;
    private String shop_name;
    private String adr_flag;
    /**
     * Province, city and district each come as an ID and name pair. Their fields start with an
     * upper-case letter, unlike the others.
     */
    private String StoreIDInProvinceID;
    private String StoreIDInCityID;
    private String StoreIDInDistrictID;
    private String StoreIDInProvinceName;
    private String StoreIDInCityName;
    private String StoreIDInDistrictName;
    private String name;
    private String area_anem;
    private String zao_time;
    private String wan_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSendman() {
        return sendman;
    }
    public void setSendman(String sendman) {
        this.sendman = sendman;
    }
    public String getMan() {
        return man;
    }
    public void setMan(String man) {
        this.man = man;
    }
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getIsmr() {
        return ismr;
    }
    public void setIsmr(String ismr) {
        this.ismr = ismr;
    }
    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getAdr_flag() {
        return adr_flag;
    }

    public void setAdr_flag(String adr_flag) {
        this.adr_flag = adr_flag;
    }

    public String getStoreIDInProvinceID() {
        return StoreIDInProvinceID;
    }

    public void setStoreIDInProvinceID(String storeIDInProvinceID) {
        // No this. is needed here because the parameter differs from the field by the case of its
        // first letter.
        StoreIDInProvinceID = storeIDInProvinceID;
    }

    public String getStoreIDInCityID() {
        return StoreIDInCityID;
    }

    public void setStoreIDInCityID(String storeIDInCityID) {
        StoreIDInCityID = storeIDInCityID;
    }

    public String getStoreIDInDistrictID() {
        return StoreIDInDistrictID;
    }

    public void setStoreIDInDistrictID(String storeIDInDistrictID) {
        StoreIDInDistrictID = storeIDInDistrictID;
    }

    public String getStoreIDInProvinceName() {
        return StoreIDInProvinceName;
    }

    public void setStoreIDInProvinceName(String storeIDInProvinceName) {
        StoreIDInProvinceName = storeIDInProvinceName;
    }

    public String getStoreIDInCityName() {
        return StoreIDInCityName;
    }

    public void setStoreIDInCityName(String storeIDInCityName) {
        StoreIDInCityName = storeIDInCityName;
    }

    public String getStoreIDInDistrictName() {
        return StoreIDInDistrictName;
    }

    public void setStoreIDInDistrictName(String storeIDInDistrictName) {
        StoreIDInDistrictName = storeIDInDistrictName;
    }

    public String getName() {
        return name;
    }

    /**
     * There is no constructor, so the implicit no-argument one leaves every field null until its
     * setter is called.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getArea_anem() {
        return area_anem;
    }

    public void setArea_anem(String area_anem) {
        this.area_anem = area_anem;
    }

    public String getZao_time() {
        return zao_time;
    }

    public void setZao_time(String zao_time) {
        this.zao_time = zao_time;
    }

    public String getWan_time() {
        return wan_time;
    }

    public void setWan_time(String wan_time) {
        this.wan_time = wan_time;
    }
}
