package pro.elrevio.fumiad;

/**
 * What an ad shown in place (banner, native ad, dialog ad) tells the app: shown, clicked, closed, or
 * failed on every network it tried.
 */
public interface FumiAdListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onError(String message);
}
