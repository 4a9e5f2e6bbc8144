package com.cynonex.dsktvorder.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cynonex.dsktvorder.utils.EvLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用程序异常: a checked exception typed by where it arose (network, http, json, io, run), shown
 * to the user with makeToast. An instance made by getAppExceptionHandler is also the app's
 * uncaught-exception handler: it appends the crash to the log file LOG_FILE_NAME among the app's
 * files (getLogFilePath) and then hands on to the previous default handler.
 */
public class AppException extends Exception implements Thread.UncaughtExceptionHandler {

    private static final long serialVersionUID = 1L;
    private static final String TAG = AppException.class.getSimpleName();

    /**
     * Any other type, like the 0 of the handler instance, falls to the run-time text in makeToast.
     */
    public static final byte TYPE_NETWORK = 0x01;
    public static final byte TYPE_HTTP_CODE = 0x02;
    public static final byte TYPE_HTTP_ERROR = 0x03;
    public static final byte TYPE_JSON = 0x04;
    public static final byte TYPE_IO = 0x05;
    public static final byte TYPE_RUN = 0x06;

    /** 崩溃日志文件名, under Context.getFilesDir(). */
    public static final String LOG_FILE_NAME = "crash.log";

    private byte type;
    private int code;

    /** The default handler in place before this one was installed. */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private AppException() {
    }

    private AppException(byte type, int code, Exception cause) {
        super(cause);
        this.type = type;
        this.code = code;
    }

    public byte getType() {
        return type;
    }

    /**
     * Full path of the crash log that the uncaught-exception handler writes.
     */
    public static String getLogFilePath(Context context) {
        return new File(context.getFilesDir(), LOG_FILE_NAME).getPath();
    }

    /**
     * 提示友好的错误信息
     */
    public void makeToast(Context ctx) {
        String msg;
        switch (type) {
        case TYPE_HTTP_CODE:
            // code is the value given to http(int).
            msg = "网络异常，错误码：" + code;
            break;
        case TYPE_HTTP_ERROR:
            msg = "网络请求异常";
            break;
        case TYPE_NETWORK:
            msg = "网络连接失败，请检查网络设置";
            break;
        case TYPE_JSON:
            msg = "数据解析异常";
            break;
        case TYPE_IO:
            msg = "文件读写异常";
            break;
        case TYPE_RUN:
        default:
            msg = "应用程序运行时异常";
            break;
        }
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static AppException http(int code) {
        return new AppException(TYPE_HTTP_CODE, code, null);
    }

    /**
     * An AppException passed in is returned as it is, keeping its type.
     */
    public static AppException http(Exception e) {
        // An AppException from a deeper call keeps its type and code instead of becoming a generic
        // HTTP error; network and json always wrap.
        if (e instanceof AppException) {
            return (AppException) e;
        }
        return new AppException(TYPE_HTTP_ERROR, 0, e);
    }

    public static AppException network(Exception e) {
        return new AppException(TYPE_NETWORK, 0, e);
    }

    public static AppException json(Exception e) {
        return new AppException(TYPE_JSON, 0, e);
    }

    public static AppException io(Exception e) {
        if (e instanceof AppException) {
            return (AppException) e;
        }
        return new AppException(TYPE_IO, 0, e);
    }

    public static AppException run(Exception e) {
        if (e instanceof AppException) {
            return (AppException) e;
        }
        return new AppException(TYPE_RUN, 0, e);
    }

    /**
     * 获取APP异常崩溃处理对象; it remembers the default handler in place at this call.
     */
    public static AppException getAppExceptionHandler() {
        AppException handler = new AppException();
        // Must be called before this handler is installed as the default; otherwise it would
        // capture itself and call itself forever.
        handler.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        return handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String trace = Log.getStackTraceString(ex);
        EvLog.e(TAG, "程序异常崩溃: " + trace);
        // The log goes next to the top activity's files; with no activity alive only logcat gets it.
        Context context = AppManager.getAppManager().currentActivity();
        if (context != null) {
            saveErrorLog(getLogFilePath(context), thread, trace);
        }
        if (mDefaultHandler != null) {
            // Handed on after logging so the previous handler still does its usual crash handling.
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Appends one crash report to the log file.
     */
    private void saveErrorLog(String path, Thread thread, String trace) {
        PrintWriter pw = null;
        try {
            // Append mode: each crash adds to the file and nothing here trims it, so the log grows
            // across crashes.
            pw = new PrintWriter(new FileWriter(path, true));
            // Locale.US keeps the timestamp digits ASCII whatever the device locale.
            pw.println("--------------------"
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " [" + thread.getName() + "]--------------------");
            pw.println(trace);
        } catch (IOException e) {
            EvLog.e(TAG, "写崩溃日志失败: " + e.getMessage());
        } finally {
            if (pw != null) {
                // PrintWriter does not throw on println, so only a failure to open the file
                // reaches the catch; close flushes the text.
                pw.close();
            }
        }
    }
}
