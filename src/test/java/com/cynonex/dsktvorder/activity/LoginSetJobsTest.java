/*
 * Drives LoginSetActivity, always opened through loginSettings, and the NetTestActivity it leads
 * to, against the test's back-office server. The tests cover saving and validating the server
 * address, device registration (including a second device ID and an ID the server already knows),
 * the Wi-Fi settings intent, the ping test and the change-password dialog. The ping tests start a
 * real ping command. pings() counts the ping processes still running under this JVM, so a test can
 * see a ping being stopped by the stop button or by destroying the screen. text reads any
 * TextView's current text.
 */
package com.cynonex.dsktvorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.StandInTest;
import com.cynonex.dsktvorder.common.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The login screen's settings (LoginSetActivity) against the stand-in: server address, device
 * registration, Wi-Fi, the ping test (NetTestActivity) and the change-password dialog.
 */
public class LoginSetJobsTest extends StandInTest {

    @Test
    public void setsTheServerAddressThatTheNextCallUses() throws Exception {
        // The working port is saved first so it can be typed back later.
        String standIn = app.serverPort;
        int nobody;
        // Binding port 0 gets a free loopback port. The socket is closed when the block ends, so
        // the port has no listener.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            nobody = s.getLocalPort();
        }
        // Both the stored config and app.serverPort point at the dead port before the settings
        // screen is built, so the screen must show the stored address.
        AppConfig.getAppConfig(app).setPort("" + nobody);
        app.serverPort = "" + nobody;
        LoginSetActivity settings = start(LoginSetActivity.class, loginSettings());
        assertEquals("127.0.0.1:" + nobody, text(settings, R.id.loginset_edt_ip) + ":" + text(settings, R.id.loginset_edt_port));

        // An empty port is refused with a toast, and the stored port stays the dead one.
        type(settings, R.id.loginset_edt_port, "");
        click(settings, R.id.loginset_btn_ipandport);
        assertEquals(settings.getString(R.string.msg_login_empty_ip_port), ShadowToast.getTextOfLatestToast());
        assertEquals("" + nobody, AppConfig.getAppConfig(app).getPort());

        // Typing the working port back and saving must store it.
        type(settings, R.id.loginset_edt_port, standIn);
        click(settings, R.id.loginset_btn_ipandport);
        assertEquals(settings.getString(R.string.msg_login_success_setting), ShadowToast.getTextOfLatestToast());
        assertEquals(standIn, AppConfig.getAppConfig(app).getPort());
        // Clearing the toast keeps the save message from being mistaken for a login result.
        ShadowToast.reset();
        // The login succeeds only if the next call uses the port just saved.
        assertNotNull(login("1001", "123456"));
    }

    @Test
    public void registersTheDeviceOnceAndKeepsItsName() {
        LoginSetActivity settings = start(LoginSetActivity.class, loginSettings());
        // Registering with an empty name is refused with a toast before any request.
        click(settings, R.id.loginset_btn_register);
        assertEquals(settings.getString(R.string.msg_login_empty_registername), ShadowToast.getTextOfLatestToast());

        type(settings, R.id.loginset_edt_registername, "前台二号机");
        click(settings, R.id.loginset_btn_register);
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("前台二号机", AppConfig.getAppConfig(app).getRegisterName());

        // A second registration with another name is refused. The stored name is kept and written
        // back into the field.
        type(settings, R.id.loginset_edt_registername, "别的名字");
        click(settings, R.id.loginset_btn_register);
        waitFor(() -> "已注册名称前台二号机,无需重复注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("前台二号机", AppConfig.getAppConfig(app).getRegisterName());
        assertEquals("前台二号机", text(settings, R.id.loginset_edt_registername));

        // a second device (a fresh install: no stored ID or name) registers under its own ID
        AppConfig.getAppConfig(app).setUniqueID("");
        // With ID and name cleared, the next getUniqueID call acts as a fresh install.
        AppConfig.getAppConfig(app).setRegisterName("");
        app.udid = app.getUniqueID(); // as AppContext.onCreate reads it
        type(settings, R.id.loginset_edt_registername, "前台三号机");
        // Without the reset, the waitFor below would see the earlier toast at once.
        ShadowToast.reset();
        click(settings, R.id.loginset_btn_register);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("前台三号机", AppConfig.getAppConfig(app).getRegisterName());
    }

    @Test
    public void aKnownDeviceWithNoStoredNameTakesTheNameTheServerAnswers() {
        // The ID is set before the screen starts. The server is expected to know it under 吧台一号机,
        // which replaces the typed name.
        app.udid = "AA:BB:CC:DD:EE:01";
        LoginSetActivity settings = start(LoginSetActivity.class, loginSettings());
        type(settings, R.id.loginset_edt_registername, "新名字");
        click(settings, R.id.loginset_btn_register);
        waitFor(() -> "已注册名称吧台一号机,无需重复注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("吧台一号机", AppConfig.getAppConfig(app).getRegisterName());
        assertEquals("吧台一号机", text(settings, R.id.loginset_edt_registername));
    }

    @Test
    public void theWifiButtonOpensTheSystemWifiSettings() {
        LoginSetActivity settings = start(LoginSetActivity.class, loginSettings());
        click(settings, R.id.loginset_btn_wifi);
        // The Wi-Fi button starts the system intent for the Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void pingsTheSetAddressAndShowsItsOutput() {
        NetTestActivity netTest = netTest();
        // The ping screen starts with the IP the settings hold.
        assertEquals("127.0.0.1", text(netTest, R.id.nettest_edt_ip));
        // A count of 1 makes the ping end on its own.
        type(netTest, R.id.nettest_edt_size, "1");
        click(netTest, R.id.nettest_btn_ping);
        // The button's text going back to "ping" marks the run as finished.
        waitFor(() -> "ping".equals(text(netTest, R.id.nettest_btn_ping)));
        String out = text(netTest, R.id.nettest_tv_text);
        // The output starts with the screen's own "pinging" line, followed by the ping command's
        // summary.
        assertTrue(out, out.startsWith("pinging 127.0.0.1\n") && out.contains("1 packets transmitted, 1 received"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyAddressOrABadCountAnswersItsToast() {
        NetTestActivity netTest = netTest();
        // An empty IP is refused at once, with no ping started.
        type(netTest, R.id.nettest_edt_ip, "");
        click(netTest, R.id.nettest_btn_ping);
        assertEquals("请输入服务器IP地址", ShadowToast.getTextOfLatestToast());

        type(netTest, R.id.nettest_edt_ip, "127.0.0.1");
        // "x" is not a number; the error toast comes asynchronously, and the button is reset to
        // "ping".
        type(netTest, R.id.nettest_edt_size, "x");
        click(netTest, R.id.nettest_btn_ping);
        waitFor(() -> "ping包出现错误，请重新ping!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ping", text(netTest, R.id.nettest_btn_ping));
    }

    @Test
    public void stopAndLeavingTheScreenEndALongPing() {
        LoginSetActivity settings = start(LoginSetActivity.class, loginSettings());
        click(settings, R.id.loginset_btn_test);
        ActivityController<NetTestActivity> c = Robolectric
                .buildActivity(NetTestActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        NetTestActivity netTest = c.get();
        // A count of 1000 keeps the ping running long enough to stop it.
        type(netTest, R.id.nettest_edt_size, "1000");
        click(netTest, R.id.nettest_btn_ping);
        // Waits for one ping process and a first reply line before stopping.
        waitFor(() -> pings() == 1 && text(netTest, R.id.nettest_tv_text).contains("bytes from"));
        // The stop button must end the process and reset the button.
        click(netTest, R.id.nettest_btn_stop);
        waitFor(() -> pings() == 0);
        assertEquals("ping", text(netTest, R.id.nettest_btn_ping));

        // A second run shows that destroying the screen also ends a running ping.
        click(netTest, R.id.nettest_btn_ping);
        waitFor(() -> pings() == 1);
        c.pause().stop().destroy();
        waitFor(() -> pings() == 0);
    }

    @Test
    public void changesThePasswordThroughItsDialog() {
        LoginSetActivity settings = start(LoginSetActivity.class, loginSettings());
        click(settings, R.id.loginset_btn_changepsw);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is a LinearLayout whose children 0, 1 and 2 take the user, the old
        // password and the new password.
        LinearLayout form = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText("1001");
        ((EditText) form.getChildAt(1)).setText("000000");
        ((EditText) form.getChildAt(2)).setText("654321");
        // A wrong old password is refused, and the dialog stays open for another try.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "原密码错误!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        ((EditText) form.getChildAt(1)).setText("123456");
        // With the right old password the change succeeds and the dialog closes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());

        ShadowToast.reset();
        // After the change, the old password is refused and the new one accepted.
        assertNull(login("1001", "123456"));
        assertEquals("用户名或密码错误!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertNotNull(login("1001", "654321"));
    }

    /** The login screen's settings link; answers the intent it sends. */
    static Intent loginSettings() {
        // A fresh LoginActivity is built, and its settings link's intent is returned.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_tv_setting);
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Opens the ping screen the way a user does, through the login settings.
     */
    private NetTestActivity netTest() {
        LoginSetActivity settings = start(LoginSetActivity.class, loginSettings());
        click(settings, R.id.loginset_btn_test);
        return start(NetTestActivity.class, shadowOf(settings).getNextStartedActivity());
    }

    /** Ping processes this test run started that still run. */
    private static long pings() {
        // descendants() walks this JVM's child processes at every depth. Processes whose command
        // is unknown map to "" and are not counted.
        return ProcessHandle.current().descendants()
                .filter(p -> p.info().command().orElse("").endsWith("/ping")).count();
    }

    private static String text(Activity a, int id) {
        // Works for any TextView, EditTexts and buttons included.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
