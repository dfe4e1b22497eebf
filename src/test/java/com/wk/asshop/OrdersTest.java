/*
 * Robolectric tests drive the member's order screens against an in-process test server, whose
 * store each test may edit before or during a scenario. Before each test the server starts and the
 * current user id is saved. After each test the server stops. Helpers build a screen, optionally
 * parent it to a tab menu, click a tab to read the intent that tab would start, and wait on the
 * list adapter until an exact number of orders shows. Tests then walk from the list to details,
 * trace, round orders and delivery. Each next screen's intent comes from TestServer.next and is
 * opened by hand. Tests assert both the views and the store rows the server changed.
 */
package com.wk.asshop;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.wk.asshop.entity.MemTurnId;
import com.wk.asshop.entity.Order;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shopserver.Store;

import static com.wk.asshop.TestServer.awaitToast;
import static com.wk.asshop.TestServer.text;
import static com.wk.asshop.TestServer.type;
import static com.wk.asshop.TestServer.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's orders: the status tabs, search, details, logistics, a round's orders and taking delivery. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private Store store;

    @Before
    public void startServer() throws Exception {
        store = TestServer.start();
        // The member id is written before any screen is built. commit writes it synchronously, so
        // it is in place when the first screen starts.
        user().edit().putString("userid", "1001").commit();
    }

    @After
    public void stopScreens() {
        // Runs after every test, whether it passed or not, so each test's @Before starts a server
        // of its own.
        TestServer.stop();
    }

    /** Opens the screen with the intent; a tab's screen is hosted by its menu, which the QR dialog is shown on. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent, TabActivity menu) {
        // buildActivity has not yet run onCreate, so the parent can still be attached before setup
        // drives the lifecycle.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // A null menu leaves the screen standalone, which is how the details, trace and round
        // screens are opened.
        if (menu != null) {
            shadowOf(controller.get()).setParent(menu);
        }
        // setup runs create, start, postCreate, resume and visible, so the returned screen is
        // fully started.
        return controller.setup().get();
    }

    /** The order numbers that the screen's list shows (its loading footer aside), once it shows the expected count. */
    static String orderNumbers(Activity screen, int expected) {
        // Every order list screen here uses the list_new id, which lets one helper serve
        // OrderActivity, UnallOrderActivity and BankOrderActivity.
        ListView list = screen.findViewById(R.id.list_new);
        // A ListView's adapter counts its footer views, so they are subtracted. For example, four
        // orders plus a loading footer give a count of 5, and 5 minus 1 is 4. The wait ends only
        // on the exact count, so a partly loaded or overfull list keeps it waiting.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == expected);
        StringBuilder numbers = new StringBuilder();
        // The first number gets no separator, giving for example "DD7001,DD7002".
        for (int i = 0; i < expected; i++) {
            numbers.append(i == 0 ? "" : ",").append(((Order) list.getAdapter().getItem(i)).getOrderno());
        }
        return numbers.toString();
    }

    static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.list_new);
        // Asks the adapter for a fresh view with no recycled view. The caller sees the row as the
        // adapter renders it now, even if the list has not laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the order tabs as MyActivity's "我的订单" does. */
    static OrderTabMenu openMenu() {
        // Extras "type" set to "0" and an empty "huangou" select the menu's order mode.
        return Robolectric.buildActivity(OrderTabMenu.class, new Intent().putExtra("type", "0").putExtra("huangou", "")).setup().get();
    }

    /** The "全部" tab's list of the member's four orders. */
    private static OrderActivity allOrders() {
        // The tab's intent is opened as a standalone screen, with no menu parent.
        OrderActivity all = open(OrderActivity.class, tabIntent(openMenu(), R.id.tab1), null);
        // Returns only once all four orders are loaded, so callers can click rows straight away.
        orderNumbers(all, 4);
        return all;
    }

    static Intent tabIntent(TabActivity menu, int tab) {
        // Clicking the tab button switches the TabHost. The content intent of the now current spec
        // is what the menu would start, so the test can build that screen itself.
        menu.findViewById(tab).performClick();
        return shadowOf(shadowOf(menu.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
    }

    @Test
    public void eachStatusTabListsTheMembersOrdersInThatStatus() {
        OrderTabMenu menu = openMenu();
        // Tabs are listed out of id order to match expected index by index: tab1 lists all four
        // orders, and tab3, tab4, tab2 and tab5 each list one.
        int[] tabs = {R.id.tab1, R.id.tab3, R.id.tab4, R.id.tab2, R.id.tab5};
        String[] expected = {"DD7001,DD7002,DD7003,DD7004", "DD7001", "DD7002", "DD7003", "DD7004"};
        for (int i = 0; i < tabs.length; i++) {
            Intent content = tabIntent(menu, tabs[i]);
            // Only the first tab hosts OrderActivity; the status tabs host UnallOrderActivity. The
            // component check proves the menu chose that class.
            Class<? extends Activity> screen = i == 0 ? OrderActivity.class : UnallOrderActivity.class;
            assertEquals(screen.getName(), content.getComponent().getClassName());
            // The expected count is the number of comma-separated entries, so 4 for the first tab
            // and 1 for each other.
            assertEquals(expected[i], orderNumbers(open(screen, content, menu), expected[i].split(",").length));
        }
        // Reopens the full list, parented to the menu, to check how single rows render.
        OrderActivity all = open(OrderActivity.class, tabIntent(menu, R.id.tab1), menu);
        orderNumbers(all, 4);
        // Row 0 is DD7001 with the unpaid status text; row 2 is DD7003 with the shipped status
        // text.
        assertEquals("未支付", text(row(all, 0), R.id.type));
        assertEquals("已发货", text(row(all, 2), R.id.type));
        // DD7002's amount shows its balance part and its points part in one bracketed text.
        assertEquals("[余额:60.00|积分:28.00]", text(row(all, 1), R.id.money));
    }

    @Test
    public void searchFindsOrdersByGoodsName() {
        OrderActivity all = allOrders();
        // Typing a goods name narrows the list to the orders holding that goods: two of the four.
        type(all, R.id.goods_name, "山茶油");
        assertEquals("DD7002,DD7004", orderNumbers(all, 2));
        type(all, R.id.goods_name, "咖啡");
        // A name with no match is checked through the no-message view rather than a count of zero.
        TestServer.await(() -> all.findViewById(R.id.nomessage).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPickUpOrderShowsItsNumberAsAQrCode() throws Exception {
        OrderTabMenu menu = openMenu();
        // The tab4 list holds only DD7002, the order that can be picked up.
        UnallOrderActivity paid = open(UnallOrderActivity.class, tabIntent(menu, R.id.tab4), menu);
        orderNumbers(paid, 1);
        View row = row(paid, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.zf_ewm).getVisibility());
        row.findViewById(R.id.zf_ewm).performClick();
        // performClick shows the dialog synchronously, so the latest dialog is the one this click
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("向商家出示二维码！", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // The image is reached as the second child of the layout that holds the content text.
        ImageView code = (ImageView) ((LinearLayout) dialog.findViewById(R.id.content).getParent()).getChildAt(1);
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // getPixels fills width times height ARGB ints row by row, the layout RGBLuminanceSource
        // expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing binarizes the image and decodes it. The test therefore checks what the code
        // encodes, not just that an image is shown.
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("DD7002", new QRCodeReader().decode(scanned).getText());
        dialog.findViewById(R.id.submit).performClick();
        // The dialog's submit button only closes it.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void detailsOfAShippedOrderLeadToItsTrace() {
        OrderActivity all = allOrders();
        ListView list = all.findViewById(R.id.list_new);
        // Position 2 is DD7003, the shipped order; view, position and id are passed as the list
        // itself would pass them.
        list.performItemClick(row(all, 2), 2, 2);
        // TestServer.next yields the intent the list click started, which is opened here by hand.
        OrderdescActivity desc = open(OrderdescActivity.class, TestServer.next(all), null);
        // The courier name and number come from the shipped order's record.
        assertEquals("顺丰速运", text(desc.getWindow().getDecorView(), R.id.express_name));
        assertEquals("SF7003", text(desc.getWindow().getDecorView(), R.id.express_no));
        assertEquals("北京市东城区长安街1号", text(desc.getWindow().getDecorView(), R.id.userAdr));

        desc.findViewById(R.id.poss_message).performClick();
        // The trace button on a shipped order starts PossMagActivity.
        PossMagActivity trace = open(PossMagActivity.class, TestServer.next(desc), null);
        ListView lines = trace.findViewById(R.id.loglist);
        // The trace list loads asynchronously, so the test waits for all three lines.
        TestServer.await(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 3);
        // The title keeps the two leading spaces the row adds before the text.
        assertEquals("  已到达北京转运中心", text(lines.getAdapter().getView(0, null, lines), R.id.title));
        lines.performItemClick(null, 0, 0);
        Intent location = TestServer.next(trace);
        PossdescActivity page = open(PossdescActivity.class, location, null);
        // The page loads exactly the URL handed to it in the trailUrl extra.
        assertEquals(location.getStringExtra("trailUrl"), shadowOf((android.webkit.WebView) page.findViewById(R.id.new_web)).getLastLoadedUrl());
        // The URL ends with the express-info path for order id 7003, the id behind DD7003.
        assertTrue(location.getStringExtra("trailUrl").endsWith("Api/express_info?OrderID=7003"));
    }

    @Test
    public void anUnshippedOrderHasNoTrace() {
        OrderActivity all = allOrders();
        ((ListView) all.findViewById(R.id.list_new)).performItemClick(null, 0, 0);
        OrderdescActivity desc = open(OrderdescActivity.class, TestServer.next(all), null);
        assertEquals("暂未发货", text(desc.getWindow().getDecorView(), R.id.express_name));
        desc.findViewById(R.id.poss_message).performClick();
        // The trace button only shows a toast here; no trace screen is started.
        assertEquals("还未发货!", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the rounds as MyActivity's "退回的订单" does, and the orders of the ended round 1302 from there. */
    private BankOrderActivity openEndedRound() {
        LcActivity rounds = open(LcActivity.class, new Intent(), null);
        ListView list = rounds.findViewById(R.id.loglist);
        // Two rounds are seeded, 1301 and 1302.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The list order of the rounds is not assumed: position 0 is used if it holds 1302,
        // otherwise position 1.
        int ended = ((MemTurnId) list.getAdapter().getItem(0)).getId().equals("1302") ? 0 : 1;
        list.performItemClick(null, ended, ended);
        BankOrderActivity round = open(BankOrderActivity.class, TestServer.next(rounds), null);
        // Ended round 1302 holds PT7101 and PT7102.
        assertEquals("PT7101,PT7102", orderNumbers(round, 2));
        return round;
    }

    @Test
    public void aZoneWithNoRoundsShowsNone() {
        LcActivity rounds = open(LcActivity.class, new Intent(), null);
        // Waiting for the initial two rows first means the later zero comes from the zone reload,
        // not from a list that had not loaded yet.
        TestServer.await(() -> RewardsTest.rows(rounds) == 2);
        // Removes every round of turntype 99 from the server, so asking for that zone returns
        // none.
        store.table("memturn").removeIf(row -> row.optString("turntype").equals("99"));
        rounds.findViewById(R.id.dj_99).performClick();
        TestServer.await(() -> RewardsTest.rows(rounds) == 0);
    }

    @Test
    public void aRoundWhoseAnswerLacksAKeyEndsItsLoadingAndShowsNoRecord() throws Exception {
        // Round 1301 is copied by a toString round trip, so the new row 1303 does not share the
        // stored object. It is given a new id and loses its backdate key.
        JSONObject round = new JSONObject(store.find("memturn", "memturnid", "1301").toString()).put("memturnid", "1303");
        round.remove("backdate");
        store.insert("memturn", round);
        LcActivity rounds = open(LcActivity.class, new Intent(), null);
        // Even with the key missing, loading must end and the no-record view must show.
        TestServer.await(() -> rounds.findViewById(R.id.loadView).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, rounds.findViewById(R.id.nomessage).getVisibility());
    }

    @Test
    public void scrollingToTheEndOfARoundsOrdersShowsTheNextPage() throws Exception {
        StringBuilder numbers = new StringBuilder("PT7101,PT7102");
        for (int i = 0; i < 10; i++) {
            // Ten copies of order 7102 get ids 7200 to 7209 and numbers PT7200 to PT7209, so round
            // 1302 holds 12 orders.
            store.insert("pinorder", new JSONObject(store.find("pinorder", "pinorderid", "7102").toString())
                    .put("pinorderid", "720" + i).put("pinorder_no", "PT720" + i));
            numbers.append(",PT720").append(i);
        }
        BankOrderActivity round = open(BankOrderActivity.class, new Intent().putExtra("lcid", "1302").putExtra("flag", "已结束"), null);
        // The first page stops at 10 of the 12 orders.
        orderNumbers(round, 10);
        RewardsTest.scrollToTheEnd(round.findViewById(R.id.list_new));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen waits two seconds before it asks
        // The next page appends the remaining ones, in the order built above: PT7101, PT7102, then
        // PT7200 to PT7209.
        assertEquals(numbers.toString(), orderNumbers(round, 12));
    }

    @Test
    public void anEndedRoundOffersDeliveryOfTheOrdersThatWaitForIt() {
        BankOrderActivity round = openEndedRound();
        // Row 1, PT7102, does not wait for delivery, so its delivery button stays hidden.
        assertEquals(View.GONE, row(round, 1).findViewById(R.id.thgood).getVisibility());
        View waiting = row(round, 0);
        assertEquals("待提货", text(waiting, R.id.ordertype));
        waiting.findViewById(R.id.thgood).performClick();
        Intent delivery = TestServer.next(round);
        assertEquals(GetGoodActivity.class.getName(), delivery.getComponent().getClassName());
        // The order goes to GetGoodActivity as a serializable extra that still carries its round
        // 1302.
        assertEquals("1302", ((Order) delivery.getSerializableExtra("order")).getLcid());

        // Round 1301 is still running, so even its order PT7103 offers no delivery.
        BankOrderActivity ongoing = open(BankOrderActivity.class, new Intent().putExtra("lcid", "1301").putExtra("flag", "进行中"), null);
        assertEquals("PT7103", orderNumbers(ongoing, 1));
        assertEquals(View.GONE, row(ongoing, 0).findViewById(R.id.thgood).getVisibility());
    }

    @Test
    public void backOrderTabsListTheRoundOrdersInEachState() throws Exception {
        // Puts order PT7101 into the waiting-for-return state before the menu loads.
        store.find("pinorder", "pinorderid", "7101").put("state", "待退货");
        backOrderTabMenu menu = Robolectric.buildActivity(backOrderTabMenu.class, new Intent()).setup().get();
        // tab1 lists all three round orders, tab4 lists PT7102, tab5 lists PT7101 in its new
        // state, and tab2 finds nothing and shows a toast.
        assertEquals("PT7101,PT7102,PT7103", orderNumbers(open(BankOrderActivity.class, tabIntent(menu, R.id.tab1), menu), 3));
        assertEquals("PT7102", orderNumbers(open(BankOrderActivity.class, tabIntent(menu, R.id.tab4), menu), 1));
        assertEquals("PT7101", orderNumbers(open(BankOrderActivity.class, tabIntent(menu, R.id.tab5), menu), 1));
        open(BankOrderActivity.class, tabIntent(menu, R.id.tab2), menu);
        awaitToast("暂无订单");
    }

    @Test
    public void takingDeliveryShipsTheOrderToTheChosenAddress() throws Exception {
        // Adds a second, non-default address 7201 for member 1001.
        store.insert("address", new JSONObject().put("memadrid", "7201").put("memid", "1001").put("getman", "王五")
                .put("getphone", "13900000009").put("adr", "科技园1栋").put("isdefaut", "否")
                .put("provinceid", "110000").put("cityid", "110100").put("districtid", "110101"));
        BankOrderActivity round = openEndedRound();
        row(round, 0).findViewById(R.id.thgood).performClick();
        GetGoodActivity delivery = open(GetGoodActivity.class, TestServer.next(round), null);
        // Waits for the default address to load, so the later name change shows the pick really
        // took effect.
        TestServer.await(() -> text(delivery.getWindow().getDecorView(), R.id.userName).equals("张三"));

        delivery.findViewById(R.id.shdz).performClick();
        Intent pick = TestServer.next(delivery);
        AdrListActivity addresses = open(AdrListActivity.class, pick, null);
        ListView rows = addresses.findViewById(R.id.shop_lv);
        // The list shows the seeded address and the one inserted above.
        TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Position 1 is the inserted address, as the recipient check below confirms.
        rows.performItemClick(null, 1, 1);
        // Separately built activities do not pass results to each other. The list's result code
        // and intent are therefore handed to the delivery screen by hand, with the request intent
        // it started.
        shadowOf(delivery).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("王五", text(delivery.getWindow().getDecorView(), R.id.userName));

        delivery.findViewById(R.id.score_buy).performClick();
        // Confirms the question shown by the submit button.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        TestServer.await(delivery::isFinishing);
        JSONObject order = store.find("pinorder", "pinorderid", "7101");
        // The server moved PT7101 to waiting-for-shipment and recorded address 7201 on it.
        assertEquals("待发货", order.getString("state"));
        assertEquals("7201", order.getString("memadrid"));
    }

    @Test
    public void theServerRefusesDeliveryOfAnOrderNoLongerWaiting() throws Exception {
        BankOrderActivity round = openEndedRound();
        row(round, 0).findViewById(R.id.thgood).performClick();
        GetGoodActivity delivery = open(GetGoodActivity.class, TestServer.next(round), null);
        TestServer.await(() -> text(delivery.getWindow().getDecorView(), R.id.userName).equals("张三"));
        // The state changes only after the screen has loaded. The screen still offers delivery, so
        // the refusal must come from the server.
        store.find("pinorder", "pinorderid", "7101").put("state", "待发货");
        delivery.findViewById(R.id.score_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        awaitToast("该订单不能提货");
    }
}
