/*
 * Robolectric tests that drive the app's record and log screens against the in-process server that
 * TestServer.start runs over a Store. Each test seeds or edits Store rows, opens a screen, waits
 * for its asynchronous load, and then checks list rows, view texts or the Store's own rows. The
 * setup starts the server and calls logIn with member 1001 before every test, and the teardown
 * stops it after every test. Tests share helpers from RewardsTest and TestServer, so row positions
 * and counts depend on the data those helpers and the server seed.
 */
package com.wk.asshop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wk.asshop.dialog.PayDialog;
import com.wk.asshop.dialog.SetPayDialog;
import com.wk.asshop.entity.BackMoneyRec;
import com.wk.asshop.entity.Log;
import com.wk.asshop.entity.PinLog;
import com.wk.asshop.entity.TzLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import shopserver.Store;

import static com.wk.asshop.RewardsTest.list;
import static com.wk.asshop.RewardsTest.logIn;
import static com.wk.asshop.RewardsTest.open;
import static com.wk.asshop.RewardsTest.openTab;
import static com.wk.asshop.RewardsTest.row;
import static com.wk.asshop.RewardsTest.rows;
import static com.wk.asshop.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * Handle on the server's data, so tests can insert rows before a screen loads and read state
     * after an action.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        store = TestServer.start();
        // Tests that need another member call logIn again, and the new call takes the place of
        // this default.
        logIn("1001");
    }

    @After
    public void stopScreens() {
        // Stopping here, even when a test fails, keeps one test's server from affecting the next.
        TestServer.stop();
    }

    /** The text of a view in the row the screen's list shows at the position. */
    private static String rowText(Activity activity, int position, int id) {
        // Passing a null convertView makes the adapter build a new row view, so the text read
        // reflects the adapter's current data at that position.
        View row = list(activity).getAdapter().getView(position, null, list(activity));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String started(Activity activity) {
        // Gives the class name of the activity the screen started, so a test can check where a
        // click leads without opening that screen.
        return TestServer.next(activity).getComponent().getClassName();
    }

    @Test
    public void withdrawingOnePickedRecordLeavesTheOtherOpen() throws Exception {
        BenJinTxActivity withdrawal = RewardsTest.openWithdrawal();
        // This click starts the record picker for a result rather than as a plain activity.
        withdrawal.findViewById(R.id.changbenjin).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(withdrawal).getNextStartedActivityForResult();
        TxlogActivity records = open(TxlogActivity.class, TestServer.declared(pick.intent), 2);
        ((CheckBox) list(records).getAdapter().getView(0, null, list(records)).findViewById(R.id.istx)).setChecked(true);
        // Confirming with only row 0 checked sets the picker's result, which the next line passes
        // back to the withdrawal screen as if the picker had closed.
        records.findViewById(R.id.queding).performClick();
        shadowOf(withdrawal).receiveResult(pick.intent, shadowOf(records).getResultCode(), shadowOf(records).getResultIntent());
        // Only the checked record's amount is counted, so the total is 50.0 rather than the sum of
        // both records.
        assertEquals("50.0", text(withdrawal, R.id.txcount));
        withdrawal.findViewById(R.id.btn).performClick();
        RewardsTest.confirmWithPayPassword("确定提现吗？");
        TestServer.awaitToast("提现申请已提交");
        // The score drops from 500.00, the value the second test sees when nothing is withdrawn,
        // to 450.00, which is 500.00 − 50.00.
        assertEquals("450.00", store.find("member", "memid", "1001").getString("score"));
        assertEquals("已提现", store.find("backmoney", "id", "1602").getString("state"));
        assertEquals("未提现", store.find("backmoney", "id", "1601").getString("state"));
        // Index 1 is the row this withdrawal added, after the one row already at index 0.
        assertEquals("50.00", store.table("withdraw").get(1).getString("getu"));
    }

    @Test
    public void withdrawalAsksForRealNameThenWeChatThenAPayPassword() throws Exception {
        logIn("1002");
        BenJinTxActivity noRealName = Robolectric.buildActivity(BenJinTxActivity.class, new Intent().putExtra("time", "1")).setup().get();
        // Waiting for the principal to load first makes the click react to the loaded member data
        // rather than to an empty screen.
        TestServer.await(() -> text(noRealName, R.id.have_benji_count).equals("0.00"));
        noRealName.findViewById(R.id.btn).performClick();
        // Member 1002 lacks a real name, so the click starts WxrzActivity and submits nothing.
        assertEquals(WxrzActivity.class.getName(), started(noRealName));

        logIn("1001");
        // An empty openid stops the withdrawal at the WeChat step, so the toast shows and no
        // PayDialog opens.
        store.find("member", "memid", "1001").put("openid", "");
        BenJinTxActivity withdrawal = RewardsTest.openWithdrawal();
        RewardsTest.pickAllPrincipal(withdrawal);
        withdrawal.findViewById(R.id.btn).performClick();
        TestServer.awaitToast("请关注微信公众号[示例平台]！");
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayDialog);

        store.find("member", "memid", "1001").put("openid", "oWx1001");
        // Without a stored Pay_Password, the next click opens SetPayDialog instead of asking for a
        // password.
        TestServer.user().edit().remove("Pay_Password").commit();
        withdrawal.findViewById(R.id.btn).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof SetPayDialog);
        // No withdrawal went through in any branch, so the score stays at 500.00.
        assertEquals("500.00", store.find("member", "memid", "1001").getString("score"));
    }

    @Test
    public void frozenPointsFilterByZone() {
        logIn("1002");
        DJlogActivity log = openTab(DJlogActivity.class, 2);
        // The 799 zone holds one frozen record for member 1002.
        log.findViewById(R.id.dj_799).performClick();
        TestServer.await(() -> rows(log) == 1);
        assertEquals("冻结", rowText(log, 0, R.id.frozen_state));
        log.findViewById(R.id.dj_99).performClick();
        // The list reloads asynchronously, so the test waits for the row's state to change rather
        // than checking at once.
        TestServer.await(() -> "已解冻".equals(rowText(log, 0, R.id.frozen_state)));
        assertEquals("解冻日期: 2024-05-20", rowText(log, 0, R.id.frozen_recovery_date));

        // A zone with no records, which the server refuses, shows none.
        store.table("scorelog").removeIf(row -> row.optString("turntype").equals("799"));
        log.findViewById(R.id.dj_799).performClick();
        // The list is cleared instead of keeping the previous zone's row.
        TestServer.await(() -> rows(log) == 0);
    }

    @Test
    public void consumptionPointsDetailShowsTheBalanceAndTheWholeLog() {
        FglogActivity log = open(FglogActivity.class, new Intent().putExtra("time", "1"), 2);
        // The balance text loads on its own request, so the test waits for it before reading the
        // rows.
        TestServer.await(() -> text(log, R.id.dqjf).equals("当前消费积分:120.00  张"));
        assertEquals("+20.00", rowText(log, 0, R.id.Score));
        assertEquals("订单号:", rowText(log, 0, R.id.id));
    }

    @Test
    public void contributionsFilterByZoneFromTheFirstPage() throws Exception {
        logIn("1002");
        // Twenty extra 799-zone rows push the log past one page, so scrolling has to load another.
        for (int i = 0; i < 20; i++) {
            store.insert("scorelog", new JSONObject().put("logid", store.nextId()).put("memid", "1002").put("turntype", "799")
                    .put("oper_type", "贡献").put("money_stare", "加").put("leftscore", "1.00").put("score", "0.80")
                    .put("before_score", "13.00").put("after_score", "14.00").put("oper_date", "2024-05-07 10:00:00"));
        }
        GongxianActivity log = openTab(GongxianActivity.class, 20);
        RewardsTest.scrollToTheEnd(log);
        // Twenty-two rows means the page after the first loaded and its rows were appended.
        TestServer.await(() -> rows(log) == 22);
        log.findViewById(R.id.dj_99).performClick();
        // Picking a zone after scrolling restarts from the first page, so one row replaces the 22
        // rather than being appended to them.
        TestServer.await(() -> rows(log) == 1);
        assertEquals("+4.00", ((Log) row(log, 0)).getYd());

        // A zone with no records, which the server refuses, shows none.
        store.table("scorelog").removeIf(row -> row.optString("turntype").equals("799"));
        log.findViewById(R.id.dj_799).performClick();
        TestServer.await(() -> rows(log) == 0);
    }

    @Test
    public void aContributionWithoutItsBalanceAfterEndsTheLoading() throws Exception {
        logIn("1002");
        store.insert("scorelog", new JSONObject().put("logid", store.nextId()).put("memid", "1002").put("turntype", "99")
                .put("oper_type", "贡献").put("money_stare", "加").put("leftscore", "1.00").put("score", "0.80")
                .put("before_score", "13.00").put("oper_date", "2024-05-07 10:00:00"));
        // The no-records view shows even though a row exists, because that row cannot be read.
        assertEquals(View.VISIBLE, RewardsTest.openUnreadable(GongxianActivity.class).findViewById(R.id.nomessage).getVisibility());
    }

    @Test
    public void personalPerformanceShowsTheTeam() throws Exception {
        // Only the team total is changed; the team and direct counts come from the seeded members.
        store.find("member", "memid", "1001").put("teamin_count", "3500.00");
        GryeActivity grye = Robolectric.buildActivity(GryeActivity.class, new Intent()).setup().get();
        TestServer.await(() -> text(grye, R.id.ALL_YJMoney).equals("3500.00"));
        assertEquals("1", text(grye, R.id.team_ren));
        assertEquals("1", text(grye, R.id.zhitui_ren));
    }

    @Test
    public void incentivePointsShowTheBalanceAndItsChanges() {
        GxAlllogActivity log = openTab(GxAlllogActivity.class, 2);
        TestServer.await(() -> text(log, R.id.dqjf).equals("激励积分:15.00"));
        assertEquals("-5.00", ((PinLog) row(log, 0)).getDevotescore_pin());
    }

    @Test
    public void activityRewardsOfAnOrderOpenTheirRewardRecords() {
        // The rewards list is scoped to order 5001 through the orderid extra.
        TzlogActivity rewards = open(TzlogActivity.class, new Intent().putExtra("orderid", "5001"), 2);
        TzLog running = row(rewards, 0);
        assertEquals("2", running.getGetcount());
        assertEquals("6.00", running.getGetmoney());
        assertEquals("2024-05-03 10:00:00", running.getLastFreeTime());
        // The row's btn_one opens the reward records for that activity reward.
        list(rewards).getAdapter().getView(0, null, list(rewards)).findViewById(R.id.btn_one).performClick();
        Intent intent = TestServer.next(rewards);
        SflogActivity records = open(SflogActivity.class, intent, 2);
        // Row 0 is labelled with the reward number, here the second reward.
        assertEquals("第2次奖励", rowText(records, 0, R.id.cishu));
        assertEquals("3.00", ((BackMoneyRec) row(records, 1)).getPrice());
    }

    @Test
    public void transfersShowEachDirectionWithItsOwnLabels() throws Exception {
        // One outgoing and one incoming transfer to 1002 are seeded; money_stare is 减 for the
        // outgoing one and 加 for the incoming one.
        for (String type : new String[] {"转出", "转入"}) {
            store.insert("scorelog", new JSONObject().put("logid", store.nextId()).put("memid", "1001").put("to_memid", "1002")
                    .put("oper_type", type).put("money_stare", type.equals("转入") ? "加" : "减").put("leftscore", "30.00")
                    .put("before_score", "500.00").put("after_score", "470.00").put("oper_date", "2024-05-07 10:00:00"));
        }
        ZclogActivity log = openTab(ZclogActivity.class, 1);
        // The first tab lists outgoing transfers, labelled with the recipient's name and member
        // id.
        assertEquals("转给:李四[1002]", rowText(log, 0, R.id.toUser));
        log.findViewById(R.id.tab4).performClick();
        // tab4 reloads the list with incoming transfers, so the test waits until the first row is
        // the +30.00 credit.
        TestServer.await(() -> "+30.00".equals(((Log) row(log, 0)).getScore()));
        // Incoming rows take the 来自 label in place of 转给, with the same name and id.
        assertEquals("来自:李四[1002]", rowText(log, 0, R.id.toUser));
    }

    @Test
    public void consumptionTransferOutLogListsTheTransfers() {
        XfqZclogActivity log = openTab(XfqZclogActivity.class, 1);
        assertEquals("-20.00", ((Log) row(log, 0)).getScore());
        assertEquals("1002", ((Log) row(log, 0)).getToUser());
    }

    @Test
    public void balanceShowsTheLogAndOpensTheWithdrawal() {
        // The havback extra is set to "1" before the screen opens.
        ZrAlllogActivity log = open(ZrAlllogActivity.class, new Intent().putExtra("havback", "1"), 5);
        TestServer.await(() -> text(log, R.id.dqjf).equals("500.00"));
        // Row 2 shows the balance after that change, prefixed with 余额.
        assertEquals("余额: 8.00", rowText(log, 2, R.id.ydScore));
        log.findViewById(R.id.gototx).performClick();
        // The gototx button leads to the withdrawal screen.
        assertEquals(BenJinTxActivity.class.getName(), started(log));
    }

    @Test
    public void todaysPointsListOnlyTodaysChanges() throws Exception {
        store.insert("scorelog", new JSONObject().put("logid", store.nextId()).put("memid", "1001").put("oper_type", "广告收益")
                .put("money_stare", "加").put("leftscore", "2.00").put("score", "2.00").put("before_score", "500.00")
                .put("after_score", "502.00").put("oper_date", LocalDate.now() + " 08:00:00"));
        ZrlogActivity log = openTab(ZrlogActivity.class, 1);
        assertEquals("+2.00", ((Log) row(log, 0)).getScore());
        TestServer.await(() -> text(log, R.id.dqjf).equals("当前积分:500.00"));
    }

    @Test
    public void submissionRecordsPageAndOpenOneSubmission() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Twenty pending submissions fill the first page, so the seeded rejected one only
            // appears after scrolling.
            store.insert("payrec", new JSONObject().put("payrecid", store.nextId()).put("memid", "1001").put("paymoney", "100.00")
                    .put("payimage", "").put("vtype", "待审核").put("confirmmoney", JSONObject.NULL)
                    .put("submitdate", "2024-05-07 09:00:00").put("vtime", JSONObject.NULL).put("desc", JSONObject.NULL));
        }
        BaodanlogActivity log = openTab(BaodanlogActivity.class, 20);
        RewardsTest.scrollToTheEnd(log);
        // Twenty-three rows is three more than the 20 inserted, with the rejected one at position
        // 21.
        TestServer.await(() -> rows(log) == 23);
        assertEquals("已驳回", rowText(log, 21, R.id.vtype));
        // Clicking position 21 opens the details of the rejected submission.
        list(log).performItemClick(null, 21, 21);
        BaodanDescActivity desc = Robolectric.buildActivity(BaodanDescActivity.class,
                TestServer.next(log)).setup().get();
        assertEquals("凭证不清晰", text(desc, R.id.desc));
        // The rejection block is shown and the confirmed-amount view is hidden, because the
        // submission was refused rather than confirmed.
        assertTrue(desc.findViewById(R.id.bohuidesc).isShown());
        assertEquals(View.GONE, desc.findViewById(R.id.sjmoney).getVisibility());
    }
}
