package com.wk.asshop.entity;

/** A shop category (Api/shoptype), picked for a merchant's shop. */
public class ShopType extends NewType {
    public String getShopType() {
        return getName();
    }

    public void setShopType(String shopType) {
        setName(shopType);
    }
}
