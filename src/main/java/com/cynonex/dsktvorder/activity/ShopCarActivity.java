/*
 * Shows the cart of locally stored orders for one room, user and order type, and lets the user
 * select, drag to delete, sign and submit them. Database reads and deletes, writing the signature
 * file and the submission each run on a ThreadPoolUtil thread. Each of those workers except the
 * signature writer opens and closes its own OrderDao, and every worker reports back to
 * lvShopcarHandler with one of the MSG_ codes. The handler then refreshes the list, the total and
 * the progress dialog on the UI thread. Selection state (isSelectedToDel, count, isEditMode,
 * isAll) is shared by item clicks, long clicks, the menu and deletion, and setDefaultStatu must
 * resize it whenever the list contents change. A long press hides the row and shows a copy in a
 * separate WindowManager window; the list's touch listener moves that copy and deletes the
 * selected orders when it is dropped below the list.
 */
package com.cynonex.dsktvorder.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.adapter.ShopcarAdapter;
import com.cynonex.dsktvorder.bean.Order;
import com.cynonex.dsktvorder.common.AppContext;
import com.cynonex.dsktvorder.common.AppException;
import com.cynonex.dsktvorder.db.dao.OrderDao;
import com.cynonex.dsktvorder.utils.EvLog;
import com.cynonex.dsktvorder.utils.FileUtils;
import com.cynonex.dsktvorder.utils.ImageUtils;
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

public class ShopCarActivity extends BaseActivity {

	
	private static final String TAG = ShopCarActivity.class.getSimpleName();

	// handler消息
	private static final int MSG_LOADDATA_FAIL = 0;
	/**
	 * Codes posted to lvShopcarHandler by the pool workers: FAIL carries a toast text in obj
	 * (possibly empty), EXCEPTION carries an AppException, the list-load success carries the
	 * grouped order list, the signature success an empty text and the submit success the server's
	 * result text.
	 */
	private static final int MSG_LOADDATA_SHOPCAR_ORDER_SUCCESS = 1;
	private static final int MSG_SAVASIGNATURE_SUCCESS = 2;
	private static final int MSG_SUBMITORDERS_SUCCESS = 3;
	private static final int MSG_DELETEORDERS_SUCCESS = 4;
	private static final int MSG_LOADDATA_EXCEPTION = -1;

	/**
	 * Built lazily by startProgressDialog and set back to null by stopProgressDialog, so the next
	 * start builds a new dialog.
	 */
	private MyProgressDialog myProgressDialog = null;

	// 导航条
	private View mHeadRoot;
	private ImageView ivLeft;
	private ImageView ivRight;
	private TextView tvTittle;
	private String mRoomName;
	
	// 电子签名
	private View vSignaViewRoot;
	/**
	 * The pad's bitmap is recycled before each new signing session and in onDestroy;
	 * saveSignatureView writes that bitmap to disk.
	 */
	private SignatureView signatureView;
	private ImageView ivSignatureCancel;
	private ImageView ivSignatureClear;
	private ImageView ivSignatureSure;
	
	// 购物车列表
	private int LIST_WIDTH;  //用来存储点餐列表的宽度和高度
	/**
	 * Both stay 0 until the first global layout of llytListMain. While LIST_WIDTH is 0, no x
	 * satisfies 0 < x < LIST_WIDTH, so a drop cannot delete anything before layout.
	 */
	private int LIST_HEIGHT;
	private LinearLayout llytListMain;
	/**
	 * Created in initHandler from onCreate on the UI thread, so messages sent by pool threads are
	 * handled on the UI thread.
	 */
	private Handler lvShopcarHandler;
	private ListView lvOrder;
	/**
	 * Each entry maps "MainOrder" to an Order and "SubOrder" to an ArrayList<Order> that may be
	 * empty. The load handler refills this same list object, and calculateTotalMoney sums it.
	 */
	private ArrayList<Map<String, Object>> arrOrders = new ArrayList<Map<String, Object>>();
	private ShopcarAdapter shopcarAdapter;
	
	// 拖拽和菜单
	private WindowManager windowManager = null;
	/**
	 * Reused for every drag: startDrag sets all placement fields, and drag only changes x and y.
	 */
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
	private ImageView ivDelete;
	private ImageView ivSelect;
	private TextView tvCount;
	private LinearLayout llytMenu;
	private Animation animShowMenu;
	private Animation animHideMenu;
	private Vibrator vibrator;  //震动

	/**
	 * Touch-down coordinates relative to the list; drag receives the current finger position minus
	 * these.
	 */
	private int oldX;  //用来存储拖拽开始时所在的位置
	private int oldY;
	/**
	 * Screen position of the pressed row, captured in the long click and used as the overlay
	 * window's first position.
	 */
	private float mOldOffsetX = 0;
	private float mOldOffsetY = 0;
	
	// 控制编辑模式:通过长按或点击列表进入（当拖动时，这两种方式为同样效果）
	private boolean isEditMode; // 是否进入了编辑状态，用来限制短按事件和长按事件（在编辑状态下，能进行长按和短按操作，在非编辑状态下，不能进行短按操作，只能开始编辑状态）
	/**
	 * Indexed by adapter position and kept the same length as the adapter by setDefaultStatu.
	 * Click and long-click handlers keep shopcarAdapter.isSelected in step with it.
	 */
	private boolean[] isSelectedToDel;  //用来存储每个点单被选中的编辑状态，执行删除操作
	private boolean isAll;  //是否选择全部状态   选择全部的根据为count值和上面数组的长度相等
	/**
	 * Number of rows marked in isSelectedToDel, shown in tvCount; select-all sets it to the array
	 * length and shows ALL instead.
	 */
	private int count; //用来计数

	private TextView tvMatterName; //物品名称
	private TextView tvPrice; //物品的价格
	private TextView tvOrderman; //操作人姓名
	private TextView tvTotal; //总共的钱数
	private ImageView ivPresenttag; //显示赠送标记的图片
	/**
	 * Non-null only between a long click and stopDrag; the touch listener treats a non-null value
	 * as an active drag.
	 */
	private View vDragView; //点击的列表项对应的view
	/**
	 * Made INVISIBLE while its copy is dragged, and made VISIBLE again when the finger goes up or
	 * the gesture is cancelled.
	 */
	private View vDragViewOrign; //点击的列表项源view
	private OrderDetailView vSubOrder; //套餐的子项list，用来显示

	// 购物车底部
	private TextView tvTotalMoney;
	private ImageView ivSignature;
	private ImageView ivSubmitOrder;
	
	// 其它变量
	private String mUserID = "1";
	private AppContext appContext;
	private OrderDao orderDao = null;
	private String mRoomID;
	private int mType;  //点单类型
	private float totalMoney = 0; //所有点单的总计钱数
	/**
	 * True only when the submit button forced signing. The save-success handler then opens the
	 * submit confirmation; the signature button sets it back to false.
	 */
	private boolean isSignatureForSubmit = false; //判断是不是签名提交订单
	
	//自定义变量
	private int OFFSET_STRAG=100;  //拖曳事件偏移量（高度）
	private float RATIO;  //对应像素比例

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcar);
		
		appContext = (AppContext) getApplication();
		
		// The starting intent must carry ROOMID, ROOMNAME and USERID as strings and ORDERTYPE as
		// an int.
		Bundle bundle = getIntent().getExtras();
		mRoomID = bundle.getString("ROOMID");
		mRoomName = bundle.getString("ROOMNAME");
		mUserID = bundle.getString("USERID");
		mType=bundle.getInt("ORDERTYPE");
		


		//长按拖动过程中的长度隔着手指的长度
        DisplayMetrics metrics = new DisplayMetrics();  //获取DPI信息
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RATIO=metrics.density;
        OFFSET_STRAG=Math.round(OFFSET_STRAG*RATIO);

		// setDefaultStatu must come after initListView because it sizes the selection array from
		// shopcarAdapter, and initHandler must run before loadOrderData posts to lvShopcarHandler.
		initHeadView();  //设置顶部标题界面
		initSignatureView();  //初始化签名界面信息
		initListView();  //初始化点单列表ListView
		initHandler();  //初始化消息处理器
		initBottomView();  //初始化底部栏界面
		initMenuView();  //初始化菜单界面
		setDefaultStatu();  //设置默认状态
		
		// 加载点单
		startProgressDialog(getString(R.string.msg_shopcar_loading_order));
		if (orderDao == null) {
			orderDao = new OrderDao(this);
		}
		// The query runs on a pool thread with a DAO of its own, so leaving the screen before the
		// load finishes does not break it.
		loadOrderData(mType, mRoomID, mUserID);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// 回收签名图片资源
		if (signatureView.originalBitmap != null && !signatureView.originalBitmap.isRecycled()) {
			signatureView.recycle();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Recreates the DAO that onPause dropped; on the first start onCreate has already made
		// one, hence the null check.
		if (orderDao == null) {
			orderDao = new OrderDao(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The DAO is closed and dropped on every pause and recreated in onResume. The pool workers
		// do not use it: each opens and closes its own.
		if(orderDao != null){
			orderDao.close();
			orderDao = null;
		}
	}

	/**
	 * 初始化导航条
	 */
	private void initHeadView() {
		mHeadRoot = (View) findViewById(R.id.nav_rlyt_root);
		ivLeft = (ImageView) mHeadRoot.findViewById(R.id.nav_iv_left);
		ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_back));
		ivLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivRight = (ImageView) mHeadRoot.findViewById(R.id.nav_iv_right);
		// The right navigation icon is hidden and gets no listener.
		ivRight.setVisibility(View.INVISIBLE);

		tvTittle = (TextView) mHeadRoot.findViewById(R.id.nav_tv_tittle);
		tvTittle.setText(mRoomName + " ·购物车界面·");
		
	}
	
	/**
	 * 初始化签名控件
	 */
	private void initSignatureView(){
		vSignaViewRoot = (View) findViewById(R.id.shopcar_ll__signature);
		// The signing panel stays hidden until the signature or submit button opens it.
		vSignaViewRoot.setVisibility(View.GONE);
		
		signatureView = (SignatureView) vSignaViewRoot.findViewById(R.id.signature_main);
		
		ivSignatureCancel = (ImageView) vSignaViewRoot.findViewById(R.id.signature_cancel);
		ivSignatureCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only hides the panel; neither the pad nor isSignatureForSubmit is reset.
				vSignaViewRoot.setVisibility(View.GONE);
			}
		});
		
		ivSignatureClear = (ImageView) vSignaViewRoot.findViewById(R.id.signature_clear);
		ivSignatureClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				signatureView.clear();
			}
		});
		
		ivSignatureSure = (ImageView) vSignaViewRoot.findViewById(R.id.signature_sure);
		ivSignatureSure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saving starts only when the pad reports a signature; otherwise the tap does
				// nothing. The handler closes the dialog on success, failure or exception.
				if(signatureView.isSignatured()){
					startProgressDialog(getString(R.string.msg_shopcar_saving_signature));
					// 保存签名文件
					saveSignatureView(mUserID,mType,mRoomID,signatureView.originalBitmap);
				}
			}
		});
	}

	/**
	 * 初始化购物车点单列表
	 */
	private void initListView() {
		
		llytListMain = (LinearLayout) findViewById(R.id.shopcar_list_main);
        llytListMain.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() { //获得点餐列表的高度
            @Override
            public void onGlobalLayout() {
            	// The listener removes itself on its first call, so LIST_WIDTH and LIST_HEIGHT
            	// keep the first layout's sizes and are not refreshed later.
            	llytListMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LIST_WIDTH = llytListMain.getWidth();
                LIST_HEIGHT=llytListMain.getHeight();
                EvLog.i("LIST_WIDTH:"+LIST_WIDTH+"       LIST_HEIGHT:"+LIST_HEIGHT );
            }
        });
        
		lvOrder = (ListView) findViewById(R.id.shopcar_order);
		shopcarAdapter = new ShopcarAdapter(this, arrOrders, R.layout.listitem_shopcar_order);
		lvOrder.setAdapter(shopcarAdapter);  //设置适配器
		// Always returns false so the ListView still receives each event and can fire item clicks
		// and the long click that starts a drag.
		lvOrder.setOnTouchListener(new OnTouchListener() { //Touch事件

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					
					Log.i("abc", "onTouch---> DOWN");
					
					// Recorded on every press, before any long click fires, so drag offsets are
					// measured from where the finger went down.
					oldX = (int) event.getX();
					oldY = (int) event.getY();
					EvLog.i("onTouch  x:"+oldX+"  y:"+oldY);
					
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					
					Log.i("abc", "onTouch---> UP");
					
					if (vDragView != null) {
						
						stopDrag();  //停止拖动
						// The hidden row is shown again with the selected background, because the
						// long click also marked it selected.
						vDragViewOrign.setVisibility(View.VISIBLE);
                        vDragViewOrign.setBackgroundResource(R.drawable.bg_listitem_yellow);
						
						// Releasing the item with x inside the list width and y beyond the
						// measured list height counts as dropping it on the delete area below the
						// list. In that case every selected order is deleted, not only the dragged
						// one. A cancelled gesture only ends the drag.
						if (event.getAction() == MotionEvent.ACTION_UP
								&& ((int) event.getX()) > 0
								&& ((int) event.getX() < LIST_WIDTH)
								&& ((int)event.getY()>LIST_HEIGHT)) {  //拖到列表下方的区域，删除点单
							delSelectedOrders();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					
					if (vDragView != null) {
                        
                        // Offsets from the press point: pressing at (100, 200) and moving to (130,
                        // 260) passes (30, 60) to drag.
                        drag( ((int) event.getX())-oldX, ((int) event.getY())-oldY);  //拖动
                        
                        // Same zone test as on release. With LIST_WIDTH 600 and LIST_HEIGHT 800, a
                        // point at (300, 850) turns the delete button and overlay red, while (300,
                        // 700) restores their normal look.
                        if(((int) event.getX()) >0
                                &&((int) event.getX())<LIST_WIDTH
                                &&((int)event.getY())>LIST_HEIGHT){
                            ivDelete.setBackgroundResource(R.color.rred);
                            vDragView.setBackgroundResource(R.drawable.bg_listitem_red);
                                        }else{
                            ivDelete.setBackgroundResource(R.drawable.sl_shopcar_menu);
                            vDragView.setBackgroundResource(R.drawable.bg_listitem_yellow);
                                            } 
                     
					}
				}
				return false;
			}
		});
		lvOrder.setOnItemClickListener( new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("abc", "onItemClick");
				// A selected row is deselected even outside edit mode, but an unselected row is
				// selected only in edit mode, so a plain tap cannot start editing.
				if (isSelectedToDel[position]==true){
					view.setBackgroundResource(R.drawable.sl_shopcar_order);
					isSelectedToDel[position]=false;
					shopcarAdapter.isSelected.put(position, false);
					count--;
					tvCount.setText(String.valueOf(count));
				}else if(isEditMode){			
					view.setBackgroundResource(R.drawable.bg_listitem_yellow);
					isSelectedToDel[position]=true;
					shopcarAdapter.isSelected.put(position, true);
					count++;
					tvCount.setText(String.valueOf(count));
				}
				// Edit mode becomes true if any row is still selected. For example, with rows 0
				// and 2 selected, tapping row 2 leaves count at 1 and edit mode on. With an empty
				// array the loop does not run and isEditMode keeps its value.
				for(int i=0;i<isSelectedToDel.length;i++){
					if (isSelectedToDel[i]==true){
						isEditMode=true;
						break;
					}else{
						isEditMode=false;
					}
				}
				// Once the last selection is cleared, the menu slides away.
				if (isEditMode==false){
					if(llytMenu.getVisibility() == View.VISIBLE){
						hideMenu(true);
					}
				}
			}
		});
		lvOrder.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) 
			{

				Log.i("abc", "onItemLongClick");
				
				// The pressed row is hidden, and a fresh inflation of the row layout, filled from
				// the same order, is shown in a separate window so it can move beyond the list's
				// bounds.
				vDragViewOrign = view;
				vDragViewOrign.setVisibility(View.INVISIBLE);  //生成拖动试图（solve the problems of clipping）
				
				vDragView = getLayoutInflater().inflate(R.layout.listitem_shopcar_order, null);
                vDragView.setBackgroundResource(R.drawable.bg_listitem_yellow);
				tvMatterName = (TextView) vDragView.findViewById(R.id.shopcar_order_name);
				tvPrice = (TextView) vDragView.findViewById(R.id.shopcar_order_price);
				tvOrderman = (TextView) vDragView.findViewById(R.id.shopcar_order_man);
				tvTotal =(TextView) vDragView.findViewById(R.id.shopcar_order_total);
				vSubOrder =(OrderDetailView) vDragView.findViewById(R.id.shopcar_suborder_detail);
				ivPresenttag =(ImageView) vDragView.findViewById(R.id.shopcar_order_presenttag);
				                
                // 设置界面空间变量
                @SuppressWarnings("unchecked")
				Map<String, Object> aMap = (Map<String, Object>) shopcarAdapter.getItem(position);
                Order aOrder = (Order) aMap.get("MainOrder");
                @SuppressWarnings("unchecked")
				ArrayList<Order> arrSubOrder = (ArrayList<Order>) aMap.get("SubOrder");
                
				// 设置物品名称显示格式
				if (aOrder.getMatterName().length() > 8) {
					tvMatterName.setTextSize(12);
				} else {
					tvMatterName.setTextSize(18);
				}
				tvMatterName.setText(aOrder.getMatterName());
				tvPrice.setText("¥" + aOrder.getSellPrice() + "/" + aOrder.getUnit() + " x " + aOrder.getSellNum());
				// Order types 5, 6 and 7 show the subtotal in red and also name the presenter;
				// only type 5 shows the present tag image.
				int ordertype = StringUtil.toInt(aOrder.getOrderType());
				if (ordertype == 5 || ordertype == 6 || ordertype == 7) {
					tvTotal.setTextColor(Color.RED);
					tvOrderman.setText("点单人:" + aOrder.getUserName() + " 赠送人:" + aOrder.getPresentName()+"");
					if(ordertype==5){
						ivPresenttag.setVisibility(View.VISIBLE);
					}else{
						ivPresenttag.setVisibility(View.INVISIBLE);
					}
				} else {
					tvTotal.setTextColor(Color.GRAY);
					tvOrderman.setText("点单人:" + aOrder.getUserName()+"");
					ivPresenttag.setVisibility(View.INVISIBLE);
				}
				tvTotal.setText("小计:¥" + aOrder.getSellMoney()+"");
				// The sub-order detail view is filled only when the entry has at least one
				// sub-order.
				if(arrSubOrder!=null && arrSubOrder.size()>0){
					vSubOrder.setOrders(arrSubOrder);
				}
				
				// 开始拖动
                int[] pos = new int[2];
                // The row's screen position becomes the overlay's starting position, so startDrag
                // places the copy exactly over the hidden row.
                vDragViewOrign.getLocationOnScreen(pos);
                mOldOffsetX = pos[0];
                mOldOffsetY = pos[1];
                
				// startDrag needs vDragView and mOldOffsetX/Y set above; the 20 ms vibration marks
				// the start of the drag.
				startDrag();
                vibrator.vibrate(20);
				// The menu animates in only when edit mode is being entered, not on later long
				// presses.
				if(isEditMode==false){
					showMenu(true);
				}
				isEditMode=true;
				
				// Counts the row only if it was not already selected, so long-pressing a selected
				// row does not count it twice.
				if(isSelectedToDel[position]==false){
					count++;
					tvCount.setText(String.valueOf(count));
				}
				Log.i("abc", "onItemLongClick2");
				shopcarAdapter.isSelected.put(position, true);
				isSelectedToDel[position]=true;
				Log.i("abc", "onItemLongClick3");
				// Consuming the long press keeps an item click from following it.
				return true;  //消费长按事件
			}
		});
	}
	
	/**
	 * 初始化购物车界面底部栏
	 */
	private void initBottomView(){
		tvTotalMoney = (TextView) findViewById(R.id.shopcar_totalmoney);
		// Shows 0.0 until the load handler calls calculateTotalMoney.
		tvTotalMoney.setText(""+totalMoney);
		
		ivSignature = (ImageView) findViewById(R.id.shopcar_bottom_signature);
		ivSignature.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				vSignaViewRoot.setVisibility(View.VISIBLE);
				// A signing started from this button is not for submission, so a successful save
				// only closes the panel.
				isSignatureForSubmit = false;
				
				// The previous bitmap is recycled before setSignatureInfo prepares the pad for
				// this user, room and type.
				if (signatureView.originalBitmap != null && !signatureView.originalBitmap.isRecycled()) {
					signatureView.recycle();
				}
				
				signatureView.setSignatureInfo(mUserID, mRoomID, mType);
			}
		});
		if(appContext.permission_signature==false){  //没有签名权限时禁用签名按钮
			// setOnClickListener above makes the view clickable, so turning clickability off must
			// come after it; alpha 100 of 255 dims the button.
			ivSignature.setClickable(false);
			ivSignature.setAlpha(100);			
		}
		ivSubmitOrder = (ImageView) findViewById(R.id.shopcar_bottom_submitorder);
		ivSubmitOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Submission is refused while the app reports local-network mode.
				if(appContext.isLocalNet()){  
					
					ToastUtils.showShort(ShopCarActivity.this, "请切回到在线状态再进行落单!");
				}else{
					
					if(appContext.permission_signature==true){   //需要有签名权限
						// With the permission on, an existing signature file for this user, type
						// and room leads straight to confirmation. Otherwise the signing panel
						// opens with isSignatureForSubmit set, and the save-success handler shows
						// the confirmation.
						String photoPath = FileUtils.getSignatureFilePath(ShopCarActivity.this, mUserID, mType, mRoomID);
						
						if(FileUtils.checkFileExists(photoPath)== true){  //已经签过名了
							Builder builder = new Builder(ShopCarActivity.this);
							builder.setIcon(android.R.drawable.ic_dialog_info);
							builder.setTitle(R.string.app_tittle);
							builder.setMessage(R.string.app_suborder);
							builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									
									// Submission needs a network connection unless the app is in
									// test mode; the other two confirmation dialogs make the same
									// check.
									if(!appContext.isNetworkConnected() && !appContext.isTestModel()){
										
										ToastUtils.showShort(ShopCarActivity.this, R.string.network_not_connected);
									}else{
										startProgressDialog("落单中····");
										// 提交订单
										loadSubmitOrdersData(mType,mRoomID,mUserID);
									}
								}
							});
							builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.show();
				
						}else{  //还没有签名，强制签名先
							
							isSignatureForSubmit = true;
							vSignaViewRoot.setVisibility(View.VISIBLE);
							
							if (signatureView.originalBitmap != null && !signatureView.originalBitmap.isRecycled()) {
								signatureView.recycle();
							}
							signatureView.setSignatureInfo(mUserID, mRoomID, mType);
						}
					}else{ //不需要有签名权限
						// Without the permission no signature is required; loadSubmitOrdersData
						// still sends one if a signature file happens to exist, else an empty
						// string.
						Builder builder = new Builder(ShopCarActivity.this);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setTitle(R.string.app_tittle);
						builder.setMessage(R.string.app_suborder);
						builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
								if(!appContext.isNetworkConnected() && !appContext.isTestModel()){
									
									ToastUtils.showShort(ShopCarActivity.this, R.string.network_not_connected);
								}else{
									startProgressDialog("落单中····");
									// 提交订单
									loadSubmitOrdersData(mType,mRoomID,mUserID);
								}
							}
						});
						builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					}
				}
			}
		});
	}
	
	/**
	 * 初始化编辑界面
	 */
	private void initMenuView(){
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		llytMenu = (LinearLayout) findViewById(R.id.shopcar_llyt_menu);
		llytMenu.setVisibility(View.GONE);
		ivDelete =(ImageView) llytMenu.findViewById(R.id.shopcar_iv_delete);
		ivDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				delSelectedOrders();
			}
		});
		ivSelect = (ImageView) llytMenu.findViewById(R.id.shopcar_iv_select);
		ivSelect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles selection. When all rows are selected, it clears every row, leaves edit
				// mode and hides the menu. Otherwise it marks every row, sets count to the row
				// total and shows ALL.
				if(isAll==true){
					for(int i=0; i<isSelectedToDel.length; i++){
						isSelectedToDel[i]=false;
						shopcarAdapter.isSelected.put(i, false);
					}
					count=0;
					isAll=false;
					isEditMode=false;
					shopcarAdapter.notifyDataSetChanged();
					hideMenu(true);
					tvCount.setText("0");
					
				}else{
					for(int i=0; i<isSelectedToDel.length; i++){
						isSelectedToDel[i]=true;
						shopcarAdapter.isSelected.put(i, true);
					}
					shopcarAdapter.notifyDataSetChanged();
					count=isSelectedToDel.length;
					isAll=true;
					tvCount.setText("ALL");
				}
			}
		});
		tvCount = (TextView) llytMenu.findViewById(R.id.shopcar_tv_count);
		
		// 函数的参数含义 
		// 动画开始的x坐标类型，动画开始的x坐标，动画结束的x坐标类型，动画结束的x坐标，动画开始的y坐标类型，动画开始的y坐标，动画结束的y坐标类型，动画结束的y坐标
		animShowMenu=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        // Slides the menu up from one own height below its place to its place over 300 ms.
        animShowMenu.setDuration(300);
		animHideMenu=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        // Slides the menu down by its own height over 200 ms.
        animHideMenu.setDuration(200);
	}

	/**
	 * 初始化消息处理器
	 */
	private void initHandler() {
		lvShopcarHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == MSG_LOADDATA_SHOPCAR_ORDER_SUCCESS) {
					// 处理购物车点单列表
					@SuppressWarnings("unchecked")
					ArrayList<Map<String, Object>> arrTempOrders = (ArrayList<Map<String, Object>>) msg.obj;
					
					// Refills the same ArrayList that was handed to ShopcarAdapter instead of
					// replacing the object.
					arrOrders.clear();
					arrOrders.addAll(arrTempOrders);
					
					// setDefaultStatu runs after the refill because it sizes isSelectedToDel from
					// the adapter's new count.
					shopcarAdapter.setUnSelected();
					shopcarAdapter.notifyDataSetChanged();
					setDefaultStatu();
					
					calculateTotalMoney();
					
					stopProgressDialog();
					
				} else if(msg.what == MSG_SAVASIGNATURE_SUCCESS){
					// An empty text means no toast.
					String toastString = (String) msg.obj;
					if (StringUtil.isEmpty(toastString) == false) {
						ToastUtils.showShort(ShopCarActivity.this, toastString);
					}
					
					vSignaViewRoot.setVisibility(View.GONE);
					
					// When signing was forced by submit, the confirmation follows at once; its OK
					// button runs the same network check and submission as the submit button.
					if(isSignatureForSubmit){  //需要提交订单
						stopProgressDialog();
						Builder builder = new Builder(ShopCarActivity.this);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setTitle(R.string.app_tittle);
						builder.setMessage(R.string.app_suborder);
						builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
								if(!appContext.isNetworkConnected() && !appContext.isTestModel()){
									
									ToastUtils.showShort(ShopCarActivity.this, R.string.network_not_connected);
								}else{
									startProgressDialog("落单中····");
									// 提交订单
									loadSubmitOrdersData(mType,mRoomID,mUserID);
								}
							}
						});
						builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					}else{  //不需要提交订单（将删除弹出的进程框）
						stopProgressDialog();
					}
				} else if(msg.what == MSG_SUBMITORDERS_SUCCESS){
					stopProgressDialog();
					// The server's result text is stored in appContext.msgOrderSubmit before this
					// screen closes.
					appContext.msgOrderSubmit = (String) msg.obj;
					finish();
				} else if(msg.what == MSG_DELETEORDERS_SUCCESS){
					// Deletion gives no toast; this only closes a dialog if one is showing.
					stopProgressDialog();
				} else if (msg.what == MSG_LOADDATA_FAIL) {
					// Posted for an empty cart on load (empty text, so no toast), a failed
					// signature write, and a failed or empty submission.
					String toastString = (String) msg.obj;
					if (StringUtil.isEmpty(toastString) == false) {
						ToastUtils.showShort(ShopCarActivity.this, toastString);
					}
					stopProgressDialog();
				} else if (msg.what == MSG_LOADDATA_EXCEPTION) {
					stopProgressDialog();
					// The AppException built on the worker shows its own toast.
					AppException e = (AppException) msg.obj;
					e.makeToast(ShopCarActivity.this);
				}
			}
		};
	}

	/**
	 * 开始弹出进程框
	 */
	private void startProgressDialog(String amessage) {
		// An open dialog is reused and only its message changes.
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
	 * 结束进程框
	 */
	private void stopProgressDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}
	
	/**
	 * 加载点单数据
	 * 
	 * @param roomID
	 */
	private void loadOrderData(final int typeID,final String roomID,final String userID) {
		ThreadPoolUtil.execute(new Runnable() {
			
			@Override
			public void run() {
				
				Message msg = lvShopcarHandler.obtainMessage();
				// Each worker opens its own OrderDao and closes it in finally, whatever the
				// outcome.
				OrderDao dao = new OrderDao(ShopCarActivity.this);
				
				try {
					// 从数据库中获取点单列表
					ArrayList<Order> arrTempOrders = (ArrayList<Order>) dao.selectOrders(userID,roomID,typeID);
					ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
					
					// 处理点单列表数据
					if (arrTempOrders != null && arrTempOrders.size() > 0) {
						
						Log.i(TAG, "线程加载点单列表,点单列表数量：" + arrTempOrders.size());
						
						msg.what = MSG_LOADDATA_SHOPCAR_ORDER_SUCCESS;
						
						for(int i=0;i<arrTempOrders.size();i++){
							Order aOrder=arrTempOrders.get(i);
							
							// 过滤指定订单类型
							int ordertype = StringUtil.toInt(aOrder.getOrderType());
							// Only types 0, 1, 3, 4, 5 and 6 become list entries; orders of any
							// type can still be attached below as sub-orders.
							if(ordertype==0 
									|| ordertype==1 
									|| ordertype==3
									|| ordertype==4
									|| ordertype==5
									|| ordertype==6){
								
								// 主订单
								Map<String, Object> aMap = new HashMap<String, Object>();
								aMap.put("MainOrder", aOrder);
								
								// 子订单
								ArrayList<Order> tempSubOrders = new ArrayList<Order>();
								aMap.put("SubOrder", tempSubOrders);
								
								// 将子订单信息放到对应的主订单中
								int mainSno = StringUtil.toInt(aOrder.getSno());
								// Scans only orders after position i and attaches each one with
								// the same sno; with sno values 3, 3, 5 the first entry gets the
								// second order as its sub-order.
								for(int j=i+1;j<arrTempOrders.size();j++){
									Order subOrder = arrTempOrders.get(j);
									int subSno = StringUtil.toInt(subOrder.getSno());
									
									if(mainSno == subSno){
										tempSubOrders.add(subOrder);
									}
								}
								
								results.add(aMap);
							}
						}
						msg.obj = results;
					} else {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "";
					}
					
					lvShopcarHandler.sendMessage(msg);

				} catch (Exception e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = AppException.run(e);
					lvShopcarHandler.sendMessage(msg);
				} finally {
					dao.close();
				}
			}
		});
	}
	
	/**
	 * 删除点单
	 * 
	 * @param userID
	 * @param roomID
	 * @param lstSno
	 */
	private void loadDeleteOrders(final String userID,final String roomID,final List<String> lstSno) {
		ThreadPoolUtil.execute(new Runnable() {
			
			@Override
			public void run() {
				
				Message msg = lvShopcarHandler.obtainMessage();
				OrderDao dao = new OrderDao(ShopCarActivity.this);
				
				try {
					// 删除点单
					for(int i=0;i<lstSno.size();i++){
						dao.deleteOrder(userID, roomID, StringUtil.toInt(lstSno.get(i)));
					}
					
					// 返回
					msg.what = MSG_DELETEORDERS_SUCCESS;
					// With an empty list no row is touched and success is still posted.
					lvShopcarHandler.sendMessage(msg);

				} catch (Exception e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = AppException.run(e);
					lvShopcarHandler.sendMessage(msg);
				} finally {
					dao.close();
				}
			}
		});
	}
	
	/**
	 * 保存签名图片
	 * 
	 * @param roomID
	 * @param aBitmap
	 */
	private void saveSignatureView(final String userID,final int ordertype,final String roomID,final Bitmap aBitmap){
		ThreadPoolUtil.execute(new Runnable() {
			
			@Override
			public void run() {
				Message msg = lvShopcarHandler.obtainMessage();
				try {
					// The directory depends only on user and type, and the file is named roomID
					// plus ".jpeg".
					String path =FileUtils.getSignatureFilePath(ShopCarActivity.this,userID,ordertype);
					EvLog.i(TAG,"签名文件保存的目录:"+path);
					// A false return from writeSignature posts FAIL with a toast text instead of
					// success.
					Boolean isWriteSuccess = FileUtils.writeSignature(ImageUtils.Bitmap2Bytes(aBitmap),path, roomID+".jpeg");
					if(isWriteSuccess == true){
						msg.what = MSG_SAVASIGNATURE_SUCCESS;
						msg.obj = "";
					}else{
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "保存签名失败!";
					}
					lvShopcarHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					// Any exception here is wrapped with AppException.io.
					msg.obj = AppException.io(e);
					lvShopcarHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * 提交点单
	 * @param typeID
	 * @param roomID
	 * @param userID
	 */
	private void loadSubmitOrdersData(final int typeID,final String roomID,final String userID){
		ThreadPoolUtil.execute(new Runnable() {
			
			@Override
			public void run() {
				Message msg = lvShopcarHandler.obtainMessage();
				OrderDao dao = new OrderDao(ShopCarActivity.this);
				
				try {
					// 从数据库中获取点单列表
					ArrayList<Order> arrTempOrders = (ArrayList<Order>) dao.selectOrders(userID,roomID,typeID);
					
					// 处理点单列表数据
					if (arrTempOrders != null && arrTempOrders.size() > 0) {
						
						// 签名字符串
						String signatureBase64 = "";
						// If no signature file exists, the empty string is sent.
						String photoPath = FileUtils.getSignatureFilePath(ShopCarActivity.this,userID,typeID,roomID);
						EvLog.i("签名保存路径:"+photoPath);
						if(FileUtils.checkFileExists(photoPath)==true){
							Bitmap aBitmap = ImageUtils.getBitmapByPath(photoPath);
							signatureBase64 = ImageUtils.getBitmapStrBase64(aBitmap);
							// Base64 text can contain '/' and '+'; after these two replacements it
							// contains neither.
							signatureBase64 = StringUtil.replaceAll(signatureBase64,"/", "-");
							signatureBase64 = StringUtil.replaceAll(signatureBase64,"+", "_");
						}
						
						// getSubmitOrder runs on this pool thread. Its map holds a Boolean under
						// Status and, under Results, the text the handler either toasts or stores.
						HashMap<String,Object> resultMap = (HashMap<String, Object>) appContext.getSubmitOrder(userID,roomID,signatureBase64,arrTempOrders);

						Boolean isSuccess =(Boolean) resultMap.get("Status");
						
						if(isSuccess == true){ //已经提交成功
							msg.what = MSG_SUBMITORDERS_SUCCESS;
							
							// 删除所有点单
							dao.deleteOrder(mUserID, mRoomID,-1,mType);
							
							// 删除电子签名
							FileUtils.deleteSignature(ShopCarActivity.this,mUserID,mRoomID,mType);
						}else{
							msg.what = MSG_LOADDATA_FAIL;
						}
						msg.obj = (String) resultMap.get("Results");
					} else {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = "购物车中不存在点单!";
					}
					
					lvShopcarHandler.sendMessage(msg);

				} catch (Exception e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					// Any exception in this worker is wrapped with AppException.http.
					msg.obj = AppException.http(e);
					lvShopcarHandler.sendMessage(msg);
				} finally {
					dao.close();
				}
			}
		});
	}
	
	/**
	 * 设置默认状态
	 */
	private void setDefaultStatu(){
		// Resets edit mode, select-all and count, and allocates a new all-false selection array
		// sized to the adapter's current count; menu visibility is left unchanged.
		isEditMode=false; isAll=false;
		count=0; 
		isSelectedToDel= new boolean[shopcarAdapter.getCount()];  //新建布尔数组，长度为列表长度
		for(int i=0; i<isSelectedToDel.length; i++){
			isSelectedToDel[i]=false;
		}
	}
	
	/**
	 * 删除选择项
	 */
	private void delSelectedOrders() {
		
		// Selected entries are collected first and removed in one delItem call, because removing
		// them while indexing by position would shift later positions.
		ArrayList<String> lstSno = new ArrayList<String>();  //用来储存所有选取item 的sno值 
		Collection<Map<String, Object>> delWhich = new ArrayList<Map<String, Object>>(); //临时列表。存储所有被删除的item
		for(int i=0; i<isSelectedToDel.length; i++){
			if(isSelectedToDel[i]==true){
				@SuppressWarnings("unchecked")
				Map<String, Object> aMap = (Map<String, Object>) shopcarAdapter.getItem(i);
                Order mainOrder = (Order) aMap.get("MainOrder");
				delWhich.add(aMap);  //加入临时列表元素
				lstSno.add(mainOrder.getSno());
				shopcarAdapter.isSelected.put(i, false);
			}
		}
		shopcarAdapter.delItem(delWhich);  // 从列表中将每一个被选取的元素被列入到临时列表的元素全部清除
		shopcarAdapter.notifyDataSetChanged();
		// Resizes the selection array to the shorter list before the database delete is queued.
		setDefaultStatu();
		loadDeleteOrders(mUserID, mRoomID, lstSno); // 在数据库中删除对应点单
		// The total is recomputed from arrOrders at once, without waiting for the background
		// delete.
		calculateTotalMoney();
		
		hideMenu(true);
	}
	
	/**
	 * 开始拖动：将拖动项的快照以窗口形式显示
	 */
	private void startDrag(){
		// Top-left gravity makes x and y absolute screen offsets. The overlay is full width, 80
		// percent opaque and laid out in screen coordinates without limits.
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        // 得到手指按下时的偏移量 
		
        windowParams.x = (int) mOldOffsetX;  // 设置拖动视图的偏移量   
        windowParams.y = (int) mOldOffsetY;  //  
        windowParams.height = LayoutParams.WRAP_CONTENT;  // 设置拖动过程中图标的高度 
        windowParams.width = LayoutParams.MATCH_PARENT;  // 设置拖动过程中图标的宽度 
        windowParams.flags = LayoutParams.FLAG_KEEP_SCREEN_ON
                | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowParams.format = PixelFormat.TRANSLUCENT; //半透明格式
        windowParams.alpha = 0.8f;
		
        // 添加快照
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);  // 要想创建出一个窗口，必须先去要窗口管理程序  
        // The view stays attached to the window manager until stopDrag removes it.
        windowManager.addView(vDragView, windowParams);  // 将它显示到窗口上 
	}
	
	private void drag(int x,int y){
		
        // Uses the source row's position inside the list plus the finger offset, shifted down by
        // OFFSET_STRAG; top 150, dy 40 and OFFSET_STRAG 200 give y 390.
        windowParams.x = vDragViewOrign.getLeft()+x;
        windowParams.y = vDragViewOrign.getTop()+y+OFFSET_STRAG;
        windowManager.updateViewLayout(vDragView, windowParams); //对View进行刷新
        EvLog.i("x:"+x+"  y:"+y  +"  OFFSET_STAG:"+OFFSET_STRAG);
	}
	
	private void stopDrag(){
		
        if (vDragView != null) {  //如果正在拖动，则从窗口中移除拖动视图
            windowManager.removeView(vDragView);  
            vDragView = null;
        }
	}
	
	/**
	 * 底部菜单显示
	 */
	private void showMenu(boolean isAnim){
		llytMenu.setVisibility(View.VISIBLE);
		if(isAnim){
			llytMenu.startAnimation(animShowMenu);
		}
	
	}
	
	/**
	 * 底部菜单隐藏
	 */
	private void hideMenu(boolean isAnim){
		// Visibility changes first, and the slide-out animation is then started on the view.
		llytMenu.setVisibility(View.GONE);
		if(isAnim){
			llytMenu.startAnimation(animHideMenu);
		}
	}
	
	/**
	 * 计算订单总价格
	 */
	private void calculateTotalMoney(){
		// Sums each main order's sell money plus that of all its sub-orders; a main order of 30
		// with two sub-orders of 5 gives 40, shown as 40.0 because values are parsed with
		// StringUtil.toFloat.
		totalMoney =0;
		for(Map<String, Object> aMap : arrOrders){
			Order order = (Order) aMap.get("MainOrder");
			totalMoney += StringUtil.toFloat(order.getSellMoney());
			
			@SuppressWarnings("unchecked")
			ArrayList<Order> subOrders = (ArrayList<Order>) aMap.get("SubOrder");
			
			for(Order subOrder:subOrders){
				totalMoney += StringUtil.toFloat(subOrder.getSellMoney());
			}
		}
		tvTotalMoney.setText(""+totalMoney);
	}
	
	
}
