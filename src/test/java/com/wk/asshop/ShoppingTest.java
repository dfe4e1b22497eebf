/*
 * Robolectric tests cover goods details, the checkout's payment choices, the points mall, the
 * exchange shop, announcements and local shops, each against the Store that TestServer.start
 * returns. They read what a list or grid shows by asking its adapter for a fresh view of each row
 * and reading one text view, and open the screen an activity started last from the intent it
 * recorded. Checkout tests pick the goods, pay through the helpers here and then check both the
 * screen and the store's order, againlog and scorelog rows and member 1001's points and balance.
 * signIn stores only the member id.
 */
package com.wk.asshop;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.wk.asshop.view.LoadMoreListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.Store;

import static com.wk.asshop.TestServer.awaitToast;
import static com.wk.asshop.TestServer.text;
import static com.wk.asshop.TestServer.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods, checkout, local shops, the points mall and the announcements. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {
    /**
     * The server's data; tests insert rows to set up a case and read orders, logs and member
     * balances from it.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        // The server is started before every test, and the store reference is replaced with the
        // one each start returns.
        store = TestServer.start();
    }

    @After
    public void stopScreens() {
        // Stops the server after each test, including one that fails.
        TestServer.stop();
    }

    static void signIn(String memid) {
        // Only the member id is written here; no pay password is stored.
        user().edit().putString("userid", memid).commit();
    }

    /** What the list or grid shows in the view with the id, row by row (a list's footer aside). */
    static List<String> rows(AdapterView<?> list, int id) {
        List<String> shown = new ArrayList<String>();
        // An absent adapter gives an empty list. The bound is read on every pass, so a list that
        // changes while it is read is not overrun.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A fresh view per row (convertView null) means no recycled view can carry text from
            // another row.
            View row = list.getAdapter().getView(i, null, list);
            // Rows without the id, such as a list's footer, are skipped rather than read as empty
            // text.
            if (row.findViewById(id) != null) {
                shown.add(text(row, id));
            }
        }
        return shown;
    }

    static void awaitRows(AdapterView<?> list, int id, String... texts) {
        // Texts must match in order and count, so a list that shows one extra or a reordered row
        // never satisfies the wait.
        TestServer.await(() -> rows(list, id).equals(Arrays.asList(texts)));
    }

    static void tap(AdapterView<?> list, int position) {
        // The position is passed as both position and id, so a listener that reads the id gets the
        // position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps the tab of the category strip. */
    static void tapTab(Activity activity, int position) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.horizontal_navigation)).getChildAt(0)).getChildAt(position).performClick();
    }

    /** The screen that the activity started last, opened with the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The class check fails the test if the last started screen is not the one expected.
        Intent intent = TestServer.next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built and set up with the exact intent that was started, extras included.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The details of the points mall's good at the position of the first type's grid. */
    private static GooddescActivity openGood(int position) {
        // The grid must show the first type's two goods before the tap; position 0 is 有机大米 5kg and
        // 1 is 山茶油 1L.
        YxShopActivity mall = Robolectric.setupActivity(YxShopActivity.class);
        AdapterView<?> grid = mall.findViewById(R.id.shopgood);
        awaitRows(grid, R.id.name, "有机大米 5kg", "山茶油 1L");
        tap(grid, position);
        return next(mall, GooddescActivity.class);
    }

    /** Member 1001's checkout of the points mall's good, opened from its details, with the address and balances shown. */
    private static SytActivity openCheckout(int position) {
        // Member 1001 is signed in before the mall opens, so the details and the checkout both ask
        // for that member.
        signIn("1001");
        return checkout(openGood(position));
    }

    /** The checkout that the good's details open, with the address and balances shown. */
    static SytActivity checkout(GooddescActivity details) {
        details.findViewById(R.id.gotoorder).performClick();
        SytActivity checkout = next(details, SytActivity.class);
        // The address and the balances arrive separately, so both fields must be filled before any
        // payment is chosen.
        TestServer.await(() -> !text(checkout, R.id.userName).isEmpty() && !text(checkout, R.id.new_score).isEmpty());
        return checkout;
    }

    /** Chooses the payment, adds goods up to the count and confirms the order. */
    static void pay(SytActivity checkout, int payment, int count) {
        // The payment is chosen before the count changes, and the count starts at one: a count of
        // 3 clicks addgood twice.
        checkout.findViewById(payment).performClick();
        for (int i = 1; i < count; i++) {
            checkout.findViewById(R.id.addgood).performClick();
        }
        checkout.findViewById(R.id.gotoorder).performClick();
        // The order question must have been shown as the latest dialog; a checkout that refuses
        // with a toast leaves nothing to confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
    }

    /** Member 1001's new order, once the checkout that places it has closed. */
    private JSONObject placedOrder(SytActivity checkout) {
        // The checkout closes once the order is placed, so its finishing marks the order as
        // stored.
        TestServer.await(checkout::isFinishing);
        return newest("order");
    }

    /** Member 1001's newest entry of the log. */
    private JSONObject newest(String log) {
        List<JSONObject> entries = store.where(log, "memid", "1001");
        // The last of the rows store.where returns is taken; when the member has none the get
        // throws IndexOutOfBoundsException.
        return entries.get(entries.size() - 1);
    }

    /** Member 1001's consumption points and balance on the server. */
    private void assertPointsAndBalance(String points, String balance) {
        // optString gives "" for a missing field, so a lost field fails as a mismatch rather than
        // an exception.
        assertEquals(points, store.find("member", "memid", "1001").optString("againscore"));
        assertEquals(balance, store.find("member", "memid", "1001").optString("score"));
    }

    @Test
    public void goodsDetailsShowTheServersGoodCollectAndBuy() throws Exception {
        signIn("1001");
        GooddescActivity details = openGood(1);
        assertEquals("山茶油 1L", text(details, R.id.goodname));
        assertEquals("积分: 88.00", text(details, R.id.price));
        assertEquals("1L", text(details, R.id.guige));
        // The good's description page is loaded from the server URL with the good's id, 3002.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_url) + "Api/getGoodCount?GoodInfoID=3002",
                shadowOf((WebView) details.findViewById(R.id.new_web)).getLastLoadedUrl());

        details.findViewById(R.id.shoucang).performClick();
        awaitToast("收藏成功");
        assertEquals("已收藏", text(details, R.id.isshoucang));
        ListView favourites = Robolectric.setupActivity(CollectActivity.class).findViewById(R.id.list_new);
        // The favourites list shows both goods: member 1001 already had one, and the good
        // collected here is the second.
        awaitRows(favourites, R.id.goodname, "有机大米 5kg", "山茶油 1L");

        details.findViewById(R.id.shoucang).performClick();
        awaitToast("已取消收藏");
        assertEquals("收藏", text(details, R.id.isshoucang));
        // Collecting again removes it, leaving the one favourite row that was there before.
        assertEquals(1, store.where("collect", "memid", "1001").size());

        details.findViewById(R.id.gotoorder).performClick();
        // Buying from the details opens the checkout for the same good.
        SytActivity checkout = next(details, SytActivity.class);
        assertEquals("山茶油 1L", text(checkout, R.id.goodname));
    }

    @Test
    public void checkoutWithPointsCreatesThePaidOrder() {
        SytActivity checkout = openCheckout(0);
        assertEquals("张三", text(checkout, R.id.userName));
        // Member 1001 starts with 120.00 consumption points and a 500.00 balance.
        assertEquals("120.00", text(checkout, R.id.new_score));
        pay(checkout, R.id.score_pay, 2);
        // Two goods at 59.00 come to 118.00.
        assertEquals("118.00", text(checkout, R.id.allmoney));
        JSONObject order = placedOrder(checkout);
        assertEquals("2", order.optString("goodnum"));
        assertEquals("118.00", order.optString("salescore"));
        assertEquals("积分支付", order.optString("paytype"));
        assertEquals("已支付", order.optString("payflag"));
        assertEquals("北京市北京市东城区长安街1号", order.optString("getadr"));
        // 120.00 less 118.00 leaves 2.00 points; the balance stays at 500.00.
        assertPointsAndBalance("2.00", "500.00");
        // The sold count of good 3001 goes from the 12 the mall shows to 14.
        assertEquals("14", store.find("good", "goodinfoid", "3001").optString("oknum"));
        // The checkout's workers are waited out before teardown.
        TestServer.awaitWorkersEnd(SytActivity.class);
    }

    @Test
    public void checkoutRetryAfterTheLateAnswerPlacedTheOrderSendsNothingMore() {
        SytActivity checkout = openCheckout(0);
        // The order count is taken before the retry, so the test can check that exactly one order
        // was added.
        int orders = store.table("order").size();
        checkout.findViewById(R.id.gotoorder).performClick();
        TestServer.retryAfterTheLateAnswer(store, checkout, ShadowDialog.getLatestDialog().findViewById(R.id.submit), 15);
        // Pending main-looper work runs before counting, so any order the retry could still send
        // is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(orders + 1, store.table("order").size());
    }

    @Test
    public void checkoutRetryBeforeTheLateAnswerTellsBothAnswers() {
        SytActivity checkout = openCheckout(0);
        checkout.findViewById(R.id.gotoorder).performClick();
        // Retrying before the late answer arrives counts two answers, one per submission.
        assertEquals(2, TestServer.retryBeforeTheLateAnswer(store, checkout, ShadowDialog.getLatestDialog().findViewById(R.id.submit), 15));
    }

    @Test
    public void checkoutWithTooFewPointsShowsTheMessage() {
        SytActivity checkout = openCheckout(0);
        // Three goods at 59.00 come to 177.00, more than the 120.00 points held.
        checkout.findViewById(R.id.addgood).performClick();
        checkout.findViewById(R.id.addgood).performClick();
        checkout.findViewById(R.id.gotoorder).performClick();
        assertEquals("消费积分不足，请选择其他支付方式！", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any question is asked, so no dialog is shown and no order is
        // stored.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(store.find("order", "goodinfoid", "3001"));
    }

    @Test
    public void checkoutWithPointsAndBalanceSpendsThePointsFirst() {
        SytActivity checkout = openCheckout(0);
        // Three goods at 59.00 come to 177.00 with the mixed payment.
        pay(checkout, R.id.blend_pay, 3);
        // All 120.00 points are applied first.
        assertEquals("120.00", text(checkout, R.id.blend));
        JSONObject order = placedOrder(checkout);
        assertEquals("177.00", order.optString("ordermoney"));
        assertEquals("混合支付", order.optString("paytype"));
        // The balance pays the remaining 57.00: 500.00 less 57.00 leaves 443.00, and the points
        // drop to 0.00.
        assertPointsAndBalance("0.00", "443.00");
        assertEquals("120.00", newest("againlog").optString("leftagainscore"));
        // The points entry carries the order's id, so it can be traced to this order.
        assertEquals(order.optString("oderid"), newest("againlog").optString("oderid"));
        assertEquals("57.00", newest("scorelog").optString("leftscore"));
    }

    /** Points and balance, where the points pay it all: the points pay, not the balance. */
    @Test
    public void checkoutWithPointsAndBalanceCoveredByPointsTakesNoBalance() {
        SytActivity checkout = openCheckout(0);
        // One good at 59.00 fits within 120.00 points, so the order is stored as a points payment.
        pay(checkout, R.id.blend_pay, 1);
        assertEquals("积分支付", placedOrder(checkout).optString("paytype"));
        // 120.00 less 59.00 leaves 61.00 points; the balance is untouched.
        assertPointsAndBalance("61.00", "500.00");
    }

    /** Points and balance: a submission that the points alone would pay, cancelled, leaves the split typed next to be paid. */
    @Test
    public void checkoutWithPointsAndBalanceAfterACancelledSubmissionPaysTheSplit() {
        SytActivity checkout = openCheckout(0);
        checkout.findViewById(R.id.blend_pay).performClick();
        checkout.findViewById(R.id.gotoorder).performClick();
        // Cancelling the question places no order.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // 20 typed into the balance field leaves 39.00 of the 59.00 price for the points.
        TestServer.type(checkout, R.id.balance, "20");
        checkout.findViewById(R.id.gotoorder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertEquals("混合支付", placedOrder(checkout).optString("paytype"));
        // 120.00 less 39.00 leaves 81.00 points, and 500.00 less 20.00 leaves 480.00.
        assertPointsAndBalance("81.00", "480.00");
    }

    @Test
    public void checkoutWithBalanceToAChosenAddress() throws Exception {
        // A second, non-default address for member 1001; the checkout shows the default one until
        // another is chosen.
        store.insert("address", new JSONObject().put("memadrid", "2905").put("memid", "1001").put("getman", "王五")
                .put("getphone", "13900000005").put("adr", "科技园1栋").put("isdefaut", "否")
                .put("provinceid", "440000").put("cityid", "440300").put("districtid", "440305"));
        SytActivity checkout = openCheckout(1);
        checkout.findViewById(R.id.shdz).performClick();
        // The address list is started for a result; the started intent is kept so the result can
        // be returned to that request.
        Intent choose = TestServer.declared(shadowOf(checkout).getNextStartedActivityForResult().intent);
        AdrListActivity addresses = Robolectric.buildActivity(AdrListActivity.class, choose).setup().get();
        ListView list = addresses.findViewById(R.id.shop_lv);
        awaitRows(list, R.id.show_man, "张三", "王五");
        tap(list, 1);
        // The address list's result is handed back with request code 1001, together with the
        // intent the list set.
        shadowOf(checkout).receiveResult(choose, 1001, shadowOf(addresses).getResultIntent());
        assertEquals("王五", text(checkout, R.id.userName));

        pay(checkout, R.id.money_pay, 1);
        // The total shown before payment is 98.00.
        assertEquals("98.00", text(checkout, R.id.score));
        JSONObject order = placedOrder(checkout);
        assertEquals("2905", order.optString("memadrid"));
        assertEquals("余额支付", order.optString("paytype"));
        // The balance pays all 98.00, so 500.00 becomes 402.00, and the points stay at 120.00.
        assertPointsAndBalance("120.00", "402.00");
    }

    @Test
    public void pointsMallListsTheGoodsOfEachType() {
        YxShopActivity mall = Robolectric.setupActivity(YxShopActivity.class);
        AdapterView<?> grid = mall.findViewById(R.id.shopgood);
        awaitRows(grid, R.id.name, "有机大米 5kg", "山茶油 1L");
        // Each good's points price and sold count are read from the same grid rows.
        assertEquals(Arrays.asList("积分: 59.00", "积分: 88.00"), rows(grid, R.id.text));
        assertEquals(Arrays.asList("已出售12", "已出售5"), rows(grid, R.id.ys));
        tapTab(mall, 1);
        // The second tab replaces the grid's goods with that type's one good.
        awaitRows(grid, R.id.name, "竹纤维毛巾");
    }

    @Test
    public void pointsMallPagesOnScrollingAfterAScrollBeforeTheFirstPage() throws Exception {
        // HomeTest runs the same scroll-before-first-page check against the points mall.
        HomeTest.pagesOnScrollingAfterAScrollBeforeTheFirstPage(store, YxShopActivity.class);
    }

    @Test
    public void announcementsOpenTheirPageBesideTheStaticPage() throws Exception {
        NewsListActivity news = Robolectric.setupActivity(NewsListActivity.class);
        ListView list = news.findViewById(R.id.list_new);
        awaitRows(list, R.id.news_title, "平台升级公告", "五一活动通知");
        tap(list, 0);
        NewsActivity page = next(news, NewsActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.new_web)).getLastLoadedUrl();
        // Tapping the first announcement opens its page at the server URL with the announcement's
        // id, 801.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_url) + "Index/newinfo?id=801", url);
        // The server's page for that URL must contain the announcement's text.
        assertTrue(TestServer.page(url).contains("平台将于5月2日凌晨升级维护。"));

        LnwDescActivity lnw = Robolectric.setupActivity(LnwDescActivity.class);
        assertEquals("华夏老年网", text(lnw, R.id.title));
        lnw.findViewById(R.id.back).performClick();
        // Back on the static page finishes it.
        assertTrue(lnw.isFinishing());
    }

    @Test
    public void exchangeShopShowsThePointsGoodsRulesLogAndExchanges() {
        // A one-good points order first leaves 61.00 points, the amount the exchange shop then
        // shows.
        pay(openCheckout(0), R.id.score_pay, 1);
        TestServer.await(() -> store.find("order", "goodinfoid", "3001") != null);
        HuangouShopActivity shop = Robolectric.setupActivity(HuangouShopActivity.class);
        GridView grid = shop.findViewById(R.id.shopgood);
        awaitRows(grid, R.id.name, "有机大米 5kg", "山茶油 1L", "竹纤维毛巾");
        TestServer.await(() -> text(shop, R.id.gwq).equals("61.00  张"));
        tap(grid, 2);
        // The third grid row opens its details, with a price of 19.90 points.
        assertEquals("积分: 19.90", text(next(shop, GooddescActivity.class), R.id.price));

        shop.findViewById(R.id.hggz).performClick();
        assertEquals("换购规则", text(next(shop, HuangouGuizeActivity.class), R.id.title));
        shop.findViewById(R.id.mingxi).performClick();
        ListView log = next(shop, FglogActivity.class).findViewById(R.id.loglist);
        TestServer.await(() -> rows(log, R.id.type).size() == 3);
        // The points log has three rows, and the first is the -59.00 from the order placed above.
        assertEquals(Arrays.asList("商城兑换", "-59.00"), Arrays.asList(rows(log, R.id.type).get(0), rows(log, R.id.Score).get(0)));

        shop.findViewById(R.id.hgjl).performClick();
        OrderTabMenu menu = next(shop, OrderTabMenu.class);
        menu.findViewById(R.id.tab1).performClick();
        Intent all = shadowOf(shadowOf(menu.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        // The orders tab lists both of the member's orders for these goods.
        awaitRows(Robolectric.buildActivity(OrderActivity.class, all).setup().get().findViewById(R.id.list_new), R.id.goodname,
                "山茶油 1L", "有机大米 5kg");
    }

    /** Puts the device at the place, with the app allowed to read it. */
    static void deviceAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the location is set.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The location is given to the LocationManager as a GPS fix stamped with the current time.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** The local shops of the first category, as the launcher's tab opens them, once they are listed. */
    static BdshActivity openShops() {
        // The "type" extra of "1" picks the first category, as the launcher's tab does.
        BdshActivity shops = Robolectric.buildActivity(BdshActivity.class, new Intent().putExtra("type", "1")).setup().get();
        awaitRows(shops.findViewById(R.id.loglist), R.id.name, "小李面馆", "老王早餐");
        return shops;
    }

    @Test
    public void localShopsByCategoryNearestFirst() {
        deviceAt(39.9087, 116.3975);
        BdshActivity shops = openShops();
        ListView list = shops.findViewById(R.id.loglist);
        // Distances from the device's place are shown in metres under a kilometre and in
        // kilometres above.
        assertEquals(Arrays.asList("距离: 185m", "距离: 1.8km"), rows(list, R.id.juli));
        // The first shop has no good price, so its price field is empty.
        assertEquals(Arrays.asList("", "积分: 3.00"), rows(list, R.id.good1_price));
        tapTab(shops, 1);
        // The second category lists only its one shop.
        awaitRows(list, R.id.name, "便民超市");
    }

    /** The list asks for more shops, and the user switches category before it does: only the new category's shops show. */
    @Test
    public void switchingCategoryWhileMoreShopsAreDueListsOnlyTheNewCategory() {
        deviceAt(39.9087, 116.3975);
        BdshActivity shops = openShops();
        LoadMoreListView list = shops.findViewById(R.id.loglist);
        // Delivering the idle scroll state asks for more shops before the category changes.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Holding the store's monitor keeps out any code that synchronizes on the same store until
        // the tab switch and one second of main-looper time have run.
        synchronized (store) {
            tapTab(shops, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Only the new category's shop may remain once the held work has finished.
        awaitRows(list, R.id.name, "便民超市");
    }

    @Test
    public void aShopWithAnEmptyImageListIsListed() throws Exception {
        deviceAt(39.9087, 116.3975);
        // Supplier 502's image list is set to an empty JSON array before the shops are listed.
        store.find("supplier", "supplierid", "502").put("supplierimage", "[]");
        // Passes if both shops are still listed.
        openShops();
    }

    @Test
    public void oneShopWithItsGoodsCallAndNavigation() {
        deviceAt(39.9087, 116.3975);
        BdshActivity shops = openShops();
        // Row 1 is 老王早餐, the farther shop.
        tap((ListView) shops.findViewById(R.id.loglist), 1);
        AdrShopGoodActivity shop = next(shops, AdrShopGoodActivity.class);
        assertEquals("老王早餐", text(shop, R.id.shop_name));
        awaitRows(shop.findViewById(R.id.shopgood), R.id.name, "鲜肉包", "豆浆");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shop.findViewById(R.id.shop_phone).performClick();
        // Tapping the phone opens the dialler with the shop's number once the call permission is
        // granted.
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:01065000001", call.getDataString());

        shop.findViewById(R.id.shop_adr_img).performClick();
        // Without the map package installed, the tap shows a toast instead of navigating.
        awaitToast("您尚未安装百度地图app");
        PackageInfo map = new PackageInfo();
        map.packageName = "com.baidu.BaiduMap";
        shadowOf(shop.getPackageManager()).installPackage(map);
        shop.findViewById(R.id.shop_adr_img).performClick();
        // With the map installed, navigation starts only after the device's place is known, so the
        // test waits for the started intent.
        TestServer.await(() -> shadowOf(shop).peekNextStartedActivity() != null);
        Intent navigation = shadowOf(shop).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", navigation.getPackage());
        assertTrue(navigation.getDataString(), navigation.getDataString().startsWith("geo:39.912,116.418?"));
        // The navigation data holds the shop's place and the device's place as its origin.
        assertTrue(navigation.getDataString(), navigation.getDataString().contains("origin=39.9087,116.3975"));
    }

    /** The user taps the shop's place twice and leaves before the device has found where it is: no navigation opens. */
    @Test
    public void leavingTheShopBeforeItsPlaceIsFoundOpensNoNavigation() {
        deviceAt(39.9087, 116.3975);
        PackageInfo map = new PackageInfo();
        map.packageName = "com.baidu.BaiduMap";
        // The map package is installed first, so the only thing holding back navigation is the
        // device's place.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(map);
        BdshActivity shops = openShops();
        tap((ListView) shops.findViewById(R.id.loglist), 1);
        ActivityController<AdrShopGoodActivity> shop = Robolectric.buildActivity(AdrShopGoodActivity.class, TestServer.next(shops)).setup();
        shop.get().findViewById(R.id.shop_adr_img).performClick();
        shop.get().findViewById(R.id.shop_adr_img).performClick();
        shop.get().findViewById(R.id.back).performClick();
        // The shop screen runs through pause, stop and destroy before the main looper idles, so
        // any place that arrives afterwards finds the screen gone.
        shop.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // No navigation intent was started for either tap.
        assertNull(shadowOf(shop.get()).getNextStartedActivity());
    }
}
