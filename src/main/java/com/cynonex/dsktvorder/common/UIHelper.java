/*
 * Starts each screen of the ordering app with the Bundle extras that screen reads, and builds the
 * app's small AlertDialogs in code. The screen openers only pack strings, ints and serializable
 * beans into a Bundle and call startActivity. The dialogs take AppContext from the activity's
 * application for network mode, heartbeat and server calls. The password change runs its server
 * call on a ThreadPoolUtil worker and returns the result through a Handler made on the UI thread,
 * using the MSG_* codes. showLogin and the exit dialog close the registered screens through
 * AppManager.
 */
package com.cynonex.dsktvorder.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.activity.DownloadActivity;
import com.cynonex.dsktvorder.activity.ExampleActivity;
import com.cynonex.dsktvorder.activity.LoginActivity;
import com.cynonex.dsktvorder.activity.MainActivity;
import com.cynonex.dsktvorder.activity.NetTestActivity;
import com.cynonex.dsktvorder.activity.OrderMainActivity;
import com.cynonex.dsktvorder.activity.OrderedSearchActivity;
import com.cynonex.dsktvorder.activity.QuickShopCarActivity;
import com.cynonex.dsktvorder.activity.SettingActivity;
import com.cynonex.dsktvorder.activity.ShopCarActivity;
import com.cynonex.dsktvorder.activity.TasteActivity;
import com.cynonex.dsktvorder.bean.ChooseExample;
import com.cynonex.dsktvorder.bean.Example;
import com.cynonex.dsktvorder.bean.ExampleGroup;
import com.cynonex.dsktvorder.bean.FixExample;
import com.cynonex.dsktvorder.bean.Matter;
import com.cynonex.dsktvorder.bean.Order;
import com.cynonex.dsktvorder.bean.Results;
import com.cynonex.dsktvorder.utils.StringUtil;
import com.cynonex.dsktvorder.utils.ThreadPoolUtil;
import com.cynonex.dsktvorder.utils.ToastUtils;
import com.cynonex.dsktvorder.widge.MyProgressDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 应用程序UI工具包: opens the screens with the extras each one reads (key spellings differ per
 * screen), and shows the app's small dialogs (network mode, exit, change password, log, about).
 * UI thread only.
 */
public class UIHelper {

    /**
     * Codes the password worker puts in Message.what; with MSG_SUCCESS and MSG_FAIL, obj holds the
     * server's text, and with MSG_EXCEPTION it holds the AppException.
     */
    private static final int MSG_EXCEPTION = -1;
    private static final int MSG_FAIL = 0;
    private static final int MSG_SUCCESS = 1;

    /**
     * 打开登录界面; every other screen is closed, so Back leaves the app.
     */
    public static void showLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        // The login screen is not created yet, so only the screens before it are finished.
        AppManager.getAppManager().finishAllActivity();
    }

    /**
     * 回到包厢主界面: the MainActivity already in the stack is brought forward (with the screens
     * above it closed) rather than a second one created.
     */
    public static void showRoomMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP finishes the screens above an existing MainActivity, and SINGLE_TOP makes that
        // instance take the intent in onNewIntent instead of being recreated; with none in the
        // task, a new one starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 点单/赠送界面. ORDERTYPE is read as an int: 0 order, 1 present.
     */
    public static void showOrdermain(Context context, int orderType, String roomID, String roomName) {
        Intent intent = new Intent(context, OrderMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ROOMID", roomID);
        bundle.putString("ROOMNAME", roomName);
        // Stored with putInt, so the screen must read it with getInt; getString on this key gives
        // null.
        bundle.putInt("ORDERTYPE", orderType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 购物车界面. presentID is not read by ShopCarActivity.
     */
    public static void showShopcar(Context context, int orderType, String roomID, String roomName,
            String userID, String presentID) {
        Intent intent = new Intent(context, ShopCarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ROOMID", roomID);
        bundle.putString("ROOMNAME", roomName);
        // userID travels under USERID; presentID is never put into the bundle.
        bundle.putString("USERID", userID);
        bundle.putInt("ORDERTYPE", orderType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 口味选择界面. Note the key "Type" here, not "ORDERTYPE".
     */
    public static void showTaste(Context context, Matter matter, int orderType,
            ArrayList<String> tastes, String roomID, String roomName) {
        Intent intent = new Intent(context, TasteActivity.class);
        Bundle bundle = new Bundle();
        // startActivity parcels the extras, so TasteActivity works on its own copy of matter, and
        // changes there do not reach the caller's object.
        bundle.putSerializable("Matter", matter);
        bundle.putInt("Type", orderType);
        bundle.putStringArrayList("ArrTaste", tastes);
        bundle.putString("ROOMID", roomID);
        bundle.putString("ROOMNAME", roomName);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 例送界面. This screen reads CamelCase keys: "OrderType", "UserID", "RoomID".
     */
    public static void showExample(Context context, Order mainOrder, ArrayList<Example> scheme,
            ArrayList<FixExample> fix, ArrayList<ExampleGroup> group, ArrayList<ChooseExample> choose,
            int orderType, String userID, String roomID) {
        Intent intent = new Intent(context, ExampleActivity.class);
        Bundle bundle = new Bundle();
        // The order and the four lists go as Serializable; writing the Bundle fails unless every
        // element class is Serializable too.
        bundle.putSerializable("MainOrder", mainOrder);
        bundle.putSerializable("Scheme", scheme);
        bundle.putSerializable("Fix", fix);
        bundle.putSerializable("Group", group);
        bundle.putSerializable("Choose", choose);
        bundle.putInt("OrderType", orderType);
        bundle.putString("UserID", userID);
        bundle.putString("RoomID", roomID);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 包厢消费查询界面.
     */
    public static void showRoomOrderSearch(Context context, String roomID, String roomName, String userID) {
        Intent intent = new Intent(context, OrderedSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ROOMID", roomID);
        bundle.putString("ROOMNAME", roomName);
        bundle.putString("USERID", userID);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 快速购物车界面 (all rooms with unsubmitted orders).
     */
    public static void showQuickShopcar(Context context, String userID) {
        Intent intent = new Intent(context, QuickShopCarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("USERID", userID);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 下载菜单界面.
     */
    public static void showDownload(Context context) {
        context.startActivity(new Intent(context, DownloadActivity.class));
    }

    /**
     * 系统设置界面 (SettingActivity, layout activity_setting1).
     */
    public static void showSetting1(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * 网络测试界面.
     */
    public static void showNetTest(Context context) {
        context.startActivity(new Intent(context, NetTestActivity.class));
    }

    /**
     * 切换网络模式对话框: online asks to switch to the offline menu (local DB), offline asks to go
     * back online. Callers stop the heartbeat first; it is restarted whenever the app stays or
     * becomes online. The screen may be gone when called from the heartbeat, then nothing shows.
     */
    public static void showChangeNetDialog(final Activity activity, final boolean isLocalNet) {
        // A dialog needs a live window, so a null or finishing activity returns before anything is
        // built.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // This cast holds only while the manifest names AppContext as the application class.
        final AppContext appContext = (AppContext) activity.getApplication();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.app_tittle);
        if (isLocalNet) {
            builder.setMessage("当前为离线菜单模式，是否切换到在线模式？");
        } else {
            builder.setMessage("是否切换到离线菜单模式？\n(离线模式只能浏览本地菜单，不能开房、赠送、查询和提交订单)");
        }
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Going online: mode first, then the failure count set to 0, then the heartbeat
                // restarts from that count.
                if (isLocalNet) {
                    appContext.setLocalNet(false);
                    appContext.setFailHeartBeatTimes(0);
                    appContext.startHeart();
                } else {
                    // The heartbeat stays off in offline mode.
                    appContext.setLocalNet(true);
                }
                // Both buttons end by redrawing the mode tag.
                refreshNetTag(activity);
            }
        });
        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Declining while offline leaves the heartbeat stopped.
                if (!isLocalNet) {
                    // Still online: a dialog does not pause the screen, so the heartbeat would
                    // otherwise stay off until the next onResume.
                    appContext.setFailHeartBeatTimes(0);
                    appContext.startHeart();
                }
                refreshNetTag(activity);
            }
        });
        builder.show();
    }

    /**
     * Only MainActivity has a net tag; any other activity is left as it is.
     */
    private static void refreshNetTag(Activity activity) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).refreshNetTag();
        }
    }

    /**
     * 退出对话框: on confirm tells the server (8008, not in offline or test mode, failure ignored),
     * stops the heartbeat and closes every screen. Auto-login is kept.
     */
    public static void showExitDialog(final Activity activity) {
        final AppContext appContext = (AppContext) activity.getApplication();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.app_tittle);
        builder.setMessage("确定退出点单系统吗？");
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!appContext.isLocalNet() && !appContext.isTestModel()) {
                    // The notice runs on a pool worker and nothing waits for it, so it may still
                    // be in flight when the screens are finished below.
                    ThreadPoolUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                appContext.exit();
                            } catch (AppException e) {
                                // 退出通知失败不影响退出
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Runs in every mode, whether or not the server was told.
                appContext.stopHeart();
                // Finishes the registered screens; the process itself is not ended here.
                AppManager.getAppManager().finishAllActivity();
            }
        });
        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 修改密码对话框: user number (prefilled with the last login user), old and new password. The
     * server's answer is toasted; the dialog closes on success and stays open otherwise.
     */
    public static void showChangePsw(final Activity activity) {
        final AppContext appContext = (AppContext) activity.getApplication();

        LinearLayout llytForm = new LinearLayout(activity);
        llytForm.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels: at density 2.0 this is 32 px at the sides, 16 px at the top and none at
        // the bottom.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        llytForm.setPadding(padding, padding / 2, padding, 0);
        final EditText etUserID = new EditText(activity);
        etUserID.setHint("用户编号");
        etUserID.setSingleLine(true);
        // Prefilled from the auto-login name; when there is none, the field stays blank for the
        // user to type.
        etUserID.setText(AppConfig.getAppConfig(appContext).getLoginSuccessUser());
        final EditText etOldPsw = new EditText(activity);
        etOldPsw.setHint("原密码");
        etOldPsw.setSingleLine(true);
        // The password variation masks the input, and it only takes effect together with
        // TYPE_CLASS_TEXT.
        etOldPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final EditText etNewPsw = new EditText(activity);
        etNewPsw.setHint("新密码");
        etNewPsw.setSingleLine(true);
        etNewPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        llytForm.addView(etUserID);
        llytForm.addView(etOldPsw);
        llytForm.addView(etNewPsw);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("修改密码");
        builder.setView(llytForm);
        // The listener is set after show, so an empty field does not close the dialog.
        builder.setPositiveButton(R.string.sure, null);
        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // show() must come first, because getButton returns null until the dialog is shown.
        final AlertDialog dlgChangePsw = builder.show();

        // A one-element array lets the handler and the click listener, both inner classes, share a
        // spinner reference they can replace, which a final local could not hold.
        final MyProgressDialog[] pgdlgLoading = new MyProgressDialog[1];
        // Created here on the UI thread, so the worker's message is handled there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Dismissed before any branch, so the spinner never outlives the reply; set to
                // null so the next tap builds a fresh one.
                if (pgdlgLoading[0] != null) {
                    pgdlgLoading[0].dismiss();
                    pgdlgLoading[0] = null;
                }
                switch (msg.what) {
                case MSG_SUCCESS:
                    ToastUtils.showShort(activity, (String) msg.obj);
                    dlgChangePsw.dismiss();
                    break;
                case MSG_FAIL:
                    ToastUtils.showShort(activity, (String) msg.obj);
                    break;
                case MSG_EXCEPTION:
                    ((AppException) msg.obj).makeToast(activity);
                    break;
                default:
                    break;
                }
            }
        };

        dlgChangePsw.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on the UI thread into finals, because the worker must not touch the
                // EditTexts.
                final String userID = etUserID.getText().toString();
                final String oldPsw = etOldPsw.getText().toString();
                final String newPsw = etNewPsw.getText().toString();
                // Checked in order: user number first, then both passwords share the
                // empty-password message.
                if (StringUtil.isEmpty(userID)) {
                    ToastUtils.showShort(activity, R.string.msg_login_empty_username);
                    return;
                }
                if (StringUtil.isEmpty(oldPsw) || StringUtil.isEmpty(newPsw)) {
                    ToastUtils.showShort(activity, R.string.msg_login_empty_password);
                    return;
                }
                // A new spinner for each tap; it is not cancelable, so Back cannot hide it while
                // the request runs.
                pgdlgLoading[0] = MyProgressDialog.createProgressDialog(activity);
                pgdlgLoading[0].setMessage("修改中···");
                pgdlgLoading[0].setCancelable(false);
                pgdlgLoading[0].show();
                ThreadPoolUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        // obtainMessage binds the message to handler, so sendMessage delivers it
                        // on the UI thread where the handler was made.
                        Message msg = handler.obtainMessage();
                        try {
                            Results<String> results = appContext.changePSW(userID, oldPsw, newPsw);
                            // Only ErrCode 1 is success; any other code becomes MSG_FAIL, still
                            // carrying the server's text.
                            msg.what = results.getErrCode() == 1 ? MSG_SUCCESS : MSG_FAIL;
                            msg.obj = results.getErrMsg();
                        } catch (AppException e) {
                            e.printStackTrace();
                            msg.what = MSG_EXCEPTION;
                            // The exception travels whole in obj, so the UI thread can pick its
                            // toast text by type with makeToast.
                            msg.obj = e;
                        }
                        handler.sendMessage(msg);
                    }
                });
            }
        });
    }

    /**
     * 查看日志: the crash log that AppException's uncaught handler writes, in a scrolling dialog.
     */
    public static void showLog(Activity activity) {
        // Same path the crash handler writes to, since both go through getLogFilePath and the
        // activity's files directory.
        String log = readLog(AppException.getLogFilePath(activity));
        // Covers a missing file, where readLog gives null, and an empty one, where it gives an
        // empty string.
        if (StringUtil.isEmpty(log)) {
            log = "暂无日志";
        }
        TextView tvLog = new TextView(activity);
        // Same 16dp as the password form, halved above and below: at density 1.5 that is 24 px at
        // the sides and 12 px at top and bottom.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        tvLog.setPadding(padding, padding / 2, padding, padding / 2);
        // setTextSize takes sp, so 12 sp follows the user's font-size setting.
        tvLog.setTextSize(12);
        tvLog.setText(log);
        // Wrapped in a ScrollView so a long crash log can be scrolled inside the dialog.
        ScrollView svLog = new ScrollView(activity);
        svLog.addView(tvLog);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("查看日志");
        builder.setView(svLog);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /** The whole log file as text, or null when there is none. */
    private static String readLog(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Decoded as UTF-8, the default charset the crash handler's FileWriter writes with on
            // Android.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined again with '\n', so any non-empty result ends with a newline
                // and CRLF endings come back as LF.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            // On a read error, the text read so far is returned, not null.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * 关于本软件: app name and version.
     */
    public static void showAbout(Activity activity) {
        AppContext appContext = (AppContext) activity.getApplication();
        PackageInfo pinfo = appContext.getPackageInfo();
        // The label comes from the package manager only when applicationInfo is present; otherwise
        // the app_name string resource is used.
        String name = pinfo.applicationInfo != null
                ? pinfo.applicationInfo.loadLabel(activity.getPackageManager()).toString()
                : activity.getString(R.string.app_name);
        // A null versionName gives a bare "v"; version "1.2" shows as "版本号:v1.2".
        String version = pinfo.versionName == null ? "" : pinfo.versionName;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("关于本软件");
        builder.setMessage(name + "\n版本号:v" + version);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
