/*
 * Callbacks of a full-screen video ad: load and cache pass a FuMiAd.FumiFullScreenVideoHolder,
 * then show, click, completion, skip, close and error follow playback.
 */
package pro.elrevio.fumiad;

/** The listener of a full-screen video ad. */
public interface FumiFullScreenVideoAdListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onVideoComplete();

    void onSkippedVideo();

    void onError(String message);

    void onFullScreenVideoAdLoad(FuMiAd.FumiFullScreenVideoHolder holder);

    void onFullScreenVideoCached(FuMiAd.FumiFullScreenVideoHolder holder);
}
