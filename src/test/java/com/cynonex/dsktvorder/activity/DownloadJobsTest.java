/*
 * Checks the side panel's offline-menu download against the test's back-office server. After a
 * normal login the four download groups start checked, and one tap sends the download requests in
 * a fixed order. The TBL_OFF_* tables are then read back through query, along with the per-group
 * download times kept in AppConfig. A second test reaches the same screen from the login settings
 * and expects the download to be refused while local net is on. query opens the shared DBManager
 * database, reads the first column of the first row and releases the database again.
 */
package com.cynonex.dsktvorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.StandInTest;
import com.cynonex.dsktvorder.common.AppConfig;
import com.cynonex.dsktvorder.db.DBManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** 下载菜单 against the stand-in: the side panel's download fills the TBL_OFF_* tables. */
public class DownloadJobsTest extends StandInTest {

    @Test
    public void downloadsTheFourGroupsIntoTheOfflineTables() {
        // User 1001 is an ordinary account, so the download runs against the server rather than
        // demo data.
        ActivityController<MainActivity> main = rooms(login("1001", "123456"));
        Intent next = sidePanel(main.get(), 0);
        main.pause(); // as under the screen it opens: its heartbeat stops
        DownloadActivity download = start(DownloadActivity.class, next);
        ListView rows = (ListView) download.findViewById(R.id.download_listview);
        // All four group rows are expected to start with their checkbox ticked.
        for (int i = 0; i < 4; i++) {
            assertTrue(((CheckBox) rows.getChildAt(i).findViewById(R.id.download_cb_select)).isChecked());
        }

        // The right-hand nav icon starts the download of every checked group.
        click(download, R.id.nav_iv_right);
        waitFor(() -> "下载成功！".equals(ShadowToast.getTextOfLatestToast()));
        // server.received() also holds the requests made while logging in. Cutting the list at the
        // first 8300 compares only the download's requests, in order. If 8300 were missing,
        // indexOf gives -1 and subList throws.
        List<String> sent = server.received();
        assertEquals(Arrays.asList("8300", "8302", "8318", "8304", "8306", "8308", "8310", "8312", "8314"),
                sent.subList(sent.indexOf("8300"), sent.size()));

        // 8300 categories, 8302 matters with 8318's image paths, 8304 tastes, 8306-8312 example
        // schemes with their fixed gifts, groups and choosable gifts, 8314 set meal parts.
        assertEquals("5 7 5 2 2 2 4 3", query("SELECT (SELECT COUNT(*) FROM TBL_OFF_Category)"
                + "||' '||(SELECT COUNT(*) FROM TBL_OFF_Matter)||' '||(SELECT COUNT(*) FROM TBL_OFF_Taste)"
                + "||' '||(SELECT COUNT(*) FROM TBL_OFF_Example)||' '||(SELECT COUNT(*) FROM TBL_OFF_FixExample)"
                + "||' '||(SELECT COUNT(*) FROM TBL_OFF_ExampleGroup)"
                + "||' '||(SELECT COUNT(*) FROM TBL_OFF_ChooseExample)||' '||(SELECT COUNT(*) FROM TBL_OFF_SetMeal)"));
        // The columns are joined with spaces into one string, so a single assertion checks the
        // name, both prices and the three image paths of matter 101.
        assertEquals("青岛啤酒 15 12 img/101_l.png img/101_m.png img/101_s.png", query("SELECT MatterName||' '"
                + "||RoomPrice||' '||HallPrice||' '||LImagUrl||' '||MImagUrl||' '||HImagUrl FROM TBL_OFF_Matter"
                + " WHERE MatterID=?", "101"));

        // Each group's time is the catalog date the stand-in answered, shown and kept.
        String date = AppConfig.getAppConfig(app).getDownloadTime(0);
        // The stored time must have the form yyyy-MM-dd HH:mm:ss.
        assertTrue(date, date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Every group keeps the same time as group 0, and each row shows it.
        for (int i = 0; i < 4; i++) {
            assertEquals(date, AppConfig.getAppConfig(app).getDownloadTime(i));
            assertEquals(date, ((TextView) rows.getChildAt(i).findViewById(R.id.download_tv_time)).getText().toString());
        }
    }

    @Test
    public void offlineMenuModeRefusesFromTheLoginSettings() {
        // The settings screen is reached from the login screen without logging in.
        LoginSetActivity settings = start(LoginSetActivity.class, LoginSetJobsTest.loginSettings());
        click(settings, R.id.loginset_btn_download);
        DownloadActivity download = start(DownloadActivity.class, shadowOf(settings).getNextStartedActivity());
        // Local net is switched on after the screen is built and before the tap, so the refusal
        // comes from the tap itself.
        app.setLocalNet(true);
        click(download, R.id.nav_iv_right);
        assertEquals("请在联网模式下下载离线数据!", ShadowToast.getTextOfLatestToast());
        // An empty time for group 0 shows nothing was downloaded.
        assertEquals("", AppConfig.getAppConfig(app).getDownloadTime(0));
    }

    /**
     * Returns column 0 of the first row. A query must yield at least one row, since moveToFirst's
     * result is not checked before getString.
     */
    private String query(String sql, String... args) {
        DBManager db = DBManager.getInstance(app);
        try (Cursor c = db.getDatabase().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            // Releasing in finally frees the DBManager even when the query throws.
            db.release();
        }
    }
}
