/*
 * Robolectric tests drive the points screens against an in-process test server, with member 1001
 * logged in before each test. Most tests open a screen, wait for its balance text, fill its fields
 * and press its button. They then confirm through the app's confirmation dialog and check the
 * toast and the store rows the server changed. Retry tests hand the confirming button to
 * TestServer helpers named for a late answer, then check that the store moved only once or that
 * two answers were told. Coupon purchases are observed through the WeChat SDK's log lines.
 * Remittance tests prepare the cropped voucher file and feed the gallery and crop results back by
 * hand.
 */
package com.wk.asshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.dialog.CommonDialog_mem_msg;
import com.wk.asshop.entity.Baodan;
import com.wk.asshop.entity.Good;
import com.wk.asshop.entity.Log;
import com.wk.asshop.unit.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.Store;

import static com.wk.asshop.RewardsTest.askedWithPayPassword;
import static com.wk.asshop.RewardsTest.logIn;
import static com.wk.asshop.RewardsTest.openTab;
import static com.wk.asshop.RewardsTest.row;
import static com.wk.asshop.RewardsTest.rows;
import static com.wk.asshop.TestServer.awaitToast;
import static com.wk.asshop.TestServer.text;
import static com.wk.asshop.TestServer.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points operations: transfers, exchanging goods, coupons, top-up and remittance. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
    /**
     * The server's data for the current test; find returns live rows, so put changes server state
     * directly.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        store = TestServer.start();
        // The login helper comes from RewardsTest and sets member 1001 as current.
        logIn("1001");
    }

    @After
    public void stopScreens() {
        TestServer.stop();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Builds and fully starts the screen with no parent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent withTime() {
        // Several screens are opened with this fixed time extra.
        return new Intent().putExtra("time", "1700000000");
    }

    private JSONObject member(String memid) {
        return store.find("member", "memid", memid);
    }

    /** The button that confirms the question the screen asks. */
    static View asked(String question) {
        // The dialog may appear only after a server answer, hence the wait. The type check keeps a
        // dialog of another kind from being taken.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog_del);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The question text is asserted, so a test fails if the screen asks something else.
        assertEquals(question, ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        return dialog.findViewById(R.id.submit);
    }

    /** Confirms the question the screen asks. */
    private static void confirm(String question) {
        asked(question).performClick();
    }

    @Test
    public void exchangingHeldGoodsGivesThemUpAndOrdersTheOther() throws Exception {
        Good held = new Good();
        // The held goods is id 3002, and the screen receives a holding count of 2 as an extra.
        held.setId("3002");
        held.setName("山茶油 1L");
        held.setUrl("");
        ChangeActivity change = open(ChangeActivity.class, new Intent().putExtra("good", held).putExtra("havecount", "2"));
        ListView goods = change.findViewById(R.id.goodlist);
        // Waits for both the goods list and the holding count from the server.
        TestServer.await(() -> goods.getAdapter() != null && text(change, R.id.havecount).equals("2"));
        View row = goods.getAdapter().getView(0, null, goods);
        assertEquals("换购需要：2", ((TextView) row.findViewById(R.id.needcount)).getText().toString());

        row.findViewById(R.id.change).performClick();
        confirm("确定换购商品[有机大米 5kg]吗？");
        awaitToast("换购成功");
        // The exchange spends both held units, so the count falls from 2 to 0.
        TestServer.await(() -> text(change, R.id.havecount).equals("0"));
        // Both held orders, 7102 and 7103, are marked as given up.
        assertEquals("是", store.find("pinorder", "pinorderid", "7102").optString("ischange"));
        assertEquals("是", store.find("pinorder", "pinorderid", "7103").optString("ischange"));
        List<JSONObject> orders = store.where("order", "paytype", "换购");
        // The last order with the exchange pay type is taken as the one this exchange created.
        JSONObject exchanged = orders.get(orders.size() - 1);
        assertEquals("有机大米 5kg", exchanged.getString("goodname"));
        assertEquals("1001", exchanged.getString("memid"));
        assertEquals("待发货", exchanged.getString("send_state"));
    }

    @Test
    public void pointsBecomeGroupBuyCoupons() throws Exception {
        ChangePGQActivity coupons = open(ChangePGQActivity.class, new Intent());
        TestServer.await(() -> text(coupons, R.id.qgm).equals("10张"));
        // The member starts with 10 coupons and 500.00 points.
        assertEquals("500.00", text(coupons, R.id.score));
        coupons.findViewById(R.id.change20).performClick();
        coupons.findViewById(R.id.gotochange).performClick();
        confirm("确定兑换吗？");
        awaitToast("兑换成功");
        TestServer.await(coupons::isFinishing);
        // Choosing 20 takes the points from 500.00 to 480.00 and the coupons from 10 to 30.
        assertEquals("480.00", member("1001").getString("score"));
        assertEquals("30", member("1001").getString("buycoin"));
        List<JSONObject> log = store.where("scorelog", "memid", "1001");
        assertEquals("兑换拼购券", log.get(log.size() - 1).getString("oper_type"));
    }

    @Test
    public void retryAfterTheLateAnswerExchangedSendsNothingMore() throws Exception {
        ChangePGQActivity coupons = open(ChangePGQActivity.class, new Intent());
        TestServer.await(() -> text(coupons, R.id.qgm).equals("10张"));
        coupons.findViewById(R.id.gotochange).performClick();
        // With no amount chosen, the exchange uses 10 points for 10 coupons.
        TestServer.retryAfterTheLateAnswer(store, coupons, asked("确定兑换吗？"), 15);
        assertEquals("490.00", member("1001").getString("score"));
        // Score 490.00 and coupons 20 show a single exchange, even though the confirm was pressed
        // again.
        assertEquals("20", member("1001").getString("buycoin"));
    }

    @Test
    public void retriesBeforeTheLateCouponAnswersTellBothAnswers() {
        CZPGQActivity buy = askToBuyTenCoupons();
        TestServer.retryBeforeTheLateAnswer(store, buy, asked("确定购买吗？"), 15);
        // Retrying before the late answer led to two requests handed to the SDK.
        TestServer.await(() -> weChatRequests() == 2);

        ChangePGQActivity coupons = open(ChangePGQActivity.class, new Intent());
        TestServer.await(() -> text(coupons, R.id.qgm).equals("10张"));
        coupons.findViewById(R.id.gotochange).performClick();
        // The helper's count of 2 means both answers were told to the user.
        assertEquals(2, TestServer.retryBeforeTheLateAnswer(store, coupons, asked("确定兑换吗？"), 15));
    }

    @Test
    public void consumptionPointsShowTheirBalanceAndLogAndLeadToTheTransfer() {
        QGMlogActivity log = open(QGMlogActivity.class, new Intent());
        // One log row and a current balance of 10, matching the coupons the member holds.
        TestServer.await(() -> rows(log) == 1 && text(log, R.id.dqjf).equals("当前消费积分:10"));
        assertEquals("+10", ((Log) row(log, 0)).getScore());
        assertEquals("积分兑换", ((Log) row(log, 0)).getOper_type());
        log.findViewById(R.id.btn_one).performClick();
        Intent transfer = TestServer.next(log);
        assertEquals(XfqzcActivity.class.getName(), transfer.getComponent().getClassName());
        // The log's button opens the transfer with an empty zxuuid, so the recipient is still to
        // be typed.
        assertEquals("", transfer.getStringExtra("zxuuid"));
    }

    /** How many requests the app has handed to WeChat's SDK (which, with no WeChat on the device, sends none). */
    private static long weChatRequests() {
        // ShadowLog keeps android.util.Log calls, so each request logged by the SDK under its tag
        // counts once.
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(item -> item.msg.startsWith("sendReq")).count();
    }

    /** Opens the coupons' purchase and asks to buy ten: returns the screen, which asks whether to buy them. */
    private static CZPGQActivity askToBuyTenCoupons() {
        // APP_ID is static and outlives a test, so it is cleared to make the later check see the
        // value set during this purchase.
        Constants.APP_ID = "";
        CZPGQActivity buy = open(CZPGQActivity.class, new Intent());
        TestServer.await(() -> text(buy, R.id.score).equals("10"));
        // cz10 chooses ten coupons, and tuichu asks to buy them.
        buy.findViewById(R.id.cz10).performClick();
        buy.findViewById(R.id.tuichu).performClick();
        return buy;
    }

    @Test
    public void buyingCouponsCreatesAnUnpaidOrderAndAsksWeChatToPayAndTheTopUpWaitsForIt() throws Exception {
        Constants.APP_ID = "";
        CZPGQActivity buy = open(CZPGQActivity.class, new Intent());
        TestServer.await(() -> text(buy, R.id.score).equals("10"));
        buy.findViewById(R.id.cz10).performClick();
        // The price shown for ten coupons is 10.
        assertEquals("10", text(buy, R.id.money));
        buy.findViewById(R.id.tuichu).performClick();
        confirm("确定购买吗？");
        TestServer.await(() -> weChatRequests() == 1);
        // Waits for the screen's background work to end before the store is read.
        TestServer.awaitWorkersEnd(CZPGQActivity.class);
        // The purchase has set APP_ID to the value now in Constants.
        assertEquals("wx00000000000000aa", Constants.APP_ID);
        // The purchase created one top-up row, for 10.00, with a prepay id and still unpaid.
        JSONObject order = store.table("topup").get(0);
        assertEquals("10.00", order.getString("money"));
        assertTrue(order.has("prepayid"));
        assertEquals("未支付", order.getString("payflag"));
        // Coupons stay at 10, since nothing is credited while the order is unpaid.
        assertEquals("10", member("1001").getString("buycoin"));

        // The top-up confirmation opens WeChat for the order and polls until the server has it paid.
        String id = order.getString("id");
        // The scene extra carries the top-up row's id.
        CZqrActivity confirm = open(CZqrActivity.class, new Intent().putExtra("scene", id));
        // Opening the confirmation hands a second request to the SDK.
        assertEquals(2, weChatRequests());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After ten seconds of polling, the order is still unpaid and the screen still says it is
        // confirming.
        assertEquals("充值确认中", text(confirm, R.id.czflag));
        order.put("payflag", "已支付"); // as WeChat Pay would tell the server; the test stands in for it
        // Five more seconds let the next poll see the paid flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestServer.await(() -> text(confirm, R.id.czflag).equals("充值成功!"));
    }

    @Test
    public void retryAfterTheLateAnswerOrderedCouponsSendsNothingMore() {
        askToBuyTenCoupons();
        // The helper returns the purchase prompt it kept clicking until it timed out.
        Dialog prompt = TestServer.clickUntilTimeout(store, asked("确定购买吗？"), 15);
        TestServer.await(() -> weChatRequests() == 1);
        // A press after the first request went out must not create a second top-up row.
        prompt.findViewById(R.id.submit).performClick();
        assertEquals(1, store.table("topup").size());
    }

    @Test
    public void theTopUpConfirmationLeftAsksTheServerNoMore() {
        List<Request<?>> sent = new ArrayList<Request<?>>();
        // Records every request the app's shared Volley queue accepts.
        MyApplication.getmQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.add(request);
            }
        });
        // Scene "1" names the top-up to poll.
        ActivityController<CZqrActivity> confirm = Robolectric.buildActivity(CZqrActivity.class, new Intent().putExtra("scene", "1")).setup();
        confirm.get().findViewById(R.id.back1).performClick();
        confirm.pause().stop().destroy();
        // The count is taken after destroy, so any request sent later shows up as a difference.
        int before = sent.size();
        // The screen asked every five seconds while it lived; once left, it sends nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(before, sent.size());
    }

    @Test
    public void consumptionPointsGoToAMemberByPhone() throws Exception {
        // An empty zxuuid means the recipient is typed by phone.
        XfqzcActivity transfer = open(XfqzcActivity.class, withTime().putExtra("zxuuid", ""));
        // 120.00 consumption points are available.
        TestServer.await(() -> text(transfer, R.id.kyjf).equals("120.00"));
        type(transfer, R.id.desc, "还款");
        send(transfer, "13800000002", "20");
        awaitToast("转出成功");
        TestServer.await(transfer::isFinishing);
        // Sending 20 leaves the sender with 100.00 and gives the receiver 20.00.
        assertEquals("100.00", member("1001").getString("againscore"));
        assertEquals("20.00", member("1002").getString("againscore"));
        // Tab 2 of the log lists the outgoing transfer, with its amount, recipient id and note.
        XfqZclogActivity out = openTab(XfqZclogActivity.class, 2);
        assertEquals("-20.00", ((Log) row(out, 0)).getScore());
        assertEquals("1002", ((Log) row(out, 0)).getToUser());
        assertEquals("还款", ((Log) row(out, 0)).getOutDesc());
        logIn("1002");
        // The receiver, logged in, sees the 20.00 on the log's tab 1.
        FglogActivity in = RewardsTest.open(FglogActivity.class, new Intent().putExtra("time", "1"), 1);
        TestServer.await(() -> text(in, R.id.dqjf).equals("当前消费积分:20.00  张"));
    }

    @Test
    public void consumptionPointsGoToAFanByMemberId() throws Exception {
        XfqzcActivity transfer = open(XfqzcActivity.class, withTime().putExtra("zxuuid", "1002"));
        TestServer.await(() -> text(transfer, R.id.kyjf).equals("120.00"));
        // With zxuuid given, the recipient field has no key listener, so it cannot be edited.
        assertEquals(null, ((TextView) transfer.findViewById(R.id.jsr)).getKeyListener());
        // A null recipient keeps the id the screen was opened with.
        send(transfer, null, "20");
        awaitToast("转出成功");
        assertEquals("20.00", member("1002").getString("againscore"));
    }

    /** Opens the transfer as the mine screen does and waits for the points available. */
    private static UserJfzcActivity openTransfer() {
        UserJfzcActivity transfer = open(UserJfzcActivity.class, withTime().putExtra("zxuuid", ""));
        TestServer.await(() -> text(transfer, R.id.kyjf).equals("500.00"));
        return transfer;
    }

    /** Names the recipient (unless the screen came with one) and the points, and gives the pay password: returns the button that confirms. */
    private static View confirmation(Activity transfer, String recipient, String points) {
        // The recipient is typed only when given; screens opened with one keep it.
        if (recipient != null) {
            type(transfer, R.id.jsr, recipient);
        }
        type(transfer, R.id.zcjf, points);
        transfer.findViewById(R.id.button_login).performClick();
        // The shared helper enters the pay password and returns the confirming button.
        return askedWithPayPassword("确定转出吗？");
    }

    /** Names the recipient (unless the screen came with one) and the points, and confirms with the pay password. */
    private static void send(Activity transfer, String recipient, String points) {
        confirmation(transfer, recipient, points).performClick();
    }

    @Test
    public void retryAfterTheLateAnswerTransferredConsumptionPointsSendsNothingMore() throws Exception {
        XfqzcActivity transfer = open(XfqzcActivity.class, withTime().putExtra("zxuuid", "1002"));
        TestServer.await(() -> text(transfer, R.id.kyjf).equals("120.00"));
        // Member 1002 is preset as the recipient.
        TestServer.retryAfterTheLateAnswer(store, transfer, confirmation(transfer, null, "20"), 8);
        assertEquals("100.00", member("1001").getString("againscore"));
        assertEquals("20.00", member("1002").getString("againscore"));
    }

    @Test
    public void retryAfterTheLateAnswerTransferredPointsSendsNothingMore() throws Exception {
        UserJfzcActivity transfer = openTransfer();
        TestServer.retryAfterTheLateAnswer(store, transfer, confirmation(transfer, "1002", "100"), 8);
        // 500.00 minus 100 leaves 400.00; member 1002 goes from 80.00 to 180.00.
        assertEquals("400.00", member("1001").getString("score"));
        assertEquals("180.00", member("1002").getString("score"));
    }

    @Test
    public void retriesBeforeTheLateTransferAnswersTellBothAnswers() throws Exception {
        XfqzcActivity consumption = open(XfqzcActivity.class, withTime().putExtra("zxuuid", "1002"));
        TestServer.await(() -> text(consumption, R.id.kyjf).equals("120.00"));
        // Each kind of transfer reports both answers when retried before the late one.
        assertEquals(2, TestServer.retryBeforeTheLateAnswer(store, consumption, confirmation(consumption, null, "20"), 8));

        UserJfzcActivity transfer = openTransfer();
        assertEquals(2, TestServer.retryBeforeTheLateAnswer(store, transfer, confirmation(transfer, "1002", "100"), 8));
    }

    @Test
    public void pointsGoToACheckedMemberAndBothLogsShowIt() throws Exception {
        UserJfzcActivity transfer = openTransfer();
        type(transfer, R.id.jsr, "1002");
        // verification looks up the typed member and shows a dialog with their details.
        transfer.findViewById(R.id.verification).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog_mem_msg);
        LinearLayout shown = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.content).getParent();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < shown.getChildCount(); i++) {
            // Children that are not text views record an empty string, so positions stay aligned.
            texts.add(shown.getChildAt(i) instanceof TextView ? ((TextView) shown.getChildAt(i)).getText().toString() : "");
        }
        // The five children are the title, an empty text, the member's name and phone, and a last
        // child with no text.
        assertEquals(Arrays.asList("信息校验:", "", "李四", "13800000002", ""), texts);

        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        send(transfer, "1002", "100");
        awaitToast("转出成功");
        TestServer.await(transfer::isFinishing);
        assertEquals("400.00", member("1001").getString("score"));
        assertEquals("180.00", member("1002").getString("score"));
        // Tab 1 of the sender's log shows -100.00 and the recipient's name with id 1002.
        ZclogActivity out = openTab(ZclogActivity.class, 1);
        assertEquals("-100.00", ((Log) row(out, 0)).getScore());
        assertEquals("李四[1002]", ((Log) row(out, 0)).getToUser());
        // The sender has no incoming transfers, so tab4 stays empty.
        out.findViewById(R.id.tab4).performClick();
        TestServer.await(() -> rows(out) == 0);
        logIn("1002");
        ZclogActivity in = open(ZclogActivity.class, new Intent());
        in.findViewById(R.id.tab4).performClick();
        // The receiver's tab4 shows +100.00 from member 1001.
        TestServer.await(() -> rows(in) == 1 && "+100.00".equals(((Log) row(in, 0)).getScore()));
        assertEquals("张三[1001]", ((Log) row(in, 0)).getToUser());
    }

    @Test
    public void transfersToUnknownMembersOrBeyondTheBalanceAreRefused() throws Exception {
        UserJfzcActivity transfer = openTransfer();
        // Member 1009 does not exist, so the transfer is refused.
        send(transfer, "1009", "100");
        awaitToast("接收人不存在");
        // The balance is lowered to 50.00, below the 100 asked.
        member("1001").put("score", "50.00");
        send(transfer, "13800000002", "100");
        awaitToast("可用积分不足");
        assertFalse(transfer.isFinishing());
        // Neither refused transfer changed either balance.
        assertEquals("50.00", member("1001").getString("score"));
        assertEquals("80.00", member("1002").getString("score"));
        // Waits for background work so it does not outlive the test.
        TestServer.awaitWorkersEnd(UserJfzcActivity.class);
    }

    /**
     * A relative path, resolved against the directory the tests run from.
     */
    private static final String VOUCHER = "src/main/res/mipmap/on10.png";

    /** Opens the remittance and attaches the voucher as a user does: from the gallery, through the cropper. */
    private static ZrActivity openRemittanceWithVoucher() throws Exception {
        // The voucher bytes are written where the screen looks for its cropped image, so the image
        // is there when the crop result comes back.
        File crop = new File(Environment.getExternalStorageDirectory(), ZrActivity.IMAGE_FILE_NAME_TEMP);
        crop.getParentFile().mkdirs();
        Files.write(crop.toPath(), Files.readAllBytes(new File(VOUCHER).toPath()));
        ZrActivity remit = open(ZrActivity.class, withTime());
        TestServer.await(() -> text(remit, R.id.name).equals("某某商贸有限公司"));
        remit.findViewById(R.id.image_zm).performClick();
        // Item 0 of the chooser starts the image pick for a result.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent pick = shadowOf(remit).getNextStartedActivityForResult().intent;
        // The pick answers with a media content Uri, after which the screen starts cropping.
        shadowOf(remit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent cropping = shadowOf(remit).getNextStartedActivityForResult().intent;
        // The crop answers with an empty intent; the image comes from the file written above.
        shadowOf(remit).receiveResult(cropping, Activity.RESULT_OK, new Intent());
        ImageView voucher = remit.findViewById(R.id.iv_zm);
        TestServer.await(() -> voucher.getDrawable() != null);
        return remit;
    }

    @Test
    public void remittanceSendsTheAmountAndVoucherAndIsListed() throws Exception {
        ZrActivity remit = openRemittanceWithVoucher();
        // copy3 puts the payee name on the clipboard.
        remit.findViewById(R.id.copy3).performClick();
        ClipboardManager clipboard = (ClipboardManager) remit.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("某某商贸有限公司", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // 300 is a whole number of hundreds, so it passes the screen's check.
        type(remit, R.id.money, "300");
        remit.findViewById(R.id.tuichu).performClick();
        confirm("确定报单吗？");
        awaitToast("报单成功，等待审核");
        TestServer.await(remit::isFinishing);
        // Waits for the upload and submit to end before the records are opened.
        TestServer.awaitWorkersEnd(ZrActivity.class);

        remit.findViewById(R.id.btn_one).performClick();
        // The records screen is opened on tab 4, where the new record is row 0.
        BaodanlogActivity records = RewardsTest.open(BaodanlogActivity.class, TestServer.next(remit), 4);
        Baodan submitted = row(records, 0);
        assertEquals("300.00", submitted.getHkMoney());
        assertEquals("待审核", submitted.getOpertype());
        // Strips the scheme and host from the image URL to get the stored file's path, then
        // compares its bytes with the voucher.
        assertArrayEquals(Files.readAllBytes(new File(VOUCHER).toPath()), store.file(submitted.getPayimage().replaceFirst("^http://[^/]+/", "")));
    }

    @Test
    public void retryAfterTheLateAnswerDeclaredTheRemittanceSendsNothingMore() throws Exception {
        // Counts member 1001's remittance records before this one.
        int declared = store.where("payrec", "memid", "1001").size();
        ZrActivity remit = openRemittanceWithVoucher();
        type(remit, R.id.money, "300");
        remit.findViewById(R.id.tuichu).performClick();
        TestServer.retryAfterTheLateAnswer(store, remit, asked("确定报单吗？"), 8);
        // Exactly one record is added, despite the retry.
        assertEquals(declared + 1, store.where("payrec", "memid", "1001").size());
    }

    @Test
    public void retryBeforeTheLateRemittanceAnswerTellsBothAnswers() throws Exception {
        ZrActivity remit = openRemittanceWithVoucher();
        type(remit, R.id.money, "300");
        remit.findViewById(R.id.tuichu).performClick();
        assertEquals(2, TestServer.retryBeforeTheLateAnswer(store, remit, asked("确定报单吗？"), 8));
    }

    @Test
    public void anAmountOfNoWholeHundredsIsAskedForAgain() {
        ZrActivity remit = open(ZrActivity.class, withTime());
        // 150.5 is not a multiple of 100, so the screen refuses it with a toast before asking
        // anything.
        type(remit, R.id.money, "150.5");
        remit.findViewById(R.id.tuichu).performClick();
        assertEquals("请输入100的倍数！", ShadowToast.getTextOfLatestToast());
    }
}
