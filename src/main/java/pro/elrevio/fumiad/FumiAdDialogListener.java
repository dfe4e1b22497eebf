package pro.elrevio.fumiad;

/** The listener of the dialog ad that closes itself (NativeAdDialog). */
public interface FumiAdDialogListener extends FumiAdListener {
}
