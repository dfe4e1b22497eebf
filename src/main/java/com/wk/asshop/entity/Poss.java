/*
 * Holds one step of a delivery trace as four text fields, with the time kept as a string. Unlike
 * Order it is not Serializable, so it cannot go into an Intent extra as it stands.
 */
package com.wk.asshop.entity;

/** One line of an order's logistics trace. */
public class Poss {
    private String id;
    private String time;
    private String title;//物流信息
    private String trailUrl;//位置详情页

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrailUrl() {
        return trailUrl;
    }

    public void setTrailUrl(String trailUrl) {
        this.trailUrl = trailUrl;
    }
}
