/*
 * Settings screen for the server IP and port, the device's registered name and links to the Wi-Fi,
 * network test, change-password and download screens. Saving IP and port writes them both to
 * AppConfig and to AppContext's serverIP and serverPort fields. Registration shows a progress
 * dialog, then registerAction calls AppContext.registerDevice on a ThreadPoolUtil worker. The
 * worker posts exactly one Message to MyHandler on the UI thread, which refills the name field
 * from AppConfig, shows a toast and closes the dialog.
 */
package com.cynonex.dsktvorder.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.bean.Results;
import com.cynonex.dsktvorder.common.AppConfig;
import com.cynonex.dsktvorder.common.AppContext;
import com.cynonex.dsktvorder.common.AppException;
import com.cynonex.dsktvorder.common.UIHelper;
import com.cynonex.dsktvorder.utils.StringUtil;
import com.cynonex.dsktvorder.utils.ThreadPoolUtil;
import com.cynonex.dsktvorder.utils.ToastUtils;
import com.cynonex.dsktvorder.widge.MyProgressDialog;

public class LoginSetActivity extends BaseActivity {

    private static final String TAG = LoginSetActivity.class.getSimpleName();

    /**
     * Values of Message.what sent from the registration worker to MyHandler; each case sets
     * msg.obj differently.
     */
    private static final int MSG_EXCEPTION = -1;
    private static final int MSG_FAIL = 0;
    private static final int MSG_REGISTER_SUCCESS = 1;

    private AppContext appContext;
    private Button btnBack = null;
    private TextView tvWifi = null; 
    private ImageButton imgBtnWifi = null;
    private ImageButton imgBtnTest = null;
    private ImageButton imgBtnIPAndPort = null;
    private ImageButton imgBtnChangePsw = null;
    private ImageButton imgBtnRegister = null;
    private ImageButton imgBtnDownload = null;
    
    private MyProgressDialog pgdlgLoading = null;
    private EditText edtIP = null;
    private EditText edtPort = null;
    private EditText edtRegisterName = null;
    
    /**
     * Built with the no-argument Handler constructor on the main thread in onCreate, so its
     * handleMessage runs on the UI thread even though registerAction posts from a worker.
     */
    private MyHandler handlerLoginSet = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginset);
        appContext = (AppContext) getApplication();

        if (!appContext.isNetworkConnected()) {
            ToastUtils.showShort(this, R.string.network_not_connected);
        }

        initView();
        
        handlerLoginSet = new MyHandler();
    }

    @Override
    protected void onResume() {
        
        super.onResume();
        
        // tvWifi is set in initView, which onCreate runs before any onResume, so the Wi-Fi name is
        // refreshed each time the screen comes back, for example after returning from the system
        // Wi-Fi settings.
        if (tvWifi != null) {
            WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            if (info != null && info.getSSID() != null) {
                tvWifi.setText("当前连接的WIFI名称: "+info.getSSID());
            } else {
                tvWifi.setText("当前连接的WIFI名称: ");
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    private void initView() {
        
        btnBack = (Button) findViewById(R.id.loginset_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
        
        tvWifi = (TextView) findViewById(R.id.loginset_tv_wifi);
        imgBtnWifi = (ImageButton) findViewById(R.id.loginset_btn_wifi);
        imgBtnWifi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        });
        
        imgBtnTest = (ImageButton) findViewById(R.id.loginset_btn_test);
        imgBtnTest.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                UIHelper.showNetTest(LoginSetActivity.this);
            }
        });
        
        AppConfig appConfig = AppConfig.getAppConfig(appContext);
        String oldIP = appConfig.getIP();
        String oldPort = appConfig.getPort();
        edtIP = (EditText) findViewById(R.id.loginset_edt_ip);
        edtIP.setText(oldIP);
        edtPort = (EditText) findViewById(R.id.loginset_edt_port);
        edtPort.setText(oldPort);
        
        String oldRegisterName = appConfig.getRegisterName();
        edtRegisterName = (EditText) findViewById(R.id.loginset_edt_registername);
        edtRegisterName.setText(oldRegisterName);
        
        imgBtnIPAndPort = (ImageButton) findViewById(R.id.loginset_btn_ipandport);
        imgBtnIPAndPort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String ip = edtIP.getText().toString();
                String port = edtPort.getText().toString();
                // Both fields must be non-empty; their format is not checked, so any text is
                // stored as given.
                if (!StringUtil.isEmpty(ip) && !StringUtil.isEmpty(port)) {
                    AppConfig appConfig = AppConfig.getAppConfig(appContext);
                    appConfig.setIP(ip);
                    appConfig.setPort(port);

                    // Updated together with AppConfig so the in-memory fields hold the same values
                    // as the stored ones.
                    appContext.serverIP = ip;
                    appContext.serverPort = port;

                    ToastUtils.showShort(LoginSetActivity.this,
                            getString(R.string.msg_login_success_setting));
                } else {
                    ToastUtils.showShort(LoginSetActivity.this,
                            getString(R.string.msg_login_empty_ip_port));
                }
            }
        });
        
        imgBtnChangePsw = (ImageButton) findViewById(R.id.loginset_btn_changepsw);
        imgBtnChangePsw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                UIHelper.showChangePsw(LoginSetActivity.this);
            }
        });
        
        TextView tvVersion = (TextView) findViewById(R.id.loginset_tv_version);
        PackageInfo pinfo = appContext.getPackageInfo();
        // When versionName is null or empty, the version label keeps whatever text the layout
        // gives it.
        if (pinfo.versionName != null && pinfo.versionName.length() > 0) {
            tvVersion.setText("版本号:v" + pinfo.versionName + "  2014-11-20 09:49:55");
        }
        
        imgBtnRegister = (ImageButton) findViewById(R.id.loginset_btn_register);
        imgBtnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                String nameString = edtRegisterName.getText().toString();
                if (!StringUtil.isEmpty(nameString)) {
                    // The dialog is shown before the worker starts and is closed only by
                    // MyHandler, whatever outcome the worker reports.
                    startProgressDialog("注册中···");
                    registerAction(nameString);
                } else {
                    ToastUtils.showShort(LoginSetActivity.this,
                            getString(R.string.msg_login_empty_registername));
                }
            }
        });
        
        imgBtnDownload = (ImageButton) findViewById(R.id.loginset_btn_download);
        imgBtnDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                UIHelper.showDownload(LoginSetActivity.this);
            }
        });
    }
    
    /**
     * Runs the registration request off the UI thread and reports the outcome to handlerLoginSet,
     * never touching the dialog itself.
     */
    private void registerAction(final String registerName) {
        
        ThreadPoolUtil.execute(new Runnable() {

            @Override
            public void run() {

                // Obtained before the request so the same message carries either the result or the
                // exception to handlerLoginSet.
                Message msg = handlerLoginSet.obtainMessage();
                try {
                    Results<String> results = appContext.registerDevice(registerName);
                    AppConfig appConfig = AppConfig.getAppConfig(appContext);
                    // Only errCode 1 takes the success branch; every other code becomes MSG_FAIL,
                    // with errMsg still shown as the toast text.
                    int errCode = results.getErrCode();
                    String errMsg = results.getErrMsg();
                    //注册成功
                    if (errCode == 1) {
                        //保存注册名称
                        if (results.getErrMsg().contains("成功")) {
                            // The typed name is stored only when the server message contains "成功";
                            // other code-1 messages fall through to the extraction below.
                            appConfig.setRegisterName(edtRegisterName.getText().toString());
                        }
                        //注册会失败也会走这里，去拿有用的
                        if (StringUtil.isEmpty(appConfig.getRegisterName())) {
                            // Applies only when no name is stored yet. It takes the text between
                            // "已注册名称" and the first comma after it; a message without both
                            // stores nothing, and the message is still posted.
                            String findString = "已注册名称";
                            int nameStart = errMsg.indexOf(findString);
                            // When the marker is missing, nameStart is -1 and this search still
                            // starts at index 4 and may find a comma, which is why both indexes
                            // are checked below.
                            int nameEnd = errMsg.indexOf(",", nameStart + findString.length());
                            if (nameStart >= 0 && nameEnd >= 0) {
                                // For errMsg "已注册名称K1,请勿重复", nameStart is 0, the marker is 5
                                // characters long, nameEnd is 7, and "K1" is stored.
                                appConfig.setRegisterName(errMsg.substring(
                                        nameStart + findString.length(), nameEnd));
                            }
                        }
                        // Reported as success even when no name could be stored; the handler then
                        // shows whatever AppConfig holds.
                        msg.what = MSG_REGISTER_SUCCESS;
                    } else {
                        msg.what = MSG_FAIL;
                    }
                    // Both the success and failure cases carry the server's message text as a
                    // String for the toast.
                    msg.obj = results.getErrMsg();
                } catch (AppException e) {
                    e.printStackTrace();
                    // Here msg.obj is the AppException itself, which MyHandler casts back to show
                    // its own toast.
                    msg.what = MSG_EXCEPTION;
                    msg.obj = e;
                }
                // Sent once on each path that ends normally or through AppException.
                handlerLoginSet.sendMessage(msg);
            }
        });
    }
    
    /**
     * 开启进度对话框
     * 
     * @param msg
     */
    private void startProgressDialog(String msg) {
        // An existing dialog is shown again with the message it was created with; because
        // stopProgressDialog nulls the field, each start after a stop builds a new dialog with the
        // new text.
        if (pgdlgLoading == null) {
            pgdlgLoading = MyProgressDialog.createProgressDialog(this);
            pgdlgLoading.setMessage(msg);
            pgdlgLoading.setCancelable(false);
        }
        pgdlgLoading.show();
    }

    /**
     * 停止进度对话框
     */
    private void stopProgressDialog() {
        if (pgdlgLoading != null) {
            pgdlgLoading.dismiss();
            // Cleared so the next start creates a fresh dialog rather than reusing a dismissed
            // one.
            pgdlgLoading = null;
        }
    }
    
    /**
     * Non-static inner class so it can reach the activity's views, appContext and dialog directly.
     */
    private class MyHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {

            AppConfig appConfig = AppConfig.getAppConfig(appContext);
            // Read after the worker has finished, so it includes any name the worker just stored.
            String registerNameString = appConfig.getRegisterName();
            switch (msg.what) {
            case MSG_FAIL:
                // The field is reset to the stored name, so text typed before a failed
                // registration is replaced.
                edtRegisterName.setText(appConfig.getRegisterName());
                ToastUtils.showShort(LoginSetActivity.this, (String) msg.obj);
                break;
            case MSG_REGISTER_SUCCESS:
                edtRegisterName.setText(registerNameString);
                ToastUtils.showShort(LoginSetActivity.this, (String) msg.obj);
                break;
            case MSG_EXCEPTION:
                ((AppException) msg.obj).makeToast(LoginSetActivity.this);
                break;

            default:
                break;
            }
            // Runs for every message, including unknown what values, so the dialog never stays
            // open after the worker reports.
            stopProgressDialog();
        }
    }
}
