package com.cynonex.dsktvorder.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 电子签名文件: one "<roomID>.jpeg" per room under files/signature/<userID>/<type>/,
 * type being the order mode (0 商品, 1 电器).
 */
public class FileUtils {

    private static final String SIGNATURE_DIR = "signature";
    private static final String SIGNATURE_EXT = ".jpeg";

    /**
     * The directory that holds the user's signatures of this type.
     */
    public static String getSignatureFilePath(Context context, String userID, int type) {
        // userID and type become two nested folders, e.g. files/signature/u1/0 for user u1 and
        // type 0.
        File dir = new File(new File(context.getFilesDir(), SIGNATURE_DIR), userID + File.separator + type);
        return dir.getPath();
    }

    /**
     * The signature file of one room: the directory above plus "<roomID>.jpeg".
     */
    public static String getSignatureFilePath(Context context, String userID, int type, String roomID) {
        return new File(getSignatureFilePath(context, userID, type), roomID + SIGNATURE_EXT).getPath();
    }

    /**
     * Writes data to dirPath/fileName, creating the directory; false when there is nothing to write
     * or the directory cannot be made.
     */
    public static boolean writeSignature(byte[] data, String dirPath, String fileName) throws IOException {
        if (data == null) {
            return false;
        }
        File dir = new File(dirPath);
        // mkdirs also creates the missing signature and user folders; an existing directory is
        // reused as it is.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // An existing file of the same name is overwritten; a failed write still closes the
        // stream, then throws IOException.
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return true;
    }

    /**
     * A null path gives false instead of a NullPointerException.
     */
    public static boolean checkFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes the file getSignatureFilePath(context, userID, type, roomID) names; note the
     * argument order (roomID before type) the callers use.
     */
    public static boolean deleteSignature(Context context, String userID, String roomID, int type) {
        // false when the file did not exist or could not be deleted.
        return new File(getSignatureFilePath(context, userID, type, roomID)).delete();
    }
}
