package com.cynonex.dsktvorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
        MainActivity main = start(MainActivity.class, login("1002", "111111"));
        assertNull(sidePanel(main, 1));
        assertEquals(main.getString(R.string.msg_main_setting_nopermission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRatingLogAndAbout() throws Exception {
        MainActivity main = start(MainActivity.class, login("1001", "123456"));
        SettingActivity setting = start(SettingActivity.class, sidePanel(main, 1));
        ListView rows = (ListView) setting.findViewById(R.id.roundList);

        pick(rows, 0);
        assertEquals("反馈功能暂不可用", ShadowToast.getTextOfLatestToast());
        pick(rows, 1);
        assertEquals("评价一下", ShadowToast.getTextOfLatestToast());

        // The crash log AppException's handler writes.
        Files.write(new File(AppException.getLogFilePath(app)).toPath(),
                "java.lang.RuntimeException: 测试\n".getBytes(StandardCharsets.UTF_8));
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
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("声音改变的值为true", ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("声音改变的值为false", ShadowToast.getTextOfLatestToast());
    }

    private static void pick(ListView rows, int position) {
        rows.performItemClick(rows.getChildAt(position), position, position);
    }

    /**
     * Opens the rooms screen's side panel with the Menu key and taps a row (0 下载菜单, 1 系统设置,
     * 2 切换用户); answers the intent of the screen it opens, or null.
     */
    static Intent sidePanel(MainActivity main, int row) {
        View mainRoot = main.findViewById(R.id.main_llyt_mainroot);
        View panel = main.findViewById(R.id.main_llyt_rightroot);
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Open when the rooms view has slid left by the panel's fixed width.
        waitFor(() -> ((RelativeLayout.LayoutParams) mainRoot.getLayoutParams()).leftMargin
                == -panel.getLayoutParams().width);
        ListView rows = (ListView) main.findViewById(R.id.main_lv_setting);
        rows.performItemClick(rows.getChildAt(row), row, row);
        return shadowOf(main).getNextStartedActivity();
    }
}
