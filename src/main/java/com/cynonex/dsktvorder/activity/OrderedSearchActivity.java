/*
 * Shows a room's ordered items and its consumption details as two tabs, loading each list on a
 * pool thread. The room and user IDs come from the intent extras. Each loader posts a Message to
 * searchHandler, which refills the adapter-bound list on the UI thread and closes the progress
 * dialog. Ordered items are grouped into main orders with their sub-orders, and their SellMoney
 * values are summed into totalMoney. Each tab loads only until one load succeeds, tracked by
 * loadOrderedSuccess and loadPriceSuccess.
 */
package com.cynonex.dsktvorder.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.adapter.SearchOrderedAdapter;
import com.cynonex.dsktvorder.adapter.SearchPriceAdapter;
import com.cynonex.dsktvorder.bean.Order;
import com.cynonex.dsktvorder.common.AppContext;
import com.cynonex.dsktvorder.common.AppException;
import com.cynonex.dsktvorder.utils.StringUtil;
import com.cynonex.dsktvorder.utils.ThreadPoolUtil;
import com.cynonex.dsktvorder.utils.ToastUtils;
import com.cynonex.dsktvorder.widge.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderedSearchActivity extends BaseActivity {

	private static final String TAG = OrderedSearchActivity.class
			.getSimpleName();

	private View mHeadRoot; // 导航栏根布局
	private ImageView ivLeft;
	private ImageView ivRight;
	private TextView tvTittle;

	private LinearLayout llytPriceRoot; // 价格
	private TextView tvTotalMoney;
	private ListView lvOrdered;
	private ListView lvPrice;
	private SearchOrderedAdapter orderedAdapter;
	private SearchPriceAdapter priceAdapter;

	/**
	 * One map per top-level order: "MainOrder" holds the Order and "SubOrder" holds its list of
	 * child Orders. orderedAdapter is bound to this same list instance, so it is refilled in place
	 * and never replaced.
	 */
	private ArrayList<Map<String, Object>> arrOrders = new ArrayList<Map<String, Object>>();
	/**
	 * Bound to priceAdapter in the same way as arrOrders, so it is cleared and refilled in place.
	 */
	private List<Map<String, String>> arrPrice = new ArrayList<Map<String, String>>();
	/**
	 * Sum of SellMoney over every returned order, sub-orders included. It is reset to 0 at the
	 * start of each successful ordered load and shown by the handler afterwards.
	 */
	private float totalMoney = 0.0f;

	private ImageView ivOrdered;
	private ImageView ivPrice;

	private AppContext appContext;

	private Handler searchHandler; // 查询操作处理
	/**
	 * Values of Message.what sent by the two loaders to searchHandler.
	 */
	private static final int MSG_LOADDATA_FAIL = 0;
	private static final int MSG_LOADDATA_SEARCHPRICE_SUCCESS = 1;
	private static final int MSG_LOADDATA_SEARCHORDERED_SUCCESS = 2;
	private static final int MSG_LOADDATA_EXCEPTION = -1;

	private String mUserID = "";
	private String mRoomID = "";
	private String mRoomName = "";

	private MyProgressDialog myProgressDialog = null;
	private static final int TAG_SHOWTYPE_ORDERED = 0; // 已点
	private static final int TAG_SHOWTYPE_PRICE = 1; // 价格
	/**
	 * Starts on the ordered tab, so onCreate loads the ordered list first and initListView shows
	 * that panel.
	 */
	private int curShowType = TAG_SHOWTYPE_ORDERED;

	/**
	 * Codes compared with the parsed OrderType. Only 0, 1, 3, 4, 5 and 6 start a group in
	 * loadSearchOrdered; 2, 7, 8 and 9 appear only inside a group's SubOrder list.
	 */
	private static final int TAG_ORDERTYPE_NORMAL = 0; // 普通加点、点歌
	private static final int TAG_ORDERTYPE_EXAMPLE_MAIN = 1; // 样例主节点
	private static final int TAG_ORDERTYPE_EXAMPLE_SUB = 2; // 样例子节点
	private static final int TAG_ORDERTYPE_SETMEAL_O_MAIN = 3; // 时长套餐主节点
	private static final int TAG_ORDERTYPE_PEISONG_MAIN = 4; // 配送主节点
	private static final int TAG_ORDERTYPE_PRESENT = 5; // 歌手赠点

	private static final int TAG_ORDERTYPE_SETMEAL_P_MAIN = 6; // 金额套餐父节点
	private static final int TAG_ORDERTYPE_SETMEAL_P_SUB = 7; // 金额套餐子节点

	private static final int TAG_ORDERTYPE_SETMEAL_O_SUB = 8; // 时长套餐子节点
	private static final int TAG_ORDERTYPE_PEISONG_SUB = 9; // 配送子节点

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置Activity视图布局
		setContentView(R.layout.activity_orderedsearch);

		// 初始化一些全局数据
		appContext = (AppContext) getApplication();
		// 接收传递过来的参数
		Bundle bundle = getIntent().getExtras();
		// Assumes the starting intent carries extras with these three keys; the IDs are passed to
		// every load.
		mRoomID = bundle.getString("ROOMID");
		mRoomName = bundle.getString("ROOMNAME");
		mUserID = bundle.getString("USERID");

		// 初始化界面console
		initHeadView();
		initButton();
		initListView();

		// 初始化处理消息
		initHandler();

		// 开始加载已点数据
		if (!appContext.isNetworkConnected()
				&& !appContext.isTestModel()) { // 先判断网络是否可用
			ToastUtils.showShort(this, R.string.network_not_connected);

		} else {
			// 显示加载动画并加载数据
			startProgressDialog(getString(R.string.msg_search_loading_ordered));
			if (curShowType == TAG_SHOWTYPE_ORDERED) { // 已点歌曲显示
				// 加载已点歌曲信息
				loadSearchOrdered(mUserID, mRoomID);
			} else { // 价格详细显示
				// 加载包厢消费信息列表
				loadSearchPrice(mUserID, mRoomID);
			}
		}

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

	// 初始化消息处理
	private void initHandler() {
		// Created in onCreate on the main thread, so the no-argument Handler binds to the main
		// looper and handleMessage runs on the UI thread. Every branch falls through to
		// stopProgressDialog, so any load result closes the dialog.
		searchHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == MSG_LOADDATA_SEARCHORDERED_SUCCESS) {
					Log.i(TAG, "处理查询消费信息");

					// The worker has already built and grouped this list, so the UI thread only
					// copies it into arrOrders.
					@SuppressWarnings("unchecked")
					ArrayList<Map<String, Object>> arrTempOrders = (ArrayList<Map<String, Object>>) msg.obj;
					// 先清空原始数据
					arrOrders.clear();
					// 将数据加入UI
					arrOrders.addAll(arrTempOrders);

					// totalMoney was set by the same load that produced this message, so the total
					// matches the list just shown.
					orderedAdapter.notifyDataSetChanged();
					// 显示总点播额
					tvTotalMoney.setText("¥" + totalMoney);

				} else if (msg.what == MSG_LOADDATA_SEARCHPRICE_SUCCESS) {
					Log.i(TAG, "处理查询消费明细");

					@SuppressWarnings("unchecked")
					List<Map<String, String>> tempList = (List<Map<String, String>>) msg.obj;
					// 先清空原始数据
					arrPrice.clear();
					// 将数据加入UI
					arrPrice.addAll(tempList);
					priceAdapter.notifyDataSetChanged();

				} else if (msg.what == MSG_LOADDATA_FAIL) {
					String toastString = (String) msg.obj;
					// 实现操作结果Toash显示
					if (!StringUtil.isEmpty(toastString)) {
						ToastUtils.showShort(OrderedSearchActivity.this,
								toastString);
					}
				} else if (msg.what == MSG_LOADDATA_EXCEPTION) {
					Log.i(TAG, "加载数据异常");
					((AppException) msg.obj)
							.makeToast(OrderedSearchActivity.this);
				}
				// 停止加载动画
				stopProgressDialog();
			}
		};
	}

	// 初始化导航栏
	private void initHeadView() {

		mHeadRoot = findViewById(R.id.nav_rlyt_root);
		ivLeft = (ImageView) mHeadRoot.findViewById(R.id.nav_iv_left);
		ivLeft.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_nav_back));
		ivLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 触发返回包厢首页
				backToRoomMain();
			}
		});
		ivRight = (ImageView) mHeadRoot.findViewById(R.id.nav_iv_right);
		ivRight.setVisibility(View.INVISIBLE);
		tvTittle = (TextView) mHeadRoot.findViewById(R.id.nav_tv_tittle);
		// The title is the room name from the extras followed by a fixed suffix.
		tvTittle.setText(this.mRoomName + "包厢查询界面");
	}

	private void initButton() {

		// 已点歌曲查询
		ivOrdered = (ImageView) findViewById(R.id.orderedsearch_ivorder);
		ivOrdered.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the active tab does nothing. Switching tabs swaps the highlight
				// drawables and visibility, and loads only when loadOrderedSuccess is still false.
				// A failed load can therefore be retried by switching away and back.
				if (curShowType != TAG_SHOWTYPE_ORDERED) { // 防止多次点击处理
					// 已点歌曲UI标签变换
					curShowType = TAG_SHOWTYPE_ORDERED;
					ivOrdered.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_orderedsearch_detail_hl));
					ivPrice.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_orderedsearch_room_nor));
					// 隐藏和显示ListView
					llytPriceRoot.setVisibility(View.VISIBLE);
					lvPrice.setVisibility(View.GONE);

					// 加载已点歌曲数据
					if (!appContext.isNetworkConnected()
							&& !appContext.isTestModel()) {
						ToastUtils.showShort(OrderedSearchActivity.this,
								R.string.network_not_connected);

					} else {
						// 尚未加载成功时才加载
						if (!loadOrderedSuccess) {
							// 显示加载动画
							startProgressDialog(getString(R.string.msg_search_loading_ordered));
							// 加载已点歌曲信息
							loadSearchOrdered(mUserID, mRoomID);
						}
					}
				}
			}
		});
		// 价格详细查询
		ivPrice = (ImageView) findViewById(R.id.orderedsearch_ivprice);
		ivPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the ordered tab: it hides llytPriceRoot, shows lvPrice, and loads only
				// while loadPriceSuccess is false.
				if (curShowType != TAG_SHOWTYPE_PRICE) {
					curShowType = TAG_SHOWTYPE_PRICE;
					ivOrdered.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_orderedsearch_detail_nor));
					ivPrice.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_orderedsearch_room_hl));

					// 隐藏和显示ListView
					llytPriceRoot.setVisibility(View.GONE);
					lvPrice.setVisibility(View.VISIBLE);

					// 加载消费数据
					if (!appContext.isNetworkConnected()
							&& !appContext.isTestModel()) { // 先判断网络是否可用
						ToastUtils.showShort(OrderedSearchActivity.this,
								R.string.network_not_connected);

					} else {
						// 尚未加载成功时才加载
						if (!loadPriceSuccess) {
							// 显示加载动画
							startProgressDialog(getString(R.string.msg_search_loading_price));
							// 加载包厢消费信息列表
							loadSearchPrice(mUserID, mRoomID);
						}
					}

				}
			}
		});
	}

	private void initListView() {

		llytPriceRoot = (LinearLayout) findViewById(R.id.search_ordered_llyt);
		tvTotalMoney = (TextView) findViewById(R.id.search_totalmoney);
		// Shows "¥0.0" until the first ordered load arrives, because the float is concatenated
		// directly.
		tvTotalMoney.setText("¥" + totalMoney);

		lvOrdered = (ListView) findViewById(R.id.search_lvordered);
		orderedAdapter = new SearchOrderedAdapter(this, arrOrders,
				R.layout.listitem_search_ordered);
		lvOrdered.setAdapter(orderedAdapter);
		lvOrdered.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		lvPrice = (ListView) findViewById(R.id.search_lvprice);
		priceAdapter = new SearchPriceAdapter(this, arrPrice,
				R.layout.listitem_search_price);
		lvPrice.setAdapter(priceAdapter);
		lvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// 隐藏和显示ListView
		if (curShowType == TAG_SHOWTYPE_ORDERED) {
			// Sets the initial visibility to match curShowType: llytPriceRoot is visible on the
			// ordered tab and lvPrice on the price tab.
			llytPriceRoot.setVisibility(View.VISIBLE);
			lvPrice.setVisibility(View.GONE);
		} else {
			llytPriceRoot.setVisibility(View.GONE);
			lvPrice.setVisibility(View.VISIBLE);
		}

	}

	private void backToRoomMain() {
		// 触发返回包厢首页
		// 销毁该Activity
		finish();
	}

	// 开启伪进度加载
	private void startProgressDialog(String amessage) {
		// The message is set only when a dialog is created. stopProgressDialog nulls the field, so
		// each new start builds a dialog carrying its own text.
		if (myProgressDialog == null) {
			myProgressDialog = MyProgressDialog
					.createProgressDialog(OrderedSearchActivity.this);
			// 实例伪进度加载
			myProgressDialog.setMessage(amessage);
			// 设置进度条对话框不能使用返回键取消
			myProgressDialog.setCancelable(false);
		}
		myProgressDialog.show();
	}

	// 停止伪进度加载
	private void stopProgressDialog() {
		if (myProgressDialog != null) {
			// 将伪进度对象销毁
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}

	/**
	 * Set to true by the worker thread only on a Status=true result. Failures and exceptions leave
	 * them false, so the tab click handlers load again.
	 */
	boolean loadPriceSuccess;
	boolean loadOrderedSuccess;

	// 加载已点歌曲列表
	private void loadSearchOrdered(final String userID, final String roomID) {
		// Runs off the UI thread; the result reaches the UI only through searchHandler.
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {

				Message msg = searchHandler.obtainMessage();
				try {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> resultMap = (HashMap<String, Object>) appContext
							.getSearchOrder(userID, roomID);

					// "Status" decides between the grouped result and a fixed failure text.
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {

						@SuppressWarnings("unchecked")
						List<Order> arrTempOrders = (ArrayList<Order>) resultMap
								.get("Results");

						ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();

						// Reset before summing so that repeated loads do not add up.
						totalMoney = 0.0F;

						for (int i = 0; i < arrTempOrders.size(); i++) {
							Order aOrder = arrTempOrders.get(i);
							// 累加已点价格
							totalMoney += StringUtil.toFloat(aOrder
									.getSellMoney());

							int ordertype = StringUtil.toInt(aOrder
									.getOrderType());
							// Only main-type orders become rows. Every order, rows and children
							// alike, has still been added to totalMoney above.
							if (ordertype == TAG_ORDERTYPE_NORMAL
									|| ordertype == TAG_ORDERTYPE_EXAMPLE_MAIN
									|| ordertype == TAG_ORDERTYPE_SETMEAL_O_MAIN
									|| ordertype == TAG_ORDERTYPE_PEISONG_MAIN
									|| ordertype == TAG_ORDERTYPE_PRESENT
									|| ordertype == TAG_ORDERTYPE_SETMEAL_P_MAIN) {
								// 构建数据
								Map<String, Object> aMap = new HashMap<String, Object>();
								aMap.put("MainOrder", aOrder);
								ArrayList<Order> tempSubOrders = new ArrayList<Order>();
								aMap.put("SubOrder", tempSubOrders);
								// 筛选子节点
								int mainSno = StringUtil.toInt(aOrder.getSno());
								for (int j = 0; j < arrTempOrders.size(); j++) {
									Order subOrder = arrTempOrders.get(j);
									// 筛选子节点
									int subtype = StringUtil.toInt(subOrder
											.getOrderType());
									int subSno = StringUtil.toInt(subOrder
											.getSno());
									// Example: A(type 3, Sno 7), B(type 8, Sno 7), C(type 0, Sno
									// 9) gives two rows, A with [B] and C with []. A itself is
									// excluded from its own children because its type matches.
									if (mainSno == subSno
											&& ordertype != subtype) {
										tempSubOrders.add(subOrder);
									}
								}
								results.add(aMap);
							}

						}

						msg.what = MSG_LOADDATA_SEARCHORDERED_SUCCESS;
						msg.obj = results;

						// Marks this tab as loaded so later tab clicks skip reloading.
						loadOrderedSuccess = true;

					} else {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "不存在已点物品列表";
					}
					searchHandler.sendMessage(msg);

				} catch (AppException e) {
					// The AppException travels in msg.obj, and the handler calls its makeToast.
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					searchHandler.sendMessage(msg);
				}

			}
		});
	}

	// 加载消费明信息列表
	private void loadSearchPrice(final String userID, final String roomID) {
		// Same thread and handler pattern as loadSearchOrdered, but the "Results" list is passed
		// through without grouping.
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {

				Message msg = searchHandler.obtainMessage();

				try {

					@SuppressWarnings("unchecked")
					HashMap<String, Object> resultMap = (HashMap<String, Object>) appContext
							.getSearchPrice(userID, roomID);

					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {

						@SuppressWarnings("unchecked")
						List<Map<String, String>> tempList = (ArrayList<Map<String, String>>) resultMap
								.get("Results");

						msg.what = MSG_LOADDATA_SEARCHPRICE_SUCCESS;
						msg.obj = tempList;

						// Set only when "Status" is true, which lets the price tab retry after a
						// failure.
						loadPriceSuccess = true;

					} else {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "不存在包厢消费信息";
					}

					searchHandler.sendMessage(msg);

				} catch (AppException e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					searchHandler.sendMessage(msg);
				}

			}
		});
	}

}
