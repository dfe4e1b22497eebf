/*
 * Holds one pin channel's display data and counters as a plain mutable bean, every field but one a
 * String and all of them null until set. Values that look numeric, such as counts, daily limits,
 * prize amount and fee, are kept as text, so any code that compares or adds them must parse them
 * first and deal with null or non-numeric text itself. The class implements Serializable, and its
 * only non-String field is a ZhongCount, which is also Serializable, so the whole object graph can
 * go through Java serialization.
 */
package com.wk.asshop.entity;

import java.io.Serializable;

public class PinChannel implements Serializable {
    private  String PinChannelID;//拼讯通道ID
    private  String Channel_Name;//拼讯通道名称
    private  String Channel_Content;//拼讯通道内容
    private  String Channel_Url;//拼讯通道图片地址
    private  String Channel_video;//拼讯通道视频地址
    private  String PinManCount;//拼讯通道参与人数
    private  String Channel_DayNum;//拼讯通道单天截止单量
    private  String  ChannelType;//拼讯通道类
    private String  PinWinCount;//拼讯通道中奖人数
    private String message1;//生效中方案数
    private String message2;//生效中方案购买总注数
    /**
     * Held by reference: getZhongCounts returns the same ZhongCount that was set, so changes made
     * through it show up here. It is null until set, unlike a fresh ZhongCount, whose counts start
     * at "0".
     */
    private ZhongCount zhongCounts;//中奖统计
    /**
     * Stored as text rather than a boolean, so the accepted values are whatever callers write;
     * this class checks nothing.
     */
    private String joinman;//是否可参与
    private String surpluscount;//剩余参与次数
    private String money;//方案中奖金额
    private String sxf;//手续费
    /**
     * Bean property names come from the accessors, not the field spelling: getPinChannelID gives
     * pinChannelID and getChannel_Name gives channel_Name.
     */
    public String getPinChannelID() {
        return PinChannelID;
    }

    public void setPinChannelID(String pinChannelID) {
        PinChannelID = pinChannelID;
    }

    public String getChannel_Name() {
        return Channel_Name;
    }

    public void setChannel_Name(String channel_Name) {
        Channel_Name = channel_Name;
    }

    public String getChannel_Content() {
        return Channel_Content;
    }

    public void setChannel_Content(String channel_Content) {
        Channel_Content = channel_Content;
    }

    public String getChannel_Url() {
        return Channel_Url;
    }

    public void setChannel_Url(String channel_Url) {
        Channel_Url = channel_Url;
    }

    public String getChannel_video() {
        return Channel_video;
    }

    public void setChannel_video(String channel_video) {
        Channel_video = channel_video;
    }

    public String getPinManCount() {
        return PinManCount;
    }

    public void setPinManCount(String pinManCount) {
        PinManCount = pinManCount;
    }

    public String getChannel_DayNum() {
        return Channel_DayNum;
    }

    public void setChannel_DayNum(String channel_DayNum) {
        Channel_DayNum = channel_DayNum;
    }

    public String getChannelType() {
        return ChannelType;
    }

    public void setChannelType(String channelType) {
        ChannelType = channelType;
    }

    public String getPinWinCount() {
        return PinWinCount;
    }

    public void setPinWinCount(String pinWinCount) {
        PinWinCount = pinWinCount;
    }

    public String getMessage1() {
        return message1;
    }

    public void setMessage1(String message1) {
        this.message1 = message1;
    }

    public String getMessage2() {
        return message2;
    }

    public void setMessage2(String message2) {
        this.message2 = message2;
    }

    public String getJoinman() {
        return joinman;
    }

    public void setJoinman(String joinman) {
        this.joinman = joinman;
    }

    public String getSurpluscount() {
        return surpluscount;
    }

    public void setSurpluscount(String surpluscount) {
        this.surpluscount = surpluscount;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSxf() {
        return sxf;
    }

    public void setSxf(String sxf) {
        this.sxf = sxf;
    }

    public ZhongCount getZhongCounts() {
        return zhongCounts;
    }

    public void setZhongCounts(ZhongCount zhongCounts) {
        this.zhongCounts = zhongCounts;
    }
}
