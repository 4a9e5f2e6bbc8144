package com.cynonex.dsktvorder.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 签名图片转换: bitmap to bytes / Base64, and back from a file.
 */
public class ImageUtils {

    /**
     * JPEG, as the "<room>.jpeg" file name and the server expect (SignatureView's bitmap is white).
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, at the cost of larger files.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * null when the file is missing or cannot be decoded.
     */
    public static Bitmap getBitmapByPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Base64 without line breaks; "" for a null bitmap.
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        byte[] bytes = Bitmap2Bytes(bitmap);
        if (bytes == null) {
            return "";
        }
        // NO_WRAP gives one line, without the line breaks that DEFAULT inserts every 76
        // characters.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
