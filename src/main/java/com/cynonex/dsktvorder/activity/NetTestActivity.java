/*
 * Network test screen that runs the system ping command against a server address, with the count
 * taken from an edit field and defaulting to 4. The ping button starts a NetPing AsyncTask that
 * runs "ping -c count ip" through Runtime.exec. The task reads the command's output line by line
 * and publishes each line, which is appended to the text view and scrolled into sight. The stop
 * button and onDestroy call NetPing.stop, which cancels the task and destroys the process. Only
 * the most recent task is kept in netPing.
 */
package com.cynonex.dsktvorder.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.common.AppConfig;
import com.cynonex.dsktvorder.common.AppContext;
import com.cynonex.dsktvorder.utils.EvLog;
import com.cynonex.dsktvorder.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetTestActivity extends BaseActivity {

    private AppContext appContext;
    private Button btnBack = null;
    private Button btnStop = null;
    private Button btnClear = null;
    private Button btnPing = null;
    /**
     * Latest ping task; replaced on each ping and used by stop and onDestroy.
     */
    private NetPing netPing = null;
    
    private EditText edtIP = null;
    private EditText edtSize = null;
    private ScrollView scrollView = null;
    private TextView tvText = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nettest);
        appContext = (AppContext) getApplication();

        if (!appContext.isNetworkConnected()) {
            ToastUtils.showShort(this, R.string.network_not_connected);
        }
        
        initView();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {

        // Leaving the screen ends a running ping and its process.
        if (netPing != null) {
            netPing.stop();
        }
        super.onDestroy();
    }
    
    private void initView() {
        
        edtIP = (EditText) findViewById(R.id.nettest_edt_ip);
        AppConfig appConfig = AppConfig.getAppConfig(appContext);
        String oldIP = appConfig.getIP();
        edtIP.setText(oldIP);
        
        edtSize = (EditText) findViewById(R.id.nettest_edt_size);
        tvText = (TextView) findViewById(R.id.nettest_tv_text);
        scrollView = (ScrollView) findViewById(R.id.nettest_slv_scrollview);
        
        btnBack = (Button) findViewById(R.id.nettest_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
        
        btnStop = (Button) findViewById(R.id.nettest_btn_stop);
        btnStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancels the task and destroys its ping process.
                if (netPing != null) {
                    netPing.stop();
                    btnPing.setText("ping");
                }
            }
        });
        
        btnClear = (Button) findViewById(R.id.nettest_btn_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                tvText.setText("");
            }
        });
        
        btnPing = (Button) findViewById(R.id.nettest_btn_ping);
        btnPing.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                if (!appContext.isNetworkConnected()) {
                    ToastUtils.showShort(NetTestActivity.this, R.string.network_not_connected);
                } else if (edtIP.getText().toString().equals("")) {
                    ToastUtils.showShort(NetTestActivity.this, "请输入服务器IP地址");
                } else {
                    String size;
                    if (edtSize.getText().toString().equals("")) {
                        size = "4"; // 默认ping4次
                    } else {
                        // Text that is not a number reaches doInBackground, where parsing fails
                        // and the error toast is shown.
                        size = edtSize.getText().toString();
                    }
                    btnPing.setText("ping...");
                    String[] args = new String[] { edtIP.getText().toString(), size };
                    // Replaces earlier output, so each run starts with a fresh log.
                    tvText.setText("pinging " + edtIP.getText().toString() + "\n");
                    // A ping still running is stopped first, so the stop button always reaches
                    // the one that runs.
                    if (netPing != null) {
                        netPing.stop();
                    }
                    netPing = new NetPing();
                    netPing.execute(args);
                }
            }
        });
    }
    
    private class NetPing extends AsyncTask<String, String, String> {
        
        /**
         * Volatile because the worker thread writes it in ping while the UI thread reads it in
         * stop.
         */
        private volatile Process process;

        /** Cancels the task and destroys its ping process, if one was started. */
        void stop() {
            // Destroying the process closes its output, so the readLine loop in ping ends instead
            // of waiting for more lines.
            cancel(true);
            if (process != null) {
                process.destroy();
            }
        }

        /**
         *@param command 要执行的ping命令，输出逐行发布到界面
         */
        private void ping(String command) throws IOException {

            // Splits on any run of whitespace, so "ping -c 4 host" becomes four separate
            // arguments.
            ping(command.trim().split("\\s+"));
        }

        /**
         *@param command 要执行的ping命令及其各个参数，输出逐行发布到界面
         */
        private void ping(String[] command) throws IOException {

            try {
                // The array form passes each argument directly to the command without a shell, so
                // the address stays a single argument.
                process = Runtime.getRuntime().exec(
                        command);
                // A stop that came before the process was set finds it here.
                if (isCancelled()) {
                    process.destroy();
                }
                BufferedReader buf = new BufferedReader(new InputStreamReader(process
                        .getInputStream()), 8192);
                String line = null;
                // Ends at end of output, either when ping finishes after its count or when the
                // process is destroyed.
                while ((line = buf.readLine()) != null) {
                    publishProgress(line);
                }
                buf.close();
                process.destroy();
            } catch (IOException e) {
                e.printStackTrace();
                // Reaches doInBackground, whose result then shows the error toast.
                throw e;
            }
        }

        @Override
        protected String doInBackground(String... params) {

            String result = null;
            String ip = params[0].trim();
            try {
                // Non-numeric counts such as "abc" throw NumberFormatException, which the catch
                // below turns into an error result.
                int count = Integer.parseInt(params[1].trim());
                // An address starting with "-", such as "-f", is rejected so ping cannot read it
                // as an option.
                if (ip.length() == 0 || ip.startsWith("-")) {
                    throw new IllegalArgumentException(ip);
                }
                // A zero or negative count runs nothing and leaves result null, so no error toast
                // is shown.
                if (count > 0) {
                    ping(new String[] { "ping", "-c", String.valueOf(count), ip });
                }
            } catch (Exception e) {
                // Any exception, including an IOException rethrown by ping, makes the result
                // non-null, which onPostExecute treats as an error.
                result = "Error: " + e.getMessage();
                EvLog.i("NetworkPing App:" + result);
                result = getString(R.anim.loading) + ": " + e.getMessage();
            }
            return result;
        }

        /*
         * result不为空表示ping出错
         */
        @Override
        protected void onPostExecute(String result) {

            // A cancelled task does not get this callback, which is why the stop button resets the
            // button text itself.
            if (result != null) {
                ToastUtils.showShort(NetTestActivity.this, "ping包出现错误，请重新ping!");
            }
            btnPing.setText("ping");
            // The post lets the layout take the new lines first; the end of the text is read
            // then, so the newest lines are visible after scrolling.
            scrollView.post(new Runnable() {

                @Override
                public void run() {

                    scrollView.smoothScrollTo(0, tvText.getBottom());
                }
            });
        }

        @Override
        protected void onProgressUpdate(String... values) {

            // Runs on the UI thread once per output line published from ping.
            tvText.append(values[0] + "\n");
            scrollView.post(new Runnable() {

                @Override
                public void run() {

                    scrollView.smoothScrollTo(0, tvText.getBottom());
                }
            });
        }
    }
}
