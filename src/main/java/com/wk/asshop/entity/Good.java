/*
 * Carries one good's data as strings between screens. Being Serializable, a Good can go into an
 * Intent or Bundle whole, together with its group-order members. Several fields can be written but
 * not read back here: goodBarCode and goodContent have only setters. group_number has only a
 * getter and no setter in this class.
 */
package com.wk.asshop.entity;

import java.io.Serializable;
import java.util.List;

/** A good: of the mall, a shop, the points mall or a group-buy. */
public class Good implements Serializable {
    private String id;
    private String name;
    /**
     * Prices, stock and counts are all kept as strings, so any arithmetic on them needs the caller
     * to parse them first.
     */
    private String price;
    private String url;
    private String postpfice;
    private String goodBarCode;
    private String goodSaleType;
    private String goodStandard;
    private String goodContent;
    private String type;
    private String OKNum;
    private String firstprice;
    private String changeCount;
    /**
     * Starts as "否" instead of null, so a good that was never set reads that value until
     * setIsCheck replaces it.
     */
    private String isCheck = "否";
    private String stock;
    private String group_number;
    /**
     * The setter keeps the list reference it is given, so later changes the caller makes to that
     * list show through this good. Serializing a Good also writes this list, which succeeds only
     * if every element is serializable too.
     */
    private List<PinOrder> pinOrderList;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPostpfice() {
        return postpfice;
    }

    public void setPostpfice(String postpfice) {
        this.postpfice = postpfice;
    }

    public void setGoodBarCode(String goodBarCode) {
        this.goodBarCode = goodBarCode;
    }

    public String getGoodSaleType() {
        return goodSaleType;
    }

    public void setGoodSaleType(String goodSaleType) {
        this.goodSaleType = goodSaleType;
    }

    public String getGoodStandard() {
        return goodStandard;
    }

    public void setGoodStandard(String goodStandard) {
        this.goodStandard = goodStandard;
    }

    public void setGoodContent(String goodContent) {
        this.goodContent = goodContent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOKNum() {
        return OKNum;
    }

    public void setOKNum(String OKNum) {
        this.OKNum = OKNum;
    }

    public String getFirstprice() {
        return firstprice;
    }

    public void setFirstprice(String firstprice) {
        this.firstprice = firstprice;
    }

    public String getChangeCount() {
        return changeCount;
    }

    public void setChangeCount(String changeCount) {
        this.changeCount = changeCount;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getGroup_number() {
        return group_number;
    }

    public List<PinOrder> getPinOrderList() {
        return pinOrderList;
    }

    public void setPinOrderList(List<PinOrder> pinOrderList) {
        this.pinOrderList = pinOrderList;
    }
}
