package pro.elrevio.fumiadrelease;

import java.io.Serializable;

/** A direct-sold ("zhike") video ad from the ad server: its id, note, video and landing page. */
public class FumiZhikeKaiPingBean implements Serializable {
    public final String zhikeId;
    public final String beiZhu;
    public final String shiPin;
    public final String h5;
    /** The ad and place that its statistics are reported under. */
    public final String adId;
    public final String placeId;

    public FumiZhikeKaiPingBean(String zhikeId, String beiZhu, String shiPin, String h5) {
        this.zhikeId = adId = zhikeId;
        this.beiZhu = placeId = beiZhu;
        this.shiPin = shiPin;
        this.h5 = h5;
    }
}
