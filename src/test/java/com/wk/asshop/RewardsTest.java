/*
 * Robolectric tests drive the points-management tab menu, its record tabs, the principal
 * withdrawal screen and the principal record picker against the Store that TestServer.start
 * returns before each test. Each test starts with member 1001 logged in with a hashed pay
 * password, edits store tables where a case needs other data, and opens screens through
 * Robolectric. It then waits on list rows, texts, toasts or dialogs until the asynchronous answers
 * have been applied. The static helpers chain those waits, so a test can act on a screen only
 * after its first page or balances are shown.
 */
package com.wk.asshop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.app.Dialog;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wk.asshop.entity.Log;
import com.wk.asshop.entity.MemTurnId;
import com.wk.asshop.dialog.PayDialog;
import com.wk.asshop.view.LoadMoreListView;
import com.wk.asshop.view.PayPwdEditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import shopserver.Store;

import static com.wk.asshop.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    /**
     * The data behind the test server; tests change its tables to set up a case and read them
     * afterwards to check what the app sent.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        // Each test gets the store from this start call; later inserts and removals act on it.
        store = TestServer.start();
        logIn("1001");
        // The storage write permission is granted to the application itself, so every screen a
        // test opens sees it as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopScreens() {
        // JUnit runs this after every test, including one that fails, so the next test's start is
        // never left facing a running server.
        TestServer.stop();
    }

    static void logIn(String memid) {
        // Writes the member id and the hash of "888888" as Pay_Password. commit writes
        // synchronously, so a screen built right after reads both. askedWithPayPassword types the
        // same six digits, so the two values must change together.
        TestServer.user().edit().putString("userid", memid).putString("Pay_Password", PayDialog.hash("888888")).commit();
    }

    static ListView list(Activity activity) {
        // Every record screen these helpers serve keeps its list under R.id.loglist.
        return activity.findViewById(R.id.loglist);
    }

    /** The rows the screen's list shows, its loading footer aside. */
    static int rows(Activity activity) {
        ListView list = list(activity);
        // A list whose first page has not arrived may have no adapter yet, which counts as 0 rows.
        // The loading footer is subtracted, so five records plus the footer (an adapter count of
        // 6) give 5.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @SuppressWarnings("unchecked")
    static <T> T row(Activity activity, int position) {
        // The cast is unchecked: the caller's target type decides it, and a mismatch only fails
        // with ClassCastException where the result is assigned, for example a Log read from
        // LclogActivity, whose rows are MemTurnId.
        return (T) list(activity).getAdapter().getItem(position);
    }

    /** Opens a record tab as JfjlTabMenu does, and waits for its first page. */
    static <T extends Activity> T openTab(Class<T> screen, int expectedRows) {
        // The tabs are opened with an empty intent, with no extras.
        return open(screen, new Intent(), expectedRows);
    }

    /** Opens a record screen with the caller's extras, and waits for its first page. */
    static <T extends Activity> T open(Class<T> screen, Intent intent, int expectedRows) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The count must match exactly, so a page that brings one row more or fewer than expected
        // never satisfies the wait.
        TestServer.await(() -> rows(activity) == expectedRows);
        return activity;
    }

    /** Scrolls the screen's list to its last row and lets it rest there, as a user does for the next page. */
    static void scrollToTheEnd(Activity activity) {
        scrollToTheEnd((LoadMoreListView) list(activity));
    }

    static void scrollToTheEnd(LoadMoreListView list) {
        // getCount includes the footer, so count - 2 is the last record: twenty records plus the
        // footer give 21, and the selection lands on row 19.
        list.setSelection(list.getCount() - 2);
        // Running the main looper lets the selection and layout settle before the list is told it
        // has stopped.
        shadowOf(Looper.getMainLooper()).idle();
        // The idle scroll state is delivered by calling the listener directly; that call is what
        // lets the list decide whether to ask for the next page.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // One second of main-looper time lets any delayed work posted by that request run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static JfjlTabMenu openMenu() {
        // The menu is opened with the "havback" extra set to "1".
        return Robolectric.buildActivity(JfjlTabMenu.class, new Intent().putExtra("havback", "1")).setup().get();
    }

    @Test
    public void pointsManagementShowsBalancesAndOpensWithdrawalAndEachRecordTab() {
        JfjlTabMenu menu = openMenu();
        // Waiting on the current points first means the balance answer has been applied, so the
        // frozen points can be read without a wait of their own.
        TestServer.await(() -> text(menu, R.id.dqjf).equals("500.00"));
        assertEquals("120.00", text(menu, R.id.djjf));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tab5).getVisibility());
        menu.findViewById(R.id.btn_one).performClick();
        // The withdrawal screen is started asynchronously after the click, hence the wait before
        // its intent is taken.
        TestServer.await(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent withdrawal = TestServer.next(menu);
        assertEquals(BenJinTxActivity.class.getName(), withdrawal.getComponent().getClassName());
        assertTrue(withdrawal.hasExtra("time"));
        // tabs and screens are parallel arrays: the tab at index i must open the screen at index
        // i.
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab6, R.id.tab7};
        Class<?>[] screens = {ZrAlllogNewActivity.class, ChongzhiLogActivity.class, TxBJJFlogActivity.class,
                AgentlogActivity.class, YjlogActivity.class, LclogActivity.class, TdlogActivity.class};
        // The tabs are walked from the last to the first, and each click is checked against the
        // TabHost's current spec, whose content intent names the screen class.
        for (int i = tabs.length - 1; i >= 0; i--) {
            menu.findViewById(tabs[i]).performClick();
            Intent content = shadowOf(shadowOf(menu.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
            assertEquals(screens[i].getName(), content.getComponent().getClassName());
        }
    }

    @Test
    public void levelZeroHidesThePerformanceTab() throws Exception {
        // Member 1002 is set to level 0 before the login, so the menu reads that level from its
        // first answer on.
        store.find("member", "memid", "1002").put("lev", "0");
        logIn("1002");
        JfjlTabMenu menu = openMenu();
        TestServer.await(() -> text(menu, R.id.dqjf).equals("80.00"));
        assertEquals(View.GONE, menu.findViewById(R.id.tab5).getVisibility());
    }

    @Test
    public void withdrawingWithoutARealNameOpensTheRealNameScreen() {
        // This case relies on member 1002's data: clicking withdraw shows the real-name toast and
        // starts WxrzActivity instead of the withdrawal screen.
        logIn("1002");
        JfjlTabMenu menu = openMenu();
        menu.findViewById(R.id.btn_one).performClick();
        TestServer.awaitToast("请先实名认证！");
        assertEquals(WxrzActivity.class.getName(), TestServer.next(menu).getComponent().getClassName());
    }

    @Test
    public void balanceLogFiltersByType() {
        // Member 1001 starts with five balance records.
        ZrAlllogNewActivity log = openTab(ZrAlllogNewActivity.class, 5);
        // Each filter click reloads the list from its first page, so the count drops from 5 to the
        // single direct-referral record.
        log.findViewById(R.id.zhitui).performClick();
        TestServer.await(() -> rows(log) == 1);
        assertEquals("99直推奖励[13800000002]", ((Log) row(log, 0)).getOper_type());
        log.findViewById(R.id.ggsy).performClick();
        // A filter with no records is answered with the "no more records" toast and leaves the
        // list empty rather than keeping the previous rows.
        TestServer.awaitToast("没有更多记录了");
        assertEquals(0, rows(log));
        log.findViewById(R.id.all).performClick();
        TestServer.await(() -> rows(log) == 5);
        // Switching back to all records brings the five rows back; the first is the -35.00 entry.
        assertEquals("-35.00", ((Log) row(log, 0)).getScore());
    }

    @Test
    public void balanceLogLoadsTheNextPageAtTheEndOfTheList() throws Exception {
        // Twenty extra records make the first page exactly 20 rows, leaving the member's own five
        // for the next page.
        for (int i = 0; i < 20; i++) {
            store.insert("scorelog", new JSONObject().put("logid", store.nextId()).put("memid", "1001")
                    .put("oper_type", "广告收益").put("money_stare", "加").put("leftscore", "1.00").put("score", "1.00")
                    .put("before_score", "500.00").put("after_score", "501.00").put("oper_date", "2024-05-07 10:00:00"));
        }
        ZrAlllogNewActivity log = openTab(ZrAlllogNewActivity.class, 20);
        scrollToTheEnd(log);
        // 25 is the 20 inserted plus the member's 5; row 24, the last, is +300.00, one of the
        // original records.
        TestServer.await(() -> rows(log) == 25);
        assertEquals("+300.00", ((Log) row(log, 24)).getScore());
    }

    @Test
    public void rechargeRecordsListTheMembersTopUps() {
        ChongzhiLogActivity log = openTab(ChongzhiLogActivity.class, 1);
        assertEquals("+300.00", ((Log) row(log, 0)).getScore());
        assertEquals("用户充值", ((Log) row(log, 0)).getOper_type());
    }

    @Test
    public void orderRefundsListTheRefunds() {
        TdlogActivity log = openTab(TdlogActivity.class, 1);
        assertEquals("+25.00", ((Log) row(log, 0)).getScore());
    }

    /** Opens a record screen whose first page cannot be read, and waits until it stops loading. */
    static <T extends Activity> T openUnreadable(Class<T> screen) {
        // No row count can be waited on here, so the wait ends when the loading view is gone.
        T activity = Robolectric.buildActivity(screen, new Intent()).setup().get();
        TestServer.await(() -> activity.findViewById(R.id.loadView).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void aRefundWithoutItsBalanceAfterEndsTheLoading() throws Exception {
        // The refund record has no after_score, unlike the records inserted in the other tests.
        store.insert("scorelog", new JSONObject().put("logid", store.nextId()).put("memid", "1001").put("oper_type", "订单退款")
                .put("money_stare", "加").put("leftscore", "5.00").put("score", "5.00").put("before_score", "535.00")
                .put("oper_date", "2024-05-07 10:00:00"));
        // The page cannot be read, yet loading ends and the empty-list message is shown.
        assertEquals(View.VISIBLE, openUnreadable(TdlogActivity.class).findViewById(R.id.nomessage).getVisibility());
    }

    @Test
    public void consumptionPointsFilterByZoneFromTheFirstPage() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Twenty zone-799 records fill the first page; the member's own two records arrive
            // with the next page, for 22 rows.
            store.insert("againlog", new JSONObject().put("againlogid", store.nextId()).put("memid", "1001").put("turntype", "799")
                    .put("logtype", "领导奖").put("money_stare", "加").put("leftagainscore", "1.00").put("before_score", "120.00")
                    .put("after_score", "121.00").put("oper_date", "2024-05-07 10:00:00"));
        }
        AgentlogActivity log = openTab(AgentlogActivity.class, 20);
        scrollToTheEnd(log);
        TestServer.await(() -> rows(log) == 22);
        log.findViewById(R.id.dj_99).performClick();
        // The zone-99 filter reloads from the first page, so only that zone's single +100.00
        // record is left.
        TestServer.await(() -> rows(log) == 1);
        assertEquals("+100.00", ((Log) row(log, 0)).getScore());

        // A zone with no records, which the server refuses, shows none.
        store.table("againlog").removeIf(row -> row.optString("turntype").equals("799"));
        log.findViewById(R.id.dj_799).performClick();
        // With every 799 record removed, switching to that zone must empty the list, not keep the
        // zone-99 row.
        TestServer.await(() -> rows(log) == 0);
    }

    @Test
    public void roundsListTheMembersRoundsByZone() {
        LclogActivity log = openTab(LclogActivity.class, 2);
        log.findViewById(R.id.dj_799).performClick();
        TestServer.await(() -> rows(log) == 1);
        // This screen's rows are MemTurnId, not Log, so row is typed accordingly.
        MemTurnId round = row(log, 0);
        assertEquals("已结束", round.getFlag());
        assertEquals("10", round.getWinPercent());

        // A zone with no rounds, which the server refuses, shows none.
        store.table("memturn").removeIf(row -> row.optString("turntype").equals("99"));
        log.findViewById(R.id.dj_99).performClick();
        TestServer.await(() -> rows(log) == 0);
    }

    @Test
    public void roundsWithARoundNotYetPaidBackStillEndTheLoading() {
        // Round 1301 loses its backdate before the screen opens.
        store.find("memturn", "memturnid", "1301").remove("backdate");
        LclogActivity log = Robolectric.setupActivity(LclogActivity.class);
        TestServer.await(() -> log.findViewById(R.id.loadView).getVisibility() == View.GONE);
        // The list is shown as empty: nomessage is visible once loading stops.
        assertEquals(View.VISIBLE, log.findViewById(R.id.nomessage).getVisibility());
    }

    @Test
    public void performanceShowsSettledAndUnsettledDays() {
        YjlogActivity log = openTab(YjlogActivity.class, 2);
        // The settled and unsettled totals come from the answer, so they are waited on before
        // anything else is read.
        TestServer.await(() -> text(log, R.id.yj_yj).equals("已结: 30.00"));
        assertEquals("未结: 12.50", text(log, R.id.wj_yj));
        assertEquals("一周内需拼够100局(不分区),当前已拼8", text(log, R.id.message));
        assertEquals("李四", ((Log) row(log, 1)).getYjList().get(0).getName());
        // Row 1's view is built first, holding that day's contribution from 李四. Binding row 0, a
        // day without contributions, into the same view must clear the nested list, so the nested
        // adapter may be absent or empty, but it must not still list row 1's contribution.
        View recycled = list(log).getAdapter().getView(1, null, list(log));
        list(log).getAdapter().getView(0, recycled, list(log));
        ListAdapter nested = ((ListView) recycled.findViewById(R.id.loglist)).getAdapter();
        assertTrue("a day without contributions lists none", nested == null || nested.getCount() == 0);
    }

    static BenJinTxActivity openWithdrawal() {
        // The withdrawal screen is started with a "time" extra, as the menu's withdraw button
        // does.
        Intent intent = new Intent().putExtra("time", "1700000000");
        BenJinTxActivity withdrawal = Robolectric.buildActivity(BenJinTxActivity.class, intent).setup().get();
        // A principal of 150.00 means the principal answer has been applied.
        TestServer.await(() -> text(withdrawal, R.id.have_benji_count).equals("150.00"));
        // The member's real name comes in an answer of its own; the withdraw button reads it.
        TestServer.await(() -> !ReflectionHelpers.<String>getField(withdrawal, "Name").isEmpty());
        return withdrawal;
    }

    /** Picks every principal record on TxlogActivity and hands the choice back to the withdrawal screen. */
    static void pickAllPrincipal(BenJinTxActivity withdrawal) {
        withdrawal.findViewById(R.id.changbenjin).performClick();
        // The record picker is started for a result; pick.intent is kept so the result can be
        // returned to the same request.
        ShadowActivity.IntentForResult pick = shadowOf(withdrawal).getNextStartedActivityForResult();
        // The picker is built from the intent that was actually started, passed through
        // TestServer.declared.
        TxlogActivity records = Robolectric.buildActivity(TxlogActivity.class, TestServer.declared(pick.intent)).setup().get();
        TestServer.await(() -> rows(records) == 2);
        ((CheckBox) records.findViewById(R.id.istx)).setChecked(true);
        records.findViewById(R.id.queding).performClick();
        // The picker's result code and intent are handed back by hand, as Robolectric does not
        // return them between activities on its own.
        shadowOf(withdrawal).receiveResult(pick.intent, shadowOf(records).getResultCode(), shadowOf(records).getResultIntent());
    }

    /** Types the pay password: returns the button that confirms the question asked then. */
    static View askedWithPayPassword(String question) {
        // The pay-password dialog is shown only after the click is handled, so the test waits
        // until it is the latest dialog.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        Dialog pay = ShadowDialog.getLatestDialog();
        ((PayPwdEditText) pay.findViewById(R.id.ppet)).setText("888888");
        pay.findViewById(R.id.submit).performClick();
        // PointsTest.asked is given the expected question and returns the view the test clicks to
        // confirm it.
        return PointsTest.asked(question);
    }

    /** Types the pay password and confirms. */
    static void confirmWithPayPassword(String question) {
        askedWithPayPassword(question).performClick();
    }

    @Test
    public void withdrawalTakesThePickedPrincipalOffTheBalanceAndIsListed() throws Exception {
        BenJinTxActivity withdrawal = openWithdrawal();
        pickAllPrincipal(withdrawal);
        // Both picked records add up to 150, shown here with a single decimal, unlike the 150.00
        // principal.
        assertEquals("150.0", text(withdrawal, R.id.txcount));
        withdrawal.findViewById(R.id.btn).performClick();
        confirmWithPayPassword("确定提现吗？");
        TestServer.awaitToast("提现申请已提交");
        assertTrue(withdrawal.isFinishing());
        // 500.00 less the 150.00 withdrawn gives 350.00, and record 1601 is marked as withdrawn.
        assertEquals("350.00", store.find("member", "memid", "1001").getString("score"));
        assertEquals("已提现", store.find("backmoney", "id", "1601").getString("state"));

        TxBJJFlogActivity records = openTab(TxBJJFlogActivity.class, 2);
        // The new request heads the withdrawal records at -150.00, with its pending state as the
        // type.
        assertEquals("-150.00", ((Log) row(records, 0)).getScore());
        assertEquals("待审核", ((Log) row(records, 0)).getOper_type());
        // The balance log gains the same -150.00 entry, so it now has six rows, the member's five
        // plus one.
        assertEquals("-150.00", ((Log) row(openTab(ZrAlllogNewActivity.class, 6), 0)).getScore());
    }

    @Test
    public void withdrawalLargerThanTheBalanceIsRefused() throws Exception {
        BenJinTxActivity withdrawal = openWithdrawal();
        pickAllPrincipal(withdrawal);
        // The balance is lowered after the pick, so the screen still offers 150 and only the
        // server can refuse it.
        store.find("member", "memid", "1001").put("score", "100.00");
        withdrawal.findViewById(R.id.btn).performClick();
        confirmWithPayPassword("确定提现吗？");
        TestServer.awaitToast("余额不足");
        assertEquals("100.00", store.find("member", "memid", "1001").getString("score"));
        assertEquals("未提现", store.find("backmoney", "id", "1601").getString("state"));
        // The withdraw table keeps the single row it had, so the refusal added no request.
        assertEquals(1, store.table("withdraw").size());
        // The screen's workers are waited out before teardown stops the server.
        TestServer.awaitWorkersEnd(BenJinTxActivity.class);
    }

    @Test
    public void retryAfterTheLateAnswerWithdrewSendsNothingMore() throws Exception {
        BenJinTxActivity withdrawal = openWithdrawal();
        pickAllPrincipal(withdrawal);
        withdrawal.findViewById(R.id.btn).performClick();
        // The retry happens after the late answer for the first request has arrived.
        TestServer.retryAfterTheLateAnswer(store, withdrawal, askedWithPayPassword("确定提现吗？"), 8);
        assertEquals("350.00", store.find("member", "memid", "1001").getString("score"));
        // The balance fell only once, to 350.00, and the withdraw table grew from one row to two,
        // so the retry sent no second withdrawal.
        assertEquals(2, store.table("withdraw").size());
    }

    @Test
    public void retryBeforeTheLateWithdrawalAnswerTellsBothAnswers() throws Exception {
        BenJinTxActivity withdrawal = openWithdrawal();
        pickAllPrincipal(withdrawal);
        withdrawal.findViewById(R.id.btn).performClick();
        // The 2 counted here is the two answers told, one for the first request and one for the
        // retry.
        assertEquals(2, TestServer.retryBeforeTheLateAnswer(store, withdrawal, askedWithPayPassword("确定提现吗？"), 8));
    }

    /** Without an amount the withdrawal asks for principal, and asks again once the records are left with back. */
    @Test
    public void withdrawalWithNoAmountAsksForPrincipalFirst() {
        BenJinTxActivity withdrawal = openWithdrawal();
        withdrawal.findViewById(R.id.btn).performClick();
        // With no principal picked, the button shows this toast and opens the picker instead of
        // asking for the pay password.
        assertEquals("请先选择提现本金！", ShadowToast.getTextOfLatestToast());
        Intent pick = TestServer.declared(shadowOf(withdrawal).getNextStartedActivityForResult().intent);
        TxlogActivity records = Robolectric.buildActivity(TxlogActivity.class, pick).setup().get();
        TestServer.await(() -> rows(records) == 2);
        records.findViewById(R.id.queding).performClick();
        // Confirming with nothing checked shows a toast and keeps the picker open.
        assertEquals("请选择提现记录!", ShadowToast.getTextOfLatestToast());
        assertFalse(records.isFinishing());
        records.onBackPressed();
        // Leaving with back returns whatever result the picker set, and the withdrawal screen
        // still has no amount, so the next click asks again.
        shadowOf(withdrawal).receiveResult(pick, shadowOf(records).getResultCode(), shadowOf(records).getResultIntent());
        withdrawal.findViewById(R.id.btn).performClick();
        assertEquals("请先选择提现本金！", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the principal records, picks every one and asks to convert them (the question is the latest dialog). */
    static TxlogActivity askToConvertAll() {
        // The picker is opened with the type "tixian", the same extra used for conversion here.
        TxlogActivity records = Robolectric.buildActivity(TxlogActivity.class, new Intent().putExtra("type", "tixian")).setup().get();
        // The wait for both rows must finish before checking istx, or there would be nothing to
        // pick.
        TestServer.await(() -> rows(records) == 2);
        ((CheckBox) records.findViewById(R.id.istx)).setChecked(true);
        records.findViewById(R.id.changescore).performClick();
        return records;
    }

    @Test
    public void convertedPrincipalLeavesTheWithdrawablePrincipal() throws Exception {
        TxlogActivity records = askToConvertAll();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The conversion question is a plain confirm dialog, with no pay password.
        assertEquals("确定转换吗？", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        confirm.findViewById(R.id.submit).performClick();
        TestServer.awaitToast("转换成功");
        // The workers are waited out before the finish is checked and before teardown.
        TestServer.awaitWorkersEnd(TxlogActivity.class);
        assertTrue(records.isFinishing());
        assertEquals("已转换", store.find("backmoney", "id", "1602").getString("state"));
        // A fresh withdrawal screen shows 0.00, so the converted record no longer counts as
        // withdrawable principal.
        BenJinTxActivity withdrawal = Robolectric.buildActivity(BenJinTxActivity.class, new Intent().putExtra("time", "1")).setup().get();
        TestServer.await(() -> text(withdrawal, R.id.have_benji_count).equals("0.00"));
    }

    @Test
    public void retryAfterTheLateConversionAnswerSendsNothingMore() throws Exception {
        TxlogActivity records = askToConvertAll();
        // The confirm button of the conversion dialog is what the retry clicks.
        TestServer.retryAfterTheLateAnswer(store, records, ShadowDialog.getLatestDialog().findViewById(R.id.submit), 10);
        assertEquals("转换成功", ShadowToast.getTextOfLatestToast());
        // The state of record 1602 shows the conversion applied once, and the user was told it
        // succeeded.
        assertEquals("已转换", store.find("backmoney", "id", "1602").getString("state"));
    }

    /** A retry while the first answer is still on its way: both answers are told. */
    @Test
    public void retryBeforeTheLateConversionAnswerTellsBothAnswers() throws Exception {
        TxlogActivity records = askToConvertAll();
        // Here the retry comes while the first answer is still on its way, and both answers are
        // counted.
        assertEquals(2, TestServer.retryBeforeTheLateAnswer(store, records, ShadowDialog.getLatestDialog().findViewById(R.id.submit), 10));
    }

    @Test
    public void bankPayoutOpensANewCardScreen() {
        BenJinTxActivity withdrawal = openWithdrawal();
        withdrawal.findViewById(R.id.yinhangshoukuan).performClick();
        // The bank-card screen is built from the intent that the withdrawal screen started.
        Intent card = TestServer.next(withdrawal);
        BankActivity bank = Robolectric.buildActivity(BankActivity.class, card).setup().get();
        // The test passes as long as the card screen has not finished right after setup.
        assertFalse(bank.isFinishing());
    }
}
