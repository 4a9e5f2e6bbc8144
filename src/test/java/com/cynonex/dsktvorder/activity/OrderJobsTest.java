/*
 * Drives the order menu of room 105中包 through Robolectric. Each test logs in, opens
 * OrderMainActivity through the rooms screen or UIHelper, and taps a grid row to get the
 * TasteActivity intent. It starts that activity, adds to the cart, and then reads the cart back
 * from the local database through OrderDao. Menu loads and cart additions finish asynchronously,
 * so the helpers poll with waitFor until a dialog closes or an activity finishes. Two tests hold
 * the lock of the server object across a click and a pause. The helpers at the end find the page
 * on screen, list grid rows as name and price, and compare cart rows field by field.
 */
package com.cynonex.dsktvorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.StandInTest;
import com.cynonex.dsktvorder.bean.Order;
import com.cynonex.dsktvorder.common.UIHelper;
import com.cynonex.dsktvorder.db.dao.OrderDao;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 点单/赠送 against the stand-in: the menu of a room in use (8200/8202/8204), TasteActivity's cart
 * rows, set meals (8208), example gifts (8206, ExampleActivity), presents (8500, giver switch) and
 * the item photo. Room 105中包 is in use with the 包房 prices.
 */
public class OrderJobsTest extends StandInTest {

    @Test
    public void ordersForARoomByCategoryPagesPopupAndSearch() {
        // The first rooms page lists every room, so 105中包 is found there; roomMenu picks the 点单
        // entry and yields the intent that openMenu starts.
        MainActivity main = rooms(login("1001", "123456")).get();
        ActivityController<OrderMainActivity> c = openMenu(roomMenu(grid(main, 0), "105中包", "点单"));
        OrderMainActivity menu = c.get();
        ViewPager pages = (ViewPager) menu.findViewById(R.id.ordermain_viewpager);
        assertEquals(7, pages.getAdapter().getCount()); // a blank page, 5 categories, a blank page
        // The menu opens on 全部, so the grid on screen lists all seven matters from every category,
        // each as name and price per unit.
        assertEquals("全部", text(menu, R.id.ordermain_tv_category));
        assertEquals(Arrays.asList("青岛啤酒 ¥15/支", "百威啤酒 ¥20/支", "可乐 ¥10/听", "橙汁 ¥18/杯", "果盘 ¥38/份",
                "爆米花 ¥20/份", "欢唱套餐 ¥168/套"), rows(shownGrid(menu)));

        click(menu, R.id.ordermain_btn_category);
        // The category button shows a popup window; the latest one recorded on the application
        // shadow holds the list, one entry per category.
        ListView popup = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_lv);
        assertEquals(5, popup.getAdapter().getCount());
        // Category position 2 lands on pager page 3 because page 0 is the blank leading page, so
        // category i sits at page i + 1.
        popup.performItemClick(null, 2, 2);
        assertEquals(3, pages.getCurrentItem());
        assertEquals("饮料", text(menu, R.id.ordermain_tv_category));
        assertEquals(Arrays.asList("可乐 ¥10/听", "橙汁 ¥18/杯"), rows(shownGrid(menu)));

        click(menu, R.id.ordermain_iv_Search);
        EditText search = (EditText) menu.findViewById(R.id.ordermain_edt_Search);
        GridView found = ((PullToRefreshGridView) menu.findViewById(R.id.ordermain_lv_search)).getRefreshableView();
        search.setText("pj"); // spell code, any case
        // "pj" matches both beers by their spell code, not by name.
        assertEquals(Arrays.asList("青岛啤酒 ¥15/支", "百威啤酒 ¥20/支"), rows(found));
        search.setText("果盘");
        assertEquals(Arrays.asList("果盘 ¥38/份"), rows(found));
        // A tap on a search hit opens the same TasteActivity as a tap in the grid, titled with the
        // matter name and the 点单 mark.
        assertEquals("果盘 ·点单·", text(start(TasteActivity.class, tap(found, "果盘")), R.id.nav_tv_tittle));
        click(menu, R.id.ordermain_btn_cancel);

        // the badge counts the room's rows when the menu comes back
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.nav_iv_right).getVisibility());
        addToCart(tap(shownGrid(menu), "可乐"), "2");
        addToCart(tap(shownGrid(menu), "橙汁"), "1");
        // Two different matters make two cart rows. The badge stays hidden until pause and resume
        // make the menu recount, and then shows 2: a count of rows, not the total quantity of 3.
        c.pause().resume();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.nav_iv_right).getVisibility());
        assertEquals("2", badge(menu).getText().toString());
    }

    @Test
    public void addsAPlainItemWithQuantityAndTastes() {
        OrderMainActivity menu = menu(0);
        TasteActivity taste = start(TasteActivity.class, tap(shownGrid(menu), "百威啤酒"));
        ListView tastes = (ListView) taste.findViewById(R.id.taste_lv_main);
        assertEquals(2, tastes.getAdapter().getCount()); // 啤酒's tastes
        click(taste, R.id.taste_add);
        click(taste, R.id.taste_add);
        click(taste, R.id.taste_reduce);
        // Two adds and one reduce give 2, so the count starts at 1.
        assertEquals("2", text(taste, R.id.taste_count));
        // Clicking the second taste row selects it; the stored taste string is that taste's name
        // followed by a space.
        tastes.performItemClick(tastes.getAdapter().getView(1, null, tastes), 1, 1);
        click(taste, R.id.taste_bottom_addtoshopcar);
        assertTrue(taste.isFinishing());
        List<Order> rows = rows(0);
        assertEquals(1, rows.size());
        // Fields are matter 102, order type 0, price 20, quantity 2, and money 40 = 20 × 2.
        assertRow(rows.get(0), "102", "0", "20", "2", "40");
        assertEquals("常温 ", rows.get(0).getMatterTypeStr());

        addToCart(tap(shownGrid(menu), "百威啤酒"), "3"); // typed; the same item again sums
        rows = rows(0);
        assertEquals(1, rows.size());
        // Still one row, with quantity 5 = 2 + 3 and money 100 = 20 × 5.
        assertRow(rows.get(0), "102", "0", "20", "5", "100");

        TasteActivity zero = start(TasteActivity.class, tap(shownGrid(menu), "百威啤酒"));
        // A quantity of 0 is refused with a toast, and the screen stays open instead of finishing.
        type(zero, R.id.taste_count, "0");
        click(zero, R.id.taste_bottom_addtoshopcar);
        assertEquals(zero.getString(R.string.msg_taste_empty_number), ShadowToast.getTextOfLatestToast());
        assertFalse(zero.isFinishing());
    }

    @Test
    public void addsASetMealWithItsPartsTimesTheMeals() {
        OrderMainActivity menu = menu(0);
        addToCart(tap(shownGrid(menu), "欢唱套餐"), "2");
        List<Order> rows = rows(0);
        assertEquals(4, rows.size());
        // The meal row has type 3 and money 336 = 168 × 2. Its parts have type 8 and money 0, so
        // only the meal is charged.
        assertRow(rows.get(0), "401", "3", "168", "2", "336");
        assertRow(rows.get(1), "102", "8", "20", "12", "0"); // 6 per meal, each part at its own price
        // 1 per meal gives 2, and the next part at 2 per meal gives 4.
        assertRow(rows.get(2), "301", "8", "38", "2", "0");
        assertRow(rows.get(3), "302", "8", "20", "4", "0");
        // Every part carries the meal row's sno.
        for (Order part : rows)
            assertEquals(rows.get(0).getSno(), part.getSno());

        addToCart(tap(shownGrid(menu), "欢唱套餐"), "1"); // replaces the meal with 3 meals
        rows = rows(0);
        assertEquals(4, rows.size());
        // 3 meals give money 504 = 168 × 3, and part 102 becomes 18 = 6 × 3.
        assertRow(rows.get(0), "401", "3", "168", "3", "504");
        assertRow(rows.get(1), "102", "8", "20", "18", "0");

        // the parts arrive after the app went to the background: they are still stored
        ActivityController<TasteActivity> taste = Robolectric.buildActivity(TasteActivity.class,
                tap(shownGrid(menu), "欢唱套餐")).setup();
        // The lock covers both the click and the pause, so the activity is paused before the add
        // can be answered.
        synchronized (server) { // the stand-in answers once the user has pressed Home
            click(taste.get(), R.id.taste_bottom_addtoshopcar);
            taste.pause();
        }
        waitFor(taste.get()::isFinishing);
        rows = rows(0);
        assertEquals(4, rows.size());
        // 4 meals give money 672 = 168 × 4, and part 102 becomes 24 = 6 × 4.
        assertRow(rows.get(0), "401", "3", "168", "4", "672");
        assertRow(rows.get(1), "102", "8", "20", "24", "0");
    }

    @Test
    public void addsAnItemWithExampleGiftsChosenWithinTheGroupLimit() {
        OrderMainActivity menu = menu(0);
        addToCart(tap(shownGrid(menu), "青岛啤酒"), "2"); // below every scheme: a plain row
        assertRow(rows(0).get(0), "101", "0", "15", "2", "30");
        TasteActivity taste = start(TasteActivity.class, tap(shownGrid(menu), "青岛啤酒"));
        // 23 bottles reach a gift scheme, so instead of finishing, TasteActivity starts
        // ExampleActivity; waitForNext polls for that intent.
        type(taste, R.id.taste_count, "23");
        click(taste, R.id.taste_bottom_addtoshopcar);
        ExampleActivity example = start(ExampleActivity.class, waitForNext(taste));
        assertEquals("买6送果盘", text(example, R.id.nav_tv_tittle));
        ListView gifts = (ListView) example.findViewById(R.id.example_listView);
        // Each group header shows chosen/limit counts; the fixed group shows 0/0 and lists 果盘
        // under it.
        assertEquals(Arrays.asList("固定例送(0/0)", "果盘", "任选饮料(0/2)", "可乐", "橙汁"), lines(gifts));

        click(example, R.id.example_rlyt_tittle); // pick the other scheme
        // The title tap shows a popup with the two schemes; position 1 switches to 买12送小吃 and
        // reloads the groups.
        ListView schemes = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_lv);
        assertEquals(2, schemes.getAdapter().getCount());
        schemes.performItemClick(null, 1, 1);
        assertEquals("买12送小吃", text(example, R.id.nav_tv_tittle));
        assertEquals(Arrays.asList("固定例送(0/0)", "果盘", "任选小吃(0/3)", "爆米花", "可乐"), lines(gifts));

        for (int i = 0; i < 4; i++) // the fourth is past the group's 3
            gifts.getAdapter().getView(3, null, gifts).findViewById(R.id.example_add).performClick();
        // Of four adds only three count, and one reduce leaves 2.
        gifts.getAdapter().getView(3, null, gifts).findViewById(R.id.example_reduce).performClick();
        assertEquals("2", ((TextView) gifts.getAdapter().getView(3, null, gifts).findViewById(R.id.example_number))
                .getText().toString());
        assertEquals("任选小吃(2/3)", lines(gifts).get(2));

        click(example, R.id.example_btn_addtoshopcar);
        // Adding while a group is short of its limit asks first, and nothing is stored until the
        // answer comes.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("可选分组[任选小吃]尚未选择3份酒水，要继续吗？(Y/N)", shadowOf(ask).getMessage().toString());
        assertEquals(1, rows(0).size());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the positive button before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(example.isFinishing());
        List<Order> rows = rows(0);
        assertEquals(3, rows.size()); // the plain row is taken into the example's 2 + 23
        // 25 = 2 × 12 + 1: the gifts are doubled, the surplus kept in the scheme record
        assertRow(rows.get(0), "101", "1", "15", "25", "375");
        // The matter,count pairs in the scheme record, 301 twice and 302 four times, match the two
        // gift rows below.
        assertEquals("2|1|301,2,302,4", rows.get(0).getWinePresenSwhere());
        assertRow(rows.get(1), "301", "2", "38", "2", "0");
        assertRow(rows.get(2), "302", "2", "20", "4", "0");
    }

    @Test
    public void presentsUnderAGiverSwitchedThroughTheLoginDialog() {
        MainActivity main = rooms(login("1001", "123456")).get();
        // Type 1 opens the 赠送 menu straight through UIHelper instead of the room menu.
        UIHelper.showOrdermain(main, 1, "105", "105中包");
        ActivityController<OrderMainActivity> c = openMenu(shadowOf(main).getNextStartedActivity());
        OrderMainActivity menu = c.get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ordermain_llyt_bottomroot).getVisibility());
        // The giver line arrives asynchronously after the menu has loaded, so the test waits for
        // any text.
        waitFor(() -> text(menu, R.id.ordermain_tv_present).length() > 0);
        assertEquals("赠送人：张经理 可赠送金额:￥500", text(menu, R.id.ordermain_tv_present));
        ViewGroup bar = (ViewGroup) menu.findViewById(R.id.ordermain_llyt_bottomroot);
        assertEquals(R.id.ordermain_tv_present, bar.getChildAt(0).getId()); // the answer carries its own label

        // giver returns the latest toast. An empty username and an empty password are refused with
        // resource messages.
        assertEquals(menu.getString(R.string.msg_login_empty_username), giver(menu, "", ""));
        assertEquals(menu.getString(R.string.msg_login_empty_password), giver(menu, "1002", ""));
        // A wrong password comes back as a plain message.
        assertEquals("用户名或密码错误!", giver(menu, "1002", "999999"));
        // With the right password the wait ends when the dialog closes; the test then waits for
        // the new giver's name and amount.
        giver(menu, "1002", "111111");
        waitFor(() -> text(menu, R.id.ordermain_tv_present).contains("李小红"));
        assertEquals("赠送人：李小红 可赠送金额:￥0", text(menu, R.id.ordermain_tv_present));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After the switch, the application's present id is "2".
        assertEquals("2", app.P_PRESENTID);

        addToCart(tap(shownGrid(menu), "可乐"), "2");
        addToCart(tap(shownGrid(menu), "欢唱套餐"), "1");
        List<Order> rows = rows(1);
        assertEquals(5, rows.size());
        // Presents carry money 0. Cola is type 5, the meal type 6, and its parts type 7, where
        // ordering uses 0, 3 and 8.
        assertRow(rows.get(0), "201", "5", "10", "2", "0");
        assertRow(rows.get(1), "401", "6", "168", "1", "0");
        assertRow(rows.get(2), "102", "7", "20", "6", "0");
        for (Order row : rows)
            assertEquals("2", row.getPresentID());
        // Nothing went to the order cart, so the type 0 query finds no rows and gives null.
        assertNull(rows(0));

        // switching back: the answer arrives after the app went to the background
        click(menu, R.id.ordermain_btn_changeuser);
        // The latest dialog is the giver dialog just shown by the change-user button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_login_et_username)).setText("1001");
        ((EditText) dialog.findViewById(R.id.dialog_login_et_password)).setText("123456");
        synchronized (server) { // the stand-in answers once the user has pressed Home
            dialog.findViewById(R.id.dialog_login_btn_ok).performClick();
            c.pause();
        }
        // Both conditions are needed: the name shows that the answer was applied, and the closed
        // dialog shows that the login flow ended.
        waitFor(() -> text(menu, R.id.ordermain_tv_present).contains("张经理")
                && !ShadowDialog.getLatestDialog().isShowing());
        dialog.dismiss();
        assertNull(rows(1)); // 李小红's presents go with her
    }

    @Test
    public void viewsAnItemsPhotoFromTheStandIn() {
        MainActivity main = rooms(login("1001", "123456")).get();
        // thumbnails and photos come from the downloaded menu (8318)
        UIHelper.showDownload(main);
        // The right nav icon starts the download; its success toast means thumbnails and photos
        // are stored locally.
        DownloadActivity download = start(DownloadActivity.class, shadowOf(main).getNextStartedActivity());
        click(download, R.id.nav_iv_right);
        waitFor(() -> "下载成功！".equals(ShadowToast.getTextOfLatestToast()));

        UIHelper.showOrdermain(main, 0, "105", "105中包");
        OrderMainActivity menu = openMenu(shadowOf(main).getNextStartedActivity()).get();
        GridView grid = shownGrid(menu);
        ImageView thumbnail = (ImageView) row(grid, "青岛啤酒").findViewById(R.id.order_matteritem_img);
        waitFor(() -> thumbnail.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable); // loaded, not a stock image
        // A thumbnail tap starts the photo viewer with a list holding one URL under the Photo
        // extra.
        thumbnail.performClick();
        Intent photo = shadowOf(menu).getNextStartedActivity();
        assertEquals(Arrays.asList(app.getServerURL() + "img/101_s.png"), photo.getSerializableExtra("Photo"));
        // The viewer is built with a controller so it can be recreated later.
        ActivityController<MatterPhotoActivity> viewer = Robolectric.buildActivity(MatterPhotoActivity.class, photo).setup();
        assertEquals("青岛啤酒", text(viewer.get(), R.id.nav_tv_tittle));
        ImageView image = (ImageView) viewer.get().findViewById(R.id.ui_photo_iv);
        // the stand-in paints each image in one colour taken from its path
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable())
                .getBitmap().getPixel(1, 1) == (0xFF000000 | "img/101_s.png".hashCode()));
        viewer.recreate(); // turned: the new viewer shows the photo, in one pager
        ViewGroup frame = (ViewGroup) viewer.get().findViewById(R.id.content_frame);
        assertEquals(1, frame.getChildCount());
        assertEquals(1, ((ViewPager) frame.findViewById(R.id.ui_photo_fixed_viewpager)).getAdapter().getCount());

        // A matter without a photo only toasts and starts no activity.
        row(grid, "橙汁").findViewById(R.id.order_matteritem_img).performClick();
        assertEquals("未设置图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Logs in as 1001 and opens the 点单 (0) or 赠送 (1) menu of 105中包 the way the room menu does. */
    private OrderMainActivity menu(int type) {
        MainActivity main = rooms(login("1001", "123456")).get();
        UIHelper.showOrdermain(main, type, "105", "105中包");
        return openMenu(shadowOf(main).getNextStartedActivity()).get();
    }

    /** Starts the menu and waits for its load chain (categories, matters, tastes) to close the dialog. */
    private static ActivityController<OrderMainActivity> openMenu(Intent intent) {
        // setup takes the activity through create, start and resume. The wait then ends once the
        // latest dialog, the loading one, is no longer showing.
        ActivityController<OrderMainActivity> c = Robolectric.buildActivity(OrderMainActivity.class, intent).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return c;
    }

    /** Opens TasteActivity, types the quantity and adds to the cart; waits until it closes. */
    private void addToCart(Intent tasteIntent, String quantity) {
        TasteActivity taste = start(TasteActivity.class, tasteIntent);
        type(taste, R.id.taste_count, quantity);
        click(taste, R.id.taste_bottom_addtoshopcar);
        waitFor(taste::isFinishing);
    }

    /**
     * Polls until the activity has started another one; the one-element array carries the intent
     * out of the lambda, which cannot assign a local variable.
     */
    private static Intent waitForNext(android.app.Activity a) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The cart rows of 105 for the logged-in user: 0 order rows, 1 present rows (null when none). */
    private List<Order> rows(int type) {
        // A new DAO is used for each read and closed at once. The query keys on the logged-in
        // user, room 105 and the type.
        OrderDao dao = new OrderDao(app);
        List<Order> rows = dao.selectOrders(app.P_USERID, "105", type);
        dao.close();
        return rows;
    }

    /**
     * All five fields are compared as one list, so a failure shows every mismatch at once.
     */
    private static void assertRow(Order row, String matterID, String type, String price, String num, String money) {
        assertEquals(Arrays.asList(matterID, type, price, num, money), Arrays.asList(row.getMatterID(),
                row.getOrderType(), row.getSellPrice(), row.getSellNum(), row.getSellMoney()));
    }

    /** Fills the giver dialog and taps OK; answers the latest toast once it settles. */
    private String giver(OrderMainActivity menu, String user, String password) {
        click(menu, R.id.ordermain_btn_changeuser);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_login_et_username)).setText(user);
        ((EditText) dialog.findViewById(R.id.dialog_login_et_password)).setText(password);
        // Clearing toasts first keeps an older toast from ending the wait or being returned.
        ShadowToast.reset();
        dialog.findViewById(R.id.dialog_login_btn_ok).performClick();
        // The wait ends on a refusal toast or on the dialog closing after a success.
        waitFor(() -> ShadowToast.getLatestToast() != null || !ShadowDialog.getLatestDialog().isShowing());
        dialog.dismiss();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static TextView badge(OrderMainActivity menu) {
        // The badge is the first TextView among the siblings of the right nav icon.
        ViewGroup box = (ViewGroup) menu.findViewById(R.id.nav_iv_right).getParent();
        for (int i = 0; i < box.getChildCount(); i++)
            if (box.getChildAt(i) instanceof TextView)
                return (TextView) box.getChildAt(i);
        throw new AssertionError("no badge");
    }

    /** The matter grid of the page the menu shows. */
    private static GridView shownGrid(OrderMainActivity menu) {
        ViewPager pages = (ViewPager) menu.findViewById(R.id.ordermain_viewpager);
        // Idling the main looper lets the pager finish layout and scrolling before child positions
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            View grid = page.findViewById(R.id.pull_refresh_grid);
            // The page on screen is the child whose left edge equals the pager's scroll offset;
            // children without a grid are skipped.
            if (grid != null && page.getLeft() == pages.getScrollX())
                return ((PullToRefreshGridView) grid).getRefreshableView();
        }
        throw new AssertionError("no page shown");
    }

    /** "name price" of every row the grid's adapter holds. */
    private static List<String> rows(GridView grid) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each row view is built from the adapter, so rows off screen are listed too.
            View v = grid.getAdapter().getView(i, null, grid);
            l.add(((TextView) v.findViewById(R.id.order_matteritem_name)).getText() + " "
                    + ((TextView) v.findViewById(R.id.order_matteritem_price)).getText());
        }
        return l;
    }

    private static int position(GridView grid, String name) {
        List<String> rows = rows(grid);
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i).startsWith(name + " "))
                return i;
        throw new AssertionError(name + " not listed");
    }

    private static View row(GridView grid, String name) {
        return grid.getAdapter().getView(position(grid, name), null, grid);
    }

    /** Taps the matter's row as the user does; answers the TasteActivity intent. */
    private static Intent tap(GridView grid, String name) {
        int i = position(grid, name);
        // The click passes a freshly built row view, and the next intent started by the grid's
        // activity is returned, or null if the tap started nothing.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        return shadowOf((android.app.Activity) grid.getContext()).getNextStartedActivity();
    }

    /** Header and item names of the example list. */
    private static List<String> lines(ListView list) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView t = (TextView) v.findViewById(R.id.example_listview_header);
            // Header rows have example_listview_header; other rows fall back to the matter name.
            l.add((t != null ? t : (TextView) v.findViewById(R.id.example_mattername)).getText().toString());
        }
        return l;
    }

}
