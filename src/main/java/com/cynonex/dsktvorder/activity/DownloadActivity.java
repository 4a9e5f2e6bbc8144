/*
 * Lets the user choose which of four offline data sets (matter, taste, example and set meal) to
 * download, then downloads the chosen ones one at a time in that fixed order. A click on the right
 * nav icon snapshots the adapter's static selection map into the isDownload flags and starts the
 * first chosen set through downLoadData. Each load method runs its requests on ThreadPoolUtil and
 * replaces local tables through the DAOs. It then posts one message to downloadHandler, which runs
 * on the main thread. The handler saves the returned update time, refreshes the list row and calls
 * downLoadData for the next chosen set, until the index becomes TAG_DOWNLOAD_NONE. A FAIL or
 * EXCEPTION message ends the chain early.
 */
package com.cynonex.dsktvorder.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.adapter.ListViewDownloadAdapter;
import com.cynonex.dsktvorder.bean.Category;
import com.cynonex.dsktvorder.bean.ChooseExample;
import com.cynonex.dsktvorder.bean.Example;
import com.cynonex.dsktvorder.bean.ExampleGroup;
import com.cynonex.dsktvorder.bean.FixExample;
import com.cynonex.dsktvorder.bean.OffMatter;
import com.cynonex.dsktvorder.bean.Results;
import com.cynonex.dsktvorder.bean.SetMeal;
import com.cynonex.dsktvorder.bean.Taste;
import com.cynonex.dsktvorder.common.AppConfig;
import com.cynonex.dsktvorder.common.AppContext;
import com.cynonex.dsktvorder.common.AppException;
import com.cynonex.dsktvorder.db.dao.CategoryDao;
import com.cynonex.dsktvorder.db.dao.ChooseExampleDao;
import com.cynonex.dsktvorder.db.dao.ExampleDao;
import com.cynonex.dsktvorder.db.dao.FixExampleDao;
import com.cynonex.dsktvorder.db.dao.GroupDao;
import com.cynonex.dsktvorder.db.dao.MatterDao;
import com.cynonex.dsktvorder.db.dao.SetMealDao;
import com.cynonex.dsktvorder.db.dao.TasteDao;
import com.cynonex.dsktvorder.utils.EvLog;
import com.cynonex.dsktvorder.utils.ThreadPoolUtil;
import com.cynonex.dsktvorder.utils.ToastUtils;
import com.cynonex.dsktvorder.widge.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载菜单
 *
 */

public class DownloadActivity extends BaseActivity {
    private static final String TAG = DownloadActivity.class.getSimpleName();

    /**
     * These values are used as row positions in lstDownload, as keys into
     * ListViewDownloadAdapter.mapIsSelected and as slots for AppConfig download times, so they
     * must stay 0..3 in the same order as the rows added in onCreate; NONE (-1) tells downLoadData
     * that the chain is over.
     */
    private static final int TAG_DOWNLOAD_NONE = -1;
    private static final int TAG_DOWNLOAD_MATTER = 0;
    private static final int TAG_DOWNLOAD_TASTE = 1;
    private static final int TAG_DOWNLOAD_EXAMPLE = 2;
    private static final int TAG_DOWNLOAD_SETMEAL = 3;

    /**
     * Codes that worker threads put in Message.what for downloadHandler: SUCCESS codes and
     * IMG_FAIL carry an update-time String in obj, FAIL carries an error String, and EXCEPTION
     * carries the AppException itself.
     */
    private static final int MSG_LOADDATA_EXCEPTION = -1;
    private static final int MSG_LOADDATA_FAIL = 0;
    private static final int MSG_LOADDATA_MATTER_SUCCESS = 1;

    private static final int MSG_LOADDATA_TASTE_SUCCESS = 2;
    private static final int MSG_LOADDATA_EXAMPLE_SUCCESS = 3;
    private static final int MSG_LOADDATA_SETMEAL_SUCCESS = 4;

    private static final int MSG_LOADDATA_IMG_FAIL = 5;

    private AppConfig appConfig;
    private AppContext appContext;

    private View vNavRoot;
    private ImageView ivLeft;

    private ImageView ivRight;

    private TextView tvTittle;

    private ListView lvDownload;
    private ListViewDownloadAdapter adapter;
    /**
     * One map per download row with keys DownloadSN, DownloadName and DownloadTime; a row's index
     * equals its TAG_DOWNLOAD constant, so the handler edits rows with lstDownload.get(TAG_...).
     */
    private List<Map<String, String>> lstDownload = new ArrayList<Map<String, String>>();

    /**
     * Null whenever no dialog is shown; stopProgressDialog sets it back to null, so the next
     * startProgressDialog builds a new dialog.
     */
    private MyProgressDialog myProgressDialog = null;

    Handler downloadHandler;
    /**
     * Set of the download in progress; the four flags below are a copy of the checkbox state taken
     * at click time, so ticking boxes during a running chain does not change which sets follow.
     */
    int currentDownloadIndex = TAG_DOWNLOAD_NONE;
    boolean isDownloadMatter;
    boolean isDownloadTaste;
    boolean isDownloadExample;
    boolean isDownloadSetMeal;

    /**
     * True only if the last click found at least one selected set; downLoadData(NONE) shows
     * "下载成功！" only in that case, so a click with nothing selected ends silently.
     */
    boolean isExistsDownload = false;

    boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download);

        appContext = ((AppContext) this.getApplication());
        appConfig = AppConfig.getAppConfig(this);

        // Rows are added in TAG order (matter, taste, example, set meal), and each row's last
        // download time is read from AppConfig under the matching index.
        Map<String, String> aMap = new HashMap<String, String>();
        aMap.put("DownloadSN", "1");
        aMap.put("DownloadName", "酒水信息");
        aMap.put("DownloadTime", appConfig.getDownloadTime(TAG_DOWNLOAD_MATTER));
        lstDownload.add(aMap);

        Map<String, String> bMap = new HashMap<String, String>();
        bMap.put("DownloadSN", "2");
        bMap.put("DownloadName", "口味信息");
        bMap.put("DownloadTime", appConfig.getDownloadTime(TAG_DOWNLOAD_TASTE));
        lstDownload.add(bMap);

        Map<String, String> cMap = new HashMap<String, String>();
        cMap.put("DownloadSN", "3");
        cMap.put("DownloadName", "例送信息");
        cMap.put("DownloadTime", appConfig.getDownloadTime(TAG_DOWNLOAD_EXAMPLE));
        lstDownload.add(cMap);

        Map<String, String> dMap = new HashMap<String, String>();
        dMap.put("DownloadSN", "4");
        dMap.put("DownloadName", "套餐信息");
        dMap.put("DownloadTime", appConfig.getDownloadTime(TAG_DOWNLOAD_SETMEAL));
        lstDownload.add(dMap);

        // 头部栏目
        initHeadView();
        // 下载列表
        initListView();

        // The handler is created here on the main thread before any click can start a worker,
        // because every load method calls downloadHandler.obtainMessage from its background
        // thread.
        initHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 头部内容区域
     */
    private void initHeadView() {
        vNavRoot = findViewById(R.id.nav_rlyt_root);

        ivLeft = (ImageView) vNavRoot.findViewById(R.id.nav_iv_left);
        ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_back));
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivRight = (ImageView) vNavRoot.findViewById(R.id.nav_iv_right);
        ivRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_start));
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on each click so state from a previous run (for example isExistsDownload
                // from an earlier success) cannot leak into this one.
                currentDownloadIndex = TAG_DOWNLOAD_NONE;
                isExistsDownload = false;
                isDownloadMatter = ListViewDownloadAdapter.mapIsSelected.get(TAG_DOWNLOAD_MATTER);
                isDownloadTaste = ListViewDownloadAdapter.mapIsSelected.get(TAG_DOWNLOAD_TASTE);
                isDownloadExample = ListViewDownloadAdapter.mapIsSelected.get(TAG_DOWNLOAD_EXAMPLE);
                isDownloadSetMeal = ListViewDownloadAdapter.mapIsSelected.get(TAG_DOWNLOAD_SETMEAL);

                // Picks the first selected set in fixed order; later sets are reached through the
                // handler. Example: with only taste and set meal ticked, index becomes 1 here, and
                // after taste succeeds the handler moves to 3.
                if (isDownloadMatter) {
                    currentDownloadIndex = TAG_DOWNLOAD_MATTER;
                    isExistsDownload = true;
                } else if (isDownloadTaste) {
                    currentDownloadIndex = TAG_DOWNLOAD_TASTE;
                    isExistsDownload = true;
                } else if (isDownloadExample) {
                    currentDownloadIndex = TAG_DOWNLOAD_EXAMPLE;
                    isExistsDownload = true;
                } else if (isDownloadSetMeal) {
                    currentDownloadIndex = TAG_DOWNLOAD_SETMEAL;
                    isExistsDownload = true;
                }
                // If nothing was selected, index is still NONE, so downLoadData just closes any
                // dialog and shows no toast.
                downLoadData(currentDownloadIndex);
            }
        });

        tvTittle = (TextView) vNavRoot.findViewById(R.id.nav_tv_tittle);
        tvTittle.setText("下载菜单");

    }

    private void initListView() {
        lvDownload = (ListView) findViewById(R.id.download_listview);
        // The checkbox state is kept in the adapter's static mapIsSelected keyed by row position,
        // which the download click reads with the TAG constants.
        adapter = new ListViewDownloadAdapter(this, lstDownload, R.layout.listitem_download);
        adapter.selectAll();
        lvDownload.setAdapter(adapter);
        lvDownload.setItemsCanFocus(false);
        lvDownload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvDownload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A row tap toggles that row's checkbox through its ViewHolder and stores the new
                // state at the row position, keeping mapIsSelected in step with what is shown.
                ListViewDownloadAdapter.ViewHolder vHollder = (ListViewDownloadAdapter.ViewHolder) view.getTag();
                vHollder.cbSelected.toggle();
                ListViewDownloadAdapter.mapIsSelected.put(position, vHollder.cbSelected.isChecked());
            }
        });

    }

    private void initHandler() {
        // Runs on the main thread, so AppConfig, list rows, the adapter and the dialog are touched
        // only here, never from the worker threads. Each success branch saves the time, refreshes
        // the row and moves to the next selected set.
        downloadHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == MSG_LOADDATA_MATTER_SUCCESS) {
                    appConfig.setDownloadTime(TAG_DOWNLOAD_MATTER, (String) msg.obj);
                    lstDownload.get(TAG_DOWNLOAD_MATTER).put("DownloadTime", (String) msg.obj);
                    adapter.notifyDataSetChanged();

                    // Only sets later in the order are checked, which keeps the sequence matter →
                    // taste → example → set meal. Example: matter and set meal ticked → taste and
                    // example are false → index 3. If none remain, index NONE ends the chain with
                    // the success toast.
                    if (isDownloadTaste) {
                        currentDownloadIndex = TAG_DOWNLOAD_TASTE;
                    } else if (isDownloadExample) {
                        currentDownloadIndex = TAG_DOWNLOAD_EXAMPLE;
                    } else if (isDownloadSetMeal) {
                        currentDownloadIndex = TAG_DOWNLOAD_SETMEAL;
                    } else
                        currentDownloadIndex = TAG_DOWNLOAD_NONE;

                    downLoadData(currentDownloadIndex);
                } else if (msg.what == MSG_LOADDATA_TASTE_SUCCESS) {
                    appConfig.setDownloadTime(TAG_DOWNLOAD_TASTE, (String) msg.obj);
                    lstDownload.get(TAG_DOWNLOAD_TASTE).put("DownloadTime", (String) msg.obj);
                    adapter.notifyDataSetChanged();

                    // Same hand-off as after matter, but starting from example, since matter and
                    // taste are done.
                    if (isDownloadExample) {
                        currentDownloadIndex = TAG_DOWNLOAD_EXAMPLE;
                    } else if (isDownloadSetMeal) {
                        currentDownloadIndex = TAG_DOWNLOAD_SETMEAL;
                    } else
                        currentDownloadIndex = TAG_DOWNLOAD_NONE;

                    downLoadData(currentDownloadIndex);
                } else if (msg.what == MSG_LOADDATA_EXAMPLE_SUCCESS) {
                    appConfig.setDownloadTime(TAG_DOWNLOAD_EXAMPLE, (String) msg.obj);
                    lstDownload.get(TAG_DOWNLOAD_EXAMPLE).put("DownloadTime", (String) msg.obj);
                    adapter.notifyDataSetChanged();

                    // Set meal is the only set that can follow example.
                    if (isDownloadSetMeal) {
                        currentDownloadIndex = TAG_DOWNLOAD_SETMEAL;
                    } else
                        currentDownloadIndex = TAG_DOWNLOAD_NONE;

                    downLoadData(currentDownloadIndex);
                } else if (msg.what == MSG_LOADDATA_SETMEAL_SUCCESS) {
                    // Set meal is always last, so this branch shows the success toast and closes
                    // the dialog itself instead of calling downLoadData.
                    appConfig.setDownloadTime(TAG_DOWNLOAD_SETMEAL, (String) msg.obj);
                    lstDownload.get(TAG_DOWNLOAD_SETMEAL).put("DownloadTime", (String) msg.obj);
                    adapter.notifyDataSetChanged();
                    ToastUtils.showShort(DownloadActivity.this, "下载成功！");
                    stopProgressDialog();
                } else if (msg.what == MSG_LOADDATA_EXCEPTION) {
                    // Neither this branch nor the FAIL branch calls downLoadData, so any remaining
                    // selected sets are not downloaded in this run, and no download time is saved
                    // for the failed set.
                    System.out.println("未下载成功1!");
                    stopProgressDialog();
                    ((AppException) msg.obj).makeToast(DownloadActivity.this);
                } else if (msg.what == MSG_LOADDATA_FAIL) {
                    stopProgressDialog();
                    ToastUtils.showShort(DownloadActivity.this, (String) msg.obj);
                } else if (msg.what == MSG_LOADDATA_IMG_FAIL) {
                    // The matter and category tables were already replaced before the image
                    // request failed, so the matter time is still saved. The chain then continues
                    // as after a matter success; the dialog was closed above, so downLoadData
                    // opens a new one.
                    stopProgressDialog();
                    appConfig.setDownloadTime(TAG_DOWNLOAD_MATTER, (String) msg.obj);
                    lstDownload.get(TAG_DOWNLOAD_MATTER).put("DownloadTime", (String) msg.obj);
                    adapter.notifyDataSetChanged();
                    ToastUtils.showShort(DownloadActivity.this, "物品图片更新失败");

                    if (isDownloadTaste) {
                        currentDownloadIndex = TAG_DOWNLOAD_TASTE;
                    } else if (isDownloadExample) {
                        currentDownloadIndex = TAG_DOWNLOAD_EXAMPLE;
                    } else if (isDownloadSetMeal) {
                        currentDownloadIndex = TAG_DOWNLOAD_SETMEAL;
                    } else
                        currentDownloadIndex = TAG_DOWNLOAD_NONE;

                    downLoadData(currentDownloadIndex);
                }

            }
        };

    }

    /**
     * 开启进度条
     */
    private void startProgressDialog(String amessage) {
        // In a chain the dialog stays open between sets, because success branches other than set
        // meal do not stop it; only its message is changed for the next set.
        if (myProgressDialog == null) {
            myProgressDialog = MyProgressDialog.createProgressDialog(this);
            myProgressDialog.setMessage(amessage);
            myProgressDialog.setCancelable(false);
        } else {
            myProgressDialog.setMessage(amessage);
        }
        myProgressDialog.show();
    }

    /**
     * 关闭进度条
     */
    private void stopProgressDialog() {
        // Setting the field to null makes repeated calls harmless, for example FAIL arriving after
        // the dialog was already closed.
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
            myProgressDialog = null;
        }
    }

    /**
     * Runs three requests in sequence (categories, matters, matter images); each step runs only if
     * the previous one did not return errCode 0, which is treated as failure. Exactly one message
     * is sent on every path. A failure at a later step leaves the tables from earlier steps
     * already replaced.
     */
    private void loadMatterInfo() {
        ThreadPoolUtil.execute(new Runnable() {
            public void run() {
                Message msg = downloadHandler.obtainMessage();
                try {
                    // 1、获取物品类别信息
                    Results<Category> resultsCategory = appContext.getOFFCategory(1, 10000);
                    //1.1 请求接口失败
                    if (resultsCategory.getErrCode() == 0) {
                        msg.what = MSG_LOADDATA_FAIL;
                        msg.obj = resultsCategory.getErrMsg();
                        downloadHandler.sendMessage(msg);
                    }

                    //1.2 请求接口成功
                    else {
                        // The table is cleared and then refilled; failures of either step are only
                        // logged, and the run still goes on to the matter request.
                        CategoryDao categoeyDao = new CategoryDao(DownloadActivity.this);
                        // 1.2.1 清空数据库中物品类别表
                        if (categoeyDao.deleteAllCategory())
                            EvLog.i("清空物品类别成功");
                        else
                            EvLog.i("清空物品类别失败");

                        // 1.2.2 添加最新数据
                        List<Category> lstCategories = resultsCategory.getData();
                        if (categoeyDao.addListCategory(lstCategories))
                            EvLog.i("添加物品类别列表成功,总数为:" + lstCategories.size());
                        else
                            EvLog.i("添加物品类别列表失败");
                        categoeyDao.close();

                        // 2、获取物品列表信息
                        Results<OffMatter> resultsMatter = appContext.getOFFMatter(1, 10000);
                        //2.1获取物品列表信息失败
                        if (resultsMatter.getErrCode() == 0) {
                            msg.what = MSG_LOADDATA_FAIL;
                            msg.obj = resultsMatter.getErrMsg();
                            downloadHandler.sendMessage(msg);
                        }

                        //2.2获取物品列表信息成功，获取物品数据更新时间
                        else {
                            // This time is kept so that, if the image request fails, the IMG_FAIL
                            // message can still report when the matter list was updated.
                            String matterUpdateTime = resultsMatter.getExtraResult2();

                            MatterDao matterDao = new MatterDao(DownloadActivity.this);
                            // 2.2.1 清空数据库中物品列表
                            if (matterDao.deleteAllMatter())
                                EvLog.i("清空物品成功");
                            else
                                EvLog.i("清空物品失败");
                            // 2.2.2 添加最新数据
                            List<OffMatter> lstMatters = resultsMatter.getData();
                            if (matterDao.addListMatter(lstMatters))
                                EvLog.i("添加物品列表成功,总数为:" + lstMatters.size());
                            else
                                EvLog.i("添加物品列表失败");
                            matterDao.close();

                            // 3、获取服务器数据库中存放的物品图片地址
                            resultsMatter = appContext.getOFFMatterImage(1, 10000);
                            //3.1 获取图片地址失败
                            if (resultsMatter.getErrCode() == 0) {
                                // Image failure is sent as its own code rather than FAIL, so the
                                // handler saves the matter time and continues the chain instead of
                                // stopping.
                                msg.what = MSG_LOADDATA_IMG_FAIL;
                                msg.obj = matterUpdateTime;
                                downloadHandler.sendMessage(msg);
                            }

                            //3.2 获取图片地址成功
                            else {
                                // Only image fields of the rows just inserted are updated here;
                                // the matter rows themselves are not deleted again.
                                MatterDao matterDaoImage = new MatterDao(DownloadActivity.this);
                                //3.2.1 更新数据库物品表中图片地址
                                List<OffMatter> lstMattersImage = resultsMatter.getData();
                                if (matterDaoImage.updateMatterListImage(lstMattersImage)) {
                                    EvLog.i("图片地址更新成功 ");
                                } else {
                                    EvLog.i("图片地址更新失败");
                                }
                                matterDaoImage.close();

                                //3.2.2 通知物品信息下载完成
                                msg.what = MSG_LOADDATA_MATTER_SUCCESS;
                                // The time reported for a full matter success comes from the image
                                // response, not from matterUpdateTime.
                                msg.obj = resultsMatter.getExtraResult2();
                                downloadHandler.sendMessage(msg);
                            }
                        }
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    // An AppException from any of the requests ends this set; the handler shows it
                    // via makeToast and the chain stops.
                    msg.what = MSG_LOADDATA_EXCEPTION;
                    msg.obj = e;
                    downloadHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Single request; on success the taste table is replaced and the response's getExtraResult2
     * becomes the saved taste time. Unlike the matter load, a failure sends a fixed text rather
     * than the server's error message.
     */
    private void loadTasteInfo() {
        ThreadPoolUtil.execute(new Runnable() {
            public void run() {
                Message msg = downloadHandler.obtainMessage();
                try {
                    Results<Taste> resultsTaste = appContext.getOFFTaste(1, 1000);
                    if (resultsTaste.getErrCode() == 0) {
                        msg.what = MSG_LOADDATA_FAIL;
                        msg.obj = "口味信息下载失败";
                        downloadHandler.sendMessage(msg);
                    } else {
                        TasteDao aDao = new TasteDao(DownloadActivity.this);
                        if (aDao.deleteAllTaste())
                            EvLog.i("清空特殊口味成功");
                        else
                            EvLog.i("清空特殊口味失败");
                        List<Taste> lstTastes = resultsTaste.getData();
                        if (aDao.addListTaste(lstTastes))
                            EvLog.i("添加特殊口味列表成功,总数为:" + lstTastes.size());
                        else
                            EvLog.i("添加特殊口味列表失败");
                        aDao.close();


                        msg.what = MSG_LOADDATA_TASTE_SUCCESS;
                        msg.obj = resultsTaste.getExtraResult2();
                        downloadHandler.sendMessage(msg);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.what = MSG_LOADDATA_EXCEPTION;
                    msg.obj = e;
                    downloadHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Four chained requests (examples, fixed examples, example groups, choose examples), each
     * replacing its own table after its response succeeds. A failure at step k sends FAIL with
     * that step's text and leaves tables 1..k-1 already replaced. The saved time comes from the
     * last, choose-example response.
     */
    private void loadExampleInfo() {
        ThreadPoolUtil.execute(new Runnable() {
            public void run() {
                Message msg = downloadHandler.obtainMessage();
                try {
                    Results<Example> resultsExample = appContext.getOFFExample(1, 10000);
                    if (resultsExample.getErrCode() == 0) {
                        msg.what = MSG_LOADDATA_FAIL;
                        msg.obj = "例送方案下载失败";
                        downloadHandler.sendMessage(msg);
                    } else {
                        ExampleDao exampleDao = new ExampleDao(DownloadActivity.this);
                        if (exampleDao.deleteAllExample())
                            EvLog.i("清空例送方案成功");
                        else
                            EvLog.i("清空例送方案失败");
                        // The list is cast to ArrayList before being passed to ExampleDao; the
                        // same pattern is used for the fixed, group, choose and set-meal lists
                        // below.
                        ArrayList<Example> lstExamples = (ArrayList<Example>) resultsExample.getData();
                        if (exampleDao.addListExample(lstExamples))
                            EvLog.i("添加例送方案列表成功,总数为:" + lstExamples.size());
                        else
                            EvLog.i("添加例送方案列表失败");
                        exampleDao.close();

                        // Only reached after the example table was replaced, so a failure here
                        // leaves the new examples next to the old fixed examples.
                        Results<FixExample> resultsFix = appContext.getOFFFixExample(1, 10000);
                        if (resultsFix.getErrCode() == 0) {
                            msg.what = MSG_LOADDATA_FAIL;
                            msg.obj = "固定例送下载失败";
                            downloadHandler.sendMessage(msg);
                        } else {
                            ArrayList<FixExample> lstFixExamples = (ArrayList<FixExample>) resultsFix.getData();
                            FixExampleDao fixDao = new FixExampleDao(DownloadActivity.this);
                            if (fixDao.deleteAllFixExample())
                                EvLog.i("清空固定例送列表成功");
                            else
                                EvLog.i("清空固定例送列表失败");
                            if (fixDao.addListFixExample(lstFixExamples))
                                EvLog.i("添加固定例送列表成功,总数为：" + lstFixExamples.size());
                            else
                                EvLog.i("添加固定例送列表失败");
                            fixDao.close();

                            // Groups are requested only after fixed examples were stored.
                            Results<ExampleGroup> resultsGroup = appContext.getOFFExampleGroup(1, 10000);
                            if (resultsGroup.getErrCode() == 0) {
                                msg.what = MSG_LOADDATA_FAIL;
                                msg.obj = "例送分组下载失败";
                                downloadHandler.sendMessage(msg);
                            } else {
                                ArrayList<ExampleGroup> lstGroups = (ArrayList<ExampleGroup>) resultsGroup.getData();
                                GroupDao groupDao = new GroupDao(DownloadActivity.this);
                                if (groupDao.deleteAllGroup())
                                    EvLog.i("清空分组列表成功");
                                else
                                    EvLog.i("清空分组列表失败");
                                if (groupDao.addListExampleGroup(lstGroups))
                                    EvLog.i("添加分组列表成功，总数为：" + lstGroups.size());
                                else
                                    EvLog.i("添加分组列表失败");
                                groupDao.close();


                                // Last example step; its success alone produces
                                // MSG_LOADDATA_EXAMPLE_SUCCESS.
                                Results<ChooseExample> resultsChoose = appContext.getOFFChooseExample(1, 10000);
                                if (resultsChoose.getErrCode() == 0) {
                                    msg.what = MSG_LOADDATA_FAIL;
                                    msg.obj = "可选分组下载失败";
                                    downloadHandler.sendMessage(msg);
                                } else {
                                    ArrayList<ChooseExample> lstChooseExamples = (ArrayList<ChooseExample>) resultsChoose.getData();
                                    ChooseExampleDao chooseExampleDao = new ChooseExampleDao(DownloadActivity.this);
                                    if (chooseExampleDao.deleteAllChooseExample())
                                        EvLog.i("清空可选例送列表成功");
                                    else
                                        EvLog.i("清空可选例送列表失败");
                                    if (chooseExampleDao.addListChooseExample(lstChooseExamples))
                                        EvLog.i("添加可选例送列表成功,总数为：" + lstChooseExamples.size());
                                    else
                                        EvLog.i("添加可选例送列表失败");
                                    chooseExampleDao.close();

                                    msg.what = MSG_LOADDATA_EXAMPLE_SUCCESS;
                                    msg.obj = resultsChoose.getExtraResult2();
                                    downloadHandler.sendMessage(msg);
                                }
                            }
                        }
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.what = MSG_LOADDATA_EXCEPTION;
                    msg.obj = e;
                    downloadHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Single request; on success the set-meal table is replaced and its getExtraResult2 is sent as
     * the set-meal time. This is the final set, so the handler finishes the chain from its
     * message.
     */
    private void loadSetMealInfo() {
        ThreadPoolUtil.execute(new Runnable() {
            public void run() {
                Message msg = downloadHandler.obtainMessage();
                try {
                    Results<SetMeal> resultsSetMeal = appContext.getOFFSetMeal(1, 1000);

                    if (resultsSetMeal.getErrCode() == 0) {
                        msg.what = MSG_LOADDATA_FAIL;
                        msg.obj = "套餐信息下载失败";
                        downloadHandler.sendMessage(msg);
                    } else {
                        ArrayList<SetMeal> lstSetMeals = (ArrayList<SetMeal>) resultsSetMeal.getData();
                        SetMealDao setmealDao = new SetMealDao(DownloadActivity.this);
                        if (setmealDao.deleteAllSetMeal())
                            EvLog.i("清空套餐列表成功");
                        else
                            EvLog.i("清空套餐列表失败");
                        if (setmealDao.addListSetMeal(lstSetMeals))
                            EvLog.i("添加套餐列表成功,总数为：" + lstSetMeals.size());
                        else
                            EvLog.i("添加套餐列表失败");
                        setmealDao.close();

                        msg.what = MSG_LOADDATA_SETMEAL_SUCCESS;
                        msg.obj = resultsSetMeal.getExtraResult2();
                        downloadHandler.sendMessage(msg);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.what = MSG_LOADDATA_EXCEPTION;
                    msg.obj = e;
                    downloadHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Entry point for every step of the chain: it opens or updates the dialog for the given set
     * and starts that set's worker, or ends the chain for NONE. The local-network check comes
     * first, so in that mode no set is started for any index and the chain stops there.
     */
    private void downLoadData(int downloadIndex) {
        if (appContext.isLocalNet()) {
            ToastUtils.showShort(this, "请在联网模式下下载离线数据!");
        } else if (downloadIndex == TAG_DOWNLOAD_MATTER) {
            startProgressDialog(getString(R.string.msg_download_loading_matter));
            loadMatterInfo();
        } else if (downloadIndex == TAG_DOWNLOAD_TASTE) {
            startProgressDialog(getString(R.string.msg_download_loading_taste));
            loadTasteInfo();
        } else if (downloadIndex == TAG_DOWNLOAD_EXAMPLE) {
            startProgressDialog(getString(R.string.msg_download_loading_example));
            loadExampleInfo();
        } else if (downloadIndex == TAG_DOWNLOAD_SETMEAL) {
            startProgressDialog(getString(R.string.msg_download_loading_setmeal));
            loadSetMealInfo();
        } else {
            // Reached with NONE either from a click with nothing selected or after the last
            // selected set before set meal succeeded; it closes the dialog and shows success only
            // if something was downloaded.
            stopProgressDialog();
            if (this.isExistsDownload)
                ToastUtils.showShort(this, "下载成功！");
        }
    }


}
