/*
 * Describes one pin order entry with recipient, state flags, time and turn and group identifiers,
 * all held as nullable Strings in a mutable bean. An order can carry a list of further PinOrder
 * objects, so the type forms a tree that callers walk by recursing through getPinOrderList. The
 * class does not implement Serializable, which matters because PinTrust, a Serializable type,
 * holds a PinOrder in a field.
 */
package com.wk.asshop.entity;

import java.util.List;

/**
 * 拼单实体
 * */
public class PinOrder {
    private String id;
    private String memname;//收货人姓名
    private String memphone;//收货人电话
    private String RealEndTime;//中奖时间
    private String IsSucc;//中奖
    private String GroupFlag;//切换状态
    private String isShow;//判断是否显示单选框3，2，1；3,2可以显示1，可以点击3不可点击；3，2，1不可点击
    /**
     * Stored and returned by reference with no copy, so changes made to the list after
     * setPinOrderList are seen through the getter; it is null until set. Nothing stops the list
     * from containing this same order, and then a plain recursive walk never ends.
     */
    private List<PinOrder> pinOrderList;
    private String TrustDate;//生成时间
    private String userImage;//用户头像
    /**
     * Which of the two meanings in the note beside it applies depends on the call that filled it,
     * and the type carries no marker of which, so readers must know the source.
     */
    private String memid;//拼单选择轮数时，返回购买用户ID，//拼单选择轮数时返回选择轮数的ID
    private String pinturnid;//拼单轮数
    private String ischange;//判断是否包邮
    private String pingroupid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemname() {
        return memname;
    }

    public void setMemname(String memname) {
        this.memname = memname;
    }

    public String getMemphone() {
        return memphone;
    }

    public void setMemphone(String memphone) {
        this.memphone = memphone;
    }

    public String getRealEndTime() {
        return RealEndTime;
    }

    public void setRealEndTime(String realEndTime) {
        RealEndTime = realEndTime;
    }

    public String getIsSucc() {
        return IsSucc;
    }

    public void setIsSucc(String isSucc) {
        IsSucc = isSucc;
    }

    public String getGroupFlag() {
        return GroupFlag;
    }

    public void setGroupFlag(String groupFlag) {
        GroupFlag = groupFlag;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public List<PinOrder> getPinOrderList() {
        return pinOrderList;
    }

    public void setPinOrderList(List<PinOrder> pinOrderList) {
        this.pinOrderList = pinOrderList;
    }

    public String getTrustDate() {
        return TrustDate;
    }

    public void setTrustDate(String trustDate) {
        TrustDate = trustDate;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getMemid() {
        return memid;
    }

    public void setMemid(String memid) {
        this.memid = memid;
    }

    public String getPinturnid() {
        return pinturnid;
    }

    public void setPinturnid(String pinturnid) {
        this.pinturnid = pinturnid;
    }

    public String getIschange() {
        return ischange;
    }

    public void setIschange(String ischange) {
        this.ischange = ischange;
    }

    public String getPingroupid() {
        return pingroupid;
    }

    public void setPingroupid(String pingroupid) {
        this.pingroupid = pingroupid;
    }
}
