package com.cynonex.dsktvorder.widge;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;

/**
 * 等待进度框: a modal "loading" dialog with a turning image (R.anim.loading) and one message
 * line. Each activity keeps its own instance (no static sharing); setMessage changes the text
 * at once, also while the dialog is showing.
 */
public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context) {
        super(context);
    }

    /**
     * 创建进度框: no title, transparent window background, content view already set.
     */
    public static MyProgressDialog createProgressDialog(Context context) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        // requestWindowFeature must come before setContentView, or the window throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress);
        // The transparent window background hides the default dialog frame, so only the layout
        // itself shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    // 每次显示时开始转动
    @Override
    protected void onStart() {
        super.onStart();
        // The animation is started again each time the dialog is shown.
        ImageView ivLoading = (ImageView) findViewById(R.id.dialog_progress_iv);
        if (ivLoading != null) {
            ivLoading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading));
        }
    }

    /**
     * 设置提示信息
     */
    public void setMessage(String message) {
        // Before setContentView the view is missing, and the call then does nothing.
        TextView tvMessage = (TextView) findViewById(R.id.dialog_progress_tv);
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }
}
