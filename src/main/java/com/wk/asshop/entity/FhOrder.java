package com.wk.asshop.entity;

/**
 * An order of a merchant's goods (FhOrderActivity), the same order as a member's under the names
 * the merchant's screens use: the price is the unit price, the money the order's total.
 */
public class FhOrder extends Order {
    private String money;

    public String getBuyCount() {
        return getCount();
    }

    public void setBuyCount(String buyCount) {
        setCount(buyCount);
    }

    public String getBuyTime() {
        return getTime();
    }

    public void setBuyTime(String buyTime) {
        setTime(buyTime);
    }

    public String getAdr() {
        return getGetAdr();
    }

    public void setAdr(String adr) {
        setGetAdr(adr);
    }

    public String getLinkName() {
        return getGetMan();
    }

    public void setLinkName(String linkName) {
        setGetMan(linkName);
    }

    public String getBuyPhone() {
        return getGetPhone();
    }

    public void setBuyPhone(String buyPhone) {
        setGetPhone(buyPhone);
    }

    public void setMessage(String message) {
        setBuyerDesc(message);
    }

    public String getBuySay() {
        return getBuyerDesc();
    }

    public void setBuySay(String buySay) {
        setBuyerDesc(buySay);
    }

    public String getGoodstandard() {
        return getGuige();
    }

    public void setGoodstandard(String goodstandard) {
        setGuige(goodstandard);
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
