package pro.elrevio.fumiad;

/** The listener of a reward video: onReward when the video has been watched to its end. */
public interface FumiRewardVideoListener {
    void onAdLoad(FuMiAd.RewardVideoHolder holder);

    void onVideoCached(FuMiAd.RewardVideoHolder holder);

    void onAdShow();

    void onAdClick();

    void onVideoComplete();

    void onReward();

    void onAdClose(boolean rewarded);

    void onError(String message);
}
