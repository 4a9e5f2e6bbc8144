package com.cynonex.dsktvorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Offline-menu mode (local net): the menu downloaded from the stand-in serves the 点单
 * screen from the TBL_OFF_* tables; submitting waits until the net tag switches back online.
 */
public class OfflineModeTest extends StandInTest {

    @Test
    public void ordersFromTheDownloadedMenuOfflineAndSubmitsOnceBackOnline() {
        MainActivity main = rooms(login("1001", "123456")).get();
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, sidePanel(main, 0)).setup().get();
        click(download, R.id.nav_iv_right);
        waitFor(() -> "下载成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The download screen is closed before switching nets.
        download.finish();

        // This switches the rooms screen to local net through the tag's dialog.
        switchNet(main);
        assertTrue(app.isLocalNet());
        String port = app.serverPort;
        app.serverPort = "1"; // the stand-in is out of reach: the menu comes from the local tables
        ActivityController<OrderMainActivity> om = DemoModeTest.orderMain(main, "105中包");
        DemoModeTest.order(om, "可乐", 1);
        DemoModeTest.order(om, "欢唱套餐", 1);
        DemoModeTest.addExample(DemoModeTest.order(om, "青岛啤酒", 6), "可乐", 2);
        ShopCarActivity cart = DemoModeTest.openCart(om);
        assertEquals(3, ((ListView) cart.findViewById(R.id.shopcar_order)).getCount());
        click(cart, R.id.shopcar_bottom_submitorder);
        // In local net, submit is refused before the signature pad opens.
        assertEquals("请切回到在线状态再进行落单!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.billRows("105").isEmpty());

        app.serverPort = port;
        switchNet(main);
        assertFalse(app.isLocalNet());
        DemoModeTest.submit(cart).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(cart::isFinishing);
        List<String> billed = new ArrayList<String>();
        for (Map<String, String> row : server.billRows("105")) {
            billed.add(row.get("MatterID"));
        }
        // 可乐; 欢唱套餐 with its three parts; 青岛啤酒 x6 with 果盘 and two 可乐 given
        Collections.sort(billed);
        assertEquals(Arrays.asList("101", "102", "201", "201", "301", "301", "302", "401"), billed);
    }

    /** The net tag on the rooms screen and its dialog's 确定. */
    private static void switchNet(MainActivity main) {
        // This clears older dialogs, so the one read next is the tag's.
        ShadowAlertDialog.reset();
        click(main, R.id.nav_iv_nettag);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running posted work applies the switch before the caller checks the mode.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
