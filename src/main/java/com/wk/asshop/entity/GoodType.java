package com.wk.asshop.entity;

/** A goods category (Api/GoodType), picked for a new product. */
public class GoodType extends NewType {
    public String getGoodtype() {
        return getName();
    }

    public void setGoodtype(String goodtype) {
        setName(goodtype);
    }
}
