package com.wk.asshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.entity.Good;
import com.wk.asshop.entity.Log;
import com.wk.asshop.unit.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import shopserver.Store;

import static com.wk.asshop.RewardsTest.confirmWithPayPassword;
import static com.wk.asshop.RewardsTest.logIn;
import static com.wk.asshop.RewardsTest.row;
import static com.wk.asshop.RewardsTest.rows;
import static com.wk.asshop.RewardsTest.text;
import static com.wk.asshop.TestServer.awaitToast;
import static com.wk.asshop.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points operations: transfers, exchanging goods, coupons, top-up and remittance. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
    private Store store;

    @Before
    public void startServer() throws Exception {
        store = TestServer.start();
        logIn("1001");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent withTime() {
        return new Intent().putExtra("time", "1700000000");
    }

    private JSONObject member(String memid) {
        return store.find("member", "memid", memid);
    }

    /** Confirms the question the screen asks. */
    private static void confirm(String question) {
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog_del);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.submit).performClick();
    }

    @Test
    public void exchangingHeldGoodsGivesThemUpAndOrdersTheOther() throws Exception {
        Good held = new Good();
        held.setId("3002");
        held.setName("山茶油 1L");
        held.setUrl("");
        ChangeActivity change = open(ChangeActivity.class, new Intent().putExtra("good", held).putExtra("havecount", "2"));
        ListView goods = change.findViewById(R.id.goodlist);
        TestServer.await(() -> goods.getAdapter() != null && text(change, R.id.havecount).equals("2"));
        View row = goods.getAdapter().getView(0, null, goods);
        assertEquals("换购需要：2", ((TextView) row.findViewById(R.id.needcount)).getText().toString());

        row.findViewById(R.id.change).performClick();
        confirm("确定换购商品[有机大米 5kg]吗？");
        awaitToast("换购成功");
        TestServer.await(() -> text(change, R.id.havecount).equals("0"));
        assertEquals("是", store.find("pinorder", "pinorderid", "7102").optString("ischange"));
        assertEquals("是", store.find("pinorder", "pinorderid", "7103").optString("ischange"));
        List<JSONObject> orders = store.where("order", "paytype", "换购");
        JSONObject exchanged = orders.get(orders.size() - 1);
        assertEquals("有机大米 5kg", exchanged.getString("goodname"));
        assertEquals("1001", exchanged.getString("memid"));
        assertEquals("待发货", exchanged.getString("send_state"));
    }

    @Test
    public void pointsBecomeGroupBuyCoupons() throws Exception {
        ChangePGQActivity coupons = open(ChangePGQActivity.class, new Intent());
        TestServer.await(() -> text(coupons, R.id.qgm).equals("10张"));
        assertEquals("500.00", text(coupons, R.id.score));
        coupons.findViewById(R.id.change20).performClick();
        coupons.findViewById(R.id.gotochange).performClick();
        confirm("确定兑换吗？");
        awaitToast("兑换成功");
        TestServer.await(coupons::isFinishing);
        assertEquals("480.00", member("1001").getString("score"));
        assertEquals("30", member("1001").getString("buycoin"));
        assertEquals("兑换拼购券", store.where("scorelog", "memid", "1001").get(5).getString("oper_type"));
    }

    @Test
    public void consumptionPointsShowTheirBalanceAndLogAndLeadToTheTransfer() {
        QGMlogActivity log = open(QGMlogActivity.class, new Intent());
        TestServer.await(() -> rows(log) == 1 && text(log, R.id.dqjf).equals("当前消费积分:10"));
        assertEquals("+10", ((Log) row(log, 0)).getScore());
        assertEquals("积分兑换", ((Log) row(log, 0)).getOper_type());
        log.findViewById(R.id.btn_one).performClick();
        Intent transfer = shadowOf(log).getNextStartedActivity();
        assertEquals(XfqzcActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals("", transfer.getStringExtra("zxuuid"));
    }

    /** How many requests the app has handed to WeChat's SDK (which, with no WeChat on the device, sends none). */
    private static long weChatRequests() {
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(item -> item.msg.startsWith("sendReq")).count();
    }

    @Test
    public void buyingCouponsCreatesAnUnpaidOrderAndAsksWeChatToPayAndTheTopUpWaitsForIt() throws Exception {
        Constants.APP_ID = "";
        CZPGQActivity buy = open(CZPGQActivity.class, new Intent());
        TestServer.await(() -> text(buy, R.id.score).equals("10"));
        buy.findViewById(R.id.cz10).performClick();
        assertEquals("10", text(buy, R.id.money));
        buy.findViewById(R.id.tuichu).performClick();
        confirm("确定购买吗？");
        TestServer.await(() -> weChatRequests() == 1);
        assertEquals("wx00000000000000aa", Constants.APP_ID);
        JSONObject order = store.table("topup").get(0);
        assertEquals("10.00", order.getString("money"));
        assertTrue(order.has("prepayid"));
        assertEquals("未支付", order.getString("payflag"));
        assertEquals("10", member("1001").getString("buycoin"));

        // The top-up confirmation opens WeChat for the order and polls until the server has it paid.
        String id = order.getString("id");
        CZqrActivity confirm = open(CZqrActivity.class, new Intent().putExtra("scene", id));
        assertEquals(2, weChatRequests());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("充值确认中", text(confirm, R.id.czflag));
        order.put("payflag", "已支付"); // as WeChat Pay would tell the server; the test stands in for it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestServer.await(() -> text(confirm, R.id.czflag).equals("充值成功!"));
    }

    @Test
    public void consumptionPointsGoToAMemberByPhone() throws Exception {
        XfqzcActivity transfer = open(XfqzcActivity.class, withTime().putExtra("zxuuid", ""));
        TestServer.await(() -> text(transfer, R.id.kyjf).equals("120.00"));
        type(transfer, R.id.jsr, "13800000002");
        type(transfer, R.id.zcjf, "20");
        type(transfer, R.id.desc, "还款");
        transfer.findViewById(R.id.button_login).performClick();
        confirmWithPayPassword("确定转出吗？");
        awaitToast("转出成功");
        TestServer.await(transfer::isFinishing);
        assertEquals("100.00", member("1001").getString("againscore"));
        assertEquals("20.00", member("1002").getString("againscore"));
        JSONObject out = store.table("rolloutlog").get(store.table("rolloutlog").size() - 1);
        assertEquals("1002", out.getString("to_memid"));
        assertEquals("还款", out.getString("outdesc"));
        assertEquals("加", store.where("againlog", "memid", "1002").get(0).getString("money_stare"));
    }

    @Test
    public void consumptionPointsGoToAFanByMemberId() throws Exception {
        XfqzcActivity transfer = open(XfqzcActivity.class, withTime().putExtra("zxuuid", "1002"));
        TestServer.await(() -> text(transfer, R.id.kyjf).equals("120.00"));
        assertEquals(null, ((TextView) transfer.findViewById(R.id.jsr)).getKeyListener());
        type(transfer, R.id.zcjf, "20");
        transfer.findViewById(R.id.button_login).performClick();
        confirmWithPayPassword("确定转出吗？");
        awaitToast("转出成功");
        assertEquals("20.00", member("1002").getString("againscore"));
    }
}
