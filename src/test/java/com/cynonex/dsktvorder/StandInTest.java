package com.cynonex.dsktvorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cynonex.dsktvorder.activity.LoginActivity;
import com.cynonex.dsktvorder.common.AppConfig;
import com.cynonex.dsktvorder.common.AppContext;
import com.cynonex.dsktvorder.common.AppManager;
import com.cynonex.dsktvorder.db.DBManager;
import com.cynonex.dsktvorder.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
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
    public void startStandIn() {
        server = new BackOfficeServer();
        String port = "" + server.start(0);
        app = (AppContext) RuntimeEnvironment.getApplication();
        AppConfig.getAppConfig(app).setIP("127.0.0.1");
        AppConfig.getAppConfig(app).setPort(port);
        app.serverIP = "127.0.0.1";
        app.serverPort = port;
    }

    @After
    public void stopStandIn() throws Exception {
        app.stopHeart();
        AppManager.getAppManager().finishAllActivity();
        server.stop();
        // The app's singletons outlive Robolectric's per-test application: start afresh.
        reset(DBManager.class, "dbManager", null);
        reset(DBManager.class, "count", 0);
        reset(AppConfig.class, "appConfig", null);
    }

    private static void reset(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (worker threads post their results to it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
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
        ShadowToast.reset();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_username, user);
        type(login, R.id.login_et_password, password);
        login.findViewById(R.id.login_btn_login).performClick();
        final Intent[] next = new Intent[1];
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

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }
}
