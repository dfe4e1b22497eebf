/*
 * Robolectric tests drive the group-buy screens against an in-process test server, whose Store
 * holds the tables the screens read and write. Before each test the server starts and member 1001
 * signs in, and after each test it stops. A test opens an activity with an Intent, taps views, and
 * takes the next started Intent with TestServer.next. It then checks the shown texts and the
 * Store's rows. The helpers row, zones and zone poll with TestServer.await until the server's
 * answers are shown, and join repeats the checkout path that the full join test walks step by
 * step.
 */
package com.wk.asshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.dialog.CommonDialog_show_pin;
import com.wk.asshop.entity.Good;
import com.wk.asshop.entity.PinChannel;
import com.wk.asshop.entity.PinTrust;
import com.wk.asshop.view.AblGridView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import shopserver.Store;

import static com.wk.asshop.AdEarningsTest.awaitStart;
import static com.wk.asshop.AdEarningsTest.logIn;
import static com.wk.asshop.PointsTest.open;
import static com.wk.asshop.TestServer.awaitToast;
import static com.wk.asshop.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group-buys: the zones, a channel and its checkout, a group-buy good, my group-buys and my group orders. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
    /**
     * Set by each start; tests change its tables directly to arrange a case, and read them back to
     * check what the screens wrote.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        store = TestServer.start();
        // Every test begins signed in as 1001; a test that needs another member signs in again, as
        // the lost-group-buy test does with 1002.
        logIn("1001");
    }

    @After
    public void stopScreens() {
        TestServer.stop();
    }

    /** The list's row at the position, once the list shows the expected count. */
    private static View row(Activity screen, int id, int expected, int position) {
        ListView list = screen.findViewById(id);
        // Waits for the exact count rather than any adapter, so a row is never taken from a partly
        // filled list. getView with a null convertView builds a fresh row that is not attached to
        // the list.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == expected);
        return list.getAdapter().getView(position, null, list);
    }

    /** The group-buy tab, with a zone's row each once the server's counts are in. */
    private static WtGradeActivity zones() {
        WtGradeActivity zones = open(WtGradeActivity.class, new Intent().putExtra("havback", "0"));
        ViewGroup rows = zones.findViewById(R.id.order_layout);
        // Three rows for the seeded channels; the missing-zone test adds a fourth channel and
        // waits for four instead.
        TestServer.await(() -> rows.getChildCount() == 3);
        return zones;
    }

    /** Taps a status tile of the zones screen, and opens my group-buys that it asks for. */
    private static MywtActivity myGroupBuys(WtGradeActivity zones, int tile) {
        zones.findViewById(tile).performClick();
        // TestServer.next gives the Intent that the tile started, and opening it as MywtActivity
        // hands that screen the Intent's extras, such as pintype.
        return open(MywtActivity.class, TestServer.next(zones));
    }

    private static View zone(WtGradeActivity zones, int position) {
        // Positions follow the server's channel order: 0 is the 99 zone, 1 the 799 zone and 2 a
        // zone that has not started, as the assertions show.
        return ((ViewGroup) zones.findViewById(R.id.order_layout)).getChildAt(position);
    }

    @Test
    public void zonesShowTheMembersCountsAndLeadToMyGroupBuysByStatus() {
        WtGradeActivity zones = zones();
        // havback "0" hides the back button, as on the launcher's tab.
        assertEquals(View.GONE, zones.findViewById(R.id.back).getVisibility());
        View zone799 = zone(zones, 1);
        assertEquals("799专区", text(zone799, R.id.name));
        // The type line joins the zone's bracketed name with its opening hours.
        assertEquals("[799专区]  00:00-23:59", text(zone799, R.id.type));
        assertEquals("已参与:2", text(zone799, R.id.joincoun));
        assertEquals("本轮中:2", text(zone799, R.id.allcount));
        assertEquals("今日参与:0", text(zone799, R.id.dayjoin));
        // The third zone has not started, so its join button only toasts and starts nothing.
        assertEquals("拼团未开始", text(zone(zones, 2), R.id.type));
        zone(zones, 2).findViewById(R.id.jointuan).performClick();
        awaitToast("暂未开放，敬请期待！！！");

        // The tiles only pass a pintype extra, so the started Intents are checked without opening
        // them.
        zones.findViewById(R.id.zhong).performClick();
        assertEquals("成功", TestServer.next(zones).getStringExtra("pintype"));
        zones.findViewById(R.id.pintuaning).performClick();
        assertEquals("进行中", TestServer.next(zones).getStringExtra("pintype"));
    }

    @Test
    public void joiningAChannelPaysTheGroupOrderWithPointsAndShowsTheSuccess() throws Exception {
        WtGradeActivity zones = zones();
        zone(zones, 0).findViewById(R.id.jointuan).performClick();
        PinTuanMsgActivity channel = open(PinTuanMsgActivity.class, TestServer.next(zones));
        assertEquals("99专区", text(channel.getWindow().getDecorView(), R.id.title));
        // The counts come in after the title, so the test waits for them before it reads the
        // finished count.
        TestServer.await(() -> text(channel.getWindow().getDecorView(), R.id.wait_count).equals("累计成功1单"));
        assertEquals("今日已参加0单", text(channel.getWindow().getDecorView(), R.id.finish_count));
        TestServer.declared(new Intent(channel, SupplierGoodActivity.class)); // the channel's other way on (pd_isbuy)
        channel.findViewById(R.id.joinpintuan).performClick();

        WtSytActivity checkout = open(WtSytActivity.class, TestServer.next(channel));
        View good = row(checkout, R.id.goodlist, 1, 0);
        assertEquals("保温杯", text(good, R.id.name));
        assertEquals("库存：100", text(good, R.id.stock_count));
        // Ordering with no good ticked only toasts; ticking ischange selects the one good and sets
        // the total to its price, 99.00.
        checkout.findViewById(R.id.gotoorder).performClick();
        awaitToast("请选择商品！");
        good.findViewById(R.id.ischange).performClick();
        assertEquals("99.00", text(checkout.getWindow().getDecorView(), R.id.allmoney));
        checkout.findViewById(R.id.gotoorder).performClick();
        // The order is placed only after the submit of the CommonDialog_del confirmation.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CommonDialog_del);
        confirm.findViewById(R.id.submit).performClick();

        Intent success = awaitStart(checkout, JoinSuccessActivity.class);
        // The newest pinorder row is the one just written; the success screen must carry its id
        // and the channel as a serialized PinChannel.
        List<JSONObject> orders = store.table("pinorder");
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals(order.getString("pinorderid"), success.getStringExtra("PinOrderID"));
        assertEquals("99专区", ((PinChannel) success.getSerializableExtra("pinChannel")).getChannel_Name());
        assertEquals("3202", order.getString("goodid"));
        assertEquals("99.00", order.getString("order_money"));
        // The order sits in a group that is still running (进行中), and the member's score and the
        // last score log record the payment in points.
        assertEquals("进行中", store.find("pingroup", "pingroupid", order.getString("pingroupid")).getString("groupflag"));
        assertEquals("401.00", store.find("member", "memid", "1001").getString("score"));
        List<JSONObject> logs = store.where("scorelog", "memid", "1001");
        assertEquals("参与拼团", logs.get(logs.size() - 1).getString("oper_type"));
    }

    /** Joins the zone through its checkout, as a good's page opens it, and returns the group order made. */
    private JSONObject join(String zone, String time) {
        // Skips the zones and channel screens: the PinChannelID and time extras are what a good's
        // page passes straight to the checkout.
        WtSytActivity checkout = open(WtSytActivity.class, new Intent().putExtra("PinChannelID", zone).putExtra("time", time));
        row(checkout, R.id.goodlist, 1, 0).findViewById(R.id.ischange).performClick();
        checkout.findViewById(R.id.gotoorder).performClick();
        // The confirmation is taken as the latest dialog without checking its type, which the full
        // join test already asserts.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        awaitStart(checkout, JoinSuccessActivity.class);
        List<JSONObject> orders = store.table("pinorder");
        // Read only after the success screen has started, so the last row is this join's order.
        return orders.get(orders.size() - 1);
    }

    @Test
    public void anOrderJoinsTheFormingGroupUntilItIsFull() throws Exception {
        // With two members per group, and 2000.00 points covering two 799 payments (1598), the
        // first join lands in group 8104. The second join must start another group that is still
        // running, because 8104 already holds two orders.
        store.find("pinchannel", "turntype", "799").put("pinmancount", "2");
        store.find("member", "memid", "1001").put("score", "2000.00");
        assertEquals("8104", join("799", "1").getString("pingroupid"));
        JSONObject next = join("799", "2");
        assertEquals("进行中", store.find("pingroup", "pingroupid", next.getString("pingroupid")).getString("groupflag"));
        assertNotEquals("8104", next.getString("pingroupid"));
    }

    @Test
    public void aGroupBuyGoodShowsItsPageAndGoesToTheCheckoutPicked() {
        Good good = new Good();
        good.setId("3202");
        good.setName("保温杯");
        good.setPrice("99.00");
        good.setGoodStandard("500ml");
        // With the id 3202 set, the web view's last load must end with the count address built
        // from that id.
        good.setUrl("");
        WtGooddescActivity details = open(WtGooddescActivity.class, new Intent().putExtra("good", good).putExtra("PinChannelID", "99"));
        assertTrue(shadowOf((WebView) details.findViewById(R.id.new_web)).getLastLoadedUrl().endsWith("Api/getGoodCount?GoodInfoID=3202"));

        details.findViewById(R.id.gotoorder).performClick();
        WtSytActivity checkout = open(WtSytActivity.class, TestServer.next(details));
        // The channel id "99" given with the good reaches the checkout, which names the zone and
        // totals the one good at 99.00.
        assertEquals("99专区", text(checkout.getWindow().getDecorView(), R.id.pintuanname));
        TestServer.await(() -> text(checkout.getWindow().getDecorView(), R.id.allmoney).equals("99.00"));
    }

    @Test
    public void myWonGroupBuysAndOneOfThem() {
        WtGradeActivity zones = zones();
        MywtActivity won = myGroupBuys(zones, R.id.zhong);
        // Member 1001 has three won orders, and the first row shows the latest one.
        View latest = row(won, R.id.list_new, 3, 0);
        assertEquals("订单号: PT7103", text(latest, R.id.trustid));
        assertEquals("恭喜拼团成功", text(latest, R.id.iswinner));
        latest.findViewById(R.id.gopay).performClick();

        WtdescActivity one = open(WtdescActivity.class, TestServer.next(won));
        View screen = one.getWindow().getDecorView();
        assertEquals("点击选择您心仪的商品", text(screen, R.id.msg));
        assertEquals("【消费积分1张】 99元30人拼团", text(screen, R.id.goodname));
        assertEquals("2024-05-03 20:00:00", text(screen, R.id.end_date));
        one.findViewById(R.id.gopay).performClick();
        // The detail screen's pay button starts a screen with havback "1", unlike the "0" that the
        // launcher's tab passes.
        assertEquals("1", TestServer.next(one).getStringExtra("havback"));
    }

    /** The "not won" tile lists the member's lost group orders; a running one shows no pay button. */
    @Test
    public void myLostAndRunningGroupBuys() {
        // Member 1002 has one lost and one running order, each reached through its own tile.
        logIn("1002");
        WtGradeActivity zones = zones();
        View row = row(myGroupBuys(zones, R.id.nozhone), R.id.list_new, 1, 0);
        assertEquals("订单号: PT7104", text(row, R.id.trustid));
        assertEquals("未拼中，预付款已退回", text(row, R.id.iswinner));

        MywtActivity running = myGroupBuys(zones, R.id.pintuaning);
        row(running, R.id.list_new, 1, 0);
        ListView list = running.findViewById(R.id.list_new);
        // The lost-orders row is passed as convertView, so the recycled row must be reset: its
        // result text and its hidden pay button follow the running order, not the row's earlier
        // state.
        View recycled = list.getAdapter().getView(0, row, list);
        assertEquals("拼团中", text(recycled, R.id.iswinner));
        assertEquals(View.GONE, recycled.findViewById(R.id.gopay).getVisibility());
    }

    /** A zone that opens after the member's counts were counted gets its row, with nothing joined, and so do the others. */
    @Test
    public void aZoneMissingFromTheCountsShowsWithTheOthers() throws Exception {
        // Built by hand instead of through open, so the test keeps the controller and can pause
        // and resume the screen.
        ActivityController<WtGradeActivity> screen = Robolectric.buildActivity(WtGradeActivity.class, new Intent().putExtra("havback", "0")).setup();
        ViewGroup rows = screen.get().findViewById(R.id.order_layout);
        TestServer.await(() -> rows.getChildCount() == 3);
        // The resume makes the screen load again. The new channel is added only after the counts'
        // answer is queued, so the counts lack the 199 zone while the channel list has it.
        synchronized (store) {
            screen.pause().resume();
        }
        // The counts' answer waits on the main looper: the channels are asked for once it runs.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // Inserted at position 0, so the new zone is listed first and each earlier zone moves one
        // row down; that is why the 799 zone is read at 2.
        store.table("pinchannel").add(0, new JSONObject().put("turntype", "199").put("turnflag", "进行中").put("begintime", "00:00:00")
                .put("endtime", "23:59:59").put("price", "199.00").put("pinmancount", "30"));
        TestServer.await(() -> rows.getChildCount() == 4);
        assertEquals("199专区", text(zone(screen.get(), 0), R.id.name));
        // A zone missing from the counts is still shown, with zero joined, and is not dropped.
        assertEquals("已参与:0", text(zone(screen.get(), 0), R.id.joincoun));
        assertEquals("已参与:2", text(zone(screen.get(), 2), R.id.joincoun));
    }

    @Test
    public void myGroupOrdersOfARoundShowTheirGroupsMembers() {
        PinTrust round = new PinTrust();
        round.setId("1302");
        round.setHaveTustScore("799.00");
        // The round is passed both as a serialized PinTrust and by its id.
        PinOrderActivity orders = open(PinOrderActivity.class, new Intent().putExtra("Trust", round).putExtra("TrustID", "1302"));
        ListView list = orders.findViewById(R.id.list_new);
        row(orders, R.id.list_new, 2, 0);
        // Clicking the first order opens its members' grid; the fresh getView that follows shows
        // the grid visible with two members.
        list.performItemClick(null, 0, 0);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("已结束", text(first, R.id.GroupFlag));
        AblGridView grid = first.findViewById(R.id.userlist);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the second member shows a CommonDialog_show_pin, and its texts are gathered to
        // find that member's masked name.
        grid.performItemClick(null, 1, 1);
        Dialog member = ShadowDialog.getLatestDialog();
        assertTrue(member instanceof CommonDialog_show_pin);
        assertTrue(texts(member.getWindow().getDecorView()).contains("李*"));
    }

    /**
     * Joins the text of every TextView under the view, depth first, each followed by "|". A view
     * that is neither a TextView nor a ViewGroup adds nothing, so an empty tree gives "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // ViewGroup, before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void myWinningOrdersByGoodLeadToExchangingThem() {
        PinOrderZhongActivity won = open(PinOrderZhongActivity.class, new Intent());
        // Won orders are grouped by good; row 1 holds the oil and its own nested list of two
        // orders.
        View oil = row(won, R.id.list_new, 2, 1);
        assertEquals("山茶油 1L", text(oil, R.id.goodname));
        ListView oilOrders = oil.findViewById(R.id.userlist);
        assertEquals(2, oilOrders.getAdapter().getCount());
        assertEquals("未换购", text(oilOrders.getAdapter().getView(0, null, oilOrders), R.id.ischange));

        // change_one starts ChangeActivity with the good and its number of won orders, here "2".
        oil.findViewById(R.id.change_one).performClick();
        Intent exchange = TestServer.next(won);
        assertEquals(ChangeActivity.class.getName(), exchange.getComponent().getClassName());
        assertEquals("3002", ((Good) exchange.getSerializableExtra("good")).getId());
        assertEquals("2", exchange.getStringExtra("havecount"));
    }
}
