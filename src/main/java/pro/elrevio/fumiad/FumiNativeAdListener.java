package pro.elrevio.fumiad;

/** The listener of a native ad (FuMiAd.addNativeAd). */
public interface FumiNativeAdListener extends FumiAdListener {
}
