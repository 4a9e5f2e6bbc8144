/*
 * Exercises MainActivity, the rooms screen, through Robolectric against the server the tests
 * share. It covers the area pager with its popup and indicator, the status filters and search, and
 * opening and emptying rooms through confirm dialogs and permission toasts. It also covers the
 * offline-menu switch and the heartbeat that offers it, and reloads by pull-to-refresh. Each test
 * logs in, drives the screen with clicks, typed text, touch events and reflection, and checks both
 * the screen and the room status the server records. Many waits key on a new loading dialog
 * appearing and then closing.
 */
package com.cynonex.dsktvorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.StandInTest;
import com.cynonex.dsktvorder.bean.Order;
import com.cynonex.dsktvorder.common.AppContext;
import com.cynonex.dsktvorder.db.dao.OrderDao;
import com.cynonex.dsktvorder.stub.BackOfficeServer;
import com.cynonex.dsktvorder.widge.EvPageIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

/** The rooms screen against the stand-in: areas, filters and search, open and empty, network mode. */
public class RoomJobsTest extends StandInTest {

    @Test
    public void roomsShowAPagePerAreaWithAreaPopupIndicatorAndPullRefresh() throws Exception {
        MainActivity main = rooms(login("1001", "123456")).get();
        // Three pages: 全部 and two areas. 全部's 11 rooms are the 5 + 6 of the area pages.
        assertEquals(3, pager(main).getAdapter().getCount());
        assertEquals("全部", title(main));
        assertEquals(11, names(grid(main, 0)).size());
        assertEquals(Arrays.asList("101小包", "102小包", "103中包", "105中包", "106中包"), names(grid(main, 1)));
        assertEquals(6, names(grid(main, 2)).size());
        // The indicator reports a page count of 3 and a current page of 0.
        assertEquals(Arrays.asList(3, 0), indicator(main));

        click(main, R.id.nav_tv_tittle);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView areas = popup.getContentView().findViewById(R.id.main_pop_lv);
        assertEquals("二楼", areas.getAdapter().getItem(2));
        // Choosing 二楼 closes the popup, moves the pager to page 2 and retitles the screen.
        areas.performItemClick(null, 2, 2);
        assertFalse(popup.isShowing());
        assertEquals(2, pager(main).getCurrentItem());
        assertEquals("二楼", title(main));
        assertEquals(Arrays.asList(3, 2), indicator(main));

        // Another device opens 101; a pull on this page reloads areas, then rooms, and stays on 二楼.
        app.getOpenRoom("101", "1", "1");
        // The current dialog is saved so the wait can tell when the reload's own dialog has shown
        // and closed.
        Dialog loaded = ShadowDialog.getLatestDialog();
        pull(main, grid(main, 2));
        waitFor(() -> ShadowDialog.getLatestDialog() != loaded && !ShadowDialog.getLatestDialog().isShowing());
        // 101 is the first card on page 1 and now shows as in use.
        assertEquals("使用中", card(grid(main, 1), 0, R.id.main_roomitem_twoleft));
        assertEquals("二楼", title(main));
    }

    @Test
    public void statusButtonsFilterAndSearchFindsByNameOrSpellCode() {
        MainActivity main = rooms(login("1001", "123456")).get();
        // The empty filter leaves only 101 on the 全部 page.
        click(main, R.id.main_roomstatu_empty);
        assertEquals(Arrays.asList("101小包"), names(grid(main, 0)));
        click(main, R.id.main_roomstatu_check); // 2 and 7
        assertEquals(Arrays.asList("201大包", "202大包"), names(grid(main, 0)));
        // The 一楼-side page holds no room in those statuses, so its grid is empty.
        assertEquals(0, names(grid(main, 1)).size());
        click(main, R.id.main_roomstatu_lock); // 4 and 14
        assertEquals(Arrays.asList("204豪包", "205贵宾"), names(grid(main, 2)));
        click(main, R.id.main_roomstatu_all);
        assertEquals(11, names(grid(main, 0)).size());

        GridView found = ((PullToRefreshGridView) main.findViewById(R.id.main_lv_search)).getRefreshableView();
        // Focusing the search field shows the search layout.
        main.findViewById(R.id.main_edt_Search).requestFocus();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_llyt_search).getVisibility());
        // "xb" finds rooms by spell code; "豪包" below finds them by name.
        type(main, R.id.main_edt_Search, "xb");
        assertEquals(Arrays.asList("101小包", "102小包"), names(found));
        type(main, R.id.main_edt_Search, "豪包");
        assertEquals(Arrays.asList("203豪包", "204豪包"), names(found));
        type(main, R.id.main_edt_Search, "999");
        assertEquals(0, names(found).size());
        // A search with no hits shows the grid's empty view text.
        assertEquals("未查询到包厢信息!", ((TextView) found.getEmptyView()).getText().toString());
    }

    @Test
    public void openARoomAndEmptyAnotherAfterConfirming() {
        MainActivity main = rooms(login("1001", "123456")).get();
        // The room menu's 开房 entry asks for confirmation before calling the server.
        roomMenu(grid(main, 0), "101小包", "开房");
        confirm(main.getString(R.string.app_openroom));
        waitFor(() -> "开房成功".equals(ShadowToast.getTextOfLatestToast()));
        // After opening, the server records status "5" for 101.
        assertEquals("5", server.roomStatus("101"));
        assertEquals("使用中", card(grid(main, 0), 0, R.id.main_roomitem_twoleft));

        // The other one is found through the search bar: its result list resolves the room.
        main.findViewById(R.id.main_edt_Search).requestFocus();
        type(main, R.id.main_edt_Search, "DB201");
        // The search results grid gives the same room menu as a page grid.
        roomMenu(((PullToRefreshGridView) main.findViewById(R.id.main_lv_search)).getRefreshableView(), "201大包", "空置");
        confirm(main.getString(R.string.app_emptyroom));
        waitFor(() -> "空置成功".equals(ShadowToast.getTextOfLatestToast()));
        // After emptying, the server records status "1" for 201.
        assertEquals("1", server.roomStatus("201"));
    }

    @Test
    public void aWrongStatusAnswersWithItsToast() throws Exception {
        MainActivity main = rooms(login("1001", "123456")).get();
        // 105 is in use, so 开房 is refused on the device with a toast and no confirm dialog.
        roomMenu(grid(main, 0), "105中包", "开房");
        assertEquals(main.getString(R.string.msg_main_openroom_error), ShadowToast.getTextOfLatestToast());
        roomMenu(grid(main, 0), "101小包", "空置");
        assertEquals(main.getString(R.string.msg_main_emptyroom_error), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The screen still shows 101 free, but another device has opened it: the server refuses.
        app.getOpenRoom("101", "1", "1");
        roomMenu(grid(main, 0), "101小包", "开房");
        confirm(main.getString(R.string.app_openroom));
        waitFor(() -> "开房失败:包厢当前为使用中状态".equals(ShadowToast.getTextOfLatestToast()));
        // The card stays 空闲 because a refused open does not reload the rooms.
        assertEquals("空闲", card(grid(main, 0), 0, R.id.main_roomitem_twoleft));
    }

    @Test
    public void aUserWithoutTheRightsCannotOpenOrEmpty() {
        // User 1002 lacks the open and empty rights, so both actions stop at a toast.
        MainActivity main = rooms(login("1002", "111111")).get();
        roomMenu(grid(main, 0), "101小包", "开房");
        assertEquals(main.getString(R.string.msg_main_open_nopermission), ShadowToast.getTextOfLatestToast());
        pager(main).setCurrentItem(2); // swipe to 二楼
        roomMenu(grid(main, 2), "201大包", "空置");
        assertEquals(main.getString(R.string.msg_main_empty_nopermission), ShadowToast.getTextOfLatestToast());
        // The server statuses are unchanged, proving that no request went out.
        assertEquals("1", server.roomStatus("101"));
        assertEquals("2", server.roomStatus("201"));
    }

    @Test
    public void netTagSwitchesToOfflineMenuModeAndBack() {
        MainActivity main = rooms(login("1001", "123456")).get();
        click(main, R.id.nav_iv_nettag);
        confirm("是否切换到离线菜单模式？\n(离线模式只能浏览本地菜单，不能开房、赠送、查询和提交订单)");
        // Offline mode stops room actions with their own toast.
        assertTrue(app.isLocalNet());
        roomMenu(grid(main, 0), "101小包", "开房");
        assertEquals("离线菜单模式下不支持开房功能!", ShadowToast.getTextOfLatestToast());

        click(main, R.id.nav_iv_nettag);
        confirm("当前为离线菜单模式，是否切换到在线模式？");
        assertFalse(app.isLocalNet());
        assertNotNull(heartbeat()); // the heartbeat runs again
    }

    @Test
    public void threeFailedHeartbeatsOpenTheNetDialog() throws Exception {
        rooms(login("1001", "123456"));
        TimerTask beat = heartbeat();
        server.stop();
        // The heartbeat runs by hand with the server stopped; idling after each run lets UI work
        // posted by the task run.
        for (int i = 0; i < 3; i++) {
            beat.run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("是否切换到离线菜单模式？"));
    }

    @Test
    public void aReloadKeepsTheOrdersOfRoomsThatMayOrderAndAnOpenAnsweredWhileAwayCompletes() {
        ActivityController<MainActivity> c = rooms(login("1001", "123456"));
        MainActivity main = c.get();
        for (String room : new String[] { "105", "106", "101" }) // in use, 买钟, free
            addOrder(room);
        // Pause and resume make the screen recount the rooms with local orders, giving 3.
        c.pause().resume();
        assertEquals("3", badge(main));
        Dialog loaded = ShadowDialog.getLatestDialog();
        // The pull reloads the rooms, which drops orders of rooms that may not order.
        pull(main, grid(main, 0));
        waitFor(() -> ShadowDialog.getLatestDialog() != loaded && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2", badge(main)); // only the free room's order goes
        OrderDao dao = new OrderDao(app);
        try {
            // The 买钟 room 106 keeps its row.
            assertEquals(1, dao.getOrderCount(app.P_USERID, "106", 0, true));
        } finally {
            dao.close();
        }

        // 开房 confirmed, then the screen is left before the answer comes
        roomMenu(grid(main, 0), "101小包", "开房");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pausing right after confirming means the answer arrives while the screen is away.
        c.pause();
        waitFor(() -> "开房成功".equals(ShadowToast.getTextOfLatestToast()));
        // On resume the screen shows the room as in use.
        c.resume();
        assertEquals("使用中", card(grid(main, 0), 0, R.id.main_roomitem_twoleft));
    }

    @Test
    public void aRefreshWithFewerAreasRebuildsThePages() throws Exception {
        MainActivity main = rooms(login("1001", "123456")).get();
        pager(main).setCurrentItem(2); // 二楼, which the refresh no longer has
        List<String> data = new ArrayList<String>();
        // Copies the data file without the lines of areas 1 and 2, leaving only 全部.
        for (String line : Files.readAllLines(Paths.get("stubs", "backoffice-data.txt"), StandardCharsets.UTF_8))
            if (!line.startsWith("area|1|") && !line.startsWith("area|2|"))
                data.add(line);
        Path file = Files.write(Files.createTempFile("backoffice", ".txt"), data, StandardCharsets.UTF_8);
        BackOfficeServer onlyAll = new BackOfficeServer(file);
        try {
            // A second server serves that file on the port returned by start(0), and the app is
            // pointed at it.
            app.serverPort = "" + onlyAll.start(0);
            Dialog loaded = ShadowDialog.getLatestDialog();
            pull(main, grid(main, 2));
            waitFor(() -> ShadowDialog.getLatestDialog() != loaded && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            onlyAll.stop();
            Files.delete(file);
        }
        assertEquals(1, pager(main).getAdapter().getCount());
        // The pager holds one adapter page and one child view, with no stale pages left.
        assertEquals(1, pager(main).getChildCount());
        assertEquals("全部", title(main));
        assertEquals(11, names(grid(main, 0)).size());
    }

    // ------------------------------------------------------------------ helpers

    /** Puts one row for the room in the local cart, as the menu's taste screen stores it. */
    private void addOrder(String room) {
        // Only the fields the cart counts read are filled; the room number doubles as the sno and
        // the name.
        Order o = new Order();
        o.setSno(room);
        o.setMatterID("201");
        o.setMatterName("可乐");
        o.setSellNum("1");
        o.setSellMoney("10");
        o.setOrderType("0");
        o.setUserID(app.P_USERID);
        o.setRoomID(room);
        o.setRoomName(room);
        OrderDao dao = new OrderDao(app);
        try {
            assertTrue(dao.addOrder(o));
        } finally {
            dao.close();
        }
    }

    /** The pending-rooms badge on the cart icon, "" when hidden. */
    private static String badge(MainActivity main) {
        // The badge is the second child of the left nav icon's parent; a hidden badge reads as "".
        TextView b = (TextView) ((ViewGroup) main.findViewById(R.id.nav_iv_left).getParent()).getChildAt(1);
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
    }

    private static ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.main_vp);
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.nav_tv_tittle)).getText().toString();
    }

    /** Page count and current page of the page indicator (it has no getters). */
    private static List<Integer> indicator(MainActivity main) throws Exception {
        // The indicator's private fields are read by reflection.
        EvPageIndicator pi = main.findViewById(R.id.main_pageindicator);
        return Arrays.asList(intField(pi, "count"), intField(pi, "currentPosition"));
    }

    private static int intField(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    /** Confirms the latest AlertDialog after checking its question. */
    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button queued before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls a page's grid down by touch, far enough to refresh, and lets it settle. */
    private static void pull(MainActivity main, GridView grid) {
        View ptr = (View) grid.getParent().getParent(); // PullToRefreshGridView > FrameLayout > grid
        // Touch goes down at y 20, moves in 20 px steps to 400 with rising event times, and lifts
        // at 400. Idling one second then runs callbacks posted within that time.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** AppContext's heartbeat task (15 s Timer); no public path reaches it. */
    private TimerTask heartbeat() {
        try {
            // The task is read from AppContext's private field by reflection; a missing field
            // fails the test as an AssertionError.
            Field f = AppContext.class.getDeclaredField("mTimerTask");
            f.setAccessible(true);
            return (TimerTask) f.get(app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
