package pro.elrevio.fumiadrelease;

import java.io.Serializable;

/** A direct-sold ("zhike") video ad from the ad server: its id, note, video and landing page. */
public class FumiZhikeKaiPingBean implements Serializable {
    public final String zhikeId;
    public final String beiZhu;
    public final String shiPin;
    public final String h5;

    public FumiZhikeKaiPingBean(String zhikeId, String beiZhu, String shiPin, String h5) {
        this.zhikeId = zhikeId;
        this.beiZhu = beiZhu;
        this.shiPin = shiPin;
        this.h5 = h5;
    }
}
