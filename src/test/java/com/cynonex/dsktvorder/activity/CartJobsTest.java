/*
 * Drives the cart screens end to end against the back-office server the base class starts. Each
 * test logs in through mainAs, fills room carts through order, which runs TasteActivity with a
 * quantity, then opens ShopCarActivity or QuickShopCarActivity, signs and submits. Results are
 * checked in three places: the bill rows and signature the server recorded, the rows left in the
 * local order table (cartRows), and the screens' lists, totals and toasts. The field main holds
 * the rooms screen of the current login, and order, orderMain and openQuickCart start their
 * screens from it, so mainAs must run first in every test.
 */
package com.cynonex.dsktvorder.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.StandInTest;
import com.cynonex.dsktvorder.bean.Matter;
import com.cynonex.dsktvorder.bean.Order;
import com.cynonex.dsktvorder.common.AppConfig;
import com.cynonex.dsktvorder.common.UIHelper;
import com.cynonex.dsktvorder.db.dao.OrderDao;
import com.cynonex.dsktvorder.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Cart, signature and submission: OrderMainActivity's cart icon opens ShopCarActivity,
 * MainActivity's left nav icon opens QuickShopCarActivity; rows are put in the cart by TasteActivity.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartJobsTest extends StandInTest {

    /**
     * Room ids key the stored cart rows and the server's bills; the names are what the quick
     * cart's room label and popup show, so order and orderMain take both.
     */
    private static final String ROOM = "105", ROOM_NAME = "105中包", ROOM2 = "106", ROOM2_NAME = "106中包";

    /**
     * Null until the first mainAs; each later mainAs tears the old screen down and replaces it.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void roomCartShowsRowsWithChildRowsAndDeletesSelectedAllOrDraggedRows() {
        mainAs("1001", "123456");
        // Two beers at 20, one set meal at 168 and one cola at 10, all type 0: the total is 40 +
        // 168 + 10 = 218.0.
        order(ROOM, ROOM_NAME, matter("102", "百威啤酒", "20", false), 0, 2);
        order(ROOM, ROOM_NAME, matter("401", "欢唱套餐", "168", true), 0, 1);
        order(ROOM, ROOM_NAME, matter("201", "可乐", "10", false), 0, 1);
        ShopCarActivity cart = openCart(orderMain(ROOM, ROOM_NAME).get()).get();
        ListView lv = cart.findViewById(R.id.shopcar_order);

        // Three main rows, one per order call; the set meal's child rows sit in its SubOrder list,
        // not as rows of the list itself.
        assertEquals(3, lv.getCount());
        assertEquals(3, subRows(lv, 1).size()); // 套餐: 百威 x6, 果盘 x1, 爆米花 x2
        assertEquals("6", subRows(lv, 1).get(0).getSellNum());
        assertEquals("218.0", text(cart, R.id.shopcar_totalmoney));

        // long press the set meal, drag it below the list and drop it there: it and its child rows go
        longPressAndDrop(lv, 1, lv.getHeight() + 20);
        // Waits until the room's stored count falls to 2, so the delete has reached the database
        // and not only the list.
        waitFor(() -> cartRows(ROOM) == 2);
        assertEquals(2, lv.getCount());
        // Dropping the set meal takes 168 off 218, leaving the two beers and the cola: 40 + 10 =
        // 50.0.
        assertEquals("50.0", text(cart, R.id.shopcar_totalmoney));

        // long press (dropped inside the list) starts selecting; a tap adds a row, a second tap drops it
        longPressAndDrop(lv, 0, rowY(lv, 0));
        // The selection bar shows, and the long-pressed row 0 already counts as selected, which is
        // why the first tap on row 1 makes the count 2.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.shopcar_llyt_menu).getVisibility());
        tap(lv, 1);
        assertEquals("2", text(cart, R.id.shopcar_tv_count));
        tap(lv, 1);
        assertEquals("1", text(cart, R.id.shopcar_tv_count));
        click(cart, R.id.shopcar_iv_select);
        // Select-all shows ALL in place of a number; the delete then removes both remaining rows.
        assertEquals("ALL", text(cart, R.id.shopcar_tv_count));
        click(cart, R.id.shopcar_iv_delete);
        waitFor(() -> cartRows(ROOM) == 0);
        assertEquals(0, lv.getCount());
        assertEquals("0.0", text(cart, R.id.shopcar_totalmoney));
    }

    @Test
    public void cartIconsAnswerNoPermissionAndAnEmptyCart() {
        mainAs("1003", "222222"); // 3302 only: no 3307
        // The quick cart icon on the rooms screen and the cart icon on the order screen both
        // answer with the no-permission toast and start nothing.
        click(main.get(), R.id.nav_iv_left);
        assertEquals(app.getString(R.string.msg_main_shopcar_nopermission), ShadowToast.getTextOfLatestToast());
        order(ROOM, ROOM_NAME, matter("201", "可乐", "10", false), 0, 1);
        OrderMainActivity om = orderMain(ROOM, ROOM_NAME).get();
        click(om, R.id.nav_iv_right);
        assertEquals(app.getString(R.string.msg_main_shopcar_nopermission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(om).getNextStartedActivity());

        // After switching to 1001, the cola ordered above under 1003 is not in this user's cart,
        // so the cart icon answers with the empty-cart toast; cartRows likewise reads rows by
        // P_USERID.
        mainAs("1001", "123456");
        om = orderMain(ROOM, ROOM_NAME).get();
        click(om, R.id.nav_iv_right);
        assertEquals(app.getString(R.string.msg_order_empty_shopcar), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(om).getNextStartedActivity());
    }

    @Test
    public void submitAsksForTheSignatureFirstAndACartChangeDropsIt() throws Exception {
        mainAs("1001", "123456");
        order(ROOM, ROOM_NAME, matter("201", "可乐", "10", false), 0, 1);
        ShopCarActivity cart = openCart(orderMain(ROOM, ROOM_NAME).get()).get();

        // The first press only opens the signature panel; no confirm dialog exists until the
        // signature is confirmed.
        click(cart, R.id.shopcar_bottom_submitorder);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.shopcar_ll__signature).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AlertDialog confirm = sign(cart, R.id.signature_main, R.id.signature_sure);
        assertEquals(View.GONE, cart.findViewById(R.id.shopcar_ll__signature).getVisibility());
        // The signature file path is built from the user and the room; its name is the room id
        // plus .jpeg, and its bytes must start as a JPEG.
        File file = new File(FileUtils.getSignatureFilePath(app, app.P_USERID, 0, ROOM));
        assertEquals(ROOM + ".jpeg", file.getName());
        assertJpeg(Files.readAllBytes(file.toPath()));
        // Cancel, then add a row to the same room's cart: that cart change deletes the saved
        // signature file.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        order(ROOM, ROOM_NAME, matter("102", "百威啤酒", "20", false), 0, 1);
        assertFalse(file.exists());
    }

    @Test
    public void submitSendsRowsAndSignatureThenClearsTheCartAndShowsTheServerMessage() {
        mainAs("1001", "123456");
        order(ROOM, ROOM_NAME, matter("102", "百威啤酒", "20", false), 0, 2);
        order(ROOM, ROOM_NAME, matter("401", "欢唱套餐", "168", true), 0, 1);
        ActivityController<OrderMainActivity> om = orderMain(ROOM, ROOM_NAME);
        ShopCarActivity cart = openCart(om.get()).get();
        // Paused, as it would be under the cart; its resume at the end is where the server's
        // message shows as a toast.
        om.pause();

        click(cart, R.id.shopcar_bottom_submitorder);
        sign(cart, R.id.signature_main, R.id.signature_sure).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A submit the server accepts closes the cart screen.
        waitFor(cart::isFinishing);

        List<Map<String, String>> bill = server.billRows(ROOM);
        assertEquals(5, bill.size()); // 百威, then the set meal and its three child rows in one group
        assertEquals("102", bill.get(0).get("MatterID"));
        assertEquals("401", bill.get(1).get("MatterID"));
        // The set meal row and its last child row carry the same MatterSno, the key that ties the
        // group together.
        assertEquals(bill.get(1).get("MatterSno"), bill.get(4).get("MatterSno"));
        // The signature arrives as URL-safe Base64, with '-' and '_' in place of '/' and '+', so
        // it is mapped back before decoding.
        String sig = server.billSignature(ROOM).replace('-', '/').replace('_', '+');
        assertJpeg(Base64.decode(sig, Base64.DEFAULT));
        // Both the cart rows and the signature file are gone once the server has taken the bill.
        assertEquals(0, cartRows(ROOM));
        assertFalse(new File(FileUtils.getSignatureFilePath(app, app.P_USERID, 0, ROOM)).exists());
        om.resume();
        assertEquals("落单成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineMenuModeRefusesToSubmit() {
        mainAs("1001", "123456");
        order(ROOM, ROOM_NAME, matter("201", "可乐", "10", false), 0, 1);
        ShopCarActivity cart = openCart(orderMain(ROOM, ROOM_NAME).get()).get();
        // Switched to the offline menu mode after the cart is open: the submit press must refuse
        // with a toast before the signature panel opens, and nothing may be billed.
        app.setLocalNet(true);
        click(cart, R.id.shopcar_bottom_submitorder);
        assertEquals("请切回到在线状态再进行落单!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cart.findViewById(R.id.shopcar_ll__signature).getVisibility());
        assertTrue(server.billRows(ROOM).isEmpty());
    }

    @Test
    public void quickCartSubmitsRoomAfterRoomAndClosesWithTheServerMessage() {
        mainAs("1001", "123456");
        order(ROOM, ROOM_NAME, matter("201", "可乐", "10", false), 0, 1);
        order(ROOM2, ROOM2_NAME, matter("102", "百威啤酒", "20", false), 0, 1);
        order(ROOM2, ROOM2_NAME, matter("301", "果盘", "38", false), 1, 1); // a present: not this cart's
        QuickShopCarActivity quick = openQuickCart().get();
        ListView lv = quick.findViewById(R.id.quickshopcar_lv_order);
        // The screen opens on the first room, and the room popup lists both rooms in this order.
        assertEquals(ROOM_NAME, text(quick, R.id.quickshopcar_tv_room));
        assertArrayEquals(new String[] { ROOM_NAME, ROOM2_NAME }, popupRooms(quick));

        // Each submit sends only the room on screen: after the first, the list moves on to the
        // second room, and the second submit closes the screen.
        click(quick, R.id.quickshopcar_btn_submitorder);
        sign(quick, R.id.quickshopcar_signature, R.id.quickshopcar_btn_signature_sure)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ROOM2.equals(mainRow(lv, 0).getRoomID()));
        assertEquals("落单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lv.getCount()); // only the rows this screen submits
        // Only the beer at 20 counts; the fruit plate at 38, ordered as a present, is left out.
        assertEquals("20.0", text(quick, R.id.quickshopcar_totalmoney));

        click(quick, R.id.quickshopcar_btn_submitorder);
        sign(quick, R.id.quickshopcar_signature, R.id.quickshopcar_btn_signature_sure)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(quick::isFinishing);
        // Each room was billed once, with one row each.
        assertEquals(1, server.billRows(ROOM).size());
        assertEquals(1, server.billRows(ROOM2).size());
        // openQuickCart paused the rooms screen; resuming it shows the last server message as a
        // toast.
        main.resume();
        assertEquals("落单成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickCartDropsARoomEmptiedByDeletingFromThePopup() {
        mainAs("1001", "123456");
        order(ROOM, ROOM_NAME, matter("201", "可乐", "10", false), 0, 1);
        order(ROOM2, ROOM2_NAME, matter("102", "百威啤酒", "20", false), 0, 1);
        QuickShopCarActivity quick = openQuickCart().get();
        ListView lv = quick.findViewById(R.id.quickshopcar_lv_order);
        // The popup is opened and dismissed before the delete, so the last line sees a freshly
        // opened list without the emptied room.
        popupRooms(quick);
        shadowOf(app).getLatestPopupWindow().dismiss();

        // Dragging the first room's only row below the list deletes it, which empties that room.
        longPressAndDrop(lv, 0, lv.getHeight() + 20);
        // The screen then moves to the second room and shows its 20.0 total, and the stored count
        // for the first room is 0.
        waitFor(() -> ROOM2_NAME.equals(text(quick, R.id.quickshopcar_tv_room)) && cartRows(ROOM) == 0
                && "20.0".equals(text(quick, R.id.quickshopcar_totalmoney)));
        assertArrayEquals(new String[] { ROOM2_NAME }, popupRooms(quick));
    }

    @Test
    public void submitsLeftInTheBackgroundStillClearTheRowsTheServerTook() {
        mainAs("1001", "123456");
        order(ROOM, ROOM_NAME, matter("201", "可乐", "10", false), 0, 1);
        order(ROOM2, ROOM2_NAME, matter("102", "百威啤酒", "20", false), 0, 1);
        ActivityController<OrderMainActivity> om = orderMain(ROOM, ROOM_NAME);
        ActivityController<ShopCarActivity> cart = openCart(om.get());
        om.pause(); // under the cart, as on a device: its heartbeat stops
        click(cart.get(), R.id.shopcar_bottom_submitorder);
        AlertDialog confirm = sign(cart.get(), R.id.signature_main, R.id.signature_sure);
        synchronized (server) { // the stand-in answers under this lock: only once the user has pressed Home
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the button's listener starts the worker
            // Returns only once the worker blocks on the server's lock held here, so the request
            // is already out before the screen pauses.
            requestWaits();
            // The cart goes to the background while its request is still unanswered; leaving the
            // block lets the server answer.
            cart.pause();
        }
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // 落单中 closes
        assertEquals(1, server.billRows(ROOM).size());
        assertEquals(0, cartRows(ROOM)); // else a second submit would bill them again
        // The screen still finishes even though it was paused when the answer came.
        assertTrue(cart.get().isFinishing());

        // The same check for the quick cart, using the second room, whose row is still in the
        // cart.
        ActivityController<QuickShopCarActivity> quick = openQuickCart();
        click(quick.get(), R.id.quickshopcar_btn_submitorder);
        confirm = sign(quick.get(), R.id.quickshopcar_signature, R.id.quickshopcar_btn_signature_sure);
        synchronized (server) {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the button's listener starts the worker
            requestWaits();
            quick.pause();
        }
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, server.billRows(ROOM2).size());
        assertEquals(0, cartRows(ROOM2));
        assertTrue(quick.get().isFinishing());
    }

    // ---------------------------------------------------------------------------------------------

    /** Logs in and opens the room screen it leads to, with its rooms loaded. */
    private void mainAs(String user, String password) {
        if (main != null) { // 切换用户, as the side panel does
            AppConfig.getAppConfig(app).setLoginSuccessUser("");
            main.pause().stop().destroy();
        }
        // login returns the intent the login screen sent; rooms starts MainActivity with it and
        // waits until its loading dialog closes.
        main = rooms(login(user, password));
    }

    private ActivityController<OrderMainActivity> orderMain(String room, String roomName) {
        // Robolectric only records the intent a screen starts, so the order screen is built by
        // hand from the rooms screen's queue.
        UIHelper.showOrdermain(main.get(), 0, room, roomName);
        ActivityController<OrderMainActivity> c = Robolectric
                .buildActivity(OrderMainActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // its menu loaded
        shadowOf(app).clearNextStartedActivities(); // the started-activity queue is app-wide
        return c;
    }

    private ActivityController<ShopCarActivity> openCart(OrderMainActivity om) {
        // The cart icon only queues an intent; the cart screen is then built from it.
        click(om, R.id.nav_iv_right);
        ActivityController<ShopCarActivity> cart = Robolectric
                .buildActivity(ShopCarActivity.class, shadowOf(om).getNextStartedActivity()).setup();
        ListView lv = cart.get().findViewById(R.id.shopcar_order);
        // The rows come in later through the main looper, so this waits for at least one row;
        // layout then gives the rows positions for touches.
        waitFor(() -> lv.getCount() > 0);
        layout();
        return cart;
    }

    private ActivityController<QuickShopCarActivity> openQuickCart() {
        click(main.get(), R.id.nav_iv_left);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The rooms screen is paused before the quick cart is built, as it would be under it; one
        // test resumes it later to see the toast it then shows.
        main.pause();
        ActivityController<QuickShopCarActivity> quick = Robolectric.buildActivity(QuickShopCarActivity.class, intent)
                .setup();
        ListView lv = quick.get().findViewById(R.id.quickshopcar_lv_order);
        waitFor(() -> lv.getCount() > 0);
        layout();
        return quick;
    }

    /** Adds a matter to a room's cart the way the menu does: TasteActivity with a quantity (type 1 = present). */
    private void order(String room, String roomName, Matter m, int type, int qty) {
        // Starts TasteActivity from the rooms screen with no preset tastes, then builds it from
        // the queued intent.
        UIHelper.showTaste(main.get(), m, type, new ArrayList<String>(), room, roomName);
        ActivityController<TasteActivity> c = Robolectric
                .buildActivity(TasteActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        // The quantity goes into the count field before the add button is pressed.
        type(c.get(), R.id.taste_count, "" + qty);
        click(c.get(), R.id.taste_bottom_addtoshopcar);
        // Adding to the cart finishes the screen; the controller is then destroyed so it does not
        // stay open into the next order call.
        waitFor(c.get()::isFinishing);
        c.pause().stop().destroy();
    }

    private static Matter matter(String id, String name, String price, boolean setMeal) {
        // Sets only the fields these tests use; setMeal true gives the cart row child rows, three
        // for 401 here.
        Matter m = new Matter();
        m.setMatterID(id);
        m.setMatterName(name);
        m.setUnit("份");
        m.setSellType("0");
        m.setSellPrice(price);
        m.setSetMeal(setMeal);
        return m;
    }

    /**
     * Opens and closes its own DAO on every call, in finally, so polling it from waitFor leaves no
     * handle open.
     */
    private int cartRows(String room) {
        OrderDao dao = new OrderDao(app);
        try {
            return dao.getOrderCount(app.P_USERID, room, 0, true);
        } finally {
            dao.close();
        }
    }

    private static Order mainRow(ListView lv, int position) {
        // Each list item is a map: MainOrder holds the row's Order and SubOrder the list of its
        // child rows.
        return (Order) ((Map<?, ?>) lv.getItemAtPosition(position)).get("MainOrder");
    }

    @SuppressWarnings("unchecked")
    private static List<Order> subRows(ListView lv, int position) {
        return (List<Order>) ((Map<String, Object>) lv.getItemAtPosition(position))
                .get("SubOrder");
    }

    /** Draws a stroke on the signature pad and confirms; answers the submit dialog that follows. */
    private static AlertDialog sign(Activity a, int padId, int sureId) {
        // Lays out first so the pad has a size and takes the touches.
        layout();
        View pad = a.findViewById(padId);
        long t = SystemClock.uptimeMillis();
        // Down, move and up make one stroke from (10,10) to (90,70).
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 70, 0));
        a.findViewById(sureId).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must be the submit confirmation, whose message is app_suborder.
        assertEquals(a.getString(R.string.app_suborder), shadowOf(d).getMessage().toString());
        // Reset so the next sign call waits for a new dialog rather than finding this one.
        ShadowAlertDialog.reset();
        return d;
    }

    /** Holding the stand-in, waits until a request waits for it: the worker has read the cart and sent. */
    private static void requestWaits() {
        // ThreadMXBean gives, for each thread, the id of the thread owning the lock it is blocked
        // on; a match with this thread means the worker is stuck on the server's monitor held by
        // the caller.
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        long me = Thread.currentThread().getId();
        long end = System.currentTimeMillis() + 60000;
        while (Arrays.stream(threads.getThreadInfo(threads.getAllThreadIds()))
                .noneMatch(t -> t != null && t.getLockOwnerId() == me)) {
            // Gives up after 60 seconds.
            assertTrue("no request", System.currentTimeMillis() < end);
            Thread.yield();
        }
    }

    /** Long press on a row (starts the drag and selection), move to dropY, release there. */
    private static void longPressAndDrop(ListView lv, int position, float dropY) {
        // The touch point is the middle of the row, which must be on screen.
        float x = lv.getWidth() / 2f, y = rowY(lv, position);
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // the tap check runs first and only then posts the long-press check
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 10));
        // Only after the long-press timeout has also passed does the list treat the press as long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
        t = SystemClock.uptimeMillis();
        // Moves and releases at dropY: in these tests a drop below the list deletes the row, and a
        // drop on the row starts selecting.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, dropY, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, dropY, 0));
        // Lets the list lay out again after the change.
        layout();
    }

    private static float rowY(ListView lv, int position) {
        // A row's child index is its position minus the first visible position, so the row must be
        // visible or getChildAt returns null.
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        return row.getTop() + row.getHeight() / 2f;
    }

    private static void tap(ListView lv, int position) {
        // performItemClick calls the list's item listener directly, without touch events, passing
        // the position as the id.
        lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
    }

    /** The room names the quick cart's room popup lists. */
    private String[] popupRooms(QuickShopCarActivity quick) {
        // The popup is left showing; a caller that needs it closed dismisses it.
        click(quick, R.id.quickshopcar_btn_room);
        ListView rooms = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_lv);
        String[] names = new String[rooms.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            // The adapter's items are the room names as strings.
            names[i] = (String) rooms.getAdapter().getItem(i);
        }
        return names;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertJpeg(byte[] b) {
        // A JPEG begins with the start-of-image bytes FF D8; only those two bytes are checked.
        assertTrue(b.length > 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8);
    }

    /** Lets a frame pass so new views are laid out. */
    private static void layout() {
        // 50 ms of looper time lets pending layout and draw passes run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
