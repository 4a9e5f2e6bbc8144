/*
 * Drives OrderDao through one scenario in a single test: numbering rows, storing a set meal inside
 * a committed transaction and dropping a transaction that is not committed. It then counts, lists
 * and groups rows by user and room, and deletes them again in several ways. Room r1 ends up with
 * ordered rows (types 0, 3, 8) and presented rows (types 5, 6, 7), so each count and list can be
 * checked against that mix.
 */
package com.cynonex.dsktvorder.db;

import android.app.Application;

import com.cynonex.dsktvorder.bean.Order;
import com.cynonex.dsktvorder.bean.Room;
import com.cynonex.dsktvorder.db.dao.OrderDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local order store (TBL_Order) as the ordering, shop-car and main screens use it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderStoreTest {

    private static Order order(int sno, String matterID, int type, String user, String room) {
        Order o = new Order();
        o.setSno("" + sno);
        o.setMatterID(matterID);
        o.setMatterName("物品" + matterID);
        o.setSellNum("2");
        o.setSellMoney("12.5");
        o.setOrderType("" + type);
        o.setUserID(user);
        o.setRoomID(room);
        o.setRoomName("包厢" + room);
        return o;
    }

    /**
     * Collects room IDs into a set, so the checks do not depend on row order.
     */
    private static Set<String> roomIDs(List<Room> rooms) {
        Set<String> ids = new HashSet<String>();
        for (Room r : rooms) {
            ids.add(r.getRoomID());
        }
        return ids;
    }

    @Test
    public void ordersAreNumberedCountedListedAndDeleted() {
        OrderDao dao = new OrderDao(RuntimeEnvironment.getApplication());
        try {
            // An empty table gives 1: getMaxSno returns the number for the next row, one past the
            // highest stored.
            assertEquals(1, dao.getMaxSno());
            // ten plain orders in room r2: Sno must keep counting past 9 (numeric, not text order)
            for (int i = 0; i < 10; i++) {
                assertTrue(dao.addOrder(order(dao.getMaxSno(), "p" + i, 0, "u1", "r2")));
            }
            // Sno 1 to 10 are taken, so the next is 11.
            assertEquals(11, dao.getMaxSno());

            // room r1: a set meal (main 3 + two subs 8) added in one transaction as TasteActivity does
            dao.beginTransaction();
            try {
                dao.addOrder(order(11, "s", 3, "u1", "r1"));
                dao.addOrder(order(11, "s1", 8, "u1", "r1"));
                dao.addOrder(order(11, "s2", 8, "u1", "r1"));
                dao.commit();
            } finally {
                dao.endTransaction();
            }
            dao.addOrder(order(12, "m12", 0, "u1", "r1"));
            dao.addOrder(order(13, "pm", 6, "u1", "r1"));   // presented set meal main
            dao.addOrder(order(13, "ps", 7, "u1", "r1"));   // and its sub
            dao.addOrder(order(14, "pr", 5, "u1", "r1"));   // presented item
            dao.addOrder(order(15, "x", 0, "u2", "r3"));    // another user
            // a transaction left without commit stores nothing
            dao.beginTransaction();
            dao.addOrder(order(16, "lost", 0, "u1", "r1"));
            dao.endTransaction();

            // r1 holds Sno 11 (type 3 plus two type 8), 12 (type 0), 13 (types 6 and 7) and 14
            // (type 5). Mode 0 counts ordered rows: 4 in all, or 2 when the flag is false and the
            // set meal counts once. Mode 1 counts presented rows, 3 or 2, and mode 2 counts both,
            // 7 or 4. Sno 16 was rolled back, and the r3 row belongs to u2.
            assertEquals(4, dao.getOrderCount("u1", "r1", 0, true));
            assertEquals(2, dao.getOrderCount("u1", "r1", 0, false));
            assertEquals(3, dao.getOrderCount("u1", "r1", 1, true));
            assertEquals(2, dao.getOrderCount("u1", "r1", 1, false));
            assertEquals(7, dao.getOrderCount("u1", "r1", 2, true));
            assertEquals(4, dao.getOrderCount("u1", "r1", 2, false));
            // getOrderSno finds the group number 12 of matter m12, and getSellNum reads its stored
            // count "2" back as 2.
            assertEquals(12, dao.getOrderSno("u1", "r1", "m12", 0));
            assertEquals(2, dao.getSellNum("u1", "r1", "m12", 0));

            // Rows come back by Sno, with the set meal's main row before its subs, and carry the
            // stored name and money.
            ArrayList<Order> ordered = (ArrayList<Order>) dao.selectOrders("u1", "r1", 0);
            assertEquals(4, ordered.size());
            Order first = ordered.get(0);
            assertEquals("11", first.getSno());
            assertEquals("3", first.getOrderType());
            assertEquals("物品s", first.getMatterName());
            assertEquals("12.5", first.getSellMoney());
            assertEquals("8", ordered.get(1).getOrderType());
            assertEquals("12", ordered.get(3).getSno());
            // With false, only the set meal's main row and the plain item remain.
            assertEquals(2, dao.selectOrders("u1", "r1", 0, false).size());
            assertEquals(3, dao.selectOrders("u1", "r1", 1).size());
            // A room with no rows gives null, not an empty list.
            assertNull(dao.selectOrders("u1", "none", 0));

            assertEquals(new HashSet<String>(Arrays.asList("r1", "r2")), roomIDs(dao.selectRooms("u1", 0)));
            assertEquals(2, dao.getRoomCount("u1", 0));
            // Only r1 has presented rows.
            assertEquals(new HashSet<String>(Arrays.asList("r1")), roomIDs(dao.selectRooms("u1", 1)));

            // Deleting Sno 11 takes its two sub rows too, leaving only Sno 12 among the ordered
            // rows.
            dao.deleteOrder("u1", "r1", 11);           // the set meal with its subs
            assertEquals(1, dao.getOrderCount("u1", "r1", 0, true));
            dao.deleteOrder("u1", "r1", -1, 1);        // every presented row
            assertEquals(0, dao.getOrderCount("u1", "r1", 1, true));
            dao.deleteOrder("u1", "r1", "m12", 0);     // by matter and type
            assertEquals(0, dao.getOrderCount("u1", "r1", 2, true));
            // Sno -1 deletes every row of r2, while u2's row in r3 stays.
            dao.deleteOrder("u1", "r2", -1);           // a submitted room
            assertTrue(dao.selectRooms("u1", 0).isEmpty());
            assertEquals(1, dao.getOrderCount("u2", "r3", 2, true));
        } finally {
            dao.close();
        }
    }
}
