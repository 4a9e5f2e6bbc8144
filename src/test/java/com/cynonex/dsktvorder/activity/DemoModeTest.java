/*
 * Runs the app's demo mode through Robolectric, with port() pointing the app at a loopback port
 * where nothing listens, so the tests pass only if no request needs a real server. A login as the
 * demo user must turn test model on. Ordering, the cart total, submitting and the bill lookup then
 * all succeed. A wrong demo password and switching user must both leave test model off. The static
 * helpers follow the screens in the order a user meets them: room menu, search and taste screen,
 * optional example screen, cart, signature pad, confirm dialog. Each helper returns the handle the
 * next step needs, and OfflineModeTest reuses them.
 */
package com.cynonex.dsktvorder.activity;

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
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.StandInTest;
import com.cynonex.dsktvorder.bean.Order;
import com.cynonex.dsktvorder.common.AppConfig;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;

/**
 * Demo mode (test model): the user EVIDEOTEST works with no server, every request answered
 * by VirtualData from the demo tables DBHelper ships. Also holds the menu/cart steps OfflineModeTest uses.
 */
public class DemoModeTest extends StandInTest {

    /** No stand-in: the app points at a loopback port where nothing listens, so no request may leave. */
    @Override
    protected String port() {
        // Port 0 lets the OS pick a free loopback port. The try-with-resources closes the socket
        // before the number is returned, so the app gets a port that has no listener.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "" + s.getLocalPort(); // the stand-in is never started: stopStandIn's stop() does nothing
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void demoUserOrdersSubmitsAndLooksUpTheBillWithNoServer() {
        // The demo user name is given in lower case here and in upper case in the other two tests,
        // so both spellings are expected to enter demo mode.
        MainActivity main = rooms(login("evideotest", "123456")).get();
        assertTrue(app.isTestModel());
        ActivityController<OrderMainActivity> om = orderMain(main, "101小包");
        order(om, "可乐", 1);
        order(om, "欢唱套餐", 1);
        // order answers the example screen's intent because 青岛啤酒 is an example item. addExample
        // then takes the gift 可乐 twice before the lot goes to the cart.
        addExample(order(om, "青岛啤酒", 6), "可乐", 2);
        ShopCarActivity cart = openCart(om);
        ListView lv = (ListView) cart.findViewById(R.id.shopcar_order);
        // Three rows for the three matters ordered: the gifts chosen on the example screen do not
        // add rows of their own to this list.
        assertEquals(3, lv.getCount());
        assertEquals("268.0", ((TextView) cart.findViewById(R.id.shopcar_totalmoney)).getText().toString());

        // submit has already signed the pad; the positive button of the dialog it answers confirms
        // the order.
        submit(cart).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(cart::isFinishing);
        // The submit's result is checked through the text kept on app, not through a toast.
        assertEquals("落单成功", app.msgOrderSubmit);

        // The bill lookup goes through the same room's menu on the first page of the rooms grid,
        // using the 消费查询 entry.
        Intent search = roomMenu(grid(main, 0), "101小包", "消费查询");
        OrderedSearchActivity bill = Robolectric.buildActivity(OrderedSearchActivity.class, search).setup().get();
        ListView lvOrdered = (ListView) bill.findViewById(R.id.search_lvordered);
        // The bill list fills asynchronously, so the count is polled until the adapter has rows.
        waitFor(() -> lvOrdered.getAdapter().getCount() > 0);
        assertEquals(6, lvOrdered.getAdapter().getCount());
        // Each adapter item is a map whose MainOrder entry holds the Order; only the first row's
        // matter name is checked.
        assertEquals("果盘套餐", ((Order) ((Map<?, ?>) lvOrdered.getAdapter().getItem(0)).get("MainOrder"))
                .getMatterName());
    }

    @Test
    public void aWrongDemoPasswordIsRefusedAndLeavesDemoMode() {
        // login is expected to answer null when the login is refused.
        assertNull(login("EVIDEOTEST", "654321"));
        assertEquals("用户名或密码错误!", ShadowToast.getTextOfLatestToast());
        // Test model is read after the refusal: a wrong demo password must not leave the app in
        // demo mode.
        assertFalse(app.isTestModel());
    }

    @Test
    public void switchingUserLeavesDemoModeWhichAutoLoginKeeps() {
        MainActivity main = rooms(login("EVIDEOTEST", "123456")).get();
        // Clearing the flag while the demo user is still stored lets a fresh LoginActivity show
        // that auto-login alone turns demo mode back on.
        app.setTestModel(false); // as after a restart: auto-login brings the demo back
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.isTestModel());

        // Side panel item 2 is the switch-user entry; taking it must clear both test model and the
        // stored user.
        Intent next = sidePanel(main, 2); // 切换用户
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app.isTestModel());
        assertEquals("", AppConfig.getAppConfig(app).getLoginSuccessUser());
    }

    // ---------------------------------------------------------------------------------------------

    /** Opens the room's 点单 screen from the room menu and waits for its menu to load. */
    static ActivityController<OrderMainActivity> orderMain(MainActivity main, String roomName) {
        // roomMenu picks the 点单 entry of the named room on the first rooms page; setup() runs the
        // screen through create, start and resume.
        ActivityController<OrderMainActivity> om = Robolectric.buildActivity(OrderMainActivity.class,
                roomMenu(grid(main, 0), roomName, "点单")).setup();
        // Waits until the latest dialog, which the screen shows while loading its menu, is hidden.
        // This relies on a dialog having been shown, since getLatestDialog gives null otherwise.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return om;
    }

    /**
     * Finds the matter with the menu's search box, taps it and adds the quantity on the taste screen;
     * answers the example screen's intent for an example item, else null.
     */
    static Intent order(ActivityController<OrderMainActivity> om, String name, int qty) {
        ((EditText) om.get().findViewById(R.id.ordermain_edt_Search)).setText(name);
        ((PullToRefreshGridView) om.get().findViewById(R.id.ordermain_lv_search)).getRefreshableView()
                .performItemClick(null, 0, 0);
        // The menu screen is paused before the taste screen starts, as it would be when covered.
        // resume() below brings it back for the next call.
        om.pause();
        ActivityController<TasteActivity> taste = Robolectric.buildActivity(TasteActivity.class,
                shadowOf(om.get()).getNextStartedActivity()).setup();
        // The quantity is typed as text, so 6 becomes "6".
        type(taste.get(), R.id.taste_count, "" + qty);
        click(taste.get(), R.id.taste_bottom_addtoshopcar);
        // Adding to the cart finishes the taste screen, possibly after async work, so the finish
        // is polled.
        waitFor(taste.get()::isFinishing);
        // For an example item the taste screen starts ExampleActivity and this is that intent. For
        // a plain item nothing was started and the value is null.
        Intent example = shadowOf(taste.get()).getNextStartedActivity();
        // The taste screen is torn down and the menu resumed, so every call begins and ends with
        // the menu screen in the foreground.
        taste.pause().stop().destroy();
        om.resume();
        return example;
    }

    /** On the example screen, takes the choosable gift n times, then adds the lot to the cart. */
    static void addExample(Intent intent, String gift, int n) {
        ActivityController<ExampleActivity> ex = Robolectric.buildActivity(ExampleActivity.class, intent).setup();
        ListView lv = (ListView) ex.get().findViewById(R.id.example_listView);
        // Rows are built fresh through getView with no convertView. Taps on their add button still
        // reach the adapter's own listeners.
        for (int p = 0; p < lv.getAdapter().getCount(); p++) {
            View row = lv.getAdapter().getView(p, null, lv);
            TextView name = (TextView) row.findViewById(R.id.example_mattername);
            // Rows without a matter name view are skipped. A row counts only when its name equals
            // gift and its add button is visible, i.e. the gift is choosable.
            if (name != null && gift.contentEquals(name.getText())
                    && row.findViewById(R.id.example_add).getVisibility() == View.VISIBLE) {
                // Each matching row gets n taps, so gift 可乐 with n = 2 taps that row's add button
                // twice.
                for (int i = 0; i < n; i++) {
                    row.findViewById(R.id.example_add).performClick();
                }
            }
        }
        click(ex.get(), R.id.example_btn_addtoshopcar);
        // Finishing is asserted at once with no wait, so adding the lot to the cart is expected to
        // happen synchronously.
        assertTrue(ex.get().isFinishing());
        ex.pause().stop().destroy();
    }

    static ShopCarActivity openCart(ActivityController<OrderMainActivity> om) {
        // The right-hand nav icon of the menu screen opens the cart.
        click(om.get(), R.id.nav_iv_right);
        ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class,
                shadowOf(om.get()).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) cart.findViewById(R.id.shopcar_order);
        // The cart list is filled asynchronously, so the helper returns only once it has rows.
        waitFor(() -> lv.getCount() > 0);
        return cart;
    }

    /** Taps submit, signs on the pad that opens and confirms it; answers the submit dialog. */
    static AlertDialog submit(Activity cart) {
        click(cart, R.id.shopcar_bottom_submitorder);
        // Lets the main looper run for 50 ms so the signature pad the submit button opens is laid
        // out before it is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View pad = cart.findViewById(R.id.signature_main);
        long t = SystemClock.uptimeMillis();
        // A down at (10,10) and an up at (60,40) ten milliseconds later give the pad one stroke,
        // so it has a signature to confirm.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 60, 40, 0));
        // Clearing the alert record makes the dialog waited for below the one raised by
        // signature_sure, not an earlier one.
        ShadowAlertDialog.reset();
        click(cart, R.id.signature_sure);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

}
