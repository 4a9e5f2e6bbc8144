package com.cynonex.dsktvorder.widge;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.utils.StringUtil;

/**
 * 登录对话框: asks for a user name and password (used by OrderMainActivity to change the giver of
 * a present) and hands the raw text to OnLoginListener.login; the listener does the checks and
 * the login itself.
 */
public class LoginDialog extends Dialog {

    public interface OnLoginListener {
        void login(String username, String password);
    }

    private OnLoginListener onLoginListener;
    private EditText etUsername;
    private EditText etPassword;

    public LoginDialog(Context context, int theme) {
        super(context, theme);
        // setContentView must come first, because findViewById returns null before it.
        setContentView(R.layout.dialog_login);
        etUsername = (EditText) findViewById(R.id.dialog_login_et_username);
        etPassword = (EditText) findViewById(R.id.dialog_login_et_password);
        Button btnOk = (Button) findViewById(R.id.dialog_login_btn_ok);
        Button btnCancel = (Button) findViewById(R.id.dialog_login_btn_cancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is passed untrimmed; any checks belong to the listener.
                String username = etUsername.getText().toString();
                String password = etPassword.getText().toString();
                // Without a listener, OK still closes the dialog when both fields hold text.
                if (onLoginListener != null) {
                    onLoginListener.login(username, password);
                }
                // The listener toasts on an empty field, so the form stays open for a retry;
                // otherwise the login runs in the activity and the dialog closes.
                if (!StringUtil.isEmpty(username) && !StringUtil.isEmpty(password)) {
                    dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without ever calling the listener.
                dismiss();
            }
        });
    }

    /**
     * If no listener is set before the dialog is shown, OK only closes the dialog.
     */
    public void SetOnLoginListener(OnLoginListener listener) {
        this.onLoginListener = listener;
    }
}
