/*
 * Declares no members of its own, so any implementation follows FumiRewardVideoListener exactly.
 */
package pro.elrevio.fumiadrelease;

import pro.elrevio.fumiad.FumiRewardVideoListener;

public interface RewardVideoAdListener extends FumiRewardVideoListener {
}
