package pro.elrevio.fumiad;

/** The listener of a splash ad: onComplete once, when it ends, is skipped or fails (completed false). */
public interface FuMiSplashListener {
    void onAdShow();

    void onAdClick();

    void onComplete(boolean completed, String errorMsg);
}
