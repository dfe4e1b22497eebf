package com.wk.asshop.entity;

/** A good of a group-buy channel's goods zone (SupplierGoodActivity), under the names that screen sets. */
public class SupplierGood extends Good {
    private int buyCount;

    /** Bought with points like the shops' goods (GooddescActivity reads the sale type), and not yet collected. */
    public SupplierGood() {
        setGoodSaleType("换购");
        setType("否");
    }

    public void setGoodName(String goodName) {
        setName(goodName);
    }

    public void setImageurl(String imageurl) {
        setUrl(imageurl);
    }

    public void setPass_money(String pass_money) {
        setPostpfice(pass_money);
    }

    public void setGuige(String guige) {
        setGoodStandard(guige);
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }
}
