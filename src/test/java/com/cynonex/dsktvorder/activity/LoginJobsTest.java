/*
 * Runs the session jobs against the test's back-office server: login success and refusal,
 * auto-login of a remembered user, switching user, exiting with the back key, and logging in again
 * once the server stops answering 503. The tests rely on login answering the next screen's intent
 * or null. They read the stored user from AppConfig and check the request codes the server saw
 * through server.received(). key sends one press of a hardware key and drains the main looper, so
 * any dialog the key raises is showing when it returns.
 */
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
import android.widget.ListView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.StandInTest;
import com.cynonex.dsktvorder.common.AppConfig;
import com.cynonex.dsktvorder.common.AppManager;
import com.cynonex.dsktvorder.stub.BackOfficeServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

/** Session jobs against the stand-in: log in, auto-login, switch user, exit. */
public class LoginJobsTest extends StandInTest {

    @Test
    public void theRightPasswordOpensTheRoomsScreen() {
        Intent next = login("1001", "123456");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = rooms(next).get();
        // The rooms screen's pager is expected to hold three pages.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_vp)).getAdapter().getCount());
        // A successful login sets the open-room permission flag for user 1001.
        assertTrue(app.permission_openroom);
        assertEquals("1001", AppConfig.getAppConfig(app).getLoginSuccessUser());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        assertNull(login("1001", "654321"));
        assertEquals("用户名或密码错误!", ShadowToast.getTextOfLatestToast());
        // A refused login must not store the user, so no auto-login can follow.
        assertEquals("", AppConfig.getAppConfig(app).getLoginSuccessUser());
    }

    @Test
    public void aRememberedUserLogsInAutomatically() {
        // The successful login stores 1001, so the next LoginActivity finishes itself at once and
        // starts the rooms screen.
        login("1001", "123456");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, ((ViewPager) rooms(next).get().findViewById(R.id.main_vp)).getAdapter().getCount());
    }

    @Test
    public void switchUserOpensTheLoginScreenWithoutAutoLogin() {
        MainActivity main = rooms(login("1001", "123456")).get();
        // The label of item 2 is checked before sidePanel taps that index.
        assertEquals("切换用户", ((ListView) main.findViewById(R.id.main_lv_setting)).getAdapter().getItem(2));
        Intent next = sidePanel(main, 2);
        assertEquals("", AppConfig.getAppConfig(app).getLoginSuccessUser());
        assertTrue(main.isFinishing());
        LoginActivity login = start(LoginActivity.class, next);
        assertNotNull(login.findViewById(R.id.login_et_username));
        // Because the stored user was cleared, this login screen starts nothing and waits for
        // input.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void exitTellsTheServerAndClosesTheApp() {
        MainActivity main = rooms(login("1001", "123456")).get();
        // The back key on the rooms screen asks for confirmation before exiting.
        key(main, KeyEvent.KEYCODE_BACK);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出点单系统吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until request code 8008 reaches the server after the exit is confirmed.
        waitFor(() -> server.received().contains("8008"));
        assertTrue(main.isFinishing());
        // No activity is left on AppManager's stack once the app has closed.
        assertNull(AppManager.getAppManager().currentActivity());
    }

    @Test
    public void logsInOnceTheServerWorksAgainAfterErrorReplies() throws Exception {
        // the back office answers 503 on its port for a while (say, while it restarts)
        int port = Integer.parseInt(app.serverPort);
        server.stop();
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Every path is answered 503 with no body; -1 as the length means no response body is
        // sent.
        busy.createContext("/", ex -> { ex.sendResponseHeaders(503, -1); ex.close(); });
        busy.start();
        // Two attempts in a row are refused while the server answers 503.
        for (int i = 0; i < 2; i++) {
            assertNull(login("1001", "123456"));
        }
        // stop(0) closes the busy server without waiting. A new BackOfficeServer then takes the
        // same port and replaces the server field.
        busy.stop(0);
        server = new BackOfficeServer();
        server.start(port);
        // The same app, with no restart or settings change, logs in once the server answers
        // normally again.
        assertNotNull(login("1001", "123456"));
    }

    private static void key(MainActivity main, int code) {
        // A press is a down event followed by an up event.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Idling runs the work the key posted, such as showing the exit dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
