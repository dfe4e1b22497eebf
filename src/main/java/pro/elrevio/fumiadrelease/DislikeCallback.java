/*
 * Base dislike callback for express ads. onShow and onRefuse do nothing. FuMiAdNoTimeDialog
 * subclasses it anonymously and overrides onSelected, onCancel and onRefuse with its own handling.
 */
package pro.elrevio.fumiadrelease;

import com.bytedance.sdk.openadsdk.TTAdDislike;

public class DislikeCallback implements TTAdDislike.DislikeInteractionCallback{

    public DislikeCallback() {
    }

    @Override
    public void onSelected(final int position, String value, boolean enforce) {
        throw null;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onCancel() {
        throw null;
    }

    public void onRefuse() {

    }

}
