/*
 * Logs in as user 1001 and puts five rows on room 105's bill through the app's submit call. It
 * then opens the consumption search from that room's menu and checks that the rows come back as
 * one set-meal entry holding its three parts plus one plain entry, along with the total. It also
 * checks that the price icon shows five computed lines. A second test shows that the same menu
 * entry on an idle room opens nothing and only toasts the search error.
 */
package com.cynonex.dsktvorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.StandInTest;
import com.cynonex.dsktvorder.bean.Order;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 消费查询 from the room menu against the stand-in: rows put on a room's bill by the app's submit
 * call (8210, as ShopCarActivity makes it), then the ordered rows (8402) and the price lines (8400).
 */
public class SearchJobsTest extends StandInTest {

    @Test
    public void looksUpARoomsOrderedRowsTotalAndPriceLines() throws Exception {
        MainActivity main = rooms(login("1001", "123456")).get();
        // A set meal (main row 3, its parts 8 under the same Sno) and a plain item.
        ArrayList<Order> rows = new ArrayList<Order>(Arrays.asList(order("1", "401", "168", "1", "168", "3"),
                order("1", "102", "20", "6", "0", "8"), order("1", "301", "38", "1", "0", "8"),
                order("1", "302", "20", "2", "0", "8"), order("2", "101", "15", "2", "30", "0")));
        // Status comes back true only when room 105 already has an open bill on the server, which
        // opens one at start for each room whose status is 5 or 16; without a bill the submit
        // answers false.
        assertEquals(true, app.getSubmitOrder(app.P_USERID, "105", "", rows).get("Status"));

        OrderedSearchActivity search = start(OrderedSearchActivity.class, roomMenu(grid(main, 0), "105中包", "消费查询"));
        ListView lvOrdered = (ListView) search.findViewById(R.id.search_lvordered);
        // Two entries, not five: the server gives the four Sno 1 rows one shared bill number, and
        // they show as a single set-meal entry.
        waitFor(() -> lvOrdered.getAdapter().getCount() == 2);
        Map<?, ?> setMeal = (Map<?, ?>) lvOrdered.getAdapter().getItem(0);
        assertEquals("欢唱套餐", ((Order) setMeal.get("MainOrder")).getMatterName());
        List<?> parts = (List<?>) setMeal.get("SubOrder");
        assertEquals(3, parts.size());
        assertEquals("百威啤酒", ((Order) parts.get(0)).getMatterName());
        assertEquals("张经理", ((Order) parts.get(0)).getUserName());
        Map<?, ?> plain = (Map<?, ?>) lvOrdered.getAdapter().getItem(1);
        assertEquals("青岛啤酒", ((Order) plain.get("MainOrder")).getMatterName());
        assertEquals(0, ((List<?>) plain.get("SubOrder")).size());
        // 198 is the sum of the SellMoney values, 168 for the set meal and 30 for the plain item,
        // since the three parts each carry 0.
        assertEquals("¥198.0", ((TextView) search.findViewById(R.id.search_totalmoney)).getText().toString());

        click(search, R.id.orderedsearch_ivprice);
        ListView lvPrice = (ListView) search.findViewById(R.id.search_lvprice);
        waitFor(() -> lvPrice.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, lvPrice.getVisibility());
        // The total 650 is the room fee 150 plus the larger of the goods sum 198 and the minimum
        // 500; the presented amount is 0 because no row has type 5 or 6.
        String[] expected = { "包厢费=150元", "最低消费=500元", "酒水消费=198元", "赠送金额=0元", "合计=650元" };
        for (int i = 0; i < expected.length; i++) {
            Map<?, ?> line = (Map<?, ?>) lvPrice.getAdapter().getItem(i);
            assertEquals(expected[i], line.get("ShowTitle") + "=" + line.get("ShowValue"));
        }
    }

    @Test
    public void anIdleRoomAnswersItsMessage() {
        MainActivity main = rooms(login("1001", "123456")).get();
        // The menu action starts no activity for this room, so roomMenu gives null and the error
        // toast is the only result.
        assertNull(roomMenu(grid(main, 0), "101小包", "消费查询"));
        assertEquals(main.getString(R.string.msg_main_search_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only sequence number, matter, price, count, money and type vary; every other field holds the
     * same value in each row.
     */
    private static Order order(String sno, String matterID, String price, String num, String money, String type) {
        Order o = new Order();
        o.setSno(sno);
        o.setMatterID(matterID);
        o.setUnit("份");
        o.setSellType("0");
        o.setSellPrice(price);
        o.setSellNum(num);
        o.setSellMoney(money);
        o.setOrderType(type);
        o.setMatterTypeStr("");
        o.setOrderTime("240101093005123");
        o.setWinePresenSwhere("");
        o.setPresentID("1");
        return o;
    }

}
