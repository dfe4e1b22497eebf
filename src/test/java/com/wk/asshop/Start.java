package com.wk.asshop;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (the test run skips it): starts the program as its host would. It starts the shop server
 * in-process, launches the activity that the manifest declares as the launcher (TabMenu) and prints what the first
 * screen shows. TabMenu itself shows its tab bar; its first tab's screen is opened with the tab's intent, as its
 * LocalActivityManager would, and printed once its server answers have arrived. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Activity menu = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        TabHost tabs = ((android.app.TabActivity) menu).getTabHost();
        Intent first = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        Activity screen = Robolectric.buildActivity(Class.forName(first.getComponent().getClassName()).asSubclass(Activity.class),
                first).setup().get();
        AdapterView<?> goods = screen.findViewById(R.id.shopgood);
        TestServer.await(() -> goods.getCount() > 0 && ShadowDialog.getLatestDialog() != null);
        System.out.println("== " + launcher + " (the launcher): its tab bar");
        print(menu.getWindow().getDecorView());
        System.out.println("== " + screen.getClass().getName() + " (its first tab, \"" + tabs.getCurrentTabTag() + "\")");
        print(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== over it, the dialog");
        print(dialog.getWindow().getDecorView());
    }

    /** The texts that the view and the views within it show, one a line. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                System.out.println("  " + text.replace("\n", " "));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
