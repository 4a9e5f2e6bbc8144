/*
 * Main screen of the ordering client: it shows rooms as swipeable pages of grids, one page per
 * area, filtered by a room-status footer. It also offers a search mode, a per-room action menu and
 * a settings pane that slides in from the right. Loading runs on ThreadPoolUtil workers that call
 * AppContext and post results to handlerMain. Areas must arrive first, because handleAreaData
 * builds the per-area pages and index lists and then starts the room load; handleRoomData fills
 * those lists and closes the progress dialog. Every grid and the search list share lstRooms and
 * refer to rooms by their position in it. The settings pane is moved only by changing the left
 * margins of the main and right roots.
 */
package com.cynonex.dsktvorder.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.adapter.MainSettingAdapter;
import com.cynonex.dsktvorder.adapter.PopAreasAdapter;
import com.cynonex.dsktvorder.adapter.RoomsAdapter;
import com.cynonex.dsktvorder.bean.Area;
import com.cynonex.dsktvorder.bean.Room;
import com.cynonex.dsktvorder.common.AppConfig;
import com.cynonex.dsktvorder.common.AppContext;
import com.cynonex.dsktvorder.common.AppException;
import com.cynonex.dsktvorder.common.UIHelper;
import com.cynonex.dsktvorder.db.dao.OrderDao;
import com.cynonex.dsktvorder.utils.EvLog;
import com.cynonex.dsktvorder.utils.FileUtils;
import com.cynonex.dsktvorder.utils.ScreenUtils;
import com.cynonex.dsktvorder.utils.StringUtil;
import com.cynonex.dsktvorder.utils.ThreadPoolUtil;
import com.cynonex.dsktvorder.utils.ToastUtils;
import com.cynonex.dsktvorder.widge.BadgeView;
import com.cynonex.dsktvorder.widge.EvPageIndicator;
import com.cynonex.dsktvorder.widge.MyLinearLayout;
import com.cynonex.dsktvorder.widge.MyProgressDialog;
import com.cynonex.dsktvorder.widge.quickaction.RoomMenuView;
import com.cynonex.dsktvorder.widge.quickaction.RoomMenuView.OnRoomMenuItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the pull-to-refresh, item-click and scroll listener for every area grid. It is
 * also the touch and gesture listener for the sliding pane: onTouch passes each event to
 * mGestureDetector, which calls back onDown, onScroll and onSingleTapUp below.
 */
public class MainActivity extends BaseActivity implements OnRefreshListener2<GridView>, OnItemClickListener,
		OnScrollListener, OnTouchListener, OnGestureListener {
	private static final String TAG = MainActivity.class.getSimpleName();
	// 包厢弹出菜单项
	private static final int ID_ORDER = 1;
	private static final int ID_PRESENT = 2;
	private static final int ID_SEARCH = 3;
	private static final int ID_OPEN = 4;
	private static final int ID_EMPTY = 5;
	// 包厢动作：开房、空置
	private static final int ROOM_ACTION_OPEN = 0;
	private static final int ROOM_ACTION_EMPTY = 1;
	/**
	 * Codes the worker loaders post to handlerMain. Success codes carry the payload in msg.obj,
	 * the failure code carries a message string, and the exception code carries an AppException.
	 */
	private static final int MSG_LOADDATA_EXCEPTION = -1;
	private static final int MSG_LOADDATA_FAIL = 0;
	private static final int MSG_LOADDATA_AREAS_SUCCESS = 1;
	private static final int MSG_LOADDATA_ROOMS_SUCCESS = 2;
	private static final int MSG_LOADDATA_OPENROOM_SUCCESS = 3;
	private static final int MSG_LOADDATA_EMPTYROOM_SUCCESS = 4;
	/**
	 * uiStatu decides which index list a tapped position refers to: the current area's list in
	 * dsRoomAdapter when normal, or dsSearchRoos while the search field has focus.
	 */
	private static final int TAG_UISTATU_NORMAL = 0;
	private static final int TAG_UISTATU_SEARCH = 1;
	private AppContext appContext;// 全局Context
	private PullToRefreshGridView lvSearchRooms;// 搜索列表
	private EditText edtSearch;// 搜索编辑框
	private ImageView ivDeleteText;// 搜索删除标志
	private RoomsAdapter adapterSearch;// 房包厢搜索适配器
	private Button btnCancel;// 取消按钮
	private ImageButton imgBtnChgShow;// 控制grid每行显示1个还是3个
	private View vSearchListRoot;// 搜索ListView根视图

	private MyProgressDialog pgdlgLoading = null;// 等待进度框
	private ImageButton btnRoomStatuAll = null;// 包厢全部状态
	private ImageButton btnRoomStatuEmpty = null;// 包厢空置状态
	private ImageButton btnRoomStatuBook = null;// 包厢预定状态
	private ImageButton btnRoomStatuLock = null;// 包厢锁定状态
	private ImageButton btnRoomStatuUse = null;// 包厢使用状态
	private ImageButton btnRoomStatuCheck = null;// 包厢结帐状态
	private ImageButton btnRoomStatuWash = null;// 包厢清洁状态
	private ImageButton btnRoomStatuLook = null;// 包厢带客状态
	private ImageButton btnRoomStatuBug = null;// 包厢故障状态
	private ImageButton btnRoomStatuPay = null;// 包厢刷卡/买钟状态
	private ImageButton btnRoomStatuTest = null;// 包厢测试状态

	// 导航栏控件
	private View vNavRoot;
	private ImageView ivChangeNetWork;// 切换网络按钮
	private ImageView ivNavLeft;// 导航条左边按钮
	private ImageView ivNavRight;// 导航条右边按钮
	private TextView tvNavTittle;// 导航条中间按钮
	private ImageView ivArrow;// 导航条下拉列表箭头
	private ImageView ivNetTag;// 显示网络连接状态
	private BadgeView bvRoom;// 左边图标的Bearview

	// 区域下拉列表
	private View vPPWRoot;
	private ListView lvPopAreas;
	private PopAreasAdapter popAreaAdapter;
	private PopupWindow ppwArea;

	private EvPageIndicator pageIndicator;// 页指示器
	private ViewPager vpgRoom;
	private PagerAdapter adapterViewPager;

	private List<String> dsAreaAdapter = new ArrayList<String>();// 区域值集合
	/**
	 * Search results, held as positions in lstRooms written as strings and rebuilt on every text
	 * change.
	 */
	private ArrayList<String> dsSearchRoos = new ArrayList<String>();// 搜索结果数据源
	/**
	 * The page views handed to MyViewPagerAdapter. The list is replaced as a whole whenever areas
	 * reload.
	 */
	private List<View> dsPagerAdapter = new ArrayList<View>();// PagerAdapter数据源
	/**
	 * One list per area, in lstAreas order, and each entry is a position in lstRooms stored as a
	 * string and parsed back on tap. With five rooms where area 0 holds rooms 0, 2 and 4, its list
	 * is "0","2","4", and tapping grid position 1 picks lstRooms.get(2).
	 */
	private List<ArrayList<String>> dsRoomAdapter = new ArrayList<ArrayList<String>>();// 房包厢Adapter
	/**
	 * One RoomsAdapter per area page, in the same order as lstAreas, dsRoomAdapter and
	 * dsPagerAdapter, so index i in all of them means the same area.
	 */
	private List<RoomsAdapter> lstRoomAdapters = new ArrayList<RoomsAdapter>();

	/**
	 * Display width in pixels, read once in measureMaxWidth. The right pane's hidden position is
	 * leftMargin = window_width.
	 */
	private int window_width;// 屏幕宽
	/**
	 * Running sum of horizontal scroll distances since the last onDown. doScrollingMenu subtracts
	 * this total from the margin on each call.
	 */
	private float mScrollX;
	/**
	 * Position tapped in whichever list uiStatu selects. The room menu listener reads it later to
	 * find the room.
	 */
	private int mSelectedRow = 0;// 当前使用的行索引
	private boolean hasMeasured = false;// 判断是否已经测量过了，因为两个地方要使用到MAX_WIDHT,这个值只需要测量一次就行了
	/**
	 * Width of the right settings pane, measured once. The main view's leftMargin ranges from
	 * -MAX_WIDTH, with the pane fully shown, to 0, with the pane hidden.
	 */
	private int MAX_WIDTH = 0;
	/**
	 * True while a drag has the panes between their two end positions. onTouch reads it on
	 * ACTION_UP to decide whether to snap.
	 */
	private boolean isScrolling = false;
	/**
	 * The view that got the latest touch, so onSingleTapUp can tell the nav right button apart
	 * from the main view.
	 */
	private View vClicked = null;

	// 点击房包厢弹出框
	private RoomMenuView mQuickAction;

	// 设置
	private LinearLayout llytMainRoot;// 主视图（用来实现动画），包括上边的导航栏(RelativeLayout)，中间的pagerView，及下面的车台状态标志
	private LinearLayout llytRightRoot;// 右边视图，下载，设置，切换用户等三个按钮<区别于右上角的一个按钮>
	private ListView lvSetting;
	private MyLinearLayout myLinearLayout;// 这个用来让整个视图从右向左移动
	/**
	 * Pixels moved per AsynMove step. The sign picks the direction: positive closes the pane and
	 * negative opens it.
	 */
	private static final int SPEED = 80;// 设置弹出动画的速度
	/**
	 * Milliseconds slept between AsynMove steps.
	 */
	private static final int SLEEP_TIME = 5;// 设置动画弹出的细腻度
	private String[] dsSettingAdapter = { "下载菜单", "系统设置", "切换用户" };
	private GestureDetector mGestureDetector;

	// 全局包厢操作相关参数
	private List<Area> lstAreas = new ArrayList<Area>();// 包厢区域数据源
	private List<Room> lstRooms = new ArrayList<Room>();// 全部包厢数据源
	/**
	 * Created in initRoomHandler on the UI thread, so results that workers post through it are
	 * handled on that thread, where the views may be changed.
	 */
	private Handler handlerMain = null;// 主界面消息处理者
	private OrderDao orderDao = null;// 客户端订单信息数据库操作
	private List<Room> lstExistsOrderRooms = new ArrayList<Room>();// 客户端订单信息数据源
	/**
	 * Shared by every area grid, every RoomsAdapter and the column toggle button; it only ever
	 * holds 1 or 3.
	 */
	private int numberOfRow = 1;// 包厢图标每行显示1个还是3个，默认是1个
	/**
	 * One of the AppContext.ROOM_STATU_* values. refreshPageDatasrouceWithRoomStatu keeps only
	 * rooms whose mapped status equals it, or all rooms for ROOM_STATU_ALL.
	 */
	private int curRoomStatu = AppContext.ROOM_STATU_ALL;// 当前包厢状态
	private int curAreaIndex = 0;// 当前显示的包厢区域索引
	/**
	 * Set to the current area's ID just before a pull refresh reloads areas, so handleAreaData can
	 * return to the same page if that area still exists.
	 */
	private int curAreaID = -2;// 数据刷新前的AreaID
	private String mUserID = "";// 接待员编号
	/**
	 * Number of rooms with unsubmitted local orders, shown in the badge on the left nav icon.
	 */
	private int unSureRoomsCount = 0;// 未提交的包厢数
	private int uiStatu = TAG_UISTATU_NORMAL;// UI当前状态是正常还是搜索

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		appContext = (AppContext) this.getApplication();
		mUserID = appContext.P_USERID;

		// The main root gets touch events so drags and taps on it move the settings pane through
		// onTouch.
		llytMainRoot = (LinearLayout) this.findViewById(R.id.main_llyt_mainroot);
		llytMainRoot.setOnTouchListener(this);

		// These init calls must finish before any load is started, since the message handlers
		// write into the grids, adapters, badge and dialog they set up. initViewPager installs a
		// single placeholder page that stays until areas arrive.
		initNavView();
		initSearchBar();
		initSearchList();
		initViewPager();
		initRoomPopupMenu();
		initFooterView();
		initSettingView();

		initRoomHandler();
		if (orderDao == null) {
			orderDao = new OrderDao(this);
		}
		appContext = (AppContext) this.getApplication();
		// Loading starts only if the network is connected or test mode is on. Otherwise the
		// placeholder page stays until a later pull refresh.
		if (!appContext.isNetworkConnected() && !appContext.isTestModel()) {
			ToastUtils.showShort(this, R.string.network_not_connected);
		} else {
			// This dialog stays open through both the area load and the room load: handleAreaData
			// changes its text and handleRoomData dismisses it.
			startProgressDialog(getString(R.string.msg_main_loading_area));
			loadAreaData(mUserID);
		}
	}

	@Override
	protected void onDestroy() {
		EvLog.i(TAG, "MainActivity释放资源！回调 onDestory()");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A message that another screen left in appContext.msgOrderSubmit is shown once and then
		// cleared, so it does not appear on the next resume.
		if (!StringUtil.isEmpty(appContext.msgOrderSubmit)) {
			ToastUtils.showShort(this, appContext.msgOrderSubmit);
			appContext.msgOrderSubmit = "";
		}

		// 恢复心跳
		appContext.startHeart();
		// 刷新网络状态标志
		refreshNetTag();

		// 统计待提交的包厢数量
		if (orderDao == null) {
			orderDao = new OrderDao(this);
		}
		// Rereads the rooms with unsubmitted orders from the local database, with 0 as the second
		// argument. Returning from an order screen therefore updates the badge and the per-room
		// order flags without a network reload.
		ArrayList<Room> arrTempRooms = (ArrayList<Room>) orderDao.selectRooms(mUserID, 0);// 获取未提交的点单包厢集合
		lstExistsOrderRooms.clear();
		lstExistsOrderRooms.addAll(arrTempRooms);
		unSureRoomsCount = lstExistsOrderRooms.size();
		EvLog.i(TAG, "未提交的包厢数量:" + unSureRoomsCount);
		if (unSureRoomsCount > 0) {
			bvRoom.setText(unSureRoomsCount + "");
			bvRoom.show(false);
		} else {
			bvRoom.hide(false);
		}
		// 刷新预订标志
		for (int j = 0; j < lstRooms.size(); j++) {
			// Each room's flag is cleared first and then set again if any pending room has the
			// same ID, compared ignoring case.
			Room tempRoom = lstRooms.get(j);
			tempRoom.setExistsOrder(false);
			String tempRoomID = tempRoom.getRoomID();
			for (int i = 0; i < lstExistsOrderRooms.size(); i++) {
				String roomID = lstExistsOrderRooms.get(i).getRoomID();
				if (roomID.equalsIgnoreCase(tempRoomID)) {
					tempRoom.setExistsOrder(true);
				}
			}
		}
		// lstRoomAdapters holds one adapter per area once handleAreaData has run. Before that
		// lstAreas is empty and this loop does nothing.
		for (int i = 0; i < lstAreas.size(); i++) {
			this.lstRoomAdapters.get(i).notifyDataSetChanged();
		}
		adapterSearch.notifyDataSetChanged();
		// 每次进入重置点单后门店标志
		appContext.resetPresentID();
		// The present ID and the permissions are reset each time this screen returns, before any
		// menu action reads the permission_* flags.
		appContext.resetPermission();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The DAO is closed and set to null on pause. Every user of it in this class recreates it
		// when it is null, so it reopens lazily on the next resume or room action.
		if (orderDao != null) {
			orderDao.close();
			orderDao = null;
		}
		// 关闭心跳
		appContext.stopHeart();
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("MyBoolean", true);
		savedInstanceState.putDouble("myDouble", 1.9);
		savedInstanceState.putInt("MyInt", 1);
		savedInstanceState.putString("MyString", "Welcome back to Android");
		super.onSaveInstanceState(savedInstanceState);
		EvLog.i(TAG, "保存主界面数据");
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		EvLog.i(TAG, "恢复主界面数据");
	}

	// ------------------------------------------------- 自定义方法-------------------------------------------//
	private void initNavView() {
		// The nav bar is wired here: the title opens the area dropdown, the left icon opens the
		// quick shop car, the right icon toggles the settings pane through the gesture detector,
		// and the net tag opens the network switch dialog.
		vNavRoot = this.llytMainRoot.findViewById(R.id.nav_rlyt_root);
		tvNavTittle = (TextView) this.vNavRoot.findViewById(R.id.nav_tv_tittle);
		this.tvNavTittle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAreasPopupWindows(vNavRoot);
				// 箭头改变方向
				RotateAnimation rotateAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				// With fill-after, the arrow stays at -180 degrees until the popup's dismiss
				// listener rotates it back to 0.
				rotateAnimation.setDuration(200);
				rotateAnimation.setFillEnabled(true);
				rotateAnimation.setFillAfter(true);
				ivArrow.startAnimation(rotateAnimation);
			}
		});
		this.ivNavLeft = (ImageView) this.vNavRoot.findViewById(R.id.nav_iv_left);
		this.ivNavLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shop car opens only if appContext.permission_shopcar is set; otherwise only
				// a toast is shown.
				if (appContext.permission_shopcar) {
					UIHelper.showQuickShopcar(MainActivity.this, mUserID);
				} else {
					ToastUtils.showShort(MainActivity.this, R.string.msg_main_shopcar_nopermission);
				}
			}
		});
		// The badge is created once and attached to the left icon. Later, onResume and
		// handleRoomData change only its text and visibility.
		if (bvRoom == null) {
			bvRoom = new BadgeView(this, ivNavLeft);
			bvRoom.setBackgroundResource(R.drawable.widget_count_bg);
			bvRoom.setIncludeFontPadding(false);
			bvRoom.setGravity(Gravity.RIGHT);
			bvRoom.setBadgePosition(2);
			bvRoom.setTextSize(8);
			bvRoom.setTextColor(Color.WHITE);
		}
		this.ivNavRight = (ImageView) this.findViewById(R.id.nav_iv_right);
		// The right icon uses the touch listener instead of a click listener, so a single tap is
		// recognised in onSingleTapUp and toggles the pane there.
		this.ivNavRight.setOnTouchListener(this);
		this.ivArrow = (ImageView) this.findViewById(R.id.nav_iv_arrow);
		this.ivNetTag = (ImageView) this.findViewById(R.id.nav_iv_nettag);
		this.ivNetTag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The heartbeat is stopped before the network switch dialog opens; onResume starts
				// it again when this screen comes back.
				appContext.stopHeart();// 停止心跳
				boolean isLocalNet = appContext.isLocalNet();
				UIHelper.showChangeNetDialog(MainActivity.this, isLocalNet);
			}
		});
	}

	// 初始化搜索栏
	private void initSearchBar() {
		this.edtSearch = (EditText) this.findViewById(R.id.main_edt_Search);
		// Each text change rebuilds dsSearchRoos from lstRooms and refreshes the search list, so
		// results always follow the current text.
		this.edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				refreshSearchRooms("" + s);
				adapterSearch.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The delete icon is visible only while the field holds text.
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}
		});
		this.edtSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus drives the search mode. Gaining focus hides the nav bar, shows the search
				// list and sets uiStatu so taps resolve against dsSearchRoos. Losing focus clears
				// the text, which fires the watcher once more, and restores the normal view.
				if (hasFocus) {
					vNavRoot.setVisibility(View.GONE);
					btnCancel.setVisibility(View.VISIBLE);
					imgBtnChgShow.setVisibility(View.INVISIBLE);
					uiStatu = TAG_UISTATU_SEARCH;
					vSearchListRoot.setVisibility(View.VISIBLE);
					if (StringUtil.isEmpty("" + edtSearch.getText())) {
						ivDeleteText.setVisibility(View.GONE);
					} else {
						ivDeleteText.setVisibility(View.VISIBLE);
					}
				} else {
					uiStatu = TAG_UISTATU_NORMAL;
					vNavRoot.setVisibility(View.VISIBLE);
					btnCancel.setVisibility(View.INVISIBLE);
					imgBtnChgShow.setVisibility(View.VISIBLE);
					edtSearch.setText("");
					vSearchListRoot.setVisibility(View.GONE);
					ivDeleteText.setVisibility(View.GONE);
					hideSoftInput();
				}
			}
		});
		this.edtSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done key only drops focus, which runs the focus-lost branch above. Returning
				// false leaves the editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					edtSearch.clearFocus();
					hideSoftInput();
				}
				return false;
			}
		});

		this.ivDeleteText = (ImageView) this.findViewById(R.id.main_iv_delete);
		this.ivDeleteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText fires the watcher, which refills dsSearchRoos for the empty text;
				// clearing the list afterwards leaves the results empty whatever that refill
				// produced.
				edtSearch.setText("");
				dsSearchRoos.clear();
				adapterSearch.notifyDataSetChanged();
			}
		});

		this.btnCancel = (Button) this.findViewById(R.id.main_btn_cancel);
		this.btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel empties the results in the same way, then drops focus to leave search
				// mode.
				edtSearch.setText("");
				dsSearchRoos.clear();
				adapterSearch.notifyDataSetChanged();
				edtSearch.clearFocus();
			}
		});

		this.imgBtnChgShow = (ImageButton) this.findViewById(R.id.main_btn_showchg);
		// The icon is swapped together with numberOfRow, so each column count has its own image
		// from the start.
		if (numberOfRow == 1) {
			imgBtnChgShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_mutable));
		} else {
			imgBtnChgShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_simple));
		}
		this.imgBtnChgShow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (numberOfRow == 1) {
					numberOfRow = 3;
					imgBtnChgShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_simple));
				} else {
					numberOfRow = 1;
					imgBtnChgShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_mutable));
				}
				// The new column count must reach both the adapter and the GridView of every area
				// page, or item layout and grid columns would disagree.
				for (int i = 0; i < dsPagerAdapter.size(); i++) {
					lstRoomAdapters.get(i).setNumberOfRow(numberOfRow);
					PullToRefreshGridView pvv = (PullToRefreshGridView) dsPagerAdapter.get(i).findViewById(R.id.pull_refresh_grid);
					pvv.getRefreshableView().setNumColumns(numberOfRow);
				}
			}
		});

		this.vSearchListRoot = this.findViewById(R.id.main_llyt_search);
		// The search list stays hidden until the search field gains focus.
		this.vSearchListRoot.setVisibility(View.GONE);
	}

	// 初始化搜索结果列表
	private void initSearchList() {
		lvSearchRooms = (PullToRefreshGridView) this.findViewById(R.id.main_lv_search);
		// This adapter shares lstRooms with the area adapters but reads its positions from
		// dsSearchRoos. Pull to refresh is disabled, and the list is always one column wide.
		adapterSearch = new RoomsAdapter(this, dsSearchRoos, lstRooms, R.layout.main_rooms_item3);
		lvSearchRooms.setAdapter(adapterSearch);
		lvSearchRooms.setMode(Mode.DISABLED);
		lvSearchRooms.setScrollingWhileRefreshingEnabled(false);
		lvSearchRooms.setShowIndicator(false);

		GridView actualGridView = lvSearchRooms.getRefreshableView();
		actualGridView.setNumColumns(1);

		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setTextColor(getResources().getColor(R.color.black));
		tv.setTextSize(20);
		tv.setText("未查询到包厢信息!");
		// This text is shown whenever dsSearchRoos is empty.
		lvSearchRooms.setEmptyView(tv);

		this.lvSearchRooms.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Search taps use this listener, not the activity's onItemClick, so they never
				// close the settings pane; they only record the position for the menu.
				mSelectedRow = position;
				mQuickAction.show(view);
			}
		});
	}

	// 初始化点击房包厢弹出的菜单
	private void initRoomPopupMenu() {
		mQuickAction = new RoomMenuView(this);
		mQuickAction.setOnActionItemClickListener(new OnRoomMenuItemClickListener() {
			@Override
			public void onItemClick(RoomMenuView source, int pos, int actionId) {
				int tempIndex = 0;
				if (uiStatu == TAG_UISTATU_NORMAL) {
					// The room is found from mSelectedRow through the list that uiStatu selects,
					// the same mapping onItemClick uses, so the menu acts on the tapped room.
					tempIndex = Integer.parseInt(dsRoomAdapter.get(curAreaIndex).get(mSelectedRow));
				} else {
					tempIndex = Integer.parseInt(dsSearchRoos.get(mSelectedRow));
				}
				final Room aRoom = lstRooms.get(tempIndex);
				EvLog.i(TAG, "当前弹出包厢信息:" + aRoom.toString());
				// Each action accepts only some status numbers: order and present need 5 or 16,
				// search also allows 4 and 14, open needs 1, 3 or 10, and empty needs 2, 7 or 17.
				// Any other status only gets an error toast.
				int roomStatuNumber = StringUtil.toInt(aRoom.getRoomStatu());
				if (actionId == ID_ORDER) { // 咨询点单
					// Whatever the outcome of the checks in this branch, the room's price type is
					// stored afterwards as the current order price type.
					if (roomStatuNumber == 5 || roomStatuNumber == 16) {
						if (appContext.permission_order) {
							UIHelper.showOrdermain(MainActivity.this, 0, aRoom.getRoomID(), aRoom.getRoomName());
						} else {
							ToastUtils.showShort(MainActivity.this, R.string.msg_main_order_nopermission);
						}
					} else { // 当前正在点单房状态不正确，提示
						ToastUtils.showShort(MainActivity.this, R.string.msg_main_order_error);
					}
					// 点单以后，要重置价格类型
					appContext.setCurOrderPriceType(StringUtil.toInt(aRoom.getPriceType()));
				} else if (actionId == ID_PRESENT) { // 酒水赠送
					// Present, search, open and empty all refuse in local-net mode before the
					// status is checked. Ordering has no such check.
					if (appContext.isLocalNet()) {
						ToastUtils.showShort(MainActivity.this, "请切回到在线状态再进行赠送操作!");
					} else {
						if (roomStatuNumber == 5 || roomStatuNumber == 16) {
							if (appContext.permission_present) {
								UIHelper.showOrdermain(MainActivity.this, 1, aRoom.getRoomID(), aRoom.getRoomName());
							} else {
								ToastUtils.showShort(MainActivity.this, R.string.msg_main_present_nopermission);
							}
						} else { // 当前正在点单房状态不正确，提示
							ToastUtils.showShort(MainActivity.this, R.string.msg_main_present_error);
						}
					}
				} else if (actionId == ID_SEARCH) { // 包房消费查询
					if (appContext.isLocalNet()) {
						ToastUtils.showShort(MainActivity.this, "离线菜单模式下不支持查询包厢消费功能!");
					} else {
						if (roomStatuNumber == 5 || roomStatuNumber == 16
								|| roomStatuNumber == 4 || roomStatuNumber == 14) {
							if (appContext.permission_search) {
								UIHelper.showRoomOrderSearch(MainActivity.this, aRoom.getRoomID(), aRoom.getRoomName(),
										mUserID);
							} else {
								ToastUtils.showShort(MainActivity.this, R.string.msg_main_search_nopermission);
							}
						} else { // 当前正在点单房状态不正确，提示
							ToastUtils.showShort(MainActivity.this, R.string.msg_main_search_error);
						}
					}
				} else if (actionId == ID_OPEN) { // 开房功能
					if (appContext.isLocalNet()) {
						ToastUtils.showShort(MainActivity.this, "离线菜单模式下不支持开房功能!");
					} else {
						if (roomStatuNumber == 1 || roomStatuNumber == 3
								|| roomStatuNumber == 10) {
							if (appContext.permission_openroom) {
								// After confirmation, the progress dialog starts and
								// loadRoomActionData runs the open action with the room's checkout
								// ID. The result returns as MSG_LOADDATA_OPENROOM_SUCCESS.
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
								builder.setIcon(android.R.drawable.ic_dialog_info);
								builder.setTitle(R.string.app_tittle);
								builder.setMessage(R.string.app_openroom);
								builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										startProgressDialog(getString(R.string.msg_main_open_room));
										loadRoomActionData(aRoom.getRoomID(), mUserID, aRoom.getCheckoutID(), ROOM_ACTION_OPEN);
									}
								});
								builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								});
								builder.show();
							} else {
								ToastUtils.showShort(MainActivity.this, R.string.msg_main_open_nopermission);
							}
						} else { // 当前正在点单房状态不正确，提示
							ToastUtils.showShort(MainActivity.this, R.string.msg_main_openroom_error);
						}
					}
				} else if (actionId == ID_EMPTY) { // 空置功能
					if (appContext.isLocalNet()) {
						ToastUtils.showShort(MainActivity.this, "离线菜单模式下不支持空置功能!");
					} else {
						if (roomStatuNumber == 2 || roomStatuNumber == 7
								|| roomStatuNumber == 17) {
							if (appContext.permission_empty) {
								// Emptying follows the same confirm-then-load path with the empty
								// action, and its result returns as
								// MSG_LOADDATA_EMPTYROOM_SUCCESS.
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
								builder.setIcon(android.R.drawable.ic_dialog_info);
								builder.setTitle(R.string.app_tittle);
								builder.setMessage(R.string.app_emptyroom);
								builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										startProgressDialog(getString(R.string.msg_main_empty_room));
										loadRoomActionData(aRoom.getRoomID(), mUserID, aRoom.getCheckoutID(),
												ROOM_ACTION_EMPTY);
									}
								});
								builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								});
								builder.show();
							} else {
								ToastUtils.showShort(MainActivity.this, R.string.msg_main_empty_nopermission);
							}
						} else { // 当前正在点单房状态不正确，提示
							ToastUtils.showShort(MainActivity.this, R.string.msg_main_emptyroom_error);
						}
					}
				}
			}
		});
	}

	// 初始化ViewPager
	private void initViewPager() {
		this.pageIndicator = (EvPageIndicator) this.findViewById(R.id.main_pageindicator);
		// The indicator starts with one dot for the placeholder page; handleAreaData sets the real
		// count.
		this.pageIndicator.setCount(1);
		vpgRoom = (ViewPager) this.llytMainRoot.findViewById(R.id.main_vp);
		this.adapterViewPager = new MyViewPagerAdapter();
		vpgRoom.setAdapter(this.adapterViewPager);
		vpgRoom.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				EvLog.i(TAG, "当前显示的包厢区域索引为：" + position);
				// Swiping updates curAreaIndex only here, together with the title and indicator,
				// so the tap handlers always resolve against the visible area.
				curAreaIndex = position;
				tvNavTittle.setText(lstAreas.get(curAreaIndex).getAreaName());
				pageIndicator.setCurrentPosition(curAreaIndex);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// One placeholder grid with no adapter, so the pager has a page that can be pulled to
		// refresh before any area has loaded.
		dsPagerAdapter.clear();
		LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_gridview_in_viewpager, null, false);
		PullToRefreshGridView pvv = (PullToRefreshGridView) ll.findViewById(R.id.pull_refresh_grid);
		pvv.setMode(Mode.PULL_FROM_START);
		pvv.setScrollingWhileRefreshingEnabled(false);
		pvv.setShowIndicator(false);
		GridView actualGridView = pvv.getRefreshableView();
		actualGridView.setNumColumns(numberOfRow);

		pvv.setOnRefreshListener(this);
		pvv.setOnItemClickListener(this);
		pvv.setOnScrollListener(this);

		dsPagerAdapter.add(ll);
		adapterViewPager.notifyDataSetChanged();
	}

	// 初始化房包厢状态过滤
	private void initFooterView() {
		btnRoomStatuAll = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_all);
		btnRoomStatuEmpty = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_empty);
		btnRoomStatuBook = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_book);
		btnRoomStatuLock = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_lock);
		btnRoomStatuUse = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_use);
		btnRoomStatuCheck = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_check);
		btnRoomStatuWash = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_wash);
		btnRoomStatuLook = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_look);
		btnRoomStatuBug = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_bug);
		btnRoomStatuPay = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_pay);
		btnRoomStatuTest = (ImageButton) llytMainRoot.findViewById(R.id.main_roomstatu_test);

		// All eleven status buttons share one listener, which tells them apart by view ID.
		btnRoomStatuAll.setOnClickListener(roomStatuClickListener);
		btnRoomStatuEmpty.setOnClickListener(roomStatuClickListener);
		btnRoomStatuBook.setOnClickListener(roomStatuClickListener);
		btnRoomStatuLock.setOnClickListener(roomStatuClickListener);
		btnRoomStatuUse.setOnClickListener(roomStatuClickListener);
		btnRoomStatuCheck.setOnClickListener(roomStatuClickListener);
		btnRoomStatuWash.setOnClickListener(roomStatuClickListener);
		btnRoomStatuLook.setOnClickListener(roomStatuClickListener);
		btnRoomStatuBug.setOnClickListener(roomStatuClickListener);
		btnRoomStatuPay.setOnClickListener(roomStatuClickListener);
		btnRoomStatuTest.setOnClickListener(roomStatuClickListener);

		// The filter starts at ALL, and the matching button is highlighted.
		curRoomStatu = AppContext.ROOM_STATU_ALL;
		resetRoomStatuBackgroud();
	}

	// 初始化设置View
	private void initSettingView() {
		this.ivChangeNetWork = (ImageView) this.findViewById(R.id.main_btn_chgnet);
		this.ivChangeNetWork.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
				// If the pane is open, it starts sliding closed. The network dialog is posted 200
				// ms later instead of opening at once.
				if (layoutParams.leftMargin < 0) {
					new AsynMove().execute(SPEED);
				}
				handlerMain.postDelayed(new Runnable() {
					@Override
					public void run() {
						appContext.stopHeart();// 停止心跳
						boolean isLocalNet = appContext.isLocalNet();
						UIHelper.showChangeNetDialog(MainActivity.this, isLocalNet);
					}
				}, 200);
			}
		});
		llytRightRoot = (LinearLayout) this.findViewById(R.id.main_llyt_rightroot);
		llytRightRoot.setOnTouchListener(this);

		lvSetting = (ListView) llytRightRoot.findViewById(R.id.main_lv_setting);
		// The list positions are fixed by dsSettingAdapter: 0 is download, 1 is settings, 2 is
		// switch user.
		lvSetting.setAdapter(new MainSettingAdapter(MainActivity.this, Arrays.asList(dsSettingAdapter)));
		lvSetting.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
				// Items act only when the pane is fully open. A tap at any partial position just
				// lets the close below run.
				if (layoutParams.leftMargin == -MAX_WIDTH) {
					if (position == 0) {
						// 下载菜单
						UIHelper.showDownload(MainActivity.this);
					} else if (position == 1) {
						if (appContext.permission_setting) {
							// 系统设置
							UIHelper.showSetting1(MainActivity.this);
						} else {
							ToastUtils.showShort(MainActivity.this, R.string.msg_main_setting_nopermission);
						}

					} else if (position == 2) {
						// 切换用户
						AppConfig.getAppConfig(MainActivity.this).setLoginSuccessUser("");// 去掉自动登录用户名
						// Switching user clears the stored auto-login name, leaves local-net and
						// test mode and resets the failed-heartbeat count before the login screen
						// opens.
						appContext.setLocalNet(false);
						appContext.setTestModel(false);
						appContext.setFailHeartBeatTimes(0);
						UIHelper.showLogin(MainActivity.this);
					}
				}
				if (layoutParams.leftMargin < 0) {
					new AsynMove().execute(SPEED);
				}
			}
		});

		this.myLinearLayout = (MyLinearLayout) llytRightRoot.findViewById(R.id.main_right_myllyt);
		// MyLinearLayout reports drags inside the right pane. doScroll moves both panes the same
		// way onScroll does, and doLoosen snaps them on release.
		this.myLinearLayout.setOnScrollListener(new MyLinearLayout.OnScrollListener() {
			@Override
			public void doScroll(float distanceX) {
				doScrollingMenu(distanceX);
			}

			@Override
			public void doLoosen() {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
				// Past half the screen width, the pane snaps open; otherwise it snaps closed. With
				// a width of 720, a margin of -400 is below -360, so the pane opens.
				if (layoutParams.leftMargin < -window_width / 2) {
					new AsynMove().execute(-SPEED);
				} else {
					new AsynMove().execute(SPEED);
				}
			}
		});

		// Long press is off, so a held finger keeps producing scroll callbacks instead of ending
		// in a long press.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);

		// Widths are 0 before the first layout pass, so the measurement waits for a pre-draw
		// callback.
		measureMaxWidth();
	}

	// 初始化主线程Handler
	private void initRoomHandler() {
		// Every worker result comes back here, where msg.what selects the handler. The two
		// room-action codes share one handler because both return the same map shape.
		handlerMain = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_LOADDATA_AREAS_SUCCESS) {
					handleAreaData(msg);
				}else if (msg.what == MSG_LOADDATA_ROOMS_SUCCESS) {
					handleRoomData(msg);
				} else if (msg.what == MSG_LOADDATA_OPENROOM_SUCCESS) {
					handleActionRoomData(msg);
				} else if (msg.what == MSG_LOADDATA_EMPTYROOM_SUCCESS) {
					handleActionRoomData(msg);
				} else if (msg.what == MSG_LOADDATA_EXCEPTION) {
					// The exception closes the dialog and shows its own toast.
					stopProgressDialog();
					((AppException) msg.obj).makeToast(MainActivity.this);
				} else if (msg.what == MSG_LOADDATA_FAIL) {
					stopProgressDialog();
					// A failure expects a String in msg.obj and toasts it only if it is not empty.
					String toastString = (String) msg.obj;
					if (!StringUtil.isEmpty(toastString)) {
						ToastUtils.showShort(MainActivity.this, toastString);
					}
				}
			}
		};
	}

	/** 处理获取包厢区域数据 */
	private void handleAreaData(Message msg) {
		// The pager is moved to page 0 first; the page actually shown is chosen after the rebuild
		// below.
		vpgRoom.setCurrentItem(0, false);
		
		ArrayList<Area> templistAreas = (ArrayList<Area>) msg.obj;
		lstAreas.clear();
		lstAreas.addAll(templistAreas);
		this.pageIndicator.setCount(lstAreas.size());
		EvLog.i(TAG, "区域总数：" + lstAreas.size());
		// Setting the limit to one less than the area count keeps every area page alive while
		// swiping. ViewPager raises any limit below 1 to 1.
		vpgRoom.setOffscreenPageLimit(lstAreas.size() - 1);
		// The four per-area collections are cleared here and rebuilt together in the loop, so
		// index i lines up across all of them.
		dsRoomAdapter.clear();
		dsPagerAdapter.clear();
		lstRoomAdapters.clear();
		dsAreaAdapter.clear();

		boolean isExists = false;// 新的区域里是否还有之前的区域
		int areaIndex = 0;

		for (int i = 0; i < lstAreas.size(); i++) {
			dsAreaAdapter.add(lstAreas.get(i).getAreaName());
			ArrayList<String> arrIndex = new ArrayList<String>();
			// The empty index list is added before its adapter is built, so RoomsAdapter holds the
			// same list object that refreshPageDatasrouceWithRoomStatu fills later.
			dsRoomAdapter.add(arrIndex);

			LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_gridview_in_viewpager, null, false);
			PullToRefreshGridView pvv = (PullToRefreshGridView) ll.findViewById(R.id.pull_refresh_grid);
			pvv.setMode(Mode.PULL_FROM_START);
			pvv.setScrollingWhileRefreshingEnabled(false);
			pvv.setShowIndicator(false);
			GridView actualGridView = pvv.getRefreshableView();
			actualGridView.setNumColumns(numberOfRow);

			RoomsAdapter vvRoomsAdapter = new RoomsAdapter(this, dsRoomAdapter.get(i), lstRooms, R.layout.main_rooms_item3);
			vvRoomsAdapter.setNumberOfRow(numberOfRow);
			pvv.setAdapter(vvRoomsAdapter);
			lstRoomAdapters.add(vvRoomsAdapter);

			pvv.setOnRefreshListener(this);
			new SoundPullEventListener<GridView>(this);
			pvv.setOnItemClickListener(this);
			pvv.setOnScrollListener(this);

			dsPagerAdapter.add(ll);

			// This restores the area shown before a refresh. If curAreaID is 7 and the new area
			// IDs are 3, 7 and 9, curAreaIndex becomes 1; if 7 is gone, it falls back to 0.
			int tempAreaID = StringUtil.toInt(lstAreas.get(i).getAreaID());
			if (curAreaID == tempAreaID) {
				isExists = true;
				areaIndex = i;
			}
		}
		if (isExists) {
			curAreaIndex = areaIndex;
		} else {
			curAreaIndex = 0;
		}
		this.pageIndicator.setCurrentPosition(curAreaIndex);
		vpgRoom.setCurrentItem(curAreaIndex);
		tvNavTittle.setText(lstAreas.get(curAreaIndex).getAreaName());

		// Removing the old views and notifying, combined with POSITION_NONE in the adapter, makes
		// the pager rebuild every page from the new dsPagerAdapter.
		vpgRoom.removeAllViews();
		adapterViewPager.notifyDataSetChanged();

		// This reuses the dialog the caller opened and then loads rooms with area "-1"; the rooms
		// are split per area locally afterwards.
		pgdlgLoading.setMessage(getString(R.string.msg_main_loading_room));
		loadRoomData("-1", mUserID);
	}

	/** 处理获取包厢数据 */
	private void handleRoomData(Message msg) {
		// The room loader sends the rooms and the rooms whose orders survived the status check; the
		// badge below counts the latter.
		ArrayList<Room> listRooms = (ArrayList<Room>) ((Object[]) msg.obj)[0];
		lstExistsOrderRooms = (List<Room>) ((Object[]) msg.obj)[1];
		// lstRooms is refilled in place instead of replaced, because every RoomsAdapter and
		// adapterSearch hold this same list object.
		this.lstRooms.clear();
		this.lstRooms.addAll(listRooms);
		int roomsCount = lstRooms.size();
		EvLog.i(TAG, "包厢总数：" + roomsCount);

		// The per-area index lists are rebuilt under the current status filter before the adapters
		// are notified, so no adapter reads a position from the old room list.
		this.refreshPageDatasrouceWithRoomStatu(curRoomStatu);
		// 记录刷新时间
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Each area grid's pull header shows the time of this load.
		for (int i = 0; i < dsPagerAdapter.size(); i++) {
			PullToRefreshGridView pvv = (PullToRefreshGridView) dsPagerAdapter.get(i).findViewById(R.id.pull_refresh_grid);
			pvv.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		}
		for (int i = 0; i < lstAreas.size(); i++) {
			this.lstRoomAdapters.get(i).notifyDataSetChanged();
		}

		// The badge now counts the pending rooms the worker kept after its status check.
		unSureRoomsCount = lstExistsOrderRooms.size();
		EvLog.i(TAG, "未提交的包厢数量:" + unSureRoomsCount);
		if (unSureRoomsCount > 0) {
			bvRoom.setText(unSureRoomsCount + "");
			bvRoom.show(false);
		} else {
			bvRoom.hide(false);
		}
		// This closes the dialog opened by onCreate or by a pull refresh, ending the
		// area-then-room load chain.
		stopProgressDialog();
	}

	/** 处理获取包厢动作数据 */
	private void handleActionRoomData(Message msg) {
		// The map from AppContext carries "Status" (a Boolean), "ResultInfo" (the toast text) and,
		// on success, "ROOM" with the room's new state.
		Map<String, Object> map = (HashMap<String, Object>) msg.obj;
		Boolean isSuccess = (Boolean) map.get("Status");
		String resultInfo = (String) map.get("ResultInfo");
		// The result text is shown whether or not the action succeeded.
		ToastUtils.showShort(this, resultInfo);
		if (isSuccess) {
			Room aRoom = (Room) map.get("ROOM");
			// 刷新源数据
			int i = 0;
			// The returned room replaces the entry with the same ID, compared ignoring case, at
			// the same position, so existing index lists stay valid. The room's local orders are
			// deleted at the same time.
			for (i = 0; i < lstRooms.size(); i++) {
				Room tempRoom = lstRooms.get(i);
				if (aRoom.getRoomID().equalsIgnoreCase(tempRoom.getRoomID())) {
					lstRooms.set(i, aRoom);
					if (orderDao == null) {
						orderDao = new OrderDao(this);
					}
					orderDao.deleteOrder(mUserID, aRoom.getRoomID(), -1);// 删除这个包厢下原有所有点单数据
					break;
				}
			}
			// 刷新界面
			this.refreshPageDatasrouceWithRoomStatu(curRoomStatu);
			// The filter is rebuilt because the room's status, and so the status buttons it
			// matches, may have changed.
			for (i = 0; i < lstAreas.size(); i++) {
				this.lstRoomAdapters.get(i).notifyDataSetChanged();
			}
			adapterSearch.notifyDataSetChanged();
		}
		stopProgressDialog();
	}

	// 显示包厢区域列表下拉框
	private void showAreasPopupWindows(View parent) {
		// The popup and its list are built on the first call only; later calls reuse them.
		if (ppwArea == null) {
			vPPWRoot = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ppw_main_area,
					null);
			lvPopAreas = (ListView) vPPWRoot.findViewById(R.id.main_pop_lv);
			dsAreaAdapter.clear();
			for (int i = 0; i < lstAreas.size(); i++) {
				dsAreaAdapter.add(lstAreas.get(i).getAreaName());
			}
			popAreaAdapter = new PopAreasAdapter(this, dsAreaAdapter);
			lvPopAreas.setAdapter(popAreaAdapter);

			// The popup size is fixed once from the nav bar and the main root: a nav bar 800 wide
			// and a root 1200 high give a popup of 600 by 400.
			int width = parent.getWidth();
			int height = llytMainRoot.getHeight();
			width = Math.round(width * 3 / 4);
			height = Math.round(height / 3);
			EvLog.i("弹出的下拉列表的宽度:" + width + " 高度：" + height);

			ppwArea = new PopupWindow(vPPWRoot, width, height);
		}
		// handleAreaData refills dsAreaAdapter in place, so this notify picks up the current area
		// names.
		popAreaAdapter.notifyDataSetChanged();
		// 设置成true，如果没有其它焦点，则键盘事件交由PopupWindow处理；点击外部、back等按键都可以使popupWindow消失
		this.ppwArea.setFocusable(true);
		// 设置成true，点击PopupWindow 外部会使弹出框自动dissmis掉
		this.ppwArea.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key dismiss the popup,
		// which PopupWindow needs on older Android versions.
		this.ppwArea.setBackgroundDrawable(new BitmapDrawable(this.getResources()));
		// 设置弹出位置
		int xPos = (ScreenUtils.getScreenWidth(this) - ppwArea.getWidth()) / 2;
		this.ppwArea.showAsDropDown(parent, xPos, 0);
		// 设置监听
		this.ppwArea.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// 箭头改变方向
				RotateAnimation rotateAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(200);
				rotateAnimation.setFillEnabled(true);
				rotateAnimation.setFillAfter(true);
				ivArrow.startAnimation(rotateAnimation);
			}
		});
		this.lvPopAreas.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking an area dismisses the popup and jumps the pager without animation;
				// onPageSelected then updates the title and indicator.
				if (ppwArea != null) {
					ppwArea.dismiss();
				}
				curAreaIndex = position;
				vpgRoom.setCurrentItem(curAreaIndex, false);
			}
		});
	}

	// 根据包厢状态、区域更新房包厢数据源
	private void refreshPageDatasrouceWithRoomStatu(int astatu) {
		// For every area, this rebuilds that area's index list from all of lstRooms. It relies on
		// dsRoomAdapter having one list per entry in lstAreas, as handleAreaData builds it.
		int roomsCount = lstRooms.size();
		int areasCount = lstAreas.size();
		System.out.println("包厢总数：" + roomsCount);
		String tempAreaID, roomStatuStr;
		for (int i = 0; i < areasCount; i++) {
			tempAreaID = lstAreas.get(i).getAreaID();
			ArrayList<String> tempArrayList = dsRoomAdapter.get(i);
			tempArrayList.clear();
			for (int j = 0; j < roomsCount; j++) {
				Room tempRoom = lstRooms.get(j);
				roomStatuStr = tempRoom.getRoomStatu();
				// The raw status string is mapped by appContext.getRoomStatu to the same constants
				// the footer buttons set, so the two can be compared directly.
				int roomStatu = appContext.getRoomStatu(roomStatuStr);
				// 0 表示全部状态
				if (astatu == AppContext.ROOM_STATU_ALL || astatu == roomStatu) {
					boolean isAreaIDEqual = tempRoom.getAreaID().equalsIgnoreCase(tempAreaID);
					// 筛选区域
					if (tempAreaID.equalsIgnoreCase("-1") || isAreaIDEqual) {
						tempArrayList.add(j + "");
					}
				}
			}
		}
	}

	// 搜索栏刷新搜索结果数据集
	private void refreshSearchRooms(String key) {
		// Room spell codes are matched after upper-casing both sides, while room names are matched
		// as typed. For the key "a", a spell code containing "A" is matched by StringUtil.strPos.
		dsSearchRoos.clear();
		for (int i = 0; i < lstRooms.size(); i++) {
			Room tempRoom = lstRooms.get(i);
			String roomPY = tempRoom.getRoomSpellCode().toUpperCase();
			String roomName = tempRoom.getRoomName();
			if (StringUtil.strPos(roomPY, key.toUpperCase()) || StringUtil.strPos(roomName, key)) {
				dsSearchRoos.add(i + "");
			}
		}
	}

	/**
	 * 加载区域数据
	 * 
	 * @param userID
	 *            接待员编号
	 */
	private void loadAreaData(final String userID) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				// The message is taken from handlerMain's pool on the worker thread and filled
				// there; only sendMessage crosses to the UI thread.
				Message msg = handlerMain.obtainMessage();
				try {
					HashMap<String, Object> resultMap = (HashMap<String, Object>) appContext.getAreas(userID);
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						msg.what = MSG_LOADDATA_AREAS_SUCCESS;
						// On success, msg.obj is the area list that handleAreaData casts back to
						// ArrayList<Area>.
						msg.obj = (List<Area>) resultMap.get("Results");
					} else {
						msg.what = MSG_LOADDATA_FAIL;
						// On failure, "Results" holds the reason text that the handler shows as a
						// toast.
						msg.obj = resultMap.get("Results");// 返回失败原因
					}
					handlerMain.sendMessage(msg);
				} catch (AppException e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					handlerMain.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 加载包房数据 实现Runnable接口加载
	 * 
	 * @param areaID
	 *            加载包厢区域
	 */
	private void loadRoomData(final String areaID, final String userID) {
		// Besides fetching rooms, this pass cleans up local orders on the worker thread, through its
		// own OrderDao and list; the list of rooms with pending orders goes to the UI thread with
		// the rooms.
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handlerMain.obtainMessage();
				try {
					HashMap<String, Object> resultMap = (HashMap<String, Object>) appContext.getRooms(areaID, userID);
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						List<Room> tempList = (ArrayList<Room>) resultMap.get("Results");
						// 检查之前包厢是否发生变化
						OrderDao roomOrderDao = new OrderDao(appContext);
						// The worker uses its own DAO and list here instead of the activity's
						// orderDao and lstExistsOrderRooms, which the UI thread uses and onPause
						// closes.
						ArrayList<Room> arrTempRooms = (ArrayList<Room>) roomOrderDao.selectRooms(mUserID, 0);// 获取未提交的点单包厢集合
						try {
							for (int j = 0; j < tempList.size(); j++) {
								Room tempRoom = tempList.get(j);
								tempRoom.setExistsOrder(false);
								String tempRoomID = tempRoom.getRoomID();
								// Pending rooms are walked backwards, so remove(i) cannot shift an
								// entry that has not been checked yet. The loop breaks after the
								// first ID match.
								for (int i = arrTempRooms.size() - 1; i >= 0; i--) {
									String roomID = arrTempRooms.get(i).getRoomID();
									String tempRoomStatu = tempRoom.getRoomStatu();
									if (roomID.equalsIgnoreCase(tempRoomID)) {
										// A room whose status no longer lets it order (5 or 16, as the
										// room menu allows) loses its local orders and both signature
										// files. It also drops from the pending list, so the badge
										// count shrinks.
										if (!tempRoomStatu.equals("5") && !tempRoomStatu.equals("16")) {
											EvLog.i(tempRoom.getRoomName() + "房态前后发生变化，删除该包厢下所有点单信息");
											// 房态变化，删除相关记录
											roomOrderDao.deleteOrder(mUserID, tempRoomID, -1);
											FileUtils.deleteSignature(MainActivity.this, mUserID, tempRoomID,
													0);
											FileUtils.deleteSignature(MainActivity.this, mUserID, tempRoomID,
													1);
											arrTempRooms.remove(i);
										} else {
											tempRoom.setExistsOrder(true);
										}
										break;
									}
								}
							}
						} finally {
							// The DAO is closed even if the check loop throws.
							roomOrderDao.close();
						}
						msg.what = MSG_LOADDATA_ROOMS_SUCCESS;
						// The rooms and the remaining pending rooms travel together, in that
						// order, and handleRoomData reads them by index 0 and 1.
						msg.obj = new Object[] { tempList, arrTempRooms };
					} else {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "";
					}
					handlerMain.sendMessage(msg);
				} catch (AppException e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					handlerMain.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 加载Room的动作
	 * 
	 * @param roomID
	 *            包厢ID
	 * @param userID
	 *            值班员
	 * @param checkoutID
	 *            包厢的CheckoutID
	 * @param actionID
	 *            区分开、空 动作 ,0（开房）	1（空置）
	 */
	private void loadRoomActionData(final String roomID, final String userID, final String checkoutID, final int actionID) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handlerMain.obtainMessage();
				try {
					HashMap<String, Object> resultMap = null;
					// Opening needs the room's checkout ID, while emptying sends only the room and
					// the user.
					if (actionID == ROOM_ACTION_OPEN) {
						resultMap = (HashMap<String, Object>) appContext.getOpenRoom(roomID, userID, checkoutID);
					} else if (actionID == ROOM_ACTION_EMPTY) {
						resultMap = (HashMap<String, Object>) appContext.getEmptyRoom(roomID, userID);
					}

					// A null map means neither call was made or one returned nothing. The handler
					// then gets a failure with a message instead of an action result.
					if (resultMap != null) {
						if (actionID == ROOM_ACTION_OPEN) {
							msg.what = MSG_LOADDATA_OPENROOM_SUCCESS;
						} else if (actionID == ROOM_ACTION_EMPTY) {
							msg.what = MSG_LOADDATA_EMPTYROOM_SUCCESS;
						} else {
							return;
						}
						msg.obj = resultMap;
					} else {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "加载数据失败";// 返回失败信息
					}
					handlerMain.sendMessage(msg);
				} catch (AppException e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					handlerMain.sendMessage(msg);
				}
			}
		});
	}

	// 房包厢状态单击事件监听
	private View.OnClickListener roomStatuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The old value is kept so a tap on the already active filter skips the rebuild.
			int oldStatu = curRoomStatu;
			if (v.getId() == R.id.main_roomstatu_all) {
				System.out.println("全部");
				curRoomStatu = AppContext.ROOM_STATU_ALL;
			} else if (v.getId() == R.id.main_roomstatu_empty) {
				System.out.println("空置");
				curRoomStatu = AppContext.ROOM_STATU_EMPTY;
			} else if (v.getId() == R.id.main_roomstatu_book) {
				System.out.println("预定");
				curRoomStatu = AppContext.ROOM_STATU_BOOK;
			} else if (v.getId() == R.id.main_roomstatu_lock) {
				System.out.println("锁定");
				curRoomStatu = AppContext.ROOM_STATU_LOCK;
			} else if (v.getId() == R.id.main_roomstatu_use) {
				System.out.println("使用");
				curRoomStatu = AppContext.ROOM_STATU_USE;
			} else if (v.getId() == R.id.main_roomstatu_check) {
				System.out.println("结账");
				curRoomStatu = AppContext.ROOM_STATU_CHECK;
			} else if (v.getId() == R.id.main_roomstatu_wash) {
				System.out.println("清洁");
				curRoomStatu = AppContext.ROOM_STATU_WASH;
			} else if (v.getId() == R.id.main_roomstatu_look) {
				System.out.println("带客");
				curRoomStatu = AppContext.ROOM_STATU_LOOK;
			} else if (v.getId() == R.id.main_roomstatu_bug) {
				System.out.println("故障");
				curRoomStatu = AppContext.ROOM_STATU_BUG;
			} else if (v.getId() == R.id.main_roomstatu_pay) {
				System.out.println("买钟");
				curRoomStatu = AppContext.ROOM_STATU_PAY;
			} else if (v.getId() == R.id.main_roomstatu_test) {
				System.out.println("测机");
				curRoomStatu = AppContext.ROOM_STATU_TEST;
			} else {
				curRoomStatu = AppContext.ROOM_STATU_ALL;
			}
			// Only a real change resets the highlights, rebuilds every area's list and notifies
			// every area adapter.
			if (oldStatu != curRoomStatu) {
				resetRoomStatuBackgroud();
				refreshPageDatasrouceWithRoomStatu(curRoomStatu);
				for (int i = 0; i < lstAreas.size(); i++) {
					lstRoomAdapters.get(i).notifyDataSetChanged();
				}
			}
		}
	};

	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu; the menu key is handled in onKeyDown instead.
		return false;
	}

	// 隐藏键盘
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the search field's window token, because the field is where
		// the keyboard is opened.
		imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
	}

	// 重置RoomStatu的背景
	private void resetRoomStatuBackgroud() {
		// Every button gets its normal image first, so exactly one highlight remains after the
		// switch below.
		this.btnRoomStatuAll.setBackgroundResource(R.drawable.btn_main_allstatu_nor);
		this.btnRoomStatuEmpty.setBackgroundResource(R.drawable.btn_main_emptystatu_nor);
		this.btnRoomStatuBook.setBackgroundResource(R.drawable.btn_main_bookstatu_nor);
		this.btnRoomStatuLock.setBackgroundResource(R.drawable.btn_main_lockstatu_nor);
		this.btnRoomStatuUse.setBackgroundResource(R.drawable.btn_main_usestatu_nor);
		this.btnRoomStatuCheck.setBackgroundResource(R.drawable.btn_main_checkstatu_nor);
		this.btnRoomStatuWash.setBackgroundResource(R.drawable.btn_main_cleanstatu_nor);
		this.btnRoomStatuLook.setBackgroundResource(R.drawable.btn_main_seestatu_nor);
		this.btnRoomStatuBug.setBackgroundResource(R.drawable.btn_main_bugstatu_nor);
		this.btnRoomStatuPay.setBackgroundResource(R.drawable.btn_main_paystatu_nor);
		this.btnRoomStatuTest.setBackgroundResource(R.drawable.btn_main_teststatu_nor);

		switch (curRoomStatu) {
		case AppContext.ROOM_STATU_ALL:
			this.btnRoomStatuAll.setBackgroundResource(R.drawable.btn_main_allstatu_hl);
			break;
		case AppContext.ROOM_STATU_EMPTY:
			this.btnRoomStatuEmpty.setBackgroundResource(R.drawable.btn_main_emptystatu_hl);
			break;
		case AppContext.ROOM_STATU_BOOK:
			this.btnRoomStatuBook.setBackgroundResource(R.drawable.btn_main_bookstatu_hl);
			break;
		case AppContext.ROOM_STATU_LOCK:
			this.btnRoomStatuLock.setBackgroundResource(R.drawable.btn_main_lockstatu_hl);
			break;
		case AppContext.ROOM_STATU_USE:
			this.btnRoomStatuUse.setBackgroundResource(R.drawable.btn_main_usestatu_hl);
			break;
		case AppContext.ROOM_STATU_CHECK:
			this.btnRoomStatuCheck.setBackgroundResource(R.drawable.btn_main_checkstatu_hl);
			break;
		case AppContext.ROOM_STATU_WASH:
			this.btnRoomStatuWash.setBackgroundResource(R.drawable.btn_main_cleanstatu_hl);
			break;
		case AppContext.ROOM_STATU_LOOK:
			this.btnRoomStatuLook.setBackgroundResource(R.drawable.btn_main_seestatu_hl);
			break;
		case AppContext.ROOM_STATU_BUG:
			this.btnRoomStatuBug.setBackgroundResource(R.drawable.btn_main_bugstatu_hl);
			break;
		case AppContext.ROOM_STATU_PAY:
			this.btnRoomStatuPay.setBackgroundResource(R.drawable.btn_main_paystatu_hl);
			break;
		case AppContext.ROOM_STATU_TEST:
			this.btnRoomStatuTest.setBackgroundResource(R.drawable.btn_main_teststatu_hl);
			break;
		// An unknown value falls back to ALL, both in the highlight and in curRoomStatu itself.
		default:
			this.btnRoomStatuAll.setBackgroundResource(R.drawable.btn_main_allstatu_hl);
			this.curRoomStatu = AppContext.ROOM_STATU_ALL;
		}
	}

	// 刷新网络状态标志
	public void refreshNetTag() {
		// The icon follows appContext.isLocalNet(): offline image in local-net mode, online image
		// otherwise.
		if (appContext.isLocalNet()) {
			ivNetTag.setImageResource(R.drawable.ic_nav_offline);
		} else {
			ivNetTag.setImageResource(R.drawable.ic_nav_online);
		}
	}

	// 数据加载对话框
	private void startProgressDialog(String amessage) {
		// The message is set only when the dialog is created; an existing dialog keeps its text,
		// which is why handleAreaData calls setMessage itself.
		if (pgdlgLoading == null) {
			pgdlgLoading = MyProgressDialog.createProgressDialog(this);
			pgdlgLoading.setMessage(amessage);
			pgdlgLoading.setCancelable(false);
		}
		pgdlgLoading.show();
	}

	private void stopProgressDialog() {
		if (pgdlgLoading != null) {
			pgdlgLoading.dismiss();
			// The dialog is dropped after dismissal, so the next start creates a new one with the
			// new message.
			pgdlgLoading = null;
		}
	}

	// -----------------------------------------------------实现接口---------------------------------------------//
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// 更新标签
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// GetDataTask ends the pull indicator right away; the real reload is shown by the progress
		// dialog and runs through loadAreaData.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		new GetDataTask(refreshView).execute();
		// 刷新包厢
		if (!appContext.isNetworkConnected() && !appContext.isTestModel()) {
			ToastUtils.showShort(MainActivity.this, R.string.network_not_connected);
		} else {
			// In local-net mode the pull only ends the indicator; rooms are not reloaded.
			if (appContext.isLocalNet()) {
				ToastUtils.showShort(MainActivity.this, "请切换到在线模式下刷新包厢！");
			} else {
				// The current area's ID is saved only when the index is valid, so handleAreaData
				// can select it again after the reload.
				if (lstAreas.size() > 0 && curAreaIndex < lstAreas.size()) {
					curAreaID = StringUtil.toInt(lstAreas.get(curAreaIndex).getAreaID());
				}
				EvLog.i(TAG, "刷新之前的区域ID：" + curAreaID);// 刷新之前的区域ID
				startProgressDialog(getString(R.string.msg_main_loading_area));
				loadAreaData(mUserID);
			}
		}
	}

	/**
	 * 下拉刷新的AsyncTask
	 */
	private static class GetDataTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The task is static and holds only the refreshed view, not the activity. onPostExecute
		 * runs on the UI thread, which is where onRefreshComplete must be called.
		 */
		PullToRefreshBase<?> mRefreshedView;

		public GetDataTask(PullToRefreshBase<?> refreshedView) {
			mRefreshedView = refreshedView;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mRefreshedView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The area grids share this handler. While the settings pane is even partly open, a tap
		// only slides it closed and opens no menu.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
		if (layoutParams.leftMargin < 0) { // 正打开设置界面
			new AsynMove().execute(SPEED);
		} else { // 正常显示界面
			// The position is stored for the room menu, which resolves the room again from
			// mSelectedRow when an action is picked.
			mSelectedRow = position;
			int tempIndex = 0;
			if (uiStatu == TAG_UISTATU_NORMAL) {
				tempIndex = Integer.parseInt(dsRoomAdapter.get(curAreaIndex).get(mSelectedRow));
			} else {
				tempIndex = Integer.parseInt(dsSearchRoos.get(mSelectedRow));
			}
			final Room room = lstRooms.get(tempIndex);
			mQuickAction.show(view);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	// 返回键：关闭设置界面或弹出退出对话框；菜单键：打开或关闭设置界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back, without key repeat, closes an open pane or shows the exit dialog. Only the exit
		// case reports the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
			if (layoutParams.leftMargin < 0) { // 正打开设置界面
				new AsynMove().execute(SPEED);
			} else { // 正常显示界面
				UIHelper.showExitDialog(this);
				handled = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key toggles the pane by direction and returns false.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
			if (layoutParams.leftMargin < 0) { // 正打开设置界面
				new AsynMove().execute(SPEED);
			} else { // 正常显示界面
				new AsynMove().execute(-SPEED);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touched view is remembered before the detector runs, because the single-tap callback
		// has no view argument.
		vClicked = v;
		// When a finger lifts mid-drag, the panes snap to the nearer end. Snapping is skipped if
		// the drag already reached an end, since doScrollingMenu clears isScrolling there.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			if (isScrolling) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
				if (layoutParams.leftMargin < -window_width / 2) {
					new AsynMove().execute(-SPEED);
				} else {
					new AsynMove().execute(SPEED);
				}
			}
		}
		// The detector's result is returned, so consuming ACTION_DOWN here (onDown returns true)
		// keeps later events of the gesture coming to this listener.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// The touch point is tested against the settings list, and the item under it, if any, is
		// shown as pressed.
		final int posistion = this.lvSetting.pointToPosition((int) e.getX(), (int) e.getY());
		if (posistion != ListView.INVALID_POSITION) {
			View child = this.lvSetting.getChildAt(posistion - lvSetting.getFirstVisiblePosition());
			if (child != null) {
				child.setPressed(true);
			}
		}
		// Each new gesture starts a fresh scroll total and a clear dragging flag.
		mScrollX = 0;
		isScrolling = false;
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap on the nav right button toggles the pane. A tap on the main view only closes an
		// open pane.
		if (vClicked != null && vClicked == ivNavRight) {
			// 右侧点击
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
			if (layoutParams.leftMargin >= 0) {
				new AsynMove().execute(-SPEED);
			} else {
				new AsynMove().execute(SPEED);
			}
		} else if (vClicked != null && vClicked == llytMainRoot) {
			// 中间点击
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
			if (layoutParams.leftMargin < 0) { // 正打开设置界面
				new AsynMove().execute(SPEED);
			}
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Returning false leaves the move unconsumed, so the drag still reaches other handling.
		this.doScrollingMenu(distanceX);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	void measureMaxWidth() {
		// This listener stays registered and runs before every draw, but the hasMeasured flag
		// limits the measuring to the first frame.
		ViewTreeObserver viewTreeObserver = llytMainRoot.getViewTreeObserver();
		viewTreeObserver.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					window_width = getWindowManager().getDefaultDisplay().getWidth();
					MAX_WIDTH = llytRightRoot.getWidth();
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
					RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) llytRightRoot
							.getLayoutParams();
					ViewGroup.LayoutParams myLayoutParams = myLinearLayout.getLayoutParams();
					// The main view is pinned to the full display width, so pushing it left with a
					// negative margin slides it instead of shrinking it.
					layoutParams.width = window_width;
					llytMainRoot.setLayoutParams(layoutParams);
					// The right pane starts just off the right edge, exactly where doScrollingMenu
					// and AsynMove treat it as closed.
					rightLayoutParams.leftMargin = window_width;
					llytRightRoot.setLayoutParams(rightLayoutParams);
					// The inner drag layout is given the pane's measured width, so drags are
					// reported across the whole pane.
					myLayoutParams.width = MAX_WIDTH;
					myLinearLayout.setLayoutParams(myLayoutParams);
					hasMeasured = true;
				}
				// Returning true lets every frame draw, including the first one after the layout
				// changes.
				return true;
			}
		});
	}

	/**
	 * AsynMove slides both panes by stepping their margins. The worker thread only counts steps
	 * and sleeps, while each step is applied on the UI thread in onProgressUpdate.
	 */
	class AsynMove extends AsyncTask<Integer, Integer, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			int times;
			// The step count is MAX_WIDTH divided by the step size, rounded up. With MAX_WIDTH 300
			// and step 80 that gives 4 steps; the clamping below stops the last step at the end
			// position, so from -300 the margin goes -220, -140, -60, 0.
			if (MAX_WIDTH % Math.abs(params[0]) == 0) {
				times = MAX_WIDTH / Math.abs(params[0]);
			} else {
				times = MAX_WIDTH / Math.abs(params[0]) + 1;
			}
			for (int i = 0; i < times; i++) {
				// Each publish becomes one onProgressUpdate call with the signed step; the short
				// sleep spaces the steps out into a visible animation.
				publishProgress(params[0]);
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// The main and right margins move by the same amount, so the right pane always sits
			// directly after the main view's visible edge.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
			RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) llytRightRoot.getLayoutParams();
			if (values[0] > 0) {
				// When closing, the main margin stops at 0 and the right margin at window_width,
				// the hidden end.
				layoutParams.leftMargin = Math.min((layoutParams.leftMargin + values[0]), (0));
				rightLayoutParams.leftMargin = Math.min((rightLayoutParams.leftMargin + values[0]), (window_width));
			} else {
				// When opening, the main margin stops at -MAX_WIDTH and the right margin at
				// window_width - MAX_WIDTH, the fully shown end.
				layoutParams.leftMargin = Math.max((layoutParams.leftMargin + values[0]), (-MAX_WIDTH));
				rightLayoutParams.leftMargin = Math.max((rightLayoutParams.leftMargin + values[0]), (window_width - MAX_WIDTH));
			}
			llytRightRoot.setLayoutParams(rightLayoutParams);
			llytMainRoot.setLayoutParams(layoutParams);
		}
	}

	void doScrollingMenu(float distanceX) {
		// The margin moves by the running total since onDown, not by the latest distance. Moves of
		// 10 and then 10 take 10 and then 20 pixels off the margin.
		isScrolling = true;
		mScrollX += distanceX;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llytMainRoot.getLayoutParams();
		RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) llytRightRoot.getLayoutParams();
		layoutParams.leftMargin -= mScrollX;
		// The right pane is placed from the new main margin, so both panes stay joined during a
		// drag.
		rightLayoutParams.leftMargin = window_width + layoutParams.leftMargin;
		// At either end, the margins are clamped and isScrolling is cleared, so lifting the finger
		// there starts no snap animation.
		if (layoutParams.leftMargin >= 0) {
			isScrolling = false;
			layoutParams.leftMargin = 0;
			rightLayoutParams.leftMargin = window_width;
		} else if (layoutParams.leftMargin <= -MAX_WIDTH) {
			isScrolling = false;
			layoutParams.leftMargin = -MAX_WIDTH;
			rightLayoutParams.leftMargin = window_width - MAX_WIDTH;
		}
		llytMainRoot.setLayoutParams(layoutParams);
		llytRightRoot.setLayoutParams(rightLayoutParams);
	}

	/**
	 * The pager reads its pages straight from dsPagerAdapter, which handleAreaData replaces
	 * whenever areas reload.
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return dsPagerAdapter.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged drop all pages and instantiate them
			// again from the current dsPagerAdapter.
			return PagerAdapter.POSITION_NONE;// 数据源改变时界面要跟着刷新方法
		}

		/**
		 * Removes the page the pager hands back, so old pages go even after dsPagerAdapter was
		 * rebuilt with fewer areas.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(dsPagerAdapter.get(position));
			return dsPagerAdapter.get(position);
		}
	}
}
