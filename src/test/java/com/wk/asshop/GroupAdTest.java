/*
 * Walks the group-buy screens from JoinSuccessActivity through each ad route back to the payment
 * screen, against TestServer's store with member 1001 logged in. order seeds pinorder rows, and
 * joined builds the intent those screens pass along. continueJoining waits out the button's lock
 * and joins again, which adds a pinorder row that newOrder reads as the last one. The tests then
 * check the route taken and that row's is_watch flag.
 */
package com.wk.asshop;

import android.content.Intent;
import android.os.Looper;

import com.wk.asshop.Application.SzAdID;
import com.wk.asshop.entity.PinChannel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ads watched after joining a group-buy: each marks its group order's ad as watched on the server. */
@RunWith(RobolectricTestRunner.class)
public class GroupAdTest {
    private Store store;

    @Before
    public void startServer() throws Exception {
        store = TestServer.start();
        AdEarningsTest.logIn("1001");
    }

    @After
    public void stopScreens() {
        TestServer.stop();
    }

    /** A group order placed today in the 99 zone, as the group-buy checkout leaves it. */
    private void order(String pinorderid) throws Exception {
        // is_watch starts at 否, so a test can see it turn to 是 once the ad is watched.
        store.insert("pinorder", new JSONObject().put("pinorderid", pinorderid).put("memid", "1001").put("turntype", "99")
                .put("uuid", "u" + pinorderid).put("pindate", LocalDate.now().toString()).put("is_watch", "否").put("issucc", "否"));
    }

    private static Intent joined(String pinorderid, String pincount) {
        PinChannel channel = new PinChannel();
        channel.setPinChannelID("99");
        channel.setChannel_Name("99专区");
        // pincount picks the route in the tests below: "1" leads to RewardVideoActivity, "2" to
        // AdRewardActivity.
        return new Intent().putExtra("pinChannel", channel).putExtra("PinOrderID", pinorderid)
                .putExtra("time", "1700000000").putExtra("pincount", pincount).putExtra("goodid", "7");
    }

    /** Joins again from the payment screen once its button unlocks, and returns the new group order. */
    private JoinSuccessActivity continueJoining(String pinorderid, String pincount) {
        JoinSuccessActivity joined = Robolectric.buildActivity(JoinSuccessActivity.class, joined(pinorderid, pincount)).setup().get();
        // Five seconds of idle time unlock the continue button before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        joined.findViewById(R.id.jixucantuan).performClick();
        return joined;
    }

    private JSONObject newOrder() {
        // Relies on store.table keeping insertion order, so the join's new order is last.
        List<JSONObject> orders = store.table("pinorder");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void rewardVideoAfterJoiningMarksTheNewOrderWatched() throws Exception {
        order("1500");
        JoinSuccessActivity joined = continueJoining("1500", "1");
        RewardVideoActivity reward = Robolectric.buildActivity(RewardVideoActivity.class,
                AdEarningsTest.awaitStart(joined, RewardVideoActivity.class)).setup().get();
        // The score already reads 401.00 and the new order is unwatched before the video plays, so
        // the later change to 是 comes from the watch itself.
        assertEquals("401.00", store.find("member", "memid", "1001").optString("score"));
        assertEquals("否", newOrder().optString("is_watch"));

        AdEarningsTest.watchVideo(reward).findViewById(R.id.fumi_end_close).performClick();
        // Closing the ad returns to the payment screen carrying the new order's id, not the id the
        // test joined from.
        Intent back = AdEarningsTest.awaitStart(reward, JoinSuccessActivity.class);
        assertEquals(newOrder().optString("pinorderid"), back.getStringExtra("PinOrderID"));
        assertEquals("是", newOrder().optString("is_watch"));
    }

    @Test
    public void osetRewardOnAnEvenCountMarksTheNewOrderWatched() throws Exception {
        order("1500");
        order("1501");
        JoinSuccessActivity joined = continueJoining("1501", "2");
        Intent intent = AdEarningsTest.awaitStart(joined, AdRewardActivity.class);
        assertEquals("2", intent.getStringExtra("pincount"));

        AdRewardActivity reward = Robolectric.buildActivity(AdRewardActivity.class, intent).setup().get();
        // Five seconds of idle time drive AdRewardActivity on to JoinSuccessActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AdEarningsTest.awaitStart(reward, JoinSuccessActivity.class);
        assertEquals("是", newOrder().optString("is_watch"));
    }

    /** An ad that cannot be had leads on to the payment screen, and the ad screen tells no watch it did not see. */
    @Test
    public void adsThatFailToLoadLeadOnWithoutMarkingTheOrderWatched() throws Exception {
        order("1500");
        // The slot id is swapped for noad and restored in finally, because SzAdID.jlid is static
        // and would carry into later tests even if the wait throws.
        String slot = SzAdID.jlid;
        SzAdID.jlid = "noad";
        try {
            AdRewardActivity oset = Robolectric.buildActivity(AdRewardActivity.class, joined("1500", "2")).setup().get();
            AdEarningsTest.awaitStart(oset, JoinSuccessActivity.class);
        } finally {
            SzAdID.jlid = slot;
        }
        // With no zhike rows, the server has no direct-sold video, so RewardVideoActivity cannot
        // get one either.
        store.table("zhike").clear();
        RewardVideoActivity fumi = Robolectric.buildActivity(RewardVideoActivity.class, joined("1500", "1")).setup().get();
        AdEarningsTest.awaitStart(fumi, JoinSuccessActivity.class);
        // Neither failed route marks order 1500 watched.
        assertEquals("否", store.find("pinorder", "pinorderid", "1500").optString("is_watch"));
    }

    @Test
    public void joiningWithoutEnoughPointsIsRefused() throws Exception {
        // Member 1002 has too few points, so the join is refused.
        AdEarningsTest.logIn("1002");
        continueJoining("1500", "0");
        TestServer.await(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        // Waits for JoinSuccessActivity's background work to end, so a late write cannot change
        // the score after the assert.
        TestServer.awaitWorkersEnd(JoinSuccessActivity.class);
        assertEquals("80.00", store.find("member", "memid", "1002").optString("score"));
    }

    @Test
    public void videoScreenReportsTheWatchWhenTheVideoEnds() throws Exception {
        order("1500");
        // Robolectric's player does not fetch this address; logIn's provider gives it a 1000 ms
        // duration.
        Intent intent = joined("1500", "1").putExtra("videoUrl", "http://127.0.0.1/v.mp4");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        AdEarningsTest.showSurface(video.findViewById(R.id.sv));
        // Two seconds outlast the one-second video, so its end has passed before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = AdEarningsTest.awaitStart(video, JoinSuccessActivity.class);
        assertEquals("1500", next.getStringExtra("PinOrderID"));
        assertEquals("是", store.find("pinorder", "pinorderid", "1500").optString("is_watch"));
    }
}
