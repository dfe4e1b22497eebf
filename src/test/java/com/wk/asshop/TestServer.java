package com.wk.asshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.dialog.PayDialog;
import com.wk.asshop.unit.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import shopserver.Store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the shop server where the app's server_url points, freshly seeded, and waits for answers. */
public final class TestServer {
    private TestServer() {
    }

    public static Store start() throws Exception {
        // Each test starts the app afresh: no tap taken yet (Utils.isFastClick keeps the last one in a static field).
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        return ShopServer.start(Uri.parse(url).getPort()).store();
    }

    /**
     * Ends a test's screens: cancels the app's requests and takes every window down, so that answers
     * and countdowns still on their way when the test ends change nothing on the next test's screens.
     */
    public static void stop() {
        MyApplication.getmQueue().cancelAll(request -> true);
        MyApplication.getmQueue().stop();
        // What the app's threads posted before the test saw their last effect (a dialog's dismissal) runs while its window stands.
        shadowOf(Looper.getMainLooper()).idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View window : windows.getWindowViews()) {
            windows.removeView(window, true);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Intent that the screen started last, checked as a device resolves it: a screen that the manifest does not declare fails. */
    public static Intent next(Activity from) {
        return declared(shadowOf(from).getNextStartedActivity());
    }

    public static Intent declared(Intent intent) {
        assertNotNull(intent.getComponent() + " is not declared", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    /** The page that the server serves at the address, as a web view loads it. */
    public static String page(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), StandardCharsets.UTF_8.name())) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for the server's answer");
    }

    /** The preferences where LogonActivity keeps the signed-in member. */
    public static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyUserInfo", Context.MODE_PRIVATE);
    }

    /** The text that the view with the id shows. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Clicks the view while the shop server holds its answers back, and lets the screen's timeout of so many
     * seconds pass: returns the prompt that the timeout shows while the request is still on its way.
     */
    public static Dialog clickUntilTimeout(Store store, View view, int seconds) {
        synchronized (store) {
            view.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            return ShadowDialog.getLatestDialog();
        }
    }

    /**
     * Clicks the view past the screen's timeout of so many seconds, lets the late answer finish the screen, then
     * confirms the retry that the timeout's prompt offers.
     */
    public static void retryAfterTheLateAnswer(Store store, Activity screen, View view, int seconds) {
        Dialog prompt = clickUntilTimeout(store, view, seconds);
        await(screen::isFinishing);
        prompt.findViewById(R.id.submit).performClick();
    }

    /**
     * Clicks the view past the screen's timeout of so many seconds and confirms the retry while the first answer is
     * still held back, then lets both answers land: returns how many toasts they showed.
     */
    public static int retryBeforeTheLateAnswer(Store store, Activity screen, View view, int seconds) {
        int toasts = ShadowToast.shownToastCount();
        synchronized (store) {
            clickUntilTimeout(store, view, seconds).findViewById(R.id.submit).performClick();
        }
        awaitWorkersEnd(screen.getClass());
        settle();
        return ShadowToast.shownToastCount() - toasts;
    }

    /** Waits until no thread runs the screen's own code (its workers are its anonymous classes): each has ended. */
    public static void awaitWorkersEnd(Class<?> screen) {
        await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(screen.getName() + "$")));
    }

    /** Runs the main looper for half a second: what the app's requests still on their way bring lands meanwhile. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types the password into the pay dialog and confirms: whether the dialog lets the payment go on. */
    public static boolean payDialogAccepts(String password) {
        AtomicBoolean confirmed = new AtomicBoolean();
        PayDialog pay = new PayDialog(Robolectric.setupActivity(Activity.class), (dialog, confirm, typed) -> confirmed.set(confirm));
        pay.show();
        ((EditText) pay.findViewById(R.id.ppet)).setText(password);
        pay.findViewById(R.id.submit).performClick();
        return confirmed.get();
    }
}
