package com.cynonex.dsktvorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * 登录界面 (launcher): user number and password, checked by the server (loginVerify, 8000) on a
 * pool thread. On success the user is stored as operator and giver, with their permissions, and
 * the room screen opens. A stored login-success user skips straight to the room screen; "切换用户"
 * clears it. The settings link opens LoginSetActivity. The demo user EVIDEOTEST works in test
 * model: every request is answered on the device by VirtualData, no server needed.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Message codes posted from the login worker to MyHandler.
     */
    private static final int MSG_EXCEPTION = -1;
    /**
     * MSG_FAIL carries the server's text in obj and MSG_EXCEPTION the AppException; MyHandler
     * casts obj by these codes.
     */
    private static final int MSG_FAIL = 0;
    private static final int MSG_LOGIN_SUCCESS = 1;

    /** 演示用户: logs in and works in test model, answered by VirtualData (TBL_TEST_*). */
    private static final String DEMO_USER = "EVIDEOTEST";

    private AppContext appContext;
    private EditText etUserName = null;
    private EditText etPassword = null;
    private Button btnLogin = null;
    private TextView tvSetting = null;

    private MyProgressDialog pgdlgLoading = null;

    private MyHandler handlerLogin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        appContext = (AppContext) getApplication();

        // 自动登录: the last successful user is kept until "切换用户" clears it.
        String loginSuccessUser = AppConfig.getAppConfig(appContext).getLoginSuccessUser();
        if (!StringUtil.isEmpty(loginSuccessUser)) {
            // The demo user stays in test model.
            appContext.setTestModel(DEMO_USER.equalsIgnoreCase(loginSuccessUser));
            // Auto-login leaves before setContentView, so the login layout is never shown and
            // handlerLogin stays unset; no login runs on this path.
            UIHelper.showRoomMain(this);
            finish();
            return;
        }

        setContentView(R.layout.activity_login);
        initView();

        // Made on the UI thread in onCreate, so messages sent from the pool thread are handled on
        // the UI thread.
        handlerLogin = new MyHandler();
    }

    private void initView() {

        etUserName = (EditText) findViewById(R.id.login_et_username);
        etPassword = (EditText) findViewById(R.id.login_et_password);

        btnLogin = (Button) findViewById(R.id.login_btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String username = etUserName.getText().toString();
                String password = etPassword.getText().toString();
                if (StringUtil.isEmpty(username)) {
                    ToastUtils.showShort(LoginActivity.this, R.string.msg_login_empty_username);
                } else if (StringUtil.isEmpty(password)) {
                    ToastUtils.showShort(LoginActivity.this, R.string.msg_login_empty_password);
                } else {
                    // The dialog is not cancelable, so the button cannot be pressed again while
                    // the request runs.
                    startProgressDialog("登录中···");
                    // Test model is switched on before the request, so loginVerify for the demo
                    // user is already answered by VirtualData.
                    if (DEMO_USER.equalsIgnoreCase(username)) {
                        appContext.setTestModel(true);
                    }
                    loginAction(username, password);
                }
            }
        });

        tvSetting = (TextView) findViewById(R.id.login_tv_setting);
        tvSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(LoginActivity.this, LoginSetActivity.class));
            }
        });
    }

    /**
     * Calls loginVerify off the UI thread. Only errCode 1 counts as success; then the user, the
     * permissions that login set on appContext, and the auto-login name are saved here, on the
     * same thread that set them.
     */
    private void loginAction(final String username, final String password) {

        ThreadPoolUtil.execute(new Runnable() {

            @Override
            public void run() {

                // A message is sent whatever the outcome, so the progress dialog always closes.
                Message msg = handlerLogin.obtainMessage();
                try {
                    Results<String> results = appContext.loginVerify(username, password);
                    if (results.getErrCode() == 1) {
                        String userID = results.getExtraResult1();
                        String userName = results.getExtraResult2();
                        // The operator is also the giver until someone else logs in as giver.
                        appContext.savePeople(userID, userName, userID, userName);
                        appContext.savePermission();
                        // The name as typed is kept, not userID; onCreate compares it with
                        // DEMO_USER ignoring case.
                        AppConfig.getAppConfig(appContext).setLoginSuccessUser(username);
                        msg.what = MSG_LOGIN_SUCCESS;
                    } else {
                        // Cleared on every failure, so a refused demo login does not leave the
                        // next user in test model.
                        appContext.setTestModel(false);
                        msg.what = MSG_FAIL;
                        // The server's refusal text.
                        msg.obj = results.getErrMsg();
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    appContext.setTestModel(false);
                    msg.what = MSG_EXCEPTION;
                    msg.obj = e;
                }
                handlerLogin.sendMessage(msg);
            }
        });
    }

    /**
     * 开启进度对话框
     */
    private void startProgressDialog(String msg) {
        // Built once and reused, and the message is set only when it is built. stopProgressDialog
        // drops it, so the next start builds it anew.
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
            pgdlgLoading = null;
        }
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            stopProgressDialog();
            switch (msg.what) {
            case MSG_LOGIN_SUCCESS:
                UIHelper.showRoomMain(LoginActivity.this);
                // Closed so Back from the room screen does not return here.
                finish();
                break;
            case MSG_FAIL:
                ToastUtils.showShort(LoginActivity.this, (String) msg.obj);
                break;
            case MSG_EXCEPTION:
                ((AppException) msg.obj).makeToast(LoginActivity.this);
                break;

            default:
                break;
            }
        }
    }
}
