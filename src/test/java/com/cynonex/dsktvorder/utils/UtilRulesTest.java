/*
 * Checks the helper rules that other code relies on: StringUtil's lenient number parsing and
 * formatting, and JsonUtil's error type for unreadable or missing input. It also checks the path
 * rules under which FileUtils writes, finds and deletes a signature file per user, room and order
 * mode.
 */
package com.cynonex.dsktvorder.utils;

import android.app.Application;
import android.content.Context;

import com.cynonex.dsktvorder.common.AppException;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Rules of StringUtil, JsonUtil and the signature files that the screens and the server calls
 * rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilRulesTest {

    @Test
    public void stringRules() {
        // toInt falls back to 0 for text, empty and null instead of throwing, and it trims spaces
        // before parsing.
        assertEquals(0, StringUtil.toInt("abc"));
        assertEquals(0, StringUtil.toInt(""));
        assertEquals(0, StringUtil.toInt(null));
        assertEquals(-1, StringUtil.toInt(" -1 "));
        // A comma is not read as a decimal separator, so 1,5 gives 0.
        assertEquals(0f, StringUtil.toFloat("1,5"), 0f);
        // money is written with formatFloat and summed back with toFloat
        assertEquals(12.5f, StringUtil.toFloat(StringUtil.formatFloat(12.5f, "#.#")), 0f);
        // Zero formats as 0, not as an empty string or 0.0.
        assertEquals("0", StringUtil.formatFloat(0f, "#.#"));
        // Only plain decimals count as numeric; exponent notation is rejected.
        assertFalse(StringUtil.isFloatNumeric("1e5"));
        assertTrue(StringUtil.isFloatNumeric("12.5"));
        // The search text is taken literally, so + is not treated as a regex quantifier.
        assertEquals("a_b_", StringUtil.replaceAll("a+b+", "+", "_"));
        assertTrue(StringUtil.strPos("ABCD", "BC"));
        // A null text gives false rather than an exception.
        assertFalse(StringUtil.strPos(null, "BC"));
    }

    @Test
    public void jsonRules() throws Exception {
        // Null, empty and non-JSON text all end in an AppException of type TYPE_JSON by the time a
        // field is read.
        for (String bad : new String[] {null, "", "<html>"}) {
            try {
                JsonUtil.newJsonUtil(bad).getString("SN");
                fail("no AppException for " + bad);
            } catch (AppException e) {
                assertEquals(AppException.TYPE_JSON, e.getType());
            }
        }
        JsonUtil json = JsonUtil.newJsonUtil(
                "{\"Status\":true,\"Results\":[{\"ID\":\"1\"}],\"Page\":\"{\\\"ResultsPage\\\":\\\"0\\\"}\"}");
        assertTrue(json.getBoolean("Status"));
        assertEquals("1", new JSONArray(json.getString("Results")).getJSONObject(0).getString("ID"));
        assertEquals("0", json.getJSONObject("Page").getString("ResultsPage"));
        try {
            // A missing key throws AppException instead of returning null or an empty string.
            json.getString("Missing");
            fail();
        } catch (AppException expected) {
        }
    }

    @Test
    public void signatureFileIsWrittenFoundAndDeleted() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String dir = FileUtils.getSignatureFilePath(ctx, "u1", 1);
        assertTrue(FileUtils.writeSignature(new byte[] {1, 2}, dir, "r1.jpeg"));
        // The file path for room r1 is built so that it meets the r1.jpeg written into the
        // directory above.
        String path = FileUtils.getSignatureFilePath(ctx, "u1", 1, "r1");
        assertTrue(FileUtils.checkFileExists(path));
        // Mode 0 points at another file, so the mode 1 signature survives until it is deleted with
        // mode 1.
        FileUtils.deleteSignature(ctx, "u1", "r1", 0);   // the other order mode's file
        assertTrue(FileUtils.checkFileExists(path));
        FileUtils.deleteSignature(ctx, "u1", "r1", 1);
        assertFalse(FileUtils.checkFileExists(path));
    }
}
