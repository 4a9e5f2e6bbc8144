/*
 * Writes every offline table through its DAO with delete-all, add-list and close, then reopens
 * DAOs and reads the rows back with the queries the offline menu uses. The reads check row order,
 * which price column the price argument selects, the image slots per matter, filtering of set
 * plans by order number, and joins that take a detail's price from its matter. All writes and
 * reads sit in one test, so each read sees the rows written before it.
 */
package com.cynonex.dsktvorder.db;

import android.app.Application;
import android.content.Context;

import com.cynonex.dsktvorder.bean.Category;
import com.cynonex.dsktvorder.bean.ChooseExample;
import com.cynonex.dsktvorder.bean.Example;
import com.cynonex.dsktvorder.bean.ExampleGroup;
import com.cynonex.dsktvorder.bean.FixExample;
import com.cynonex.dsktvorder.bean.Matter;
import com.cynonex.dsktvorder.bean.OffMatter;
import com.cynonex.dsktvorder.bean.SetMeal;
import com.cynonex.dsktvorder.bean.Taste;
import com.cynonex.dsktvorder.db.dao.CategoryDao;
import com.cynonex.dsktvorder.db.dao.ChooseExampleDao;
import com.cynonex.dsktvorder.db.dao.ExampleDao;
import com.cynonex.dsktvorder.db.dao.FixExampleDao;
import com.cynonex.dsktvorder.db.dao.GroupDao;
import com.cynonex.dsktvorder.db.dao.MatterDao;
import com.cynonex.dsktvorder.db.dao.SetMealDao;
import com.cynonex.dsktvorder.db.dao.TasteDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The offline menu tables (TBL_OFF_*) filled as DownloadActivity does (delete all, add the list,
 * close) and read back as HttpClientHelper's offline branches do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineMenuStoreTest {

    /**
     * Every DAO below is opened on this application context, and the reads see the writes, so they
     * share one database.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Hall price 10 and room price 20 differ, so each read shows which price column its argument
     * picked.
     */
    private static OffMatter matter(String id, String category, boolean example, String image) {
        OffMatter m = new OffMatter();
        m.setMatterID(id);
        m.setCategoryID(category);
        m.setMatterName("物品" + id);
        m.setExample(example);
        m.setHallPrice("10");
        m.setRoomPrice("20");
        m.setLImagUrl(image);
        return m;
    }

    private static Category category(String id) {
        Category c = new Category();
        c.setCategoryID(id);
        c.setCategoryName("类别" + id);
        c.setURL("http://img/" + id);
        return c;
    }

    private static Taste taste(String category, String name) {
        Taste t = new Taste();
        t.setCategoryID(category);
        t.setTasteName(name);
        return t;
    }

    private static Example example(String set, String matter, String orderNumber) {
        Example e = new Example();
        e.setWineSetID(set);
        e.setWineSetName("方案" + set);
        e.setMatterID(matter);
        e.setOrderNumber(orderNumber);
        return e;
    }

    @Test
    public void downloadedMenuIsStoredAndReadBack() {
        CategoryDao categoryDao = new CategoryDao(ctx);
        for (int round = 0; round < 2; round++) {   // a second download replaces the rows
            assertTrue(categoryDao.deleteAllCategory());
            assertTrue(categoryDao.addListCategory(Arrays.asList(category("2"), category("1"))));
        }
        categoryDao.close();

        MatterDao matterDao = new MatterDao(ctx);
        assertTrue(matterDao.deleteAllMatter());
        // Two matters sit in category 1 (m1, marked as an example item, and w1) and one in
        // category 2, so reading category 1 must give exactly two.
        assertTrue(matterDao.addListMatter(Arrays.asList(matter("m1", "1", true, null),
                matter("m2", "2", false, null), matter("w1", "1", false, null))));
        matterDao.close();
        // image list: one URL per entry; an entry without a URL is skipped
        OffMatter big = matter("m1", "1", true, null);
        // big is a second entry for m1 that carries only the H url; together with the first
        // entry's L url, both land on the same matter in different slots.
        big.setHImagUrl("h.jpg");
        MatterDao imageDao = new MatterDao(ctx);
        assertTrue(imageDao.updateMatterListImage(Arrays.asList(matter("m1", "1", true, "l.jpg"), big,
                matter("m2", "2", false, null))));
        imageDao.close();

        TasteDao tasteDao = new TasteDao(ctx);
        assertTrue(tasteDao.deleteAllTaste());
        assertTrue(tasteDao.addListTaste(Arrays.asList(taste("10", "少冰"), taste("9", "加辣"))));
        tasteDao.close();

        ExampleDao exampleDao = new ExampleDao(ctx);
        assertTrue(exampleDao.deleteAllExample());
        assertTrue(exampleDao.addListExample(new ArrayList<Example>(Arrays.asList(
                example("S1", "m1", "2"), example("S2", "m1", "10")))));
        exampleDao.close();

        FixExample fix = new FixExample();
        fix.setWineSetDetailID("d1");
        fix.setWineSetID("S1");
        fix.setMatterID("m2");
        fix.setMatterName("物品m2");
        fix.setPresentNumber("1");
        FixExampleDao fixDao = new FixExampleDao(ctx);
        assertTrue(fixDao.deleteAllFixExample());
        assertTrue(fixDao.addListFixExample(Arrays.asList(fix)));
        fixDao.close();

        ExampleGroup group = new ExampleGroup();
        group.setGroupID("g1");
        group.setWineSetID("S1");
        group.setGroupName("任选");
        group.setGroupChooseNumber("1");
        GroupDao groupDao = new GroupDao(ctx);
        assertTrue(groupDao.deleteAllGroup());
        assertTrue(groupDao.addListExampleGroup(Arrays.asList(group)));
        groupDao.close();

        ChooseExample choose = new ChooseExample();
        choose.setWineSetDetailID("d2");
        choose.setWineSetID("S1");
        choose.setGroupID("g1");
        choose.setMatterID("m2");
        choose.setMatterName("物品m2");
        choose.setPresentNumber("2");
        ChooseExampleDao chooseDao = new ChooseExampleDao(ctx);
        assertTrue(chooseDao.deleteAllChooseExample());
        assertTrue(chooseDao.addListChooseExample(Arrays.asList(choose)));
        chooseDao.close();

        SetMeal sub = new SetMeal();
        sub.setWineMatterID("w1");
        sub.setMatterID("m2");
        sub.setMatterName("物品m2");
        sub.setPresentNumber("3");
        SetMealDao setMealDao = new SetMealDao(ctx);
        assertTrue(setMealDao.deleteAllSetMeal());
        assertTrue(setMealDao.addListSetMeal(Arrays.asList(sub)));
        setMealDao.close();

        // read back, with several DAOs open at once as the offline example lookup does
        CategoryDao readCategory = new CategoryDao(ctx);
        MatterDao readMatter = new MatterDao(ctx);
        TasteDao readTaste = new TasteDao(ctx);
        List<Category> categories = readCategory.selectAllCategory();
        readCategory.close();   // closing one DAO leaves the others working
        // Two rows, although the list was added in both rounds above, so deleteAllCategory emptied
        // the table before the second add.
        assertEquals(2, categories.size());
        // Added as 2 then 1 and read back as 1 then 2, so the select orders the rows rather than
        // keeping insertion order.
        assertEquals("1", categories.get(0).getCategoryID());
        assertEquals("类别2", categories.get(1).getCategoryName());

        // With these arguments SellPrice is the room price 20, not the hall price 10.
        List<Matter> matters = readMatter.selectMatters("1", 1, 1, 10000);
        assertEquals(2, matters.size());
        assertEquals("20", matters.get(0).getSellPrice());
        // The example flag comes back as written, with m1 listed before w1.
        assertTrue(matters.get(0).isExample());
        assertFalse(matters.get(1).isExample());
        // Slot 0 holds m1's L url and slot 2 its H url; slot 1 got no url, and m2's entry had
        // none, so both read as null.
        assertEquals("l.jpg", readMatter.selectMattersImag("m1", 0, 1, 1));
        assertNull(readMatter.selectMattersImag("m1", 1, 1, 1));
        assertEquals("h.jpg", readMatter.selectMattersImag("m1", 2, 1, 1));
        assertNull(readMatter.selectMattersImag("m2", 0, 1, 1));
        readMatter.close();

        List<Taste> tastes = readTaste.selectAllTaste();
        // Read back as category 9 then 10, the reverse of the insert order.
        assertEquals("9", tastes.get(0).getCategoryID());
        assertEquals("少冰", tastes.get(1).getTasteName());
        readTaste.close();

        ExampleDao readExample = new ExampleDao(ctx);
        // S1 needs 2 and S2 needs 10, so a count of 9 returns only S1 and a count of 10 returns
        // both; compared as text, 10 would fall below 9 and both would show at 9.
        assertEquals(1, readExample.selectExamples("m1", 9).size());
        assertEquals(2, readExample.selectExamples("m1", 10).size());
        readExample.close();

        FixExampleDao readFix = new FixExampleDao(ctx);
        List<FixExample> fixes = readFix.selectFixExamples("S1", 1);
        readFix.close();
        assertEquals(1, fixes.size());
        // The fix row stores no price; 20 is m2's room price, taken from the matter table with
        // argument 1.
        assertEquals("20", fixes.get(0).getSellPrice());

        GroupDao readGroup = new GroupDao(ctx);
        ChooseExampleDao readChoose = new ChooseExampleDao(ctx);
        List<ExampleGroup> groups = readGroup.selectExampleGroups("S1");
        assertEquals("任选", groups.get(0).getGroupName());
        // Choose details are found by set and group; with argument 0 the joined price is m2's hall
        // price 10.
        List<ChooseExample> chooses = readChoose.selectChooseExamples("S1", groups.get(0).getGroupID(), 0);
        assertEquals("d2", chooses.get(0).getWineSetDetailID());
        assertEquals("10", chooses.get(0).getSellPrice());
        readGroup.close();
        readChoose.close();

        SetMealDao readSetMeal = new SetMealDao(ctx);
        // The sub row of set meal w1 gives m2's name and its count of 3 per set.
        List<SetMeal> subs = readSetMeal.selectSetMeal("w1", 0);
        readSetMeal.close();
        assertEquals(1, subs.size());
        assertEquals("物品m2", subs.get(0).getMatterName());
        assertEquals("3", subs.get(0).getPresentNumber());
    }
}
