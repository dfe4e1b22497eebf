package com.wk.asshop.entity;

/** A merchant's own product (ShopGoodActivity): its type is the shelf state (已上架, 已下架, 待审核), its stock the store count. */
public class SupplierGood1 extends SupplierGood {
}
