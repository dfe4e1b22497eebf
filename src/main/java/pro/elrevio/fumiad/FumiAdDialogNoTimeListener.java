package pro.elrevio.fumiad;

/** The listener of the dialog ad without a countdown (FuMiAdNoTimeDialog). */
public interface FumiAdDialogNoTimeListener extends FumiAdListener {
}
