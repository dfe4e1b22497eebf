/*
 * Holds one bank card as plain strings, with no checks or parsing. Being Serializable, a whole
 * card can be passed between screens in an Intent or Bundle.
 */
package com.wk.asshop.entity;

import java.io.Serializable;

/** A member's withdrawal bank card, as the card list shows it and the bank form edits it. */
public class Bank implements Serializable {
    private String id;
    private String name;//银行
    private String bankcode;//卡号
    private String operBank;//开户行
    private String memName;//开户人
    /**
     * Kept as a string, not a boolean. The class gives no meaning to its value and stores whatever
     * is set.
     */
    private String isDeauflt;//是否默认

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

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public String getOperBank() {
        return operBank;
    }

    public void setOperBank(String operBank) {
        this.operBank = operBank;
    }

    public String getMemName() {
        return memName;
    }

    public void setMemName(String memName) {
        this.memName = memName;
    }

    public String getIsDeauflt() {
        return isDeauflt;
    }

    public void setIsDeauflt(String isDeauflt) {
        this.isDeauflt = isDeauflt;
    }
}
