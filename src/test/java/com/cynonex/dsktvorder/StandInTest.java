package com.cynonex.dsktvorder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonex.dsktvorder.activity.LoginActivity;
import com.cynonex.dsktvorder.activity.MainActivity;
import com.cynonex.dsktvorder.common.AppConfig;
import com.cynonex.dsktvorder.common.AppContext;
import com.cynonex.dsktvorder.common.AppManager;
import com.cynonex.dsktvorder.db.DBManager;
import com.cynonex.dsktvorder.stub.BackOfficeServer;
import com.cynonex.dsktvorder.utils.ThreadPoolUtil;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Base of the screen tests: starts the back-office stand-in on a free loopback port and points the
 * app at it through its own setting (PRE_IP/PRE_PORT in "appconfig"), then drives the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected BackOfficeServer server;
    protected AppContext app;

    @Before
    public void startStandIn() throws Exception {
        freshSingletons(); // tests without the stand-in may have set them
        server = new BackOfficeServer();
        String port = port();
        app = (AppContext) RuntimeEnvironment.getApplication();
        // The saved setting and the app's own fields both get the loopback address and port.
        AppConfig.getAppConfig(app).setIP("127.0.0.1");
        AppConfig.getAppConfig(app).setPort(port);
        app.serverIP = "127.0.0.1";
        app.serverPort = port;
    }

    /** The loopback port the app is pointed at: the started stand-in's. */
    protected String port() {
        // Port 0 lets the server take a free port; start answers the one it bound.
        return "" + server.start(0);
    }

    @After
    public void stopStandIn() throws Exception {
        // Heartbeat and screens stop first, so nothing new calls the server before it is stopped
        // below.
        app.stopHeart();
        AppManager.getAppManager().finishAllActivity();
        // Work a test left on the app's pool (a menu still loading, the exit notice) must end
        // first: later it would open the next test's database through this test's, or toast there.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field(ThreadPoolUtil.class, "pool").get(null);
        long end = System.currentTimeMillis() + 60000;
        // Idle only once three checks in a row, 20 ms apart, see no active task: a single zero can
        // fall between two tasks. Gives up after 60 s.
        for (int idle = 0; idle < 3; idle = pool.getActiveCount() == 0 ? idle + 1 : 0) { // 3 looks in a row
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("pool work still running");
            }
            Thread.sleep(20);
        }
        // Stopped only after the pool is idle, so no pending request meets a closed server.
        server.stop();
        freshSingletons();
    }

    /** The app's singletons outlive Robolectric's per-test application: start afresh. */
    private static void freshSingletons() throws Exception {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy(); // it keeps the first menu screen's context
        }
        DBManager db = (DBManager) field(DBManager.class, "dbManager").get(null);
        if (db != null) {
            // The open database is closed before its manager is dropped, so no handle outlives the
            // test.
            db.getDatabase().close();
        }
        field(DBManager.class, "dbManager").set(null, null);
        field(DBManager.class, "count").set(null, 0);
        field(AppConfig.class, "appConfig").set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // Fails with NoSuchFieldException if a field is renamed; setAccessible lifts the private
        // check.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper until the condition holds (worker threads post their results to it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Posted tasks run before each check, so results that worker threads posted are seen.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Types into an EditText found by id. */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in on the login screen; answers the intent of the screen it opens, or null after a toast. */
    protected Intent login(String user, String password) {
        // Cleared so a toast left from an earlier step does not end the wait at once.
        ShadowToast.reset();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_username, user);
        type(login, R.id.login_et_password, password);
        login.findViewById(R.id.login_btn_login).performClick();
        final Intent[] next = new Intent[1];
        // A one-element array lets the lambda hand the intent out; a started screen or any toast
        // ends the wait.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                || ShadowToast.getLatestToast() != null);
        return next[0];
    }

    /** Starts an activity for the intent another screen sent, and lets its first loads finish. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Starts the rooms screen for the intent login sent; answers once its areas and rooms are loaded. */
    protected static ActivityController<MainActivity> rooms(Intent next) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // A loading dialog must have shown during setup, or getLatestDialog is null here.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the loading dialog closes last
        return main;
    }

    /** The room grid of an area page of the rooms screen (0 全部): the pager lays page i out at i page widths. */
    protected static GridView grid(MainActivity main, int page) {
        ViewGroup vp = main.findViewById(R.id.main_vp);
        for (int i = 0; i < vp.getChildCount(); i++) {
            View child = vp.getChildAt(i);
            // Matched by left edge, not child index: with a 480-px pager, page 2 is the child at
            // left 960. A page not laid out yet is not found.
            if (child.getLeft() == page * vp.getWidth()) {
                return ((PullToRefreshGridView) child.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** The text of a view of a room card. */
    protected static String card(GridView grid, int position, int id) {
        // A null convertView builds a fresh cell, so rooms scrolled out of view can be read too.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /** The room names a grid shows, in order. */
    protected static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(card(grid, i, R.id.main_roomitem_one));
        }
        return names;
    }

    /**
     * Taps a room's card in a grid of the rooms screen (scrolled into view first) and picks a row
     * of the room menu it opens; answers the intent of the screen that row starts, or null.
     */
    protected static Intent roomMenu(GridView grid, String roomName, String action) {
        int pos = names(grid).indexOf(roomName);
        assertTrue(roomName + " not shown", pos >= 0);
        // Brings the room among the visible children, which getChildAt below needs.
        grid.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idle();
        // Child index counts from the first visible row: with rows 8 onward shown, position 10 is
        // child 2.
        grid.performItemClick(grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, grid.getItemIdAtPosition(pos));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ViewGroup rows = (ViewGroup) menu.getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Matched by title, so a change of row order leaves this working; contentEquals takes
            // the CharSequence text.
            if (action.contentEquals(((TextView) rows.getChildAt(i)).getText())) {
                rows.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu row " + action);
    }

    /**
     * Opens the rooms screen's side panel with the Menu key and taps a row (0 下载菜单, 1 系统设置,
     * 2 切换用户); answers the intent of the screen it opens, or null. Rows react only when the
     * panel is fully open: slid by its inner layout's width, which is set to the slide distance
     * on the first draw.
     */
    protected static Intent sidePanel(MainActivity main, int row) {
        View mainRoot = main.findViewById(R.id.main_llyt_mainroot);
        View inner = main.findViewById(R.id.main_right_myllyt);
        // Before the first draw the width is 0, so the leftMargin check below would pass at once.
        waitFor(() -> inner.getLayoutParams().width > 0);
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Fully open means shifted by exactly that width, e.g. -300 for a 300-px panel.
        waitFor(() -> ((RelativeLayout.LayoutParams) mainRoot.getLayoutParams()).leftMargin
                == -inner.getLayoutParams().width);
        ListView rows = main.findViewById(R.id.main_lv_setting);
        rows.performItemClick(rows.getChildAt(row), row, row);
        return shadowOf(main).getNextStartedActivity();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }
}
