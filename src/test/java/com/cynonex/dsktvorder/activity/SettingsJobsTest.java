/*
 * Covers the setting entry of the rooms screen's side panel and the preference screen. A user
 * without the permission gets only a toast. User 1001 opens SettingActivity, whose four rows give
 * the feedback toast, the rating toast, a dialog with the crash log's text and the about dialog.
 * The last test drives the preference screen's first item directly.
 */
package com.cynonex.dsktvorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.StandInTest;
import com.cynonex.dsktvorder.common.AppException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** 系统设置 from the rooms screen's side panel, and the preference screen (Setting). */
public class SettingsJobsTest extends StandInTest {

    @Test
    public void withoutTheSettingPermissionThePanelAnswersItsToast() {
        MainActivity main = rooms(login("1002", "111111")).get();
        // Login 1002 lacks the setting permission, so the second panel entry starts nothing and
        // returns null.
        assertNull(sidePanel(main, 1));
        assertEquals(main.getString(R.string.msg_main_setting_nopermission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRatingLogAndAbout() throws Exception {
        MainActivity main = rooms(login("1001", "123456")).get();
        SettingActivity setting = start(SettingActivity.class, sidePanel(main, 1));
        ListView rows = (ListView) setting.findViewById(R.id.roundList);

        pick(rows, 0);
        // This is the toast FeedbackAgent shows from startFeedbackActivity, so the first row
        // reached the feedback agent.
        assertEquals("反馈功能暂不可用", ShadowToast.getTextOfLatestToast());
        pick(rows, 1);
        assertEquals("评价一下", ShadowToast.getTextOfLatestToast());

        // The crash log AppException's handler writes.
        Files.write(new File(AppException.getLogFilePath(app)).toPath(),
                "java.lang.RuntimeException: 测试\n".getBytes(StandardCharsets.UTF_8));
        // The log row must show the file written above exactly, trailing newline included, in the
        // TextView that is the first child of the dialog's ScrollView.
        pick(rows, 2);
        AlertDialog log = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("查看日志", shadowOf(log).getTitle().toString());
        TextView logText = (TextView) ((ScrollView) shadowOf(log).getView()).getChildAt(0);
        assertEquals("java.lang.RuntimeException: 测试\n", logText.getText().toString());

        pick(rows, 3);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关于本软件", shadowOf(about).getTitle().toString());
        assertEquals("DsKTVOrder\n版本号:v1.0", shadowOf(about).getMessage().toString());
    }

    @Test
    public void thePreferenceScreensVoiceSwitchToastsItsNewValue() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        ListView list = setting.getListView();
        // The switch starts off: the first click toasts true, and the second click turns it back
        // and toasts false.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("声音改变的值为true", ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("声音改变的值为false", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the child view currently laid out at that position, so the row must already be
     * visible; the position also serves as the item id.
     */
    private static void pick(ListView rows, int position) {
        rows.performItemClick(rows.getChildAt(position), position, position);
    }

}
