/*
 * Robolectric tests cover the launcher TabMenu with its tabs and version check, the home screen
 * MainActivity and the member's own MyActivity, all run against the test server and its Store.
 * Setup grants storage and location permissions and makes AsyncTasks run on the calling thread, so
 * the version check has answered by the time the launcher's setup returns. Tests sign in with
 * signIn, build screens with Robolectric, and wait for server-filled lists with awaitRows or
 * TestServer.await. They then check each started screen by class name through opened.
 * twoPagesOfGoods and pagesOnScrollingAfterAScrollBeforeTheFirstPage are package-visible, so other
 * screens' tests can reuse the paging case.
 */
package com.wk.asshop;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wk.asshop.entity.Good;
import com.wk.asshop.view.ScrollBanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.Store;

import static com.wk.asshop.ShoppingTest.awaitRows;
import static com.wk.asshop.ShoppingTest.next;
import static com.wk.asshop.ShoppingTest.rows;
import static com.wk.asshop.ShoppingTest.signIn;
import static com.wk.asshop.ShoppingTest.tap;
import static com.wk.asshop.ShoppingTest.tapTab;
import static com.wk.asshop.TestServer.awaitToast;
import static com.wk.asshop.TestServer.text;
import static com.wk.asshop.TestServer.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher with its tabs and version check, the home screen and the member's own screen ("我的"). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set by each start; tests add releases, files, goods and channels to it, and change settings
     * rows, to arrange their cases.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        store = TestServer.start();
        // The download writes a file and the local-life tab uses the device's location; both kinds
        // of permission are granted before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The version check's task runs at once, so that its answer is in when the launcher has started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopScreens() {
        TestServer.stop();
    }

    private static TabMenu launch() {
        TabMenu menu = Robolectric.buildActivity(TabMenu.class).setup().get();
        // Runs the main looper's queued tasks, so work posted during setup, such as the update
        // offer, has happened before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /** The screen that the activity started last. */
    private static String opened(Activity from) {
        // Waits first because the start can come from a posted task. next then consumes the
        // Intent, so the following call sees the start after it.
        TestServer.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return TestServer.next(from).getComponent().getClassName();
    }

    /** The home screen as the launcher's first tab opens it, once the first category's goods are listed. */
    private static MainActivity openHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // The first category's two seeded goods; the tests that add goods use openHomeOf instead.
        awaitRows(home.findViewById(R.id.shopgood), R.id.name, "有机大米 5kg", "山茶油 1L");
        return home;
    }

    @Test
    public void launcherSendsAVisitorToLoginFromEveryTabButHome() {
        TabMenu menu = launch();
        // A visitor is not signed in, so each of these tabs starts LogonActivity instead and the
        // tab host stays on 首页.
        for (int button : new int[]{R.id.radio_button1, R.id.radio_button3, R.id.send_igv, R.id.radio_button4}) {
            menu.findViewById(button).performClick();
            assertEquals(LogonActivity.class.getName(), opened(menu));
            assertEquals("首页", menu.getTabHost().getCurrentTabTag());
        }
    }

    @Test
    public void launcherOpensEachTabForAMember() {
        signIn("1001");
        TabMenu menu = launch();
        int[] buttons = {R.id.radio_button1, R.id.radio_button3, R.id.send_igv, R.id.radio_button4, R.id.radio_button0};
        Class<?>[] screens = {BdshActivity.class, MyActivity.class, WtGradeActivity.class, JfjlTabMenu.class, MainActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // The tab's screen is read from the current tab spec's content Intent, because tabs
            // host their screens rather than start them.
            Intent content = shadowOf(shadowOf(menu.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
            assertEquals(screens[i].getName(), content.getComponent().getClassName());
            // Only the third and fourth buttons, i equal to 2 and 3, give their screens havback
            // "0"; the others carry no such extra.
            assertEquals(i == 2 || i == 3 ? "0" : null, content.getStringExtra("havback"));
        }
        // Switching tabs started no activity. pt400 starts the group-buy screen as an activity of
        // its own, with havback "1".
        assertNull(shadowOf(menu).getNextStartedActivity());
        menu.findViewById(R.id.pt400).performClick();
        Intent groupBuys = TestServer.next(menu);
        assertEquals(WtGradeActivity.class.getName(), groupBuys.getComponent().getClassName());
        assertEquals("1", groupBuys.getStringExtra("havback"));
    }

    @Test
    public void launcherOffersOnlyANewerVersionAndDownloadsItsFile() throws Exception {
        // The first launch, before any newer release is stored, must show no dialog.
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        byte[] update = "the package of 1.9.9.7".getBytes(StandardCharsets.UTF_8);
        // vercode 107 is above the 106 that the offer's message quotes for the running app, so
        // only the second launch offers it.
        store.insert("release", new JSONObject().put("vercode", 107).put("vername", "1.9.9.7").put("file", "Uploads/asshop-1.9.9.7.apk"));
        store.putFile("Uploads/asshop-1.9.9.7.apk", update);
        TabMenu menu = launch();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("软件更新", shadowOf(offer).getTitle());
        assertTrue(shadowOf(offer).getMessage().toString().contains("Code:106 ,发现新版本：1.9.9.7 Code:107"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download shows a progress dialog and closes it when done; the written file must hold
        // exactly the stored bytes.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        // The file is saved under a fixed name in the app's cache directory, whatever the
        // release's path on the server.
        File file = new File(menu.getCacheDir(), "爱上优选.apk");
        assertArrayEquals(update, Files.readAllBytes(file.toPath()));
        // The installer would get the file through the FileProvider (once the file is signed as the app is).
        assertEquals("content://com.wk.asshop.fileprovider/update/%E7%88%B1%E4%B8%8A%E4%BC%98%E9%80%89.apk",
                FileProvider.getUriForFile(menu, "com.wk.asshop.fileprovider", file).toString());
    }

    /** The update's file cannot be written (its place is taken by a folder): the progress closes and the user is told. */
    @Test
    public void launcherUpdateThatCannotBeWrittenClosesItsProgressAndSaysSo() throws Exception {
        store.insert("release", new JSONObject().put("vercode", 107).put("vername", "1.9.9.7").put("file", "Uploads/asshop-1.9.9.7.apk"));
        store.putFile("Uploads/asshop-1.9.9.7.apk", "the package of 1.9.9.7".getBytes(StandardCharsets.UTF_8));
        TabMenu menu = launch();
        assertTrue(new File(menu.getCacheDir(), "爱上优选.apk").mkdirs());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Taken right after the tap, while the progress dialog is the latest one.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestServer.await(() -> !progress.isShowing());
        awaitToast("下载失败");
    }

    @Test
    public void homeShowsCarouselNoticesShortcutsCategoriesAndGoods() {
        signIn("1001");
        MainActivity home = openHome();
        // The navigation's first child holds one TextView per category, read in order.
        ViewGroup categories = (ViewGroup) ((ViewGroup) home.findViewById(R.id.horizontal_navigation)).getChildAt(0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < categories.getChildCount(); i++) {
            names.add(((TextView) categories.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("粮油", "日用", "本地生活"), names);
        awaitRows(home.findViewById(R.id.gview), R.id.text, "我的粉丝", "我的收藏", "积分提现", "积分充值", "邀请好友");
        ScrollBanner notices = home.findViewById(R.id.sb_demographic);
        assertEquals("五一活动通知", ((TextView) notices.getChildAt(1)).getText().toString());

        // The unread notice's dialog comes after the notices load. Its neutral button stores the
        // notice's id, 801, as readid in the user's settings.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog unread = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("平台升级公告", shadowOf(unread).getTitle());
        unread.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("801", user().getString("readid", ""));

        ViewPager carousel = (ViewPager) ((ViewGroup) home.getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content1).getView()).getChildAt(0);
        // Four carousel pages; tapping the first opens LnwDescActivity, and the showlist link
        // opens the news list.
        assertEquals(4, carousel.getAdapter().getCount());
        carousel.getChildAt(0).performClick();
        assertEquals(LnwDescActivity.class.getName(), opened(home));
        home.findViewById(R.id.showlist).performClick();
        assertEquals(NewsListActivity.class.getName(), opened(home));

        openHome();
        // Opening home again must not show the notice a second time, so the shown dialogs stay at
        // one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void homeShortcutsOpenTheirScreensForAMember() {
        signIn("1001");
        MainActivity home = openHome();
        AdapterView<?> shortcuts = home.findViewById(R.id.gview);
        awaitRows(shortcuts, R.id.text, "我的粉丝", "我的收藏", "积分提现", "积分充值", "邀请好友");
        Class<?>[] screens = {KhActivity.class, CollectActivity.class, BenJinTxActivity.class, CZPGQActivity.class, EwmActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tap(shortcuts, i);
            assertEquals(screens[i].getName(), opened(home));
        }
    }

    @Test
    public void homeWithdrawalEntryFollowsTheSwitchTheFirstPurchaseAndTheRealName() throws Exception {
        MainActivity home = openHome();
        // A visitor sees 广告赚钱 at position 2, and tapping it sends the visitor to log in.
        awaitRows(home.findViewById(R.id.gview), R.id.text, "我的粉丝", "我的收藏", "广告赚钱", "积分充值", "邀请好友");
        tap(home.findViewById(R.id.gview), 2);
        assertEquals(LogonActivity.class.getName(), opened(home));

        signIn("1002");
        MainActivity member = openHome();
        awaitRows(member.findViewById(R.id.gview), R.id.text, "我的粉丝", "我的收藏", "广告赚钱", "积分充值", "邀请好友");
        // For 1002 the same position opens ShowGgActivity while adsetting allows watching, and
        // only toasts once is_watch is 否.
        tap(member.findViewById(R.id.gview), 2);
        assertEquals(ShowGgActivity.class.getName(), opened(member));
        store.table("adsetting").get(0).put("is_watch", "否");
        tap(member.findViewById(R.id.gview), 2);
        awaitToast("广告赚钱暂未开放");

        // With withdraw_for_all set to 是, a newly opened home shows 积分提现 at position 2. Member
        // 1002 gets the real-name toast and is sent to WxrzActivity.
        store.table("appsetting").get(0).put("withdraw_for_all", "是");
        MainActivity open = openHome();
        awaitRows(open.findViewById(R.id.gview), R.id.text, "我的粉丝", "我的收藏", "积分提现", "积分充值", "邀请好友");
        tap(open.findViewById(R.id.gview), 2);
        awaitToast("请先实名认证！");
        assertEquals(WxrzActivity.class.getName(), opened(open));
    }

    /** Eleven goods more in the first category: its goods take two pages. */
    static void twoPagesOfGoods(Store store) throws Exception {
        // Ids run from 391 to 3911, all in category 401 and sold as 换购. With the two seeded goods
        // the category holds 13, shown as a first page of 10 and then 3.
        for (int i = 1; i <= 11; i++) {
            store.insert("good", new JSONObject().put("goodinfoid", "39" + i).put("goodname", "杂粮 " + i).put("saleprice", "9.00")
                    .put("goodsaletype", "换购").put("goodtypeid", "401"));
        }
    }

    /** Scrolls the screen's page to its bottom and lifts the finger, and lets the second pass after which a next page is asked for. */
    private static void scrollToTheBottom(Activity screen) {
        ScrollView page = screen.findViewById(R.id.main_scrollview);
        // Scrolls by the content's measured height, which puts the page at its bottom whatever the
        // view's own height is.
        page.scrollTo(0, page.getChildAt(0).getMeasuredHeight());
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // idleFor moves the paused main looper's clock on by one second, running the tasks posted
        // with a delay up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void homeGoodsPageOnScrollingAndTheSearchFindsAGoodThatOpens() throws Exception {
        twoPagesOfGoods(store);
        MainActivity home = openHomeOf(10);
        scrollToTheBottom(home);
        AdapterView<?> goods = home.findViewById(R.id.shopgood);
        // The 10 rows of the first page plus the 3 of the second.
        TestServer.await(() -> goods.getCount() == 13);

        // Typing a search term replaces the list with its matches, here the one oil good; tapping
        // it opens GooddescActivity with the Good serialized.
        TestServer.type(home, R.id.goods_name, "山茶");
        awaitRows(goods, R.id.name, "山茶油 1L");
        tap(goods, 0);
        Intent details = TestServer.next(home);
        assertEquals(GooddescActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("山茶油 1L", ((Good) details.getSerializableExtra("good")).getName());
    }

    @Test
    public void homeGoodsPageOnScrollingAfterAScrollBeforeTheFirstPage() throws Exception {
        pagesOnScrollingAfterAScrollBeforeTheFirstPage(store, MainActivity.class);
    }

    /** On the screen's goods, a scroll to the bottom before the first page has come asks for nothing, and leaves the next scroll free to. */
    static void pagesOnScrollingAfterAScrollBeforeTheFirstPage(Store store, Class<? extends Activity> screen) throws Exception {
        twoPagesOfGoods(store);
        Activity opened;
        // The screen is set up and scrolled inside the same block on the store's monitor, before
        // the first page is awaited.
        synchronized (store) {
            opened = Robolectric.buildActivity(screen, new Intent()).setup().get();
            scrollToTheBottom(opened);
        }
        AdapterView<?> goods = opened.findViewById(R.id.shopgood);
        // Exactly 10 after the early scroll, so that scroll asked for no page; the second scroll
        // then brings the remaining 3.
        TestServer.await(() -> goods.getCount() == 10);
        scrollToTheBottom(opened);
        TestServer.await(() -> goods.getCount() == 13);
    }

    /** The home screen once its first page of goods is listed. */
    private static MainActivity openHomeOf(int rows) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        AdapterView<?> goods = home.findViewById(R.id.shopgood);
        // The caller passes the first page's row count, 10 in the paging test.
        TestServer.await(() -> goods.getCount() == rows);
        return home;
    }

    @Test
    public void homeLocalLifeListsTheShopsNearestFirstAndOpensOne() {
        // Places the device at the given latitude and longitude; the local-life tab, index 2, then
        // lists the shops nearest to it first.
        ShoppingTest.deviceAt(39.9087, 116.3975);
        MainActivity home = openHome();
        tapTab(home, 2);
        AdapterView<?> shops = home.findViewById(R.id.shopgood);
        awaitRows(shops, R.id.name, "小李面馆", "老王早餐", "便民超市");
        tap(shops, 1);
        // next opens the started screen as AdrShopGoodActivity, so the second shop's name and its
        // own goods can be checked.
        AdrShopGoodActivity shop = next(home, AdrShopGoodActivity.class);
        assertEquals("老王早餐", ((TextView) shop.findViewById(R.id.shop_name)).getText().toString());
        awaitRows(shop.findViewById(R.id.shopgood), R.id.name, "鲜肉包", "豆浆");
    }

    /** The member's own screen as the launcher's tab opens it, once the server's answer has built its grid. */
    private static MyActivity openMine(String memid, String... grid) {
        // The member signs in before the screen is built, because the grid the server returns
        // depends on who is signed in.
        signIn(memid);
        MyActivity mine = Robolectric.buildActivity(MyActivity.class, new Intent()).setup().get();
        awaitRows(mine.findViewById(R.id.gview), R.id.text, grid);
        return mine;
    }

    @Test
    public void mineShowsTheMembersProfileAndFigures() throws Exception {
        // Member 1001's grid has seven entries, including 商家中心 and the two 报单 ones; 1002's grid
        // has five, ending in 商家入住.
        MyActivity mine = openMine("1001", "余额", "积分转出", "收货地址", "积分充值", "商家中心", "报单转出", "报单中心");
        assertEquals(Arrays.asList("张三", "13800000001", "500.00", "120.00"), Arrays.asList(text(mine, R.id.user_name),
                text(mine, R.id.userPhoto), text(mine, R.id.jifen), text(mine, R.id.pingouquan)));
        // The vip badge is checked by the resource id its drawable was made from.
        assertEquals(R.mipmap.vv, shadowOf(((ImageView) mine.findViewById(R.id.vip)).getDrawable()).getCreatedFromResId());

        MyActivity member = openMine("1002", "余额", "积分转出", "收货地址", "积分充值", "商家入住");
        assertEquals(Arrays.asList("李四", "80.00", "0.00"), Arrays.asList(text(member, R.id.user_name),
                text(member, R.id.jifen), text(member, R.id.pingouquan)));
        // Position 4 for 1002 is 商家入住, which opens ReleaseSupplier.
        tap(member.findViewById(R.id.gview), 4);
        assertEquals(ReleaseSupplier.class.getName(), opened(member));
    }

    @Test
    public void mineGridAndLinksOpenTheirScreens() {
        MyActivity mine = openMine("1001", "余额", "积分转出", "收货地址", "积分充值", "商家中心", "报单转出", "报单中心");
        // Listed in grid order: position i opens screens[i].
        Class<?>[] screens = {JfjlTabMenu.class, UserJfzcActivity.class, AdrListActivity.class, CZPGQActivity.class,
                ShopInfoActivity.class, XfqzcActivity.class, ZrActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tap(mine.findViewById(R.id.gview), i);
            assertEquals(screens[i].getName(), opened(mine));
        }
        // Each link, and the user name, opens the screen at the same index in linked; opened
        // consumes each start, so they are checked one at a time.
        int[] links = {R.id.gotoorder, R.id.back_order, R.id.mykh, R.id.smrz, R.id.set, R.id.yqzc, R.id.showjf, R.id.user_name};
        Class<?>[] linked = {OrderTabMenu.class, LcActivity.class, KhActivity.class, WxrzActivity.class, SetActivity.class,
                EwmActivity.class, JfjlTabMenu.class, AddHeadActivity.class};
        for (int i = 0; i < links.length; i++) {
            mine.findViewById(links[i]).performClick();
            assertEquals(linked[i].getName(), opened(mine));
        }
    }
}
