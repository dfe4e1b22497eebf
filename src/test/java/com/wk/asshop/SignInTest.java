/*
 * Drives the sign-in, registration, forgotten-password and agreement screens under Robolectric
 * against a freshly seeded in-process shop server, then checks both the screens and the server's
 * rows. Each test starts the server before it runs and tears the app's requests and windows down
 * after, so late answers cannot leak into the next test. The shared Store lets a test read what
 * the server saved, such as the SMS code it issued or a new member row, which the screens never
 * show. Most tests click a button and then wait on a condition (a toast, a finished activity, a
 * stored preference), since answers arrive on other threads.
 */
package com.wk.asshop;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

import static com.wk.asshop.ShoppingTest.awaitRows;
import static com.wk.asshop.TestServer.awaitToast;
import static com.wk.asshop.TestServer.text;
import static com.wk.asshop.TestServer.type;
import static com.wk.asshop.TestServer.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The running server's data, used to read issued SMS codes and member rows directly.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        store = TestServer.start();
    }

    @After
    public void stopScreens() {
        TestServer.stop();
    }

    /**
     * Returns right after the click without waiting; callers await the outcome themselves.
     */
    private static LogonActivity logIn(String phone, String password) {
        LogonActivity activity = Robolectric.setupActivity(LogonActivity.class);
        type(activity, R.id.login_phone, phone);
        type(activity, R.id.login_pwd, password);
        activity.findViewById(R.id.login_btn_login).performClick();
        return activity;
    }

    /** Asks for an SMS code on the screen and returns the one the server keeps for the phone. */
    private String requestCode(Activity activity, String phone) {
        type(activity, R.id.zh, phone);
        activity.findViewById(R.id.getphnoeno).performClick();
        // Waits up to ten seconds for the server to store an SMS row for this phone, because the
        // request runs off the main thread.
        TestServer.await(() -> store.find("sms", "phone", phone) != null);
        return store.find("sms", "phone", phone).optString("code");
    }

    @Test
    public void logInStoresTheMemberAndCloses() {
        LogonActivity activity = logIn("13800000001", "123456");
        TestServer.await(activity::isFinishing);
        assertEquals("1001", user().getString("userid", ""));
        assertEquals("张三", user().getString("userName", ""));
        // The stored password field stays empty, and the stored pay password is not the plain
        // 888888, yet the pay dialog still accepts 888888 and refuses 000000, so it checks against
        // that stored value.
        assertEquals("否", user().getString("IsV_Lev", ""));
        assertEquals("", user().getString("password", ""));
        assertNotEquals("888888", user().getString("Pay_Password", ""));
        assertTrue(TestServer.payDialogAccepts("888888"));
        assertFalse(TestServer.payDialogAccepts("000000"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LogonActivity activity = logIn("13800000001", "000000");
        awaitToast("密码错误");
        assertEquals("", user().getString("userid", ""));
        assertTrue(!activity.isFinishing());
        // Waits until no thread runs LogonActivity's anonymous classes, so the refused request's
        // worker ends inside this test.
        TestServer.awaitWorkersEnd(LogonActivity.class);
    }

    @Test
    public void retryAfterTheLateAnswerSignedInSendsNothingMore() {
        LogonActivity activity = Robolectric.setupActivity(LogonActivity.class);
        type(activity, R.id.login_phone, "13800000001");
        type(activity, R.id.login_pwd, "123456");
        // The server's answers are held back while the looper runs through the 15-second timeout;
        // the retry is confirmed only after the late answer has finished the screen, and the
        // member stored by that answer must still be 1001.
        TestServer.retryAfterTheLateAnswer(store, activity, activity.findViewById(R.id.login_btn_login), 15);
        assertEquals("1001", user().getString("userid", ""));
    }

    @Test
    public void retryBeforeTheLateRefusalTellsBothAnswers() {
        LogonActivity activity = Robolectric.setupActivity(LogonActivity.class);
        type(activity, R.id.login_phone, "13800000001");
        type(activity, R.id.login_pwd, "000000");
        // The retry is confirmed while the first answer is still held, so two refusals arrive, and
        // each one must show its own toast.
        assertEquals(2, TestServer.retryBeforeTheLateAnswer(store, activity, activity.findViewById(R.id.login_btn_login), 15));
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() {
        logIn("", "123456");
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        // No dialog at all means the screen never reached the point of opening a request's prompt.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Registers the phone with the password abc123 under the inviter's code, on the registration screen. */
    private void register(String phone, String inviter) {
        Intent intent = new Intent().putExtra("time", "1700000000");
        // Built from an Intent carrying a time extra instead of setupActivity, so the screen
        // receives that extra when it opens.
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // The code field has the id phoneno; the code typed into it is the one the server stored,
        // not one the screen shows.
        type(activity, R.id.phoneno, requestCode(activity, phone));
        type(activity, R.id.x_pow, "abc123");
        type(activity, R.id.t_pow, "abc123");
        type(activity, R.id.tjr, inviter);
        activity.findViewById(R.id.btn).performClick();
        awaitToast("注册成功");
    }

    @Test
    public void registeredMemberCanLogIn() {
        register("13900000009", "1001");
        // pmemid on the new member row records the inviter's code that was typed in.
        assertEquals("1001", store.find("member", "memphone", "13900000009").optString("pmemid"));

        logIn("13900000009", "abc123");
        TestServer.await(() -> !user().getString("userid", "").isEmpty());
        assertEquals(store.find("member", "memphone", "13900000009").optString("memid"), user().getString("userid", ""));
    }

    @Test
    public void aMemberRegisteredUnderAFanJoinsTheTeamsAbove() {
        register("13900000007", "1002");
        // Sets the signed-in member to 1001 directly, so the team screen opens as 1001 without
        // going through a sign-in.
        user().edit().putString("userid", "1001").commit();
        KhActivity fans = Robolectric.setupActivity(KhActivity.class);
        ListView rows = fans.findViewById(R.id.list_new);
        awaitRows(rows, R.id.team_ren, "团队人数:1");
        // The new member sits under 1002, so the first row counts one in its team and one direct;
        // 1001's totals then count two in the team but only one direct member.
        assertEquals("直推人数:1", text(rows.getAdapter().getView(0, null, rows), R.id.zhitui_ren));
        TestServer.await(() -> text(fans.getWindow().getDecorView(), R.id.team_count).equals("2"));
        assertEquals("1", text(fans.getWindow().getDecorView(), R.id.son_count));
    }

    @Test
    public void registrationWithAWrongCodeIsRefused() {
        Intent intent = new Intent().putExtra("time", "1700000000");
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        String code = requestCode(activity, "13900000008");
        // Picks a code that surely differs from the issued one: if the server issued 000000,
        // 111111 is typed, otherwise 000000.
        type(activity, R.id.phoneno, code.equals("000000") ? "111111" : "000000");
        type(activity, R.id.x_pow, "abc123");
        type(activity, R.id.t_pow, "abc123");
        activity.findViewById(R.id.btn).performClick();
        awaitToast("验证码错误");
        assertNull(store.find("member", "memphone", "13900000008"));
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        ForgetProActivity forget = Robolectric.setupActivity(ForgetProActivity.class);
        String code = requestCode(forget, "13800000001");
        type(forget, R.id.phoneno, code);
        forget.findViewById(R.id.btn).performClick();
        // next also checks that the manifest declares the started screen; the edit screen is then
        // built from that same Intent, so it gets whatever the forgotten-password screen put in
        // it.
        Intent next = TestServer.next(forget);
        assertEquals(EditPowActivity.class.getName(), next.getComponent().getClassName());

        EditPowActivity edit = Robolectric.buildActivity(EditPowActivity.class, next).setup().get();
        type(edit, R.id.x_pow, "newpass");
        type(edit, R.id.t_pow, "newpass");
        edit.findViewById(R.id.login_btn_login).performClick();
        awaitToast("修改成功");

        logIn("13800000001", "123456");
        // The old password must now be refused before the new one is tried.
        awaitToast("密码错误");
        logIn("13800000001", "newpass");
        TestServer.await(() -> "1001".equals(user().getString("userid", "")));
    }

    @Test
    public void aSecondTapOnSendCodeSendsNoSecondCode() {
        ForgetProActivity forget = Robolectric.setupActivity(ForgetProActivity.class);
        String code = requestCode(forget, "13800000001");
        forget.findViewById(R.id.getphnoeno).performClick();
        // Half a second of looper time gives a second code, if one was sent, the chance to replace
        // the stored one.
        TestServer.settle();
        assertEquals(code, store.find("sms", "phone", "13800000001").optString("code"));
    }

    @Test
    public void agreementPageLoads() throws Exception {
        TreatyActivity activity = Robolectric.setupActivity(TreatyActivity.class);
        assertEquals("注册协议", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        String url = shadowOf((WebView) activity.findViewById(R.id.new_web)).getLastLoadedUrl();
        assertEquals(activity.getString(R.string.server_url) + "Index/treaty", url);
        // The page is fetched straight from the server, because the shadowed WebView only records
        // the address it was asked to load.
        assertTrue(TestServer.page(url).contains("注册即表示您同意遵守平台的会员规则"));
    }
}
