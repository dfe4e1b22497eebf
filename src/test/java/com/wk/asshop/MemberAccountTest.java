/*
 * Drives the member-account screens under Robolectric against a fresh in-process store, which
 * startServer starts and stopScreens stops around each test. Every test first calls signIn, before
 * any screen is built. signIn writes the member's id, phone, hashed pay password and display
 * switches into the user preferences. The test then builds a screen, types into its fields and
 * clicks its buttons. It checks both what the screen shows and what the store's records hold
 * afterwards. Helpers wait on events rather than on time: open counts finished requests on the
 * app's queue, and the list checks poll rows until they match.
 */
package com.wk.asshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.dialog.PayDialog;
import com.wk.asshop.dialog.SetPayDialog;
import com.wk.asshop.wheellocationselect.widget.CustomDialog;
import com.wk.asshop.wheellocationselect.widget.WheelView;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import shopserver.Store;

import static com.wk.asshop.ShoppingTest.awaitRows;
import static com.wk.asshop.TestServer.awaitToast;
import static com.wk.asshop.TestServer.text;
import static com.wk.asshop.TestServer.type;
import static com.wk.asshop.TestServer.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member's own account: profile, addresses, bank cards, settings, real name, invitation, fans, favourites. */
@RunWith(RobolectricTestRunner.class)
public class MemberAccountTest {
    /**
     * Preference keys of the five display switches, each kept in the member record under its
     * lower-cased name. displaySwitchesAreSavedOnTheServer pairs them by position with five Switch
     * ids, so the two arrays must stay in the same order.
     */
    private static final String[] SWITCHES = {"IsV_TodayScore", "IsV_TotalScore", "IsV_Score", "IsV_AgainSocre", "IsV_Lev"};
    /**
     * Set anew before each test. Tests read and change its records directly to check what the
     * screens sent.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        // Runs before each test, so every test starts from the same seeded records.
        store = TestServer.start();
    }

    @After
    public void stopScreens() {
        // JUnit runs this even after a failed test, so a failure does not leave a server behind
        // for the next one.
        TestServer.stop();
    }

    /** Stores the member in the preferences as LogonActivity does after a login. */
    private JSONObject signIn(String memid) {
        // A memid with no record makes find return null, and the optString calls below would then
        // throw.
        JSONObject member = store.find("member", "memid", memid);
        // The preference holds the hash of the pay password, not the plain one;
        // payPasswordIsSetWithTheSmsCodeTheServerSent relies on that difference with
        // assertNotEquals.
        SharedPreferences.Editor editor = user().edit().putString("userid", memid)
                .putString("name", member.optString("memphone")).putString("Pay_Password", PayDialog.hash(member.optString("pay_password")));
        // Each switch is copied from the lower-cased field, e.g. the key IsV_Lev reads the
        // member's isv_lev.
        for (String key : SWITCHES) {
            editor.putString(key, member.optString(key.toLowerCase()));
        }
        // commit writes synchronously, so a screen built right after sees the values.
        editor.commit();
        // The record is the store's own object, so later reads of it see changes the server made,
        // as displaySwitchesAreSavedOnTheServer shows.
        return member;
    }

    /** Opens the screen as its caller does and waits until its first server calls are answered. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent, int calls) {
        // Counts finished requests from any screen on the shared queue, not only this screen's
        // own, so the wait ends once that many answers of any kind have come.
        AtomicInteger answered = new AtomicInteger();
        // Registered before the activity is built because setup already sends the first requests;
        // registering afterwards could miss their answers.
        MyApplication.getmQueue().addRequestFinishedListener(request -> answered.incrementAndGet());
        // setup runs create, start and resume in one call.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // calls is the number of answers the screen needs at start, e.g. 2 for WxrzActivity and 3
        // for KhActivity.
        TestServer.await(() -> answered.get() >= calls);
        return activity;
    }

    /**
     * A fixed time extra, passed to the settings, bank and ZfbNoActivity screens when they are
     * opened here.
     */
    private static Intent withTime() {
        return new Intent().putExtra("time", "1700000000");
    }

    /** A row of the list as the list shows it. */
    private static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter instead of taking a child of the list, so the
        // row exists even when the list has not laid it out; clicks on its buttons still act on
        // the list's data.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The cast throws if the newest dialog is not an AlertDialog.
     */
    private static void confirmLatestAlert() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void avatarAndNameAreSaved() throws Exception {
        signIn("1001");
        // The screen takes the cropped picture from a fixed file on external storage. The test
        // writes a known image there first and later compares the upload with it byte for byte.
        byte[] image = Files.readAllBytes(new File("src/main/res/mipmap/adr_on.png").toPath());
        File crop = new File(Environment.getExternalStorageDirectory(), AddHeadActivity.IMAGE_FILE_NAME_TEMP);
        // The directory may not exist yet in the sandbox, and the write below would fail without
        // it.
        crop.getParentFile().mkdirs();
        Files.write(crop.toPath(), image);
        AddHeadActivity head = open(AddHeadActivity.class, new Intent(), 1);
        assertEquals("张三", text(head, R.id.user_name));

        head.findViewById(R.id.head).performClick();
        // Item 0 of the chooser starts a gallery pick; the picked image's result then starts a
        // crop.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent cropping = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", cropping.getAction());
        // The crop answer carries no data. The picture that appears is the one in the file written
        // above, as the byte comparison at the end confirms.
        shadowOf(head).receiveResult(cropping, Activity.RESULT_OK, new Intent());
        ImageView avatar = head.findViewById(R.id.head);
        // Loading is asynchronous, so the test polls until the image view has a drawable.
        TestServer.await(() -> avatar.getDrawable() != null);

        type(head, R.id.user_name, "张小三");
        head.findViewById(R.id.btn_go).performClick();
        awaitToast("修改成功");
        JSONObject member = store.find("member", "memid", "1001");
        assertEquals("张小三", member.optString("memname"));
        String path = member.optString("memlogourl").replaceFirst("^http://[^/]+/", "");
        assertArrayEquals(image, store.file(path));
        // Reopening the screen shows the name now read back from the server.
        assertEquals("张小三", text(open(AddHeadActivity.class, new Intent(), 1), R.id.user_name));
    }

    /** Picks the province, city and district by their place in the picker's wheels and confirms. */
    private static void pickArea(AddAdrActivity screen, int province, int city, int district) {
        // openAreaPicker waits until the picker is really open before the wheels are touched.
        Dialog picker = openAreaPicker(screen);
        int[] wheels = {R.id.wheel_province, R.id.wheel_city, R.id.wheel_area};
        int[] items = {province, city, district};
        // The wheels are set in order, province first, then city, then district.
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = picker.findViewById(wheels[i]);
            // Position and id are both the index.
            wheel.performItemClick(null, items[i], items[i]);
        }
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker closing shows the choice was accepted.
        TestServer.await(() -> !picker.isShowing());
    }

    private static Dialog openAreaPicker(AddAdrActivity screen) {
        // Clicks the area field again on each poll until the newest dialog is the CustomDialog
        // picker. The click does not open it while the areas are not loaded yet, as the test with
        // emptied areas shows.
        TestServer.await(() -> {
            screen.findViewById(R.id.shop_adr).performClick();
            return ShadowDialog.getLatestDialog() instanceof CustomDialog;
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        signIn("1001");
        // The controller is kept so the list can be paused and resumed later.
        ActivityController<AdrListActivity> controller = Robolectric.buildActivity(AdrListActivity.class).setup();
        AdrListActivity list = controller.get();
        ListView rows = list.findViewById(R.id.shop_lv);
        awaitRows(rows, R.id.show_address, "北京市北京市东城区长安街1号");

        list.findViewById(R.id.add_adr).performClick();
        // TestServer.next gives the intent the list just started; it is used to build the add
        // screen as the device would.
        AddAdrActivity add = Robolectric.buildActivity(AddAdrActivity.class, TestServer.next(list)).setup().get();
        type(add, R.id.get_name, "李四");
        type(add, R.id.get_phone, "13900000001");
        type(add, R.id.shop_adr_desc, "科技园1栋");
        // Positions 1, 1, 1 give the area text asserted next, and district id 440305 checked at
        // the end.
        pickArea(add, 1, 1, 1);
        assertEquals("广东省深圳市南山区", text(add, R.id.shop_adr));
        add.findViewById(R.id.register_btn_sure).performClick();
        TestServer.await(add::isFinishing);
        // Pausing and resuming the list makes it load again, which is how the new row appears.
        controller.pause().resume();
        awaitRows(rows, R.id.show_address, "北京市北京市东城区长安街1号", "广东省深圳市南山区科技园1栋");

        row(rows, 1).findViewById(R.id.updatas).performClick();
        AddAdrActivity edit = Robolectric.buildActivity(AddAdrActivity.class, TestServer.next(list)).setup().get();
        assertEquals("李四", text(edit, R.id.get_name));
        type(edit, R.id.get_name, "王五");
        // Cancelling the picker must leave the area chosen earlier; the district id checked at the
        // end is still the one picked above.
        AlertDialog picker = (AlertDialog) openAreaPicker(edit);
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.await(() -> !picker.isShowing());
        edit.findViewById(R.id.register_btn_sure).performClick();
        TestServer.await(edit::isFinishing);
        controller.pause().resume();
        awaitRows(rows, R.id.show_man, "张三", "王五");

        // Tapping a row's layout makes that address the default, and the markers of both rows
        // swap.
        row(rows, 1).findViewById(R.id.layout_m).performClick();
        awaitRows(rows, R.id.moren, "非默认地址", "默认地址");

        // Deleting takes a confirmation first; without confirmLatestAlert the row would stay.
        row(rows, 0).findViewById(R.id.del).performClick();
        confirmLatestAlert();
        awaitRows(rows, R.id.show_address, "广东省深圳市南山区科技园1栋");
        // After the deletion only the edited address remains, so it is at index 0.
        JSONObject address = store.where("address", "memid", "1001").get(0);
        assertEquals("王五", address.optString("getman"));
        assertEquals("440305", address.optString("districtid"));
        assertEquals("是", address.optString("isdefaut"));
    }

    @Test
    public void submitBeforeTheAreasHaveComeAsksForTheAreaAndThePickerOpensOnceTheyCome() {
        // The areas are kept in static fields once loaded: empty, as on the app's first start.
        ReflectionHelpers.setStaticField(AddAdrActivity.class, "areasJson", "");
        // Both fields are cleared so this test does not see areas loaded by an earlier test in the
        // same JVM.
        ReflectionHelpers.setStaticField(AddAdrActivity.class, "areadEntities", new ArrayList<>());
        signIn("1001");
        AddAdrActivity add;
        // Holds the store's monitor while the form is built and submitted, so server work that
        // takes the same monitor waits until the toast has been checked.
        synchronized (store) {
            add = Robolectric.buildActivity(AddAdrActivity.class, new Intent().putExtra("addressid", "0")).setup().get();
            type(add, R.id.get_name, "李四");
            type(add, R.id.get_phone, "13900000001");
            type(add, R.id.shop_adr_desc, "科技园1栋");
            add.findViewById(R.id.register_btn_sure).performClick();
            // The check happens on the screen itself, so the toast is there at once with no wait.
            assertEquals("区域不能为空！", ShadowToast.getTextOfLatestToast());
        }
        // The monitor is released, so the areas can arrive, and pickArea keeps clicking until the
        // picker opens.
        pickArea(add, 1, 1, 1);
        add.findViewById(R.id.register_btn_sure).performClick();
        TestServer.await(add::isFinishing);
        // Index 1 because the member already had one address.
        assertEquals("440305", store.where("address", "memid", "1001").get(1).optString("districtid"));
    }

    @Test
    public void addressWithoutConsigneeIsRefused() {
        signIn("1001");
        AddAdrActivity add = Robolectric.buildActivity(AddAdrActivity.class, new Intent().putExtra("addressid", "0")).setup().get();
        type(add, R.id.get_phone, "13900000001");
        type(add, R.id.shop_adr_desc, "科技园1栋");
        add.findViewById(R.id.register_btn_sure).performClick();
        // With no consignee the form is refused before anything is sent.
        assertEquals("收货人不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The count stays at the single seeded address.
        assertEquals(1, store.where("address", "memid", "1001").size());
    }

    @Test
    public void bankCardsAreAddedEditedMadeDefaultAndDeleted() {
        signIn("1001");
        ActivityController<BankListActivity> controller = Robolectric.buildActivity(BankListActivity.class, withTime()).setup();
        BankListActivity list = controller.get();
        ListView rows = list.findViewById(R.id.bamk_list);
        awaitRows(rows, R.id.bank_no, "6217000000000001");

        list.findViewById(R.id.addNewBank).performClick();
        // Waits for one answer, which fills the account holder's name.
        BankActivity add = open(BankActivity.class, TestServer.next(list), 1);
        assertEquals("张三", text(add, R.id.name));
        // The holder's name comes from the member and cannot be edited.
        assertFalse(add.findViewById(R.id.name).isEnabled());
        type(add, R.id.bankname, "招商银行");
        type(add, R.id.bankcard, "6225880000000002");
        type(add, R.id.khbankname, "深圳分行");
        add.findViewById(R.id.btn).performClick();
        TestServer.await(add::isFinishing);
        controller.pause().resume();
        awaitRows(rows, R.id.bank_no, "6217000000000001", "6225880000000002");

        row(rows, 1).findViewById(R.id.updatas).performClick();
        ActivityController<BankActivity> editing = Robolectric.buildActivity(BankActivity.class, TestServer.next(list)).setup();
        BankActivity edit = editing.get();
        // The edit screen loads the card asynchronously, so the test polls until the bank name
        // shows.
        TestServer.await(() -> text(edit, R.id.bankname).equals("招商银行"));
        assertEquals("深圳分行", text(edit, R.id.khbankname));
        type(edit, R.id.khbankname, "南山支行");
        // A pause and resume must not reload the card over the typed branch name; settle lets any
        // request that was started finish first.
        editing.pause().resume();
        TestServer.settle();
        assertEquals("南山支行", text(edit, R.id.khbankname));
        edit.findViewById(R.id.btn).performClick();
        TestServer.await(edit::isFinishing);

        // On this screen a row's layout_m also toggles the default, with the same marker texts as
        // the address list.
        row(rows, 1).findViewById(R.id.layout_m).performClick();
        awaitRows(rows, R.id.moren, "非默认地址", "默认地址");

        row(rows, 0).findViewById(R.id.del).performClick();
        confirmLatestAlert();
        awaitRows(rows, R.id.bank_no, "6225880000000002");
        // Only the edited card is left after the deletion, so it is at index 0.
        JSONObject card = store.where("card", "memid", "1001").get(0);
        assertEquals("招商银行", card.optString("bank"));
        assertEquals("南山支行", card.optString("openbank"));
        assertEquals("张三", card.optString("mname"));
        assertEquals("是", card.optString("isdefault"));
    }

    @Test
    public void payPasswordIsSetWithTheSmsCodeTheServerSent() {
        signIn("1001");
        SetActivity set = Robolectric.buildActivity(SetActivity.class, withTime()).setup().get();
        set.findViewById(R.id.setpaypow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the signed-in member's phone, the one written by signIn.
        assertEquals("13800000001", text(dialog.getWindow().getDecorView(), R.id.zh));
        dialog.findViewById(R.id.getphnoeno).performClick();
        // The code is read from the store's sms record, as the server sent it.
        TestServer.await(() -> store.find("sms", "phone", "13800000001") != null);
        String code = store.find("sms", "phone", "13800000001").optString("code");
        // A second click right after the first must not replace the code; the assertion below
        // checks the record is unchanged.
        dialog.findViewById(R.id.getphnoeno).performClick();
        TestServer.settle();
        assertEquals(code, store.find("sms", "phone", "13800000001").optString("code"));
        ((EditText) dialog.findViewById(R.id.phoneno)).setText(code);
        ((EditText) dialog.findViewById(R.id.ppet)).setText("123456");
        ((EditText) dialog.findViewById(R.id.ppet1)).setText("654321");
        // Mismatched entries are refused on the dialog itself, so the toast is there at once.
        dialog.findViewById(R.id.btn_one).performClick();
        assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.ppet1)).setText("123456");
        dialog.findViewById(R.id.btn_one).performClick();
        awaitToast("设置成功");
        TestServer.await(() -> !dialog.isShowing());
        // The server keeps the plain value, while the preference below holds a different, hashed
        // form.
        assertEquals("123456", store.find("member", "memid", "1001").optString("pay_password"));
        assertNotEquals("123456", user().getString("Pay_Password", ""));
        // payDialogAccepts checks the new password against what the pay dialog compares with: the
        // new one passes, the other fails.
        assertTrue(TestServer.payDialogAccepts("123456"));
        assertFalse(TestServer.payDialogAccepts("654321"));
        // Waits until the dialog's background workers have ended, so none outlives the test.
        TestServer.awaitWorkersEnd(SetPayDialog.class);
    }

    @Test
    public void displaySwitchesAreSavedOnTheServer() {
        JSONObject member = signIn("1001");
        SetActivity set = Robolectric.buildActivity(SetActivity.class, withTime()).setup().get();
        int[] ids = {R.id.jrScore, R.id.ljScore, R.id.scScore, R.id.fgScore, R.id.djLev};
        for (int i = 0; i < ids.length; i++) {
            String key = SWITCHES[i];
            Switch shown = set.findViewById(ids[i]);
            // The message names the key, so a failure says which switch was wrong; "是" in the
            // record means checked.
            assertEquals(key, member.optString(key.toLowerCase()).equals("是"), shown.isChecked());
            // Clicking flips the state, so the expected value is the opposite of the current one.
            String turned = shown.isChecked() ? "否" : "是";
            shown.performClick();
            // The preference changes only after the server answers, so the test waits on it.
            TestServer.await(() -> turned.equals(user().getString(key, "")));
            // member is the live record, so this sees the value the server stored.
            assertEquals(key, turned, member.optString(key.toLowerCase()));
        }
    }

    @Test
    public void weChatIsUnbound() {
        signIn("1001");
        SetActivity set = open(SetActivity.class, withTime(), 1);
        assertEquals("已绑定", text(set, R.id.openid));
        set.findViewById(R.id.setopenid).performClick();
        // Confirming the dialog sends the unbind request; the label changes once the answer comes.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        TestServer.await(() -> "未绑定".equals(text(set, R.id.openid)));
        // The server clears openid to an empty string.
        assertEquals("", store.find("member", "memid", "1001").optString("openid"));
    }

    @Test
    public void cacheIsClearedAndTheVersionShown() throws Exception {
        signIn("1001");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp");
        // 2048 bytes is 2048 / 1024 = 2 KB, which the screen shows with two decimals as 2.00KB.
        Files.write(cached.toPath(), new byte[2048]);
        SetActivity set = Robolectric.buildActivity(SetActivity.class, withTime()).setup().get();
        assertEquals("2.00KB", text(set, R.id.hcsize));
        assertEquals("V1.9.9.6", text(set, R.id.verNames));
        set.findViewById(R.id.clearhc).performClick();
        assertEquals("清理成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        // Only the leading "0." is checked, since whatever else is left in the cache may still be
        // counted.
        assertTrue(text(set, R.id.hcsize).startsWith("0."));
    }

    @Test
    public void alipayAccountIsSavedAndShownAgain() {
        signIn("1001");
        ZfbNoActivity screen = open(ZfbNoActivity.class, withTime(), 1);
        assertEquals("张三", text(screen, R.id.username));
        type(screen, R.id.usercode, "zhangsan@example.com");
        screen.findViewById(R.id.btn).performClick();
        awaitToast("修改成功");
        assertEquals("zhangsan@example.com", store.find("member", "memid", "1001").optString("alipay_no"));
        // A new screen shows the value loaded back from the server, not text kept from the first
        // screen.
        assertEquals("zhangsan@example.com", text(open(ZfbNoActivity.class, withTime(), 1), R.id.usercode));
    }

    @Test
    public void alipayAndRealNameRetriesAfterTheLateAnswerSavedSendNothingMore() {
        signIn("1002");
        ZfbNoActivity alipay = open(ZfbNoActivity.class, withTime(), 1);
        type(alipay, R.id.usercode, "lisi@example.com");
        // retryAfterTheLateAnswer clicks the button again after a delayed answer has saved; the
        // value must still be stored once.
        TestServer.retryAfterTheLateAnswer(store, alipay, alipay.findViewById(R.id.btn), 8);
        assertEquals("lisi@example.com", store.find("member", "memid", "1002").optString("alipay_no"));

        // WxrzActivity needs two answers before it is ready.
        WxrzActivity realName = open(WxrzActivity.class, new Intent().putExtra("zxuuid", "").putExtra("time", "1700000000"), 2);
        type(realName, R.id.username, "李四");
        type(realName, R.id.usercode, "44030519900101123X");
        TestServer.retryAfterTheLateAnswer(store, realName, realName.findViewById(R.id.btn), 8);
        assertEquals("李四", store.find("member", "memid", "1002").optString("realname"));
    }

    @Test
    public void alipayAndRealNameRetriesBeforeTheLateAnswerTellBothAnswers() {
        signIn("1002");
        ZfbNoActivity alipay = open(ZfbNoActivity.class, withTime(), 1);
        type(alipay, R.id.usercode, "lisi@example.com");
        // Retrying before the delayed answer comes makes the screen report both answers, so two
        // are counted.
        assertEquals(2, TestServer.retryBeforeTheLateAnswer(store, alipay, alipay.findViewById(R.id.btn), 8));

        WxrzActivity realName = open(WxrzActivity.class, new Intent().putExtra("zxuuid", "").putExtra("time", "1700000000"), 2);
        type(realName, R.id.username, "李四");
        type(realName, R.id.usercode, "44030519900101123X");
        assertEquals(2, TestServer.retryBeforeTheLateAnswer(store, realName, realName.findViewById(R.id.btn), 8));
    }

    @Test
    public void realNameIsVerifiedAndShownAgain() {
        signIn("1002");
        // Opened as the real-name callers (SmrzActivity, Smrz1Activity) open it.
        Intent intent = new Intent().putExtra("zxuuid", "").putExtra("time", "1700000000");
        WxrzActivity screen = open(WxrzActivity.class, intent, 2);
        // The submit button shows while the member is not yet verified.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn).getVisibility());
        type(screen, R.id.username, "李四");
        type(screen, R.id.usercode, "440305199001011234");
        screen.findViewById(R.id.btn).performClick();
        // The number ending 1234 is refused on the screen itself, while the one ending 123X below
        // is accepted.
        assertEquals("身份证号码错误！", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.usercode, "44030519900101123X");
        screen.findViewById(R.id.btn).performClick();
        awaitToast("认证成功");
        JSONObject member = store.find("member", "memid", "1002");
        assertEquals("李四", member.optString("realname"));
        assertEquals("44030519900101123X", member.optString("idcard"));

        // A second screen reads the stored name and number back.
        WxrzActivity again = open(WxrzActivity.class, intent, 2);
        assertEquals("李四", text(again, R.id.username));
        assertEquals("44030519900101123X", text(again, R.id.usercode));
        // Once verified, the submit button is hidden.
        assertEquals(View.GONE, again.findViewById(R.id.btn).getVisibility());
    }

    @Test
    public void invitationCodeDecodesToTheLinkAndIsCopied() throws Exception {
        signIn("1001");
        EwmActivity screen = open(EwmActivity.class, new Intent(), 1);
        assertEquals("1001", text(screen, R.id.yqcode));
        // The QR code is drawn as a bitmap on the image view; its pixels are read out for
        // decoding.
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.mImageView)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing decodes the pixels, binarized by HybridBinarizer, to check the encoded link
        // carries the member's id.
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("http://app.example/index/applogin?PMemID=1001", new QRCodeReader().decode(scanned).getText());

        screen.findViewById(R.id.copy).performClick();
        assertEquals("已复制到剪切板！", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the bare invitation code, not the link.
        assertEquals("1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Robolectric has no gallery: the insert fails, as it does on a device without storage access.
        screen.findViewById(R.id.save).performClick();
        // Confirming the save dialog tries the gallery insert.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fansAreTheMembersInvitedAndARowOpensTheTransfer() {
        signIn("1001");
        // KhActivity needs three answers before its list and counts are ready.
        KhActivity screen = open(KhActivity.class, new Intent(), 3);
        ListView rows = screen.findViewById(R.id.list_new);
        awaitRows(rows, R.id.user_name, "李四[非会员]");
        // The row shows the invited member's id with the UID: prefix.
        assertEquals("UID:1002", text(row(rows, 0), R.id.userid));
        assertEquals("1", text(screen, R.id.son_count));
        assertEquals("1", text(screen, R.id.team_count));
        assertEquals("0", text(screen, R.id.jjpin_count));

        row(rows, 0).findViewById(R.id.btn_one).performClick();
        // The row's button starts XfqzcActivity; its intent is then used to build that screen.
        Intent transfer = TestServer.next(screen);
        assertEquals(XfqzcActivity.class.getName(), transfer.getComponent().getClassName());
        XfqzcActivity opened = Robolectric.buildActivity(XfqzcActivity.class, transfer).setup().get();
        // The transfer screen arrives with the fan's id already filled in.
        assertEquals("1002", text(opened, R.id.jsr));
    }

    @Test
    public void favouritesAreTheMembersCollectedGoods() {
        signIn("1001");
        // Robolectric.setupActivity builds and resumes the screen in one call; awaitRows then
        // waits for its list.
        CollectActivity screen = Robolectric.setupActivity(CollectActivity.class);
        ListView rows = screen.findViewById(R.id.list_new);
        awaitRows(rows, R.id.goodname, "有机大米 5kg");
        // The count is how many members have collected the good.
        assertEquals("2人收藏", text(row(rows, 0), R.id.count));
    }
}
