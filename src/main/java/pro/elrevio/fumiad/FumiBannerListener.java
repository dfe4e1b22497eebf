package pro.elrevio.fumiad;

/** The listener of a banner (FuMiAd.showBanner). */
public interface FumiBannerListener extends FumiAdListener {
}
