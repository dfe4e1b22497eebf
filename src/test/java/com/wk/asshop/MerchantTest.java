/*
 * Runs the merchant screens under Robolectric against a fresh store, signed in as member 1001 with
 * camera and storage permissions granted unless a test changes them. Screens started for a result
 * go through answer: it builds the started screen from its intent, lets the test act on it, and
 * hands its result code and intent back to the caller. pickCategory, pickPicture and scan build on
 * answer for the category lists, the picture selector and the QR capture screen. The scan path
 * draws the order number as a QR bitmap and packs it into a camera preview frame. It then feeds
 * that frame to the capture screen's camera. Waiting helpers poll lists until their rows match.
 */
package com.wk.asshop;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.wk.asshop.entity.PinChannel;
import com.wk.asshop.google.zxing.activity.CaptureActivity;
import com.wk.asshop.google.zxing.camera.CameraManager;
import com.wk.asshop.google.zxing.encoding.EncodingHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.function.Consumer;

import shopserver.Store;

import static com.wk.asshop.OrdersTest.tabIntent;
import static com.wk.asshop.PointsTest.open;
import static com.wk.asshop.TestServer.awaitToast;
import static com.wk.asshop.TestServer.text;
import static com.wk.asshop.TestServer.type;
import static com.wk.asshop.TestServer.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A merchant's shop: sign-up and edit, its products, its orders, and scanning a customer's order code. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {
    /**
     * Loaded once for the class; uploads are compared with it byte for byte.
     */
    private static final byte[] IMAGE = read("src/main/res/mipmap/tjsp.png");
    private Store store;

    @Before
    public void startServer() throws Exception {
        store = TestServer.start();
        // Member 1001 owns the seeded shop; tests about a new merchant switch to 1002 before
        // opening a screen.
        user().edit().putString("userid", "1001").commit();
        // Granted so screens that check these permissions go on without asking.
        // theShopFormFillsBeforeTheStoragePermissionIsGiven takes the write permission back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopScreens() {
        TestServer.stop();
    }

    private static byte[] read(String path) {
        try {
            // A failed read becomes an AssertionError, an unchecked error that the static
            // initializer of IMAGE may throw.
            return Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the caller started for a result, lets the user act there, and hands its result back once it closes. */
    private static <T extends Activity> void answer(Activity caller, Class<T> screen, Consumer<T> act) {
        // Takes the oldest intent the caller started for a result that has not been taken yet; the
        // next line fails if it targets another screen.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        ActivityController<T> answering = Robolectric.buildActivity(screen, TestServer.declared(started.intent)).setup();
        // The action must make the screen finish; the next line checks that.
        act.accept(answering.get());
        assertTrue(answering.get().isFinishing());
        // The screen is taken down first, so its result is delivered only after it has closed.
        answering.pause().stop().destroy();
        // Delivers the closed screen's result code and result intent to the caller's
        // onActivityResult.
        shadowOf(caller).receiveResult(started.intent, shadowOf(answering.get()).getResultCode(), shadowOf(answering.get()).getResultIntent());
    }

    /** Picks the row with the text from a list of categories, once the server's list shows. */
    private static void pickCategory(Activity picker, String name) {
        ListView list = picker.findViewById(R.id.list_new);
        // The category lists in these tests hold two rows, so the wait ends once both are there.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row view of these lists is a TextView, so its text is compared directly.
            if (((TextView) row).getText().toString().equals(name)) {
                // Clicks every row whose text matches; if none matches, nothing is clicked and the
                // caller's field stays unchanged.
                list.performItemClick(row, i, i);
            }
        }
    }

    @Test
    public void anAddedProductWaitsForReview() throws Exception {
        // ReleaseGood reads the cropped picture from this fixed file on external storage, so the
        // known image goes there first.
        File crop = new File(Environment.getExternalStorageDirectory(), ReleaseGood.IMAGE_FILE_NAME_TEMP);
        crop.getParentFile().mkdirs();
        Files.write(crop.toPath(), IMAGE);
        ReleaseGood release = open(ReleaseGood.class, new Intent().putExtra("time", "1715000000"));
        release.findViewById(R.id.goodType).performClick();
        // Picking 日用 stores goodtypeid 402, as checked at the end.
        answer(release, GoodTypeListActivity.class, types -> pickCategory(types, "日用"));
        assertEquals("日用", text(release, R.id.goodType));

        release.findViewById(R.id.goodiamge).performClick();
        // Item 0 starts the gallery pick, whose result starts the crop; the crop answer carries no
        // data.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent pick = shadowOf(release).getNextStartedActivityForResult().intent;
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent cropping = shadowOf(release).getNextStartedActivityForResult().intent;
        shadowOf(release).receiveResult(cropping, Activity.RESULT_OK, new Intent());
        TestServer.await(() -> ((ImageView) release.findViewById(R.id.goodiamge)).getDrawable() != null);

        type(release, R.id.titleText, "葱油饼");
        type(release, R.id.teamprice, "6");
        type(release, R.id.price, "5");
        type(release, R.id.scoreCount, "40");
        release.findViewById(R.id.login_btn_login).performClick();
        TestServer.await(release::isFinishing);
        ShopGoodActivity products = open(ShopGoodActivity.class, new Intent());
        // The product is not yet approved, so it is listed on tab3 and not among the goods on the
        // shelf.
        products.findViewById(R.id.tab3).performClick();
        assertNames(products, "葱油饼,手工水饺");
        JSONObject good = store.find("good", "goodname", "葱油饼");
        assertEquals("402", good.getString("goodtypeid"));
        // The 5 typed into the price field is stored as 5.00.
        assertEquals("5.00", good.getString("saleprice"));
        assertArrayEquals(IMAGE, store.file(good.getString("goodimage").replaceFirst("^http://[^/]+/", "")));
    }

    /** Fills the sign-up form as a new merchant: category, map point and one picked and uploaded picture. */
    @Test
    public void aMemberSignsUpAShopAndEditsIt() throws Exception {
        user().edit().putString("userid", "1002").commit();
        ReleaseSupplier signUp = open(ReleaseSupplier.class, new Intent().putExtra("time", "1715000000"));
        // The button reads 确定入驻 only once the server has said the member has no shop yet.
        TestServer.await(() -> text(signUp, R.id.login_btn_login).equals("确定入驻"));
        type(signUp, R.id.titleText, "李四水果");
        type(signUp, R.id.adr, "北京市西城区西单2号");
        type(signUp, R.id.likename, "李四");
        type(signUp, R.id.likephone, "13800000002");
        type(signUp, R.id.ShopDesc, "新鲜水果");
        signUp.findViewById(R.id.goodType).performClick();
        // Picking 超市 stores shoptypeid 602, as checked below.
        answer(signUp, ShopTypeListActivity.class, types -> pickCategory(types, "超市"));
        signUp.findViewById(R.id.getJwd).performClick();
        answer(signUp, MapClickDemo.class, map -> {
            type(map, R.id.jd, "116.3740");
            type(map, R.id.wd, "39.9130");
            map.findViewById(R.id.submit).performClick();
        });
        // The screen shows the returned longitude with the 经度： prefix.
        assertEquals("经度：116.3740", text(signUp, R.id.jd));

        RecyclerView pictures = pickPicture(signUp, IMAGE);
        // Two items: the picked picture and the cell for adding more.
        assertEquals(2, pictures.getAdapter().getItemCount());
        signUp.findViewById(R.id.update).performClick();
        awaitToast("上传成功");
        // The upload runs on workers; waiting for them to end keeps the form's submit from racing
        // the upload.
        TestServer.awaitWorkersEnd(ReleaseSupplier.class);
        signUp.findViewById(R.id.login_btn_login).performClick();
        TestServer.await(signUp::isFinishing);

        JSONObject shop = store.find("supplier", "memid", "1002");
        assertEquals("李四水果", shop.getString("supplier"));
        assertEquals("602", shop.getString("shoptypeid"));
        assertEquals("116.3740", shop.getString("jd_adr"));
        assertEquals("39.9130", shop.getString("wd_adr"));
        String picture = new org.json.JSONArray(shop.getString("supplierimage")).getString(0);
        assertArrayEquals(IMAGE, store.file(picture.replaceFirst("^http://[^/]+/", "")));
        assertEquals("是", store.find("member", "memid", "1002").getString("isshop"));

        ReleaseSupplier edit = open(ReleaseSupplier.class, new Intent().putExtra("time", "1715000100"));
        // The button reads 重新修改 when the member already has a shop.
        TestServer.await(() -> text(edit, R.id.login_btn_login).equals("重新修改"));
        assertEquals("超市", text(edit, R.id.goodType));
        type(edit, R.id.titleText, "李四鲜果");
        edit.findViewById(R.id.login_btn_login).performClick();
        TestServer.await(edit::isFinishing);
        // shop is the live record, so the same object now holds the new name.
        assertEquals("李四鲜果", shop.getString("supplier"));
        // Editing changes the existing record instead of adding a second one.
        assertEquals(1, store.where("supplier", "memid", "1002").size());
        // Only the name was edited, so the picture list still holds exactly the one uploaded
        // picture.
        assertEquals("[\"" + picture + "\"]", shop.getString("supplierimage"));
    }

    /** Picks a picture with the content through the form's "add" cell from the device's gallery; returns the form's pictures. */
    private static RecyclerView pickPicture(ReleaseSupplier form, byte[] content) throws Exception {
        RecyclerView pictures = form.findViewById(R.id.recycler);
        // Running the main looper lets the RecyclerView lay out its children before one is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The last item is the add cell; clicking it opens the popup with the album choice.
        pictures.getChildAt(pictures.getAdapter().getItemCount() - 1).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_album).performClick();
        // The photo lives in the app's files directory, so a file URI can point at it.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fruit.png");
        Files.write(photo.toPath(), content);
        answer(form, PictureSelectorActivity.class, picker -> {
            // The selector starts a system content pick; the test answers it with the photo's file
            // URI.
            Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
            shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        });
        // Runs pending main-thread work so the new picture's item is added to the list.
        shadowOf(Looper.getMainLooper()).idle();
        return pictures;
    }

    /** A picture added to a shop's pictures is uploaded alone, and the shop keeps its earlier one beside it. */
    @Test
    public void aPictureAddedToTheShopIsKeptBesideItsEarlierOnes() throws Exception {
        // The URL is built from the server_url resource, the same base the screen uses, so the
        // form sees it as an existing picture.
        String earlier = RuntimeEnvironment.getApplication().getString(R.string.server_url) + "Uploads/shop501.png";
        store.putFile("Uploads/shop501.png", IMAGE);
        // org.json's put returns the object itself, so shop is the live store record.
        JSONObject shop = store.find("supplier", "memid", "1001").put("supplierimage", "[\"" + earlier + "\"]");
        ReleaseSupplier edit = open(ReleaseSupplier.class, new Intent().putExtra("time", "1715000100"));
        TestServer.await(() -> text(edit, R.id.login_btn_login).equals("重新修改"));
        pickPicture(edit, IMAGE);
        edit.findViewById(R.id.update).performClick();
        awaitToast("上传成功");
        TestServer.awaitWorkersEnd(ReleaseSupplier.class);
        edit.findViewById(R.id.login_btn_login).performClick();
        TestServer.await(edit::isFinishing);
        org.json.JSONArray pictures = new org.json.JSONArray(shop.getString("supplierimage"));
        // Two entries: the earlier picture first, then the new upload.
        assertEquals(2, pictures.length());
        assertEquals(earlier, pictures.getString(0));
        assertArrayEquals(IMAGE, store.file(pictures.getString(1).replaceFirst("^http://[^/]+/", "")));
    }

    /** A picture that the server refuses is sent once more, and the refusal told each time; then its upload ends. */
    @Test
    public void aRefusedPictureIsSentOnceMore() throws Exception {
        user().edit().putString("userid", "1002").commit();
        ReleaseSupplier signUp = open(ReleaseSupplier.class, new Intent().putExtra("time", "1715000000"));
        TestServer.await(() -> text(signUp, R.id.login_btn_login).equals("确定入驻"));
        // An empty file is one the server refuses.
        pickPicture(signUp, new byte[0]);
        signUp.findViewById(R.id.update).performClick();
        awaitToast("上传失败");
        TestServer.awaitWorkersEnd(ReleaseSupplier.class);
        TestServer.settle();
        // Counts every toast in the test: one per refused send, two in all.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** Without the storage permission (asked on the way in), a merchant's form still fills and takes pictures. */
    @Test
    public void theShopFormFillsBeforeTheStoragePermissionIsGiven() {
        // Only the write permission is taken away; camera and read stay granted from startServer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReleaseSupplier edit = open(ReleaseSupplier.class, new Intent().putExtra("time", "1715000100"));
        TestServer.await(() -> text(edit, R.id.login_btn_login).equals("重新修改"));
        assertEquals("老王早餐", text(edit, R.id.titleText));
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    private static String orderNumbers(Activity screen, int expected) {
        ListView list = screen.findViewById(R.id.list_new);
        // Polls until the list holds exactly the expected count, so an earlier or partial load
        // does not match.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == expected);
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < expected; i++) {
            // Numbers are joined with commas, e.g. 订单号:DD7006,订单号:DD7007.
            numbers.append(i == 0 ? "" : ",").append(text(list.getAdapter().getView(i, null, list), R.id.orderno));
        }
        return numbers.toString();
    }

    @Test
    public void theMerchantsOrdersByStateAndOneOfThem() {
        FhOrderTabMenu menu = open(FhOrderTabMenu.class, new Intent().putExtra("time", "1715000000"));
        // tab4 and tab5 each list a single order of the shop.
        assertEquals("订单号:DD7006", orderNumbers(open(FhOrderActivity.class, tabIntent(menu, R.id.tab4)), 1));
        assertEquals("订单号:DD7007", orderNumbers(open(FhOrderActivity.class, tabIntent(menu, R.id.tab5)), 1));
        FhOrderActivity all = open(FhOrderActivity.class, tabIntent(menu, R.id.tab1));
        assertEquals("订单号:DD7006,订单号:DD7007", orderNumbers(all, 2));

        ListView list = all.findViewById(R.id.list_new);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Tapping a row starts FhOrderdescActivity, built here from the started intent.
        FhOrderdescActivity desc = open(FhOrderdescActivity.class, TestServer.next(all));
        assertEquals("鲜肉包", text(desc, R.id.goodname));
        assertEquals("x2", text(desc, R.id.count));
        assertEquals("6.00", text(desc, R.id.allmoney));
        assertEquals("李四", text(desc, R.id.userName));
        assertEquals("少放葱", text(desc, R.id.ly));
        assertEquals("暂未发货", text(desc, R.id.express_name));
    }

    /** The frame the camera gives while it looks at the picture: NV21, its brightness plane first. */
    private static byte[] cameraFrame(Bitmap picture, Camera.Size size) {
        // NV21 holds width × height brightness bytes followed by half as many colour bytes, e.g.
        // 640 × 480 gives 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Brightness starts all white, the background around the code.
        java.util.Arrays.fill(frame, (byte) 0xFF);
        // 128 in the colour plane means no colour, so the frame is plain grey levels.
        java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        // Centres the picture, e.g. a 400-wide code in a 640-wide frame starts at (640 - 400) / 2
        // = 120. The picture must fit the preview, or the offsets turn negative.
        int left = (size.width - picture.getWidth()) / 2;
        int top = (size.height - picture.getHeight()) / 2;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                // Black pixels become brightness 0 and all others 255, so the decoder sees a sharp
                // code.
                frame[(top + y) * size.width + left + x] = (byte) (picture.getPixel(x, y) == Color.BLACK ? 0 : 0xFF);
            }
        }
        return frame;
    }

    /** The merchant centre of member 1001's shop, once its figures show. */
    private static ShopInfoActivity centre() {
        ShopInfoActivity centre = open(ShopInfoActivity.class, new Intent().putExtra("time", "1715000000"));
        // The figures come from the server; an empty order count means they have not come yet.
        TestServer.await(() -> !text(centre, R.id.all_order).isEmpty());
        return centre;
    }

    /** Scans, from the merchant centre, the order code that the customer's order dialog shows, with the device's camera. */
    private static void scan(ShopInfoActivity centre, String orderNo) {
        // The fourth cell of the centre's grid starts the capture screen; cells 0 to 2 open the
        // screens listed in theMerchantCentreShowsTheShopWithItsFiguresAndOpensItsScreens.
        ShoppingTest.tap(centre.findViewById(R.id.shopgood), 3);
        answer(centre, CaptureActivity.class, capture -> {
            SurfaceView preview = capture.findViewById(R.id.preview_view);
            // The shadow surface never reports itself as created, so each callback is called by
            // hand; this is what makes the capture screen open the camera.
            for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(preview.getHolder());
            }
            // Reads the camera the capture manager opened, so a frame can be pushed into its
            // preview callback.
            Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
            // The frame uses the camera's own preview size, so the decoder reads it with the
            // dimensions it expects.
            shadowOf(camera).invokePreviewCallback(cameraFrame(EncodingHandler.createQRCode(orderNo, 400, 400, null),
                    camera.getParameters().getPreviewSize()));
            TestServer.await(capture::isFinishing);
            // The capture screen returns the decoded text under qr_scan_result; the centre then
            // sends it to the server.
            assertEquals(orderNo, shadowOf(capture).getResultIntent().getStringExtra("qr_scan_result"));
        });
    }

    @Test
    public void theMerchantCentreShowsTheShopWithItsFiguresAndOpensItsScreens() throws Exception {
        // Dates the order today so the day figures count it.
        store.find("order", "oderid", "7006").put("ordertime", LocalDate.now() + " 08:00:00");
        ShopInfoActivity centre = centre();
        assertEquals("老王早餐", text(centre, R.id.shop_name));
        assertEquals("联系人: 王师傅", text(centre, R.id.link_mem));
        // All orders of the shop, 2 worth 8.50, against 1 worth 6.00 for today: only order 7006 is
        // dated today.
        assertEquals("2", text(centre, R.id.all_order));
        assertEquals("8.50", text(centre, R.id.all_money));
        assertEquals("1", text(centre, R.id.day_order));
        assertEquals("6.00", text(centre, R.id.day_money));
        // With checkActivities on, starting an activity missing from the manifest throws.
        shadowOf(centre.getApplication()).checkActivities(true);
        Class<?>[] screens = {ReleaseGood.class, ShopGoodActivity.class, FhOrderTabMenu.class};
        for (int i = 0; i < screens.length; i++) {
            // Taps cells 0 to 2 in turn and checks which screen each starts.
            ShoppingTest.tap(centre.findViewById(R.id.shopgood), i);
            assertEquals(screens[i].getName(), TestServer.next(centre).getComponent().getClassName());
        }
    }

    @Test
    public void scanningACustomersOrderCodeUsesTheOrder() {
        ShopInfoActivity centre = centre();
        scan(centre, "DD7006");
        awaitToast("核销成功");
        assertEquals("已完成", store.find("order", "oderid", "7006").optString("send_state"));
    }

    @Test
    public void aGoodOfThePickUpShopShowsItsCodeWhoseScanCompletesTheOrder() {
        // Places the device near the pick-up shop so it appears in the shop list.
        ShoppingTest.deviceAt(39.9087, 116.3975);
        BdshActivity shops = ShoppingTest.openShops();
        ShoppingTest.tap(shops.findViewById(R.id.loglist), 1);
        AdrShopGoodActivity shop = ShoppingTest.next(shops, AdrShopGoodActivity.class);
        GridView goods = shop.findViewById(R.id.shopgood);
        ShoppingTest.awaitRows(goods, R.id.name, "鲜肉包", "豆浆");
        ShoppingTest.tap(goods, 1);
        SytActivity checkout = ShoppingTest.checkout(ShoppingTest.next(shop, GooddescActivity.class));
        ShoppingTest.pay(checkout, R.id.money_pay, 1);
        TestServer.await(checkout::isFinishing);

        OrderTabMenu menu = OrdersTest.openMenu();
        UnallOrderActivity paid = open(UnallOrderActivity.class, tabIntent(menu, R.id.tab4));
        // The second paid order is the one just bought; the first was there already.
        String bought = OrdersTest.orderNumbers(paid, 2).split(",")[1];
        // The paid pick-up order shows its code button for the customer.
        assertEquals(View.VISIBLE, OrdersTest.row(paid, 1).findViewById(R.id.zf_ewm).getVisibility());
        scan(centre(), bought);
        awaitToast("核销成功");
        assertEquals("已完成", store.find("order", "order_no", bought).optString("send_state"));
    }

    @Test
    public void scanningAnOrderThatIsNotReadyIsRefused() {
        ShopInfoActivity centre = centre();
        // Each pair is an order number and the refusal it must bring: one already used, one
        // unpaid, one of another shop.
        String[][] refusals = {{"DD7007", "该订单已使用"}, {"DD7008", "订单未支付"}, {"DD7001", "该订单不属于本店"}};
        for (String[] refusal : refusals) {
            scan(centre, refusal[0]);
            awaitToast(refusal[1]);
        }
        // The refused scans leave these orders unchanged.
        assertEquals("未支付", store.find("order", "oderid", "7008").optString("payflag"));
        assertEquals("待发货", store.find("order", "oderid", "7001").optString("send_state"));
    }

    /** Waits until the list shows the products with these names, in this order. */
    private static void assertNames(Activity screen, String expected) {
        ListView list = screen.findViewById(R.id.list_new);
        TestServer.await(() -> {
            StringBuilder names = new StringBuilder();
            // A null adapter yields an empty string, so the poll goes on until the list is set.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                names.append(i == 0 ? "" : ",").append(text(list.getAdapter().getView(i, null, list), R.id.name));
            }
            return names.toString().equals(expected);
        });
    }

    @Test
    public void productsAreTakenOffAndPutOnTheShelfAndDeleted() {
        ShopGoodActivity products = open(ShopGoodActivity.class, new Intent());
        assertNames(products, "豆浆,鲜肉包");
        ListView list = products.findViewById(R.id.list_new);
        // Row 1 is 鲜肉包; clicking it opens its details.
        list.performItemClick(OrdersTest.row(products, 1), 1, 1);
        GooddescActivity desc = open(GooddescActivity.class, TestServer.next(products));
        assertEquals("鲜肉包", text(desc, R.id.goodname));

        // The shelf button takes the product off, and the list reloads without it.
        OrdersTest.row(products, 1).findViewById(R.id.shelf).performClick();
        assertNames(products, "豆浆");
        assertEquals("已下架", store.find("good", "goodinfoid", "3101").optString("goodflag"));
        products.findViewById(R.id.tab2).performClick();
        // tab2 lists products off the shelf, now including 鲜肉包.
        assertNames(products, "糯米烧卖,鲜肉包");
        OrdersTest.row(products, 0).findViewById(R.id.shelf).performClick();
        assertNames(products, "鲜肉包");
        assertEquals("已上架", store.find("good", "goodinfoid", "3104").optString("goodflag"));

        products.findViewById(R.id.tab3).performClick();
        assertNames(products, "手工水饺");
        // Products on tab3 have no shelf button; they can only be deleted.
        assertEquals(View.GONE, OrdersTest.row(products, 0).findViewById(R.id.shelf).getVisibility());
        OrdersTest.row(products, 0).findViewById(R.id.del).performClick();
        // Confirming the dialog sends the delete; the empty view shows once the list has no rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        TestServer.await(() -> products.findViewById(R.id.nomessage).getVisibility() == View.VISIBLE);
        assertEquals(null, store.find("good", "goodinfoid", "3105"));
    }

    @Test
    public void aZonesGoodsOpenTheirDetails() {
        // The channel is passed as an extra; its name sets the screen title.
        PinChannel channel = new PinChannel();
        channel.setPinChannelID("2");
        channel.setChannel_Name("799专区");
        SupplierGoodActivity zone = open(SupplierGoodActivity.class, new Intent().putExtra("pinChannel", channel).putExtra("PinChannelID", "2"));
        GridView goods = zone.findViewById(R.id.shopgood);
        TestServer.await(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1);
        // The title is the channel name followed by 商品专区.
        assertEquals("799专区商品专区", text(zone, R.id.title));
        assertEquals("电饭煲", text(goods.getAdapter().getView(0, null, goods), R.id.name));
        ShoppingTest.tap(goods, 0);
        GooddescActivity desc = open(GooddescActivity.class, TestServer.next(zone));
        assertEquals("电饭煲", text(desc, R.id.goodname));
        // The zone screen finishes itself when it opens a good's details.
        assertTrue(zone.isFinishing());

        // With an empty channel id and no channel extra, the title is only 商品专区.
        SupplierGoodActivity first = open(SupplierGoodActivity.class, new Intent().putExtra("PinChannelID", ""));
        GridView firstGoods = first.findViewById(R.id.shopgood);
        TestServer.await(() -> firstGoods.getAdapter() != null && firstGoods.getAdapter().getCount() == 1);
        assertEquals("商品专区", text(first, R.id.title));
        assertEquals("新人礼包", text(firstGoods.getAdapter().getView(0, null, firstGoods), R.id.name));
    }
}
