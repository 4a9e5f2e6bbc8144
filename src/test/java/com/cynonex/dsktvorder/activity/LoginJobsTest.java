package com.cynonex.dsktvorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.StandInTest;
import com.cynonex.dsktvorder.common.AppConfig;
import com.cynonex.dsktvorder.common.AppManager;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Session jobs against the stand-in: log in, auto-login, switch user, exit. */
public class LoginJobsTest extends StandInTest {

    @Test
    public void theRightPasswordOpensTheRoomsScreen() {
        Intent next = login("1001", "123456");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = rooms(next);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_vp)).getAdapter().getCount());
        assertTrue(app.permission_openroom);
        assertEquals("1001", AppConfig.getAppConfig(app).getLoginSuccessUser());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        assertNull(login("1001", "654321"));
        assertEquals("用户名或密码错误!", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppConfig.getAppConfig(app).getLoginSuccessUser());
    }

    @Test
    public void aRememberedUserLogsInAutomatically() {
        login("1001", "123456");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, ((ViewPager) rooms(next).findViewById(R.id.main_vp)).getAdapter().getCount());
    }

    @Test
    public void switchUserOpensTheLoginScreenWithoutAutoLogin() {
        MainActivity main = rooms(login("1001", "123456"));
        key(main, KeyEvent.KEYCODE_MENU); // opens the side panel
        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) main.findViewById(R.id.main_llyt_mainroot).getLayoutParams();
        View panel = main.findViewById(R.id.main_right_myllyt); // sized to the open width on first draw
        waitFor(() -> panel.getLayoutParams().width > 0 && lp.leftMargin == -panel.getLayoutParams().width);
        ListView rows = main.findViewById(R.id.main_lv_setting);
        assertEquals("切换用户", rows.getAdapter().getItem(2));
        rows.performItemClick(rows.getChildAt(2), 2, 2);

        assertEquals("", AppConfig.getAppConfig(app).getLoginSuccessUser());
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        LoginActivity login = start(LoginActivity.class, next);
        assertNotNull(login.findViewById(R.id.login_et_username));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void exitTellsTheServerAndClosesTheApp() {
        MainActivity main = rooms(login("1001", "123456"));
        key(main, KeyEvent.KEYCODE_BACK);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出点单系统吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.received().contains("8008"));
        assertTrue(main.isFinishing());
        assertNull(AppManager.getAppManager().currentActivity());
    }

    private MainActivity rooms(Intent next) {
        MainActivity main = start(MainActivity.class, next);
        ViewPager vp = main.findViewById(R.id.main_vp);
        waitFor(() -> vp.getChildCount() == 3 && ((PullToRefreshGridView) vp.getChildAt(0)
                .findViewById(R.id.pull_refresh_grid)).getRefreshableView().getAdapter().getCount() > 0);
        return main;
    }

    private static void key(MainActivity main, int code) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
