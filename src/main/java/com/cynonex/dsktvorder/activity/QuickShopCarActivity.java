/*
 * Shows one user's pending orders, one room at a time, and lets the user delete orders, sign and
 * submit a room's orders. Each load, delete, save and submit runs on a ThreadPoolUtil worker that
 * opens and closes its own OrderDao and posts a message code to lvShopcarHandler, and the handler
 * updates the views on the UI thread. Startup runs in a chain: rooms are loaded, then the first
 * room's orders, and only then is the progress dialog closed. The rows live in arrOrders, which
 * the adapter shows, and per-row selection lives in isSelectedToDel, which setDefaultStatu must
 * resize whenever the row count changes. After a room is submitted it is dropped from lstRooms and
 * the next room is loaded, or the screen finishes when no rooms remain.
 */
package com.cynonex.dsktvorder.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.adapter.PopupAdapter;
import com.cynonex.dsktvorder.adapter.ShopcarAdapter;
import com.cynonex.dsktvorder.bean.Order;
import com.cynonex.dsktvorder.bean.Room;
import com.cynonex.dsktvorder.common.AppContext;
import com.cynonex.dsktvorder.common.AppException;
import com.cynonex.dsktvorder.db.dao.OrderDao;
import com.cynonex.dsktvorder.utils.EvLog;
import com.cynonex.dsktvorder.utils.FileUtils;
import com.cynonex.dsktvorder.utils.ImageUtils;
import com.cynonex.dsktvorder.utils.ScreenUtils;
import com.cynonex.dsktvorder.utils.StringUtil;
import com.cynonex.dsktvorder.utils.ThreadPoolUtil;
import com.cynonex.dsktvorder.utils.ToastUtils;
import com.cynonex.dsktvorder.widge.MyProgressDialog;
import com.cynonex.dsktvorder.widge.OrderDetailView;
import com.cynonex.dsktvorder.widge.SignatureView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**           
 * @ClassName: QuickShopCarActivity
 * @Description: 购物车
 */
public class QuickShopCarActivity extends BaseActivity
{
	private static final String TAG = QuickShopCarActivity.class.getSimpleName();
	// 没有数据,或加载失败
	private static final int MSG_LOADDATA_FAIL = 0;
	/**
	 * Posted with an AppException in obj, which the handler shows through makeToast;
	 * MSG_LOADDATA_FAIL instead carries a String, and an empty one means no toast.
	 */
	private static final int MSG_LOADDATA_EXCEPTION = -1;
	// 读取购物车菜单列表
	private static final int MSG_LOADDATA_SHOPCAR_ORDER_SUCCESS = 1;
	// 保存签名成功
	private static final int MSG_SAVASIGNATURE_SUCCESS = 2;
	// 提交点单成功
	private static final int MSG_SUBMITORDERS_SUCCESS = 3;
	// 读取购物车房间列表成功
	private static final int MSG_LOADDATA_SHOPCAR_ROOM_SUCCESS = 4;
	// 删除点单成功
	private static final int MSG_DELETEORDERS_SUCCESS = 5;

	// 进度条对话框
	private MyProgressDialog myProgressDialog = null;

	/**
	 * Room names for the popup list, kept index-for-index with lstRooms once the popup exists, so
	 * a popup position can be used directly as curSelectedRoomIndex.
	 */
	private List<String> dsRoomAdapter = new ArrayList<String>();
	/**
	 * Non-null only after showPopupRoom has built ppwRoom; the code that removes rooms checks
	 * ppwRoom before touching it.
	 */
	PopupAdapter popupAdapter;
	private PopupWindow ppwRoom;
	private ShopcarAdapter shopcarAdapter;
	private Animation animShowMenu;
	private Animation animHideMenu;
	private View vSignaViewRoot;

	private ListView lvOrder;
	private ListView lvRoom;
	private LinearLayout llytMenu;
	private LinearLayout llytListMain;
	private LinearLayout llytPresentRoot;

	private ImageView ivSelect;
	private ImageView ivDelete;
	private ImageView ivSignatureCancel;
	private ImageView ivSignatureClear;
	private ImageView ivSignatureSure;
	private TextView tvCount;

	private TextView tvTittle;
	private TextView tvRoomName;
	private ImageView ivLeft;
	private ImageView ivRight;
	private View mHeadRoot;
	private ImageView ivRoom;
	// 合计金额
	private TextView tvTotalMoney;
	private ImageView ivSignature;
	private ImageView ivSubmitOrder;
	private View vPPWRoot;
	private OrderDetailView vSubOrder;
	// 签名
	private SignatureView signatureView;

	private List<Room> lstRooms = new ArrayList<Room>();
	/**
	 * Rows behind shopcarAdapter; each map holds "MainOrder" (an Order) and "SubOrder" (an
	 * ArrayList of Order, possibly empty), as built by loadOrderData.
	 */
	private ArrayList<Map<String, Object>> arrOrders = new ArrayList<Map<String, Object>>();

	/**
	 * Created in initHandler during onCreate, so it runs on the UI thread; every worker posts its
	 * result here rather than touching views itself.
	 */
	private Handler lvShopcarHandler;
	/**
	 * One flag per list row, indexed by adapter position; rebuilt by setDefaultStatu, so its
	 * length matches the adapter's count only after that call.
	 */
	private boolean[] isSelectedToDel;
	private AppContext appContext;
	/**
	 * True while at least one row is selected; in this mode a plain tap selects rows as well as
	 * deselecting them.
	 */
	private boolean isEditMode;
	/**
	 * State of the select-all toggle: false means the next press selects all, true means it clears
	 * all.
	 */
	private boolean isAll;
	private int count;
	/**
	 * Size of the list area, captured once after the first layout; a touch with y beyond
	 * LIST_HEIGHT and x inside 0..LIST_WIDTH counts as over the delete area.
	 */
	private int LIST_WIDTH;
	private int LIST_HEIGHT;

	/**
	 * Touch-down position in lvOrder coordinates; drag() moves the floating row by the distance
	 * from this point.
	 */
	private int oldX;
	private int oldY;

	private float RATIO;
	/**
	 * Floating copy of the long-pressed row, added to the WindowManager; it is non-null only while
	 * a drag is in progress, and the touch listener uses that as its drag flag.
	 */
	private View vDragView;
	/**
	 * The real row being dragged; it stays invisible until the finger is lifted.
	 */
	private View vDragViewOrign;
	private TextView tvMatterName;
	private TextView tvPrice;
	private TextView tvOrderman;
	private TextView tvTotal;
	private ImageView ivPresenttag;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
	/**
	 * Screen position of the row at long-press time, where startDrag places the floating copy.
	 */
	private float mOldOffsetX = 0;
	private float mOldOffsetY = 0;
	private Vibrator vibrator;
	private OrderDao orderDao = null;

	/**
	 * Replaced in onCreate by the intent's "USERID" extra; used for every DAO call, signature path
	 * and submit.
	 */
	private String mUserID = "1";
	/**
	 * Stays 0 in this class; passed as the order type to the DAO, the signature paths and
	 * SignatureView.
	 */
	private int mType = 0;
	private float totalMoney = 0;
	/**
	 * Index into lstRooms of the room on screen; reset to 0 whenever the room list is replaced or
	 * shrinks.
	 */
	private int curSelectedRoomIndex = 0;
	/**
	 * True when the signature pad was opened by the submit button, so that a successful save goes
	 * straight to the submit confirmation.
	 */
	private boolean isSignatureForSubmit = false;
	/**
	 * 100 density-independent units, turned into pixels in onCreate and added to the vertical drag
	 * position.
	 */
	private int OFFSET_STRAG = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quickshopcar);
		appContext = (AppContext) getApplication();
		// The intent must carry extras; getExtras() is dereferenced directly.
		mUserID = getIntent().getExtras().getString("USERID");
		// 获取手机的尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		RATIO = dm.density;
		// 根据缩放比重新计算偏移值
		OFFSET_STRAG = Math.round(OFFSET_STRAG * RATIO);
		initHeadView();
		initRoomView();
		initSignatureView();
		initListView();
		initHandler();
		initBottomView();
		initMenuView();
		// Must follow initListView, because it sizes isSelectedToDel from shopcarAdapter; here the
		// array is empty because arrOrders is still empty.
		setDefaultStatu();
		// 开始加载房间列表
		startProgressDialog(getString(R.string.msg_shopcar_loading_rooms));
		// onResume also creates the DAO when it is null, so after a pause it is rebuilt.
		if (orderDao == null)
		{
			orderDao = new OrderDao(this);
		}
		loadOrderRooms(mType, mUserID);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Frees the signature bitmap only if it still exists and has not already been recycled.
		if (signatureView.originalBitmap != null && !signatureView.originalBitmap.isRecycled()) signatureView.recycle();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (orderDao == null)
		{
			orderDao = new OrderDao(this);
		}
	}

	@Override
	protected void onPause()
	{
		// The DAO is closed whenever the screen leaves the foreground and is recreated in
		// onResume. The background loads do not use it: each opens and closes its own.
		super.onPause();
		if (orderDao != null)
		{
			orderDao.close();
			orderDao = null;
		}
	}

	private void initHeadView()
	{
		mHeadRoot = (View) findViewById(R.id.nav_rlyt_root);
		ivLeft = (ImageView) mHeadRoot.findViewById(R.id.nav_iv_left);
		ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_back));
		ivLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		ivRight = (ImageView) mHeadRoot.findViewById(R.id.nav_iv_right);
		// Kept INVISIBLE rather than GONE, so the header layout keeps its space.
		ivRight.setVisibility(View.INVISIBLE);
		tvTittle = (TextView) mHeadRoot.findViewById(R.id.nav_tv_tittle);
		tvTittle.setText("·购物车·");
	}

	/** 签名的外框 */
	private void initSignatureView()
	{
		vSignaViewRoot = (View) findViewById(R.id.quickshopcar_llyt__signature);
		vSignaViewRoot.setVisibility(View.GONE);
		ivSignatureCancel = (ImageView) vSignaViewRoot.findViewById(R.id.quickshopcar_btn_signature_cancel);
		ivSignatureCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancel only hides the pad; the strokes and isSignatureForSubmit are left as they
				// are.
				vSignaViewRoot.setVisibility(View.GONE);
			}
		});
		ivSignatureClear = (ImageView) vSignaViewRoot.findViewById(R.id.quickshopcar_btn_signature_clear);
		ivSignatureClear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				signatureView.clear();
			}
		});
		ivSignatureSure = (ImageView) vSignaViewRoot.findViewById(R.id.quickshopcar_btn_signature_sure);
		ivSignatureSure.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Pressing confirm on an empty pad does nothing; otherwise the save runs in the
				// background and the MSG_SAVASIGNATURE_SUCCESS or failure branch of the handler
				// closes the dialog.
				if (signatureView.isSignatured())
				{
					startProgressDialog(getString(R.string.msg_shopcar_saving_signature));
					// The signature is saved for whichever room is selected at the moment of
					// confirming.
					saveSignatureView(mUserID, lstRooms.get(curSelectedRoomIndex).getRoomID(),
							signatureView.originalBitmap);
				}
			}
		});
		signatureView = (SignatureView) vSignaViewRoot.findViewById(R.id.quickshopcar_signature);
	}

	/** 房间 */
	private void initRoomView()
	{
		tvRoomName = (TextView) findViewById(R.id.quickshopcar_tv_room);
		ivRoom = (ImageView) findViewById(R.id.quickshopcar_btn_room);
		ivRoom.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Ignored until rooms are loaded; the button's selected state is flipped here and
				// set back to false by the popup's dismiss listener.
				if (lstRooms.size() > 0)
				{
					v.setSelected(!v.isSelected());
					showPopupRoom(ivRoom);
				}
			}
		});
	}

	private void initListView()
	{
		llytListMain = (LinearLayout) findViewById(R.id.quickshopcar_list_main);
		llytListMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// 防重复回调
				llytListMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Width and height are read once; later size changes of the list area do not
				// update the drop-zone bounds.
				LIST_WIDTH = llytListMain.getWidth();
				LIST_HEIGHT = llytListMain.getHeight();
				EvLog.i("LIST_WIDTH:" + LIST_WIDTH + "       LIST_HEIGHT:" + LIST_HEIGHT);
			}
		});
		lvOrder = (ListView) findViewById(R.id.quickshopcar_lv_order);
		shopcarAdapter = new ShopcarAdapter(this, arrOrders, R.layout.listitem_shopcar_order);
		lvOrder.setAdapter(shopcarAdapter);
		// The listener returns false, so ListView still scrolls and fires clicks and long clicks;
		// it only tracks the drag that the long click starts.
		lvOrder.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					Log.i("abc", "onTouch---> DOWN");
					oldX = (int) event.getX();
					oldY = (int) event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					Log.i("abc", "onTouch---> UP");
					// A drag exists only after a long click has created vDragView. A plain
					// tap-and-release skips all of this. A cancelled gesture ends the drag too but
					// deletes nothing.
					if (vDragView != null)
					{
						stopDrag();
						vDragViewOrign.setVisibility(View.VISIBLE);
						vDragViewOrign.setBackgroundResource(R.drawable.bg_listitem_yellow);
						// Example: with LIST_WIDTH 720 and LIST_HEIGHT 900, a release at (300,
						// 950) deletes every selected row, while a release at (300, 850) only puts
						// the row back.
						if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getX() > 0
								&& (int) event.getX() < LIST_WIDTH && (int) event.getY() > LIST_HEIGHT)
						{
							delSelectedOrders();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					if (vDragView != null)
					{
						// The offset is measured from the touch-down point, not from the previous
						// move event.
						drag((int) event.getX() - oldX, (int) event.getY() - oldY);
						// Uses the same drop-zone test as the release, so the delete button and
						// floating row turn red exactly when releasing would delete.
						if ((int) event.getX() > 0 && (int) event.getX() < LIST_WIDTH && (int) event.getY() > LIST_HEIGHT)
						{
							ivDelete.setBackgroundResource(R.color.rred);
							vDragView.setBackgroundResource(R.drawable.bg_listitem_red);
						} else
						{
							ivDelete.setBackgroundResource(R.drawable.sl_shopcar_menu);
							vDragView.setBackgroundResource(R.drawable.bg_listitem_yellow);
						}
					}
				}
				return false;
			}
		});
		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				Log.i("abc", "onItemClick");

				// A selected row is always deselected when tapped, but an unselected row is
				// selected only in edit mode, which a long click starts.
				if (isSelectedToDel[arg2])
				{
					arg1.setBackgroundResource(R.drawable.sl_shopcar_order);
					isSelectedToDel[arg2] = false;
					shopcarAdapter.isSelected.put(arg2, false);
					count--;
					tvCount.setText(String.valueOf(count));
				} else if (isEditMode)
				{
					arg1.setBackgroundResource(R.drawable.bg_listitem_yellow);
					isSelectedToDel[arg2] = true;
					shopcarAdapter.isSelected.put(arg2, true);
					count++;
					tvCount.setText(String.valueOf(count));
				}

				// Stops at the first selected flag and returns with edit mode on, which also skips
				// hiding the menu. Example: flags [false, true] set isEditMode false at i=0, then
				// true at i=1, and return.
				for (int i = 0; i < isSelectedToDel.length; i++)
				{// 如果还有选中项则始终处于编辑状态，否则结束编辑状态
					if (isSelectedToDel[i])
					{
						isEditMode = true;
						return;
					} else
					{
						isEditMode = false;
					}
				}
				// 如果无编辑项则隐藏菜单
				if (!isEditMode)
				{
					if (llytMenu.getVisibility() == View.VISIBLE)
					{
						hideMenu(true);
					}
				}
			}
		});
		lvOrder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@SuppressWarnings("unchecked")
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				Log.i("abc", "onItemLongClick");
				// The original row is hidden while an inflated copy, filled from the same adapter
				// item, follows the finger in its own window.
				vDragViewOrign = arg1;
				vDragViewOrign.setVisibility(View.INVISIBLE);
				vDragView = getLayoutInflater().inflate(R.layout.listitem_shopcar_order, null);
				vDragView.setBackgroundResource(R.drawable.bg_listitem_yellow);

				tvMatterName = (TextView) vDragView.findViewById(R.id.shopcar_order_name);
				tvPrice = (TextView) vDragView.findViewById(R.id.shopcar_order_price);
				tvOrderman = (TextView) vDragView.findViewById(R.id.shopcar_order_man);
				tvTotal = (TextView) vDragView.findViewById(R.id.shopcar_order_total);
				vSubOrder = (OrderDetailView) vDragView.findViewById(R.id.shopcar_suborder_detail);
				ivPresenttag = (ImageView) vDragView.findViewById(R.id.shopcar_order_presenttag);
				Map<String, Object> aMap = (Map<String, Object>) shopcarAdapter.getItem(arg2);
				Order aOrder = (Order) aMap.get("MainOrder");
				ArrayList<Order> arrSubOrder = (ArrayList<Order>) aMap.get("SubOrder");
				// Names longer than 8 characters get 12sp text and the rest 18sp.
				if (aOrder.getMatterName().length() > 8)
				{
					tvMatterName.setTextSize(12);
				} else
				{
					tvMatterName.setTextSize(18);
				}
				tvMatterName.setText(aOrder.getMatterName());
				tvPrice.setText("¥" + aOrder.getSellPrice() + "/" + aOrder.getUnit() + " x " + aOrder.getSellNum());
				int ordertype = StringUtil.toInt(aOrder.getOrderType());
				// Order types 5, 6 and 7 show the presenter's name and a red subtotal; only type 5
				// also shows the present tag.
				if (ordertype == 5 || ordertype == 6 || ordertype == 7)
				{
					tvTotal.setTextColor(Color.RED);
					tvOrderman.setText("点单人:" + aOrder.getUserName() + " 赠送人:" + aOrder.getPresentName());
					if (ordertype == 5)
					{
						ivPresenttag.setVisibility(View.VISIBLE);
					} else
					{
						ivPresenttag.setVisibility(View.INVISIBLE);
					}
				} else
				{
					tvTotal.setTextColor(Color.GRAY);
					tvOrderman.setText("点单人:" + aOrder.getUserName());
					ivPresenttag.setVisibility(View.INVISIBLE);
				}
				tvTotal.setText("小计:¥" + aOrder.getSellMoney());
				// Sub-orders are set only when the list is non-empty, so an empty detail view
				// stays as inflated.
				if (arrSubOrder != null && arrSubOrder.size() > 0)
				{
					vSubOrder.setOrders(arrSubOrder);
				}

				int[] pos = new int[2];
				// Screen coordinates, because the floating copy is a top-level window positioned
				// from the screen's top-left.
				vDragViewOrign.getLocationOnScreen(pos);
				mOldOffsetX = pos[0];
				mOldOffsetY = pos[1];
				startDrag();

				vibrator.vibrate(20);

				// The menu slides in only on the long click that enters edit mode; later long
				// clicks find it already showing.
				if (!isEditMode)
				{
					showMenu(true);
				}
				isEditMode = true;
				Log.i("abc", "onItemLongClick1");
				Log.i("abc", "数组越界问题" + isSelectedToDel.length + ":" + arg2);

				// The count goes up only for a row not already selected, so long-pressing a
				// selected row leaves the count unchanged.
				if (!isSelectedToDel[arg2])
				{// 假如选中的Item还未添加至待删状态
					count++;
					tvCount.setText(String.valueOf(count));
				}
				Log.i("abc", "onItemLongClick2");
				shopcarAdapter.isSelected.put(arg2, true);
				isSelectedToDel[arg2] = true;
				Log.i("abc", "onItemLongClick3Q");
				// Returning true consumes the long press, so onItemClick does not also fire for
				// this gesture.
				return true;
			}
		});
	}

	private void initMenuView()
	{
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		llytMenu = (LinearLayout) findViewById(R.id.shopcar_llyt_menu);
		llytMenu.setVisibility(View.GONE);
		ivDelete = (ImageView) llytMenu.findViewById(R.id.shopcar_iv_delete);
		ivDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				delSelectedOrders();
			}
		});

		ivSelect = (ImageView) llytMenu.findViewById(R.id.shopcar_iv_select);
		ivSelect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing all also leaves edit mode and hides the menu; selecting all sets count
				// to the row count but shows "ALL" instead of the number.
				if (isAll)// 全不选状态
				{
					for (int i = 0; i < isSelectedToDel.length; i++)
					{
						isSelectedToDel[i] = false;
						shopcarAdapter.isSelected.put(i, false);
					}
					count = 0;
					isAll = false;
					isEditMode = false;
					shopcarAdapter.notifyDataSetChanged();
					hideMenu(true);
					tvCount.setText("0");
				} else
				// 全选状态
				{
					for (int i = 0; i < isSelectedToDel.length; i++)
					{
						isSelectedToDel[i] = true;
						shopcarAdapter.isSelected.put(i, true);
					}
					shopcarAdapter.notifyDataSetChanged();
					count = isSelectedToDel.length;
					isAll = true;
					tvCount.setText("ALL");
				}
			}
		});

		tvCount = (TextView) llytMenu.findViewById(R.id.shopcar_tv_count);

		// Show slides the menu up from one full height below its place over 300 ms; hide slides it
		// down by its height over 200 ms.
		animShowMenu = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animShowMenu.setDuration(300);
		animHideMenu = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		animHideMenu.setDuration(200);
	}

	private void initBottomView()
	{
		tvTotalMoney = (TextView) findViewById(R.id.quickshopcar_totalmoney);
		// Before any load this shows "0.0", the string form of the float 0.
		tvTotalMoney.setText("" + totalMoney);

		ivSignature = (ImageView) findViewById(R.id.quickshopcar_btn_signature);
		ivSignature.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the pad only to save a signature for the current room, not to submit; any
				// earlier bitmap is recycled before the pad is pointed at the room.
				if (lstRooms.size() != 0)
				{
					// 显示签名框
					vSignaViewRoot.setVisibility(View.VISIBLE);
					isSignatureForSubmit = false;
					if (signatureView.originalBitmap != null && !signatureView.originalBitmap.isRecycled())
						signatureView.recycle();
					signatureView.setSignatureInfo(mUserID, lstRooms.get(curSelectedRoomIndex).getRoomID(), mType);
				}
			}
		});
		// Without signature permission the button ignores clicks and is drawn at alpha 100 on the
		// 0–255 scale.
		if (!appContext.permission_signature)
		{
			ivSignature.setClickable(false);
			ivSignature.setAlpha(100);
		}

		ivSubmitOrder = (ImageView) findViewById(R.id.quickshopcar_btn_submitorder);
		ivSubmitOrder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (lstRooms.size() != 0)
				{
					// Submitting is refused while the app is in local-network mode.
					if (appContext.isLocalNet())
					{
						ToastUtils.showShort(QuickShopCarActivity.this, "请切回到在线状态再进行落单!");
					} else
					{
						// The room ID is captured now, so the confirmation submits the room that
						// was selected when the button was pressed.
						final String tempRoomID = lstRooms.get(curSelectedRoomIndex).getRoomID();
						// 提交订单前首先判断签名文件是否存在，如果存在提示直接落单
						if (appContext.permission_signature)
						{
							// With signature permission, an existing signature file for this user,
							// type and room leads straight to the confirmation; otherwise the pad
							// opens with isSignatureForSubmit set, so saving leads to it.
							String signaturePath = FileUtils.getSignatureFilePath(QuickShopCarActivity.this, mUserID,
									mType, tempRoomID);
							if (FileUtils.checkFileExists(signaturePath))
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(QuickShopCarActivity.this);
								builder.setIcon(android.R.drawable.ic_dialog_info);
								builder.setTitle(R.string.app_tittle);
								builder.setMessage(R.string.app_suborder);
								builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
										// app是否连接了互联网
										if (appContext.isNetworkConnected() || appContext.isTestModel())
										{
											startProgressDialog("落单中····");
											// 提交订单数据到服务器
											loadSubmitOrdersData(mType, tempRoomID, mUserID);
										} else
										{
											ToastUtils.showShort(QuickShopCarActivity.this,
													R.string.network_not_connected);
										}
									}
								});
								builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
									}
								});
								builder.show();
							} else
							{
								isSignatureForSubmit = true;
								vSignaViewRoot.setVisibility(View.VISIBLE);
								signatureView.setSignatureInfo(mUserID, lstRooms.get(curSelectedRoomIndex).getRoomID(),
										mType);
							}
						} else
						{
							// Without signature permission the confirmation comes at once and the
							// submit carries no signature file.
							AlertDialog.Builder builder = new AlertDialog.Builder(QuickShopCarActivity.this);
							builder.setIcon(android.R.drawable.ic_dialog_info);
							builder.setTitle(R.string.app_tittle);
							builder.setMessage(R.string.app_suborder);
							builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
									// app是否连接了互联网
									if (appContext.isNetworkConnected() || appContext.isTestModel())
									{
										startProgressDialog("落单中····");
										// 提交订单数据到服务器
										loadSubmitOrdersData(mType, tempRoomID, mUserID);
									} else
									{
										ToastUtils.showShort(QuickShopCarActivity.this, R.string.network_not_connected);
									}
								}
							});
							builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							});
							builder.show();
						}
					}
				}

			}
		});
	}

	private void showPopupRoom(View parent)
	{
		if (lstRooms.size() != 0)
		{
			// The popup and its list of room names are built only once. Later room changes must
			// also be applied to dsRoomAdapter, as the submit handler does.
			if (ppwRoom == null)
			{
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				vPPWRoot = layoutInflater.inflate(R.layout.ppw_ordermain_category, null);
				lvRoom = (ListView) vPPWRoot.findViewById(R.id.popup_lv);
				dsRoomAdapter.clear();
				for (int i = 0; i < lstRooms.size(); i++)
				{
					dsRoomAdapter.add(lstRooms.get(i).getRoomName());
				}
				popupAdapter = new PopupAdapter(this, dsRoomAdapter);
				lvRoom.setAdapter(popupAdapter);
				// 下拉列表宽度与按钮相同，高度为列表区域的一半
				int width = parent.getWidth();
				// Example: a list area 901 px high gives a popup 450 px high, because the integer
				// division already drops the half before Math.round.
				int height = llytListMain.getHeight();
				height = Math.round((height / 2));
				EvLog.i("弹出的下拉列表的宽度:" + width + " 高度：" + height);
				ppwRoom = new PopupWindow(vPPWRoot, width, height);
			}
			// 默认获得焦点
			ppwRoom.setFocusable(true);
			ppwRoom.setOutsideTouchable(true);
			ppwRoom.setBackgroundDrawable(new BitmapDrawable(getResources()));
			int xPos = (ScreenUtils.getScreenWidth(this) - ppwRoom.getWidth()) / 2;
			EvLog.i("x方向的偏移量:" + xPos);
			ppwRoom.showAsDropDown(parent, 0, 0);
			// Resets the room button's selected state however the popup is closed.
			ppwRoom.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					ivRoom.setSelected(false);
				}
			});
			// Positions match lstRooms because dsRoomAdapter mirrors it; choosing a room shows its
			// name and reloads the rows for it.
			lvRoom.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					if (ppwRoom != null)
					{
						ppwRoom.dismiss();
					}
					if (arg2 < lstRooms.size())
					{
						curSelectedRoomIndex = arg2;
						if (lstRooms.size() > curSelectedRoomIndex && curSelectedRoomIndex >= 0)
						{
							tvRoomName.setText(lstRooms.get(curSelectedRoomIndex).getRoomName());
							// 加载房间订单信息
							startProgressDialog(getString(R.string.msg_shopcar_loading_order));
							loadOrderData(mType, lstRooms.get(curSelectedRoomIndex).getRoomID(), mUserID);
						}
					}
				}
			});
		}
	}

	private void initHandler()
	{
		lvShopcarHandler = new Handler()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg)
			{
				// Only non-empty room lists arrive here; the first room becomes current and its
				// orders are loaded next.
				if (msg.what == MSG_LOADDATA_SHOPCAR_ROOM_SUCCESS)
				{ // 加载与用户相关的所有包房
					ArrayList<Room> arrTempRooms = (ArrayList<Room>) msg.obj;
					lstRooms.clear();
					lstRooms.addAll(arrTempRooms);
					if (lstRooms.size() > 0)
					{
						curSelectedRoomIndex = 0;
						tvRoomName.setText(lstRooms.get(curSelectedRoomIndex).getRoomName());
						// 加载点单列表数据
						myProgressDialog.setMessage(getString(R.string.msg_shopcar_loading_order));
						loadOrderData(mType, lstRooms.get(curSelectedRoomIndex).getRoomID(), mUserID);
					} else
					{
						stopProgressDialog();
					}
				} else if (msg.what == MSG_LOADDATA_SHOPCAR_ORDER_SUCCESS)
				{// 加载点单信息
					ArrayList<Map<String, Object>> arrTempOrders = (ArrayList<Map<String, Object>>) msg.obj;
					arrOrders.clear();
					arrOrders.addAll(arrTempOrders);
					shopcarAdapter.setUnSelected();
					shopcarAdapter.notifyDataSetChanged();
					setDefaultStatu();
					calculateTotalMoney();
					stopProgressDialog();
				} else if (msg.what == MSG_SAVASIGNATURE_SUCCESS)
				{// 签名保存完毕，如果是立即落单，则提示是否落单
					String toastString = (String) msg.obj;
					if (!StringUtil.isEmpty(toastString))
					{
						ToastUtils.showShort(QuickShopCarActivity.this, toastString);
					}
					vSignaViewRoot.setVisibility(View.GONE);
					// After a save started from the submit button, a confirmation asks whether to
					// submit; after a plain save the dialog just closes.
					if (isSignatureForSubmit)
					{// 立即提交
						stopProgressDialog();
						// 弹出对话框提示是否提交点单
						AlertDialog.Builder builder = new AlertDialog.Builder(QuickShopCarActivity.this);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setTitle(R.string.app_tittle);
						builder.setMessage(R.string.app_suborder);
						builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								// app是否连接了互联网
								if (appContext.isNetworkConnected() || appContext.isTestModel())
								{
									startProgressDialog("落单中····");
									// 提交订单数据到服务器
									loadSubmitOrdersData(mType, lstRooms.get(curSelectedRoomIndex).getRoomID(), mUserID);
								} else
								{
									ToastUtils.showShort(QuickShopCarActivity.this, R.string.network_not_connected);
								}
							}
						});
						builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
						builder.show();
					} else
					{
						stopProgressDialog();
					}
				} else if (msg.what == MSG_SUBMITORDERS_SUCCESS)
				{// 提交点单成功
					stopProgressDialog();
					// 提交完当前房间的点单后，移除此房间
					lstRooms.remove(curSelectedRoomIndex);
					if (ppwRoom != null)
					{
						dsRoomAdapter.remove(curSelectedRoomIndex);
						popupAdapter.notifyDataSetChanged();
					}
					if (lstRooms.size() > 0)
					{
						String toastString = (String) msg.obj;
						if (!StringUtil.isEmpty(toastString))
						{
							ToastUtils.showShort(QuickShopCarActivity.this, toastString);
						}
						// 进入到点下一个房间的单
						curSelectedRoomIndex = 0;
						tvRoomName.setText(lstRooms.get(curSelectedRoomIndex).getRoomName());
						// 加载点单列表数据
						startProgressDialog(getString(R.string.msg_shopcar_loading_order));
						loadOrderData(mType, lstRooms.get(curSelectedRoomIndex).getRoomID(), mUserID);
					} else
					{// 本次点单全部结束
						// When no rooms remain, the server's result text is left in
						// appContext.msgOrderSubmit and the screen closes.
						appContext.msgOrderSubmit = (String) msg.obj;
						finish();
					}
				} else if (msg.what == MSG_LOADDATA_FAIL)
				{// 读取失败
					// Load failures, a failed signature save and a refused submit all end here; an
					// empty message closes the dialog without a toast.
					stopProgressDialog();
					String toastString = (String) msg.obj;
					if (!StringUtil.isEmpty(toastString))
					{
						ToastUtils.showShort(QuickShopCarActivity.this, toastString);
					}
				} else if (msg.what == MSG_LOADDATA_EXCEPTION)
				{// 系统异常
					stopProgressDialog();
					AppException error = (AppException) msg.obj;
					error.makeToast(QuickShopCarActivity.this);
				}
			}
		};
	}

	/**
	 * @Title: startProgressDialog
	 * @Description: 显示进度对话框
	 */
	private void startProgressDialog(String amessage)
	{
		// The dialog is created lazily and cannot be cancelled; if it already exists only its text
		// changes.
		if (myProgressDialog == null)
		{
			myProgressDialog = MyProgressDialog.createProgressDialog(this);
			myProgressDialog.setMessage(amessage);
			myProgressDialog.setCancelable(false);
		} else
		{
			myProgressDialog.setMessage(amessage);
		}
		myProgressDialog.show();
	}

	/**
	 * @Title: stopProgressDialog
	 * @Description: 停止进度对话框
	 */
	private void stopProgressDialog()
	{
		if (myProgressDialog != null)
		{
			myProgressDialog.dismiss();
			// Nulled after dismissing, so the next startProgressDialog builds a fresh dialog.
			myProgressDialog = null;
		}
	}

	/************************************************************************************
	 * 读取数据相关操作
	 ***********************************************************************************/
	private void loadOrderRooms(final int type, final String userID)
	{
		// Posts the rooms on success, MSG_LOADDATA_FAIL with an empty message when the list is
		// null or empty, or MSG_LOADDATA_EXCEPTION on any error; the worker's DAO is closed in
		// every case.
		ThreadPoolUtil.execute(new Runnable()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void run()
			{
				Message msg = lvShopcarHandler.obtainMessage();
				OrderDao dao = new OrderDao(QuickShopCarActivity.this);
				try
				{
					// 从数据库读取包房列表
					ArrayList<Room> arrTempRooms = (ArrayList<Room>) dao.selectRooms(userID, type);
					if (arrTempRooms != null && arrTempRooms.size() > 0)
					{
						msg.what = MSG_LOADDATA_SHOPCAR_ROOM_SUCCESS;
						msg.obj = arrTempRooms;
					} else
					{
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "";
					}
					lvShopcarHandler.sendMessage(msg);
				} catch (Exception e)
				{
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = AppException.run(e);
					lvShopcarHandler.sendMessage(msg);
				} finally
				{
					dao.close();
				}
			}
		});
	}

	/**
	 * 
	 * @Title: loadOrderData
	 * @Description: 线程加载点单列表
	 * @param @param typeID 点单类型
	 * @param @param roomID 点单房间
	 * @param @param userID 点单人ID
	 */
	private void loadOrderData(final int typeID, final String roomID, final String userID)
	{
		// Loads the room's orders on a worker and turns them into list rows, each a main order
		// with its sub-orders.
		ThreadPoolUtil.execute(new Runnable()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void run()
			{
				Message msg = lvShopcarHandler.obtainMessage();
				OrderDao dao = new OrderDao(QuickShopCarActivity.this);
				try
				{// 从数据库读取点单数据
					ArrayList<Order> arrTempOrders = (ArrayList<Order>) dao.selectOrders(userID, roomID, typeID);
					ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
					if (arrTempOrders != null && arrTempOrders.size() > 0)
					{
						Log.i(TAG, "线程加载点单列表,点单列表数量：" + arrTempOrders.size());
						msg.what = MSG_LOADDATA_SHOPCAR_ORDER_SUCCESS;
						// 开始分别解析主套餐下的多个小单
						for (int i = 0; i < arrTempOrders.size(); i++)
						{
							Order aOrder = arrTempOrders.get(i);
							int ordertype = StringUtil.toInt(aOrder.getOrderType());
							// Only types 0, 1, 3, 4, 5 and 6 become rows; orders of other types
							// can still appear as sub-orders of an earlier row.
							if (ordertype == 0 || ordertype == 1 || ordertype == 3 || ordertype == 4 || ordertype == 5
									|| ordertype == 6)
							{// 只显示这些类型的单
								Map<String, Object> aMap = new HashMap<String, Object>();
								aMap.put("MainOrder", aOrder);
								// 遍历后续的单，查看是否有与此单同序号的小单，如果有则添加进aMap
								ArrayList<Order> tempSubOrders = new ArrayList<Order>();
								aMap.put("SubOrder", tempSubOrders);
								int mainSno = StringUtil.toInt(aOrder.getSno());
								// Every later order with the same sno is attached, whatever its
								// type. Example: [A sno 1 type 0, B sno 1 type 2, C sno 2 type 1]
								// gives rows A (sub-orders [B]) and C (none).
								for (int j = i + 1; j < arrTempOrders.size(); j++)
								{
									Order subOrder = arrTempOrders.get(j);
									int subSno = StringUtil.toInt(subOrder.getSno());
									if (mainSno == subSno)
									{
										tempSubOrders.add(subOrder);
									}
								}
								results.add(aMap);
							}
						}
						// If orders exist but none has a listed type, success is still posted with
						// an empty list, which empties the cart view.
						msg.obj = results;
					} else
					{// failed
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "";
					}
					lvShopcarHandler.sendMessage(msg);
				} catch (Exception e)
				{
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = AppException.run(e);
					lvShopcarHandler.sendMessage(msg);
				} finally
				{
					dao.close();
				}
			}
		});
	}

	/**
	 * 
	 * @Title: loadDeleteOrders
	 * @Description: 线程加载删除点单
	 * @param @param userID 点单人ID
	 * @param @param roomID 点单房间
	 * @param @param lstSno 待删除的点单序号
	 */
	private void loadDeleteOrders(final String userID, final String roomID, final List<String> lstSno)
	{
		// Deletes each listed sno for the room on a worker; if one delete throws, the earlier ones
		// are already done and the rest are skipped.
		ThreadPoolUtil.execute(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = lvShopcarHandler.obtainMessage();
				OrderDao dao = new OrderDao(QuickShopCarActivity.this);
				try
				{
					for (int i = 0; i < lstSno.size(); i++)
					{
						dao.deleteOrder(userID, roomID, StringUtil.toInt(lstSno.get(i)));
					}

					msg.what = MSG_DELETEORDERS_SUCCESS;
					lvShopcarHandler.sendMessage(msg);
				} catch (Exception e)
				{
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = AppException.run(e);
					lvShopcarHandler.sendMessage(msg);
				} finally
				{
					dao.close();
				}
			}
		});
	}

	/**
	 * 
	 * @Title: saveSignatureView
	 * @Description: 线程保存签名文件
	 * @param @param userID 落单人
	 * @param @param roomID 落单房间
	 * @param @param aBitmap 签名
	 */
	private void saveSignatureView(final String userID, final String roomID, final Bitmap aBitmap)
	{
		// Writes the signature bitmap as "<roomID>.jpeg" in the directory that FileUtils gives for
		// this user and type; a false write result posts a failure message, and an exception posts
		// an IO AppException.
		ThreadPoolUtil.execute(new Runnable()
		{

			@Override
			public void run()
			{
				Message msg = lvShopcarHandler.obtainMessage();
				try
				{
					String path = FileUtils.getSignatureFilePath(QuickShopCarActivity.this, userID, mType);
					EvLog.i(TAG, "签名文件保存的目录:" + path);
					Boolean isWriteSuccess = FileUtils.writeSignature(ImageUtils.Bitmap2Bytes(aBitmap), path, roomID
							+ ".jpeg");
					if (isWriteSuccess)
					{
						msg.what = MSG_SAVASIGNATURE_SUCCESS;
						msg.obj = "";
					} else
					{
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "保存签名失败!";
					}
					lvShopcarHandler.sendMessage(msg);
				} catch (Exception e)
				{
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = AppException.io(e);
					lvShopcarHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 
	 * @Title: loadSubmitOrdersData
	 * @Description: 提交订单数据
	 * @param @param typeID 点单类型
	 * @param @param roomID 点单所在房间
	 * @param @param userID 点单人ID
	 */
	private void loadSubmitOrdersData(final int typeID, final String roomID, final String userID)
	{
		// Reads every stored order for the room, without the type filter used for display, and
		// sends them with the optional signature through appContext.getSubmitOrder.
		ThreadPoolUtil.execute(new Runnable()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void run()
			{

				Message msg = lvShopcarHandler.obtainMessage();
				OrderDao dao = new OrderDao(QuickShopCarActivity.this);
				try
				{
					ArrayList<Order> arrTempOrders = (ArrayList<Order>) dao.selectOrders(userID, roomID, typeID);
					if (arrTempOrders != null && arrTempOrders.size() > 0)
					{
						// 获取签名信息
						String signatureBase64 = "";
						// The signature is empty when no file exists; otherwise its Base64 text
						// has '/' changed to '-' and '+' changed to '_'.
						String photoPath = FileUtils.getSignatureFilePath(QuickShopCarActivity.this, userID, typeID,
								roomID);
						if (FileUtils.checkFileExists(photoPath))
						{
							Bitmap aBitmap = ImageUtils.getBitmapByPath(photoPath);
							signatureBase64 = ImageUtils.getBitmapStrBase64(aBitmap);
							signatureBase64 = StringUtil.replaceAll(signatureBase64, "/", "-");
							signatureBase64 = StringUtil.replaceAll(signatureBase64, "+", "_");
						}
						HashMap<String, Object> resultMap = (HashMap<String, Object>) appContext.getSubmitOrder(userID,
								roomID, signatureBase64, arrTempOrders);
						// A missing "Status" entry would unbox null and throw, which lands in the
						// catch as an HTTP AppException.
						Boolean isSuccess = (Boolean) resultMap.get("Status");
						if (isSuccess)
						{// 提交成功后，删除签名文件，和数据库中的此房间的点单
							msg.what = MSG_SUBMITORDERS_SUCCESS;
							// Runs on the worker and reads lstRooms and curSelectedRoomIndex as
							// they are at that moment to clear the stored orders and the signature
							// file.
							dao.deleteOrder(mUserID, lstRooms.get(curSelectedRoomIndex).getRoomID(), -1, 0);
							FileUtils.deleteSignature(QuickShopCarActivity.this, mUserID, lstRooms
									.get(curSelectedRoomIndex).getRoomID(), mType);
						} else
						{
							msg.what = MSG_LOADDATA_FAIL;
						}
						// The server's "Results" text goes back in both the success and the
						// failure case, for the handler to toast.
						msg.obj = (String) resultMap.get("Results");
					} else
					{
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "购物车中不存在点单数据!";
					}
					lvShopcarHandler.sendMessage(msg);
				} catch (Exception e)
				{// 出现异常
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = AppException.http(e);
					lvShopcarHandler.sendMessage(msg);
				} finally
				{
					dao.close();
				}
			}
		});
	}

	/**
	 * 
	 * @Title: setDefaultStatu
	 * @Description: 恢复默认设置
	 */
	private void setDefaultStatu()
	{
		// Resets only the activity's own selection state; the adapter's isSelected map and the
		// menu are left to the callers.
		isEditMode = false;
		isAll = false;
		count = 0;

		// 重置记录是否选中标记的数组
		isSelectedToDel = new boolean[shopcarAdapter.getCount()];
		for (int i = 0; i < isSelectedToDel.length; i++)
		{
			isSelectedToDel[i] = false;
		}
	}

	/** 删除选中的点单 */
	@SuppressWarnings("unchecked")
	private void delSelectedOrders()
	{
		List<String> lstSno = new ArrayList<String>();
		Collection<Map<String, Object>> delWhich = new ArrayList<Map<String, Object>>();
		// Example: flags [true, false, true] on rows with snos 7, 8 and 9 collect ["7", "9"] and
		// leave one row.
		for (int i = 0; i < isSelectedToDel.length; i++)
		{
			if (isSelectedToDel[i])
			{
				Map<String, Object> aMap = (Map<String, Object>) shopcarAdapter.getItem(i);
				Order mainOrder = (Order) aMap.get("MainOrder");
				delWhich.add(aMap);
				lstSno.add(mainOrder.getSno());
				shopcarAdapter.isSelected.put(i, false);
			}
		}

		shopcarAdapter.delItem(delWhich);
		shopcarAdapter.notifyDataSetChanged();
		// Must run after delItem, so the new selection array has the reduced row count.
		setDefaultStatu();
		// The room ID is read before the room may be removed below, so the deletes target the room
		// the rows came from.
		loadDeleteOrders(mUserID, lstRooms.get(curSelectedRoomIndex).getRoomID(), lstSno);
		calculateTotalMoney();
		hideMenu(true);
		// When the cart is emptied, the room is dropped as on submit, and the first remaining room
		// is loaded; if none remain, the label shows "包厢".
		if (arrOrders.size() == 0)
		{
			lstRooms.remove(curSelectedRoomIndex);
			if (ppwRoom != null)
			{
				dsRoomAdapter.remove(curSelectedRoomIndex);
				popupAdapter.notifyDataSetChanged();
			}
			if (lstRooms.size() > 0)
			{
				curSelectedRoomIndex = 0;
				tvRoomName.setText(lstRooms.get(curSelectedRoomIndex).getRoomName());
				// 加载下一个房间的点单列表数据
				startProgressDialog(getString(R.string.msg_shopcar_loading_order));
				loadOrderData(mType, lstRooms.get(curSelectedRoomIndex).getRoomID(), mUserID);
			} else
			{
				tvRoomName.setText("包厢");
			}
		}
	}

	private void startDrag()
	{
		// The copy opens at the row's screen position, full width, 80% opaque, and may extend
		// beyond the screen's bounds.
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = (int) mOldOffsetX;
		windowParams.y = (int) mOldOffsetY;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.FILL_PARENT;
		windowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.alpha = 0.8f;
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.addView(vDragView, windowParams);
	}

	private void drag(int x, int y)
	{
		// The new position is the row's left and top inside the list plus the finger's offset,
		// plus OFFSET_STRAG vertically. Example: top 200, offset 50 and OFFSET_STRAG 150 give y =
		// 400.
		windowParams.x = vDragViewOrign.getLeft() + x;
		windowParams.y = vDragViewOrign.getTop() + y + OFFSET_STRAG;
		windowManager.updateViewLayout(vDragView, windowParams);
	}

	private void stopDrag()
	{
		if (vDragView != null)
		{
			// Removing the window and nulling vDragView ends the drag for the touch listener.
			windowManager.removeView(vDragView);
			vDragView = null;
		}
	}

	private void showMenu(boolean isAnim)
	{
		llytMenu.setVisibility(View.VISIBLE);
		// The room button is disabled while the menu is up, so the room cannot change while rows
		// are selected; hideMenu enables it again.
		ivRoom.setClickable(false);
		if (isAnim)
		{
			llytMenu.startAnimation(animShowMenu);
		}
	}

	private void hideMenu(boolean isAnim)
	{
		llytMenu.setVisibility(View.GONE);
		ivRoom.setClickable(true);
		if (isAnim)
		{
			llytMenu.startAnimation(animHideMenu);
		}
	}

	/** 计算合计金额 */
	@SuppressWarnings("unchecked")
	private void calculateTotalMoney()
	{
		// Sums the main order's money and every sub-order's money for each row. Example: a row of
		// 12.5 with one sub-order of 3 shows "15.5"; this relies on "SubOrder" never being null,
		// which loadOrderData ensures.
		totalMoney = 0;
		for (Map<String, Object> aMap : arrOrders)
		{
			Order order = (Order) aMap.get("MainOrder");
			totalMoney += StringUtil.toFloat(order.getSellMoney());
			ArrayList<Order> subOrders = (ArrayList<Order>) aMap.get("SubOrder");
			for (Order subOrder : subOrders)
			{
				totalMoney += StringUtil.toFloat(subOrder.getSellMoney());
			}
		}
		tvTotalMoney.setText("" + totalMoney);
	}
}
