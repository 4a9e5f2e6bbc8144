/*
 * Runs the ordering screen for one room: it shows the room's item categories as swipeable pages,
 * lets the user search items, and opens a taste picker for the chosen item. When the order type is
 * 1 it works as a gift screen and also shows and can switch the gift recipient through a login
 * dialog. Data comes in a chain: categories, then items, then tastes. Each load runs a Runnable on
 * ThreadPoolUtil and posts a Message to lvOrderHandler, whose success branch starts the next load.
 * Every list is changed only on the handler's thread. Adapters share the lists lstMatter,
 * dsSearchIndexs and the per-category index lists, so those lists are refilled in place rather
 * than replaced. The cart badge is read from OrderDao on resume and after a recipient change.
 */
package com.cynonex.dsktvorder.activity;

import android.content.Context;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.adapter.MattersAdapter;
import com.cynonex.dsktvorder.adapter.PopupAdapter;
import com.cynonex.dsktvorder.bean.Category;
import com.cynonex.dsktvorder.bean.Matter;
import com.cynonex.dsktvorder.bean.Results;
import com.cynonex.dsktvorder.bean.Taste;
import com.cynonex.dsktvorder.common.AppContext;
import com.cynonex.dsktvorder.common.AppException;
import com.cynonex.dsktvorder.common.UIHelper;
import com.cynonex.dsktvorder.db.dao.OrderDao;
import com.cynonex.dsktvorder.utils.EvLog;
import com.cynonex.dsktvorder.utils.ScreenUtils;
import com.cynonex.dsktvorder.utils.StringUtil;
import com.cynonex.dsktvorder.utils.ThreadPoolUtil;
import com.cynonex.dsktvorder.utils.ToastUtils;
import com.cynonex.dsktvorder.widge.BadgeView;
import com.cynonex.dsktvorder.widge.LoginDialog;
import com.cynonex.dsktvorder.widge.LoginDialog.OnLoginListener;
import com.cynonex.dsktvorder.widge.MyProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 点单主界面
 */
public class OrderMainActivity extends BaseActivity implements OnRefreshListener2<GridView>, OnItemClickListener, OnScrollListener, OnLoginListener {
	private static final String TAG = "OrderMainActivity";
	private LinearLayout llytMainRoot;
	private View vNavRoot;
	private ImageView ivLeft;
	private TextView tvTittle;
	
	private ImageView ivRight;
	/**
	 * Created once in initHeadView and attached to ivRight. Its text and visibility are set from
	 * curShopcarNumber in onResume and after a successful login.
	 */
	private BadgeView bvShopcarCount		= null;
	
	
	private View vSpinnerRoot;
	private ImageView ivSearch;
	private TextView tvCategoryName;
	private ImageView ivCategory;
	
	private View vSearchbarRoot;
	private EditText edtSearch;
	private ImageView ivDeleteText;
	private Button btnCancel;
	
	private View vSearchListRoot;
	private PullToRefreshGridView lvSearchMatters;
	
	private ViewPager vpgMatter;
	
	private PopupWindow		ppwCategory;
	private View			vPPWRoot;
	private ListView		lvCategory;
	private PopupAdapter	popupAdapter;
	/**
	 * Filled in the same order as lstCategory, so a row position in the category popup is also the
	 * category's index.
	 */
	private List<String>	dsCategoryAdapter = new ArrayList<String>(); //categoryName
	/**
	 * Holds decimal string indices into lstMatter for the search results. adapterSearch keeps this
	 * exact list object, so it is cleared and refilled, never reassigned.
	 */
	private ArrayList<String> dsSearchIndexs  = new ArrayList<String>();  //matterIndex
	
	/**
	 * Pages shown by the pager. Page 0 and the last page are plain empty Views. Category i sits at
	 * page i+1, so with 3 categories the pages are 0..4 and categories use 1..3.
	 */
	private ArrayList<View> 			dsPagerAdapter		= new ArrayList<View>();
	/**
	 * One list per category, in lstCategory order. Each list holds indices into lstMatter as
	 * strings. The MattersAdapter of that category page holds the same list object, so the matters
	 * branch fills it with clear/add.
	 */
	private List<ArrayList<String>>     dsMatterAdapter     = new ArrayList<ArrayList<String>>(); //指向弹出listview，数据源，指向依赖的物品类表的索引ID
	/**
	 * Parallel to lstCategory after a category load: entry i drives page i+1.
	 */
	private List<MattersAdapter>		lstMatterAdapters 	= new ArrayList<MattersAdapter>(); //viewPager适配器	
	private MyViewPagerAdapter 			adapterViewPager;
	private MattersAdapter				adapterSearch;
	private List<Category> 				lstCategory			= new ArrayList<Category>();
	/**
	 * Shared by every MattersAdapter and by adapterSearch; replaced only through clear and addAll
	 * so those references stay valid.
	 */
	private List<Matter> 				lstMatter			= new ArrayList<Matter>();
	private List<Taste>					lstTaste			= new ArrayList<Taste>();
	
	private LinearLayout 				llytPresentRoot;   //选择被赠送人根部
	private TextView					tvPresen;   //赠送人姓名
	private ImageButton					imgBtnChangeUser;
	
	private String mRoomID;
	private String mRoomName;
	private int	   mType;
	/**
	 * Defaults only; onCreate overwrites both from AppContext before any load.
	 */
	private String mUserID = "1";
	private String mPresentID = "1";  //被赠送人ID
	
	ImageLoader imageLoader;
	
	private OrderDao							orderDao = null;
	private AppContext							appContext;
	private MyProgressDialog					myProgressDialog = null;
	/**
	 * What codes for lvOrderHandler. The success codes advance the load chain. FAIL and EXCEPTION
	 * close the progress dialog and show a toast. PRESENT_FAIL only shows a toast.
	 */
	private static final int MSG_LOADDATA_FAIL 			 	     = 0;
	private static final int MSG_LOADDATA_CATEGORY_SUCCESS 	     = 1;
	private static final int MSG_LOADDATA_MATTERS_SUCCESS 	     = 2;
	private static final int MSG_LOADDATA_TESTES_SUCCESS 	     = 3;
	private static final int MSG_LOADDATA_PRESENT_SUCCESS 	     = 4;
	private static final int MSG_LOADDATA_LOGIN_SUCCESS 	     = 5;
	private static final int MSG_LOADDATA_PRESENT_FAIL 	         = 6;
	
	private static final int MSG_LOADDATA_EXCEPTION	 	         = -1;
	private Handler 					lvOrderHandler;
	/**
	 * Category index of the visible page, which is pager position minus 1. -1 means no category is
	 * selected, as after cleanAllData.
	 */
	private int							curCategoryIndex 	     = -1;
	/**
	 * Cart count cached for the cart click handler. Zero makes the click show an empty-cart toast
	 * instead of opening the cart.
	 */
	private int							curShopcarNumber 	     = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordermain);
		
		// The loader runs at below-normal thread priority and names disc cache files by MD5. With
		// LIFO ordering, the most recently requested image loads first, which suits fast
		// scrolling.
		imageLoader = ImageLoader.getInstance(); // Get singleton instance
		// Create global configuration and initialize ImageLoader with this configuration
		 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
	                .threadPriority(Thread.NORM_PRIORITY - 2)
	                .denyCacheImageMultipleSizesInMemory()
	                .discCacheFileNameGenerator(new Md5FileNameGenerator())
	                .tasksProcessingOrder(QueueProcessingType.LIFO)
	                .writeDebugLogs() // Remove for release app
	                .build();
		imageLoader.init(config);
		
		// The acting user and the gift recipient come from the application object. Both are later
		// passed to the server loads and to OrderDao.
		appContext = (AppContext)getApplication();
		mUserID    = appContext.P_USERID;
		mPresentID = appContext.P_PRESENTID;
		
		// The launching intent must carry extras. ORDERTYPE 0 gives the order title and hides the
		// recipient bar. Any other value gives the gift title and shows the bar.
		Bundle bundle = this.getIntent().getExtras();
		mRoomID   = bundle.getString("ROOMID");
		mRoomName = bundle.getString("ROOMNAME");
		mType 	   = bundle.getInt("ORDERTYPE");
		
		llytMainRoot = (LinearLayout)this.findViewById(R.id.ordermain_llyt_mainroot);
		
		// The views are set up before initHandler and before any load, because the handler's
		// branches touch these views and pages.
		initHeadView();
		initCategory();
		initSearch();
		initScrollView(); //物品显示
		initPresentView(); 
		
		// The handler must exist before the loads below, since their Runnables obtain and send
		// messages through it.
		initHandler();
		
		appContext = (AppContext) getApplication();
		// Unlike login, test mode bypasses the network check here. The category load starts the
		// chain that later loads items and tastes.
		if(appContext.isNetworkConnected()||appContext.isTestModel()){
			startProgressDialog( getString(R.string.msg_order_loading_category));
			loadCategoryData(mType, mRoomID,mUserID);
			//开始加载被赠送人信息
			if(mType == 1){
				// In gift mode the recipient's name loads alongside the category chain. Its result
				// only sets tvPresen or shows a toast.
				loadPresentData(mPresentID,mRoomID);
			}
		}else{
			ToastUtils.showShort(this, R.string.network_not_connected);
		}
		
		//初始化数据库，按照用户id清除所有非赠送人信息
		if(orderDao == null){
			orderDao = new OrderDao(this);
		}
	  // Runs whether or not the network loads started, using the IDs read from AppContext above.
	  if(orderDao.deletePresentOrder(mUserID,mPresentID,mRoomID,true)){
			EvLog.i(TAG, "清空非用户ID="+mUserID+"的所有赠送单信息");
	  }
	}
	
	
	
	@Override
	protected void onDestroy() {
		EvLog.e(TAG,"OrderMainActivity释放资源！回调 onDestory()");
		super.onDestroy();
		// The DAO is closed only here, so handler branches that run while the activity is paused
		// can still query it.
		if(orderDao!=null){
			orderDao.close();
			orderDao = null;
		}
	}



	/**
	 * 在这里重新加载购物车的信息，并刷新视图
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// This is a one-shot notice left in AppContext. It is cleared after showing so it appears
		// only once.
		if(!StringUtil.isEmpty(appContext.msgOrderSubmit)){
			ToastUtils.showShort(this, appContext.msgOrderSubmit);
			appContext.msgOrderSubmit = "";
		}
		//开启心跳
		appContext.startHeart();
		if (orderDao==null){
			orderDao = new OrderDao(OrderMainActivity.this);
		}
		// Example: 3 stored orders give the badge "3" and a visible cart icon. 0 orders hide both,
		// so the cart cannot be tapped.
		curShopcarNumber = orderDao.getOrderCount(mUserID,mRoomID,mType,false); //count
		if(curShopcarNumber > 0)
		{
			bvShopcarCount.setText(""+curShopcarNumber);
			bvShopcarCount.show(false);
			ivRight.setVisibility(View.VISIBLE);
		}else{
			bvShopcarCount.hide(false);
			ivRight.setVisibility(View.INVISIBLE);
		}
	}



	/*
	 * 当该activity 进入后台，这个方法被调用
	 * 
	 */
	@Override
	protected void onPause() {
		super.onPause();
		//注销心跳服务，停止活动
		appContext.stopHeart();
	}

	/***
	 * 初始化视窗顶部，返回键显示回主面板，购物车显示点单信息，后面附带点单数量
	 */
	private void initHeadView() {
		vNavRoot = this.findViewById(R.id.nav_rlyt_root);
		ivLeft   = (ImageView) vNavRoot.findViewById(R.id.nav_iv_left);
		ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_back));
		//对控件添加监听函数，返回上一级
		ivLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back opens the room screen and finishes this one, rather than relying on
				// the back stack.
				UIHelper.showRoomMain(OrderMainActivity.this);
				finish();
			}
		});
		
		
		
		tvTittle   = (TextView) vNavRoot.findViewById(R.id.nav_tv_tittle);
		if(mType == 0){
			tvTittle.setText(mRoomName+" ·点单·");
		}else{
			tvTittle.setText(mRoomName+" ·赠送·");
		}
		
		ivRight    = (ImageView) vNavRoot.findViewById(R.id.nav_iv_right);
		ivRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_ordermain_shopcar));
		//添加监听，跳转到另一个界面shopcar
		ivRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//权限判断
				if(appContext.permission_shopcar)
				{
					if(curShopcarNumber > 0)
						UIHelper.showShopcar(OrderMainActivity.this,mType,mRoomID,mRoomName,mUserID,mPresentID);
					else
						ToastUtils.showShort(OrderMainActivity.this, R.string.msg_order_empty_shopcar);
				}else{
					ToastUtils.showShort(OrderMainActivity.this, R.string.msg_main_shopcar_nopermission);
				}
				
			}
		});
		// The null guard keeps a single badge attached to ivRight.
		if (bvShopcarCount==null) {
			bvShopcarCount = new BadgeView(this, ivRight);// 这是以目标视图作为参数,否则默认是以tabs作为目标,可以通过setTarget修改目标  
			bvShopcarCount.setBackgroundResource(R.drawable.widget_count_bg);  
			bvShopcarCount.setIncludeFontPadding(false);  
			bvShopcarCount.setGravity(Gravity.CENTER);  
			bvShopcarCount.setBadgePosition(2); //设置右上  
			bvShopcarCount.setTextSize(8);  
			bvShopcarCount.setTextColor(Color.WHITE);  
		}
		
	}

	/***
	 * 初始化视窗tittle--》spinner(搜索，筛选点单物品种类)
	 */
	private void initCategory() {
		vSpinnerRoot    = this.findViewById(R.id.ordermain_llyt_spinner);
		vSpinnerRoot.setVisibility(View.VISIBLE);
		
		//搜索
		ivSearch        = (ImageView) this.findViewById(R.id.ordermain_iv_Search);
		// Giving edtSearch focus fires its focus listener, which swaps the browsing views for the
		// search bar and list.
		ivSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edtSearch.setFocusable(true);
				edtSearch.setFocusableInTouchMode(true);
				edtSearch.requestFocus();
				showSoftInput();
			}

		});
		
		
		
		tvCategoryName  = (TextView)this.findViewById(R.id.ordermain_tv_category);
		ivCategory      = (ImageView)this.findViewById(R.id.ordermain_btn_category);
		ivCategory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no categories loaded, the tap does nothing. Otherwise the arrow's selected
				// state toggles, and the popup's dismiss listener resets it.
				if(lstCategory.size()>0)
				{
					v.setSelected(!v.isSelected());
					showPopupCategory(tvCategoryName);
				}
			}
		});
		
	}
	/***
	 * 初始化视窗tittle-->listItem的搜索面板
	 */
	private void initSearch() {
		vSearchbarRoot  = this.findViewById(R.id.ordermain_llyt_searchbar);
		vSearchbarRoot.setVisibility(View.GONE);
		
		
		edtSearch       = (EditText)this.findViewById(R.id.ordermain_edt_Search);
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The search is refiltered on every change, including the setText("") calls made
				// by the other handlers.
				refreshSearchMatters(""+s);
				adapterSearch.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while there is text to clear.
				if(s.length() == 0){
					ivDeleteText.setVisibility(View.GONE);
				}else{
					ivDeleteText.setVisibility(View.VISIBLE);
				}				
			}
		});
		
		edtSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus enters search mode: the nav and category bars are hidden and the
				// search bar and results list are shown. Losing focus empties the text, restores
				// browsing mode and hides the keyboard.
				if(hasFocus)
				{
					vNavRoot.setVisibility(View.GONE);
					vSpinnerRoot.setVisibility(View.GONE);
					vSearchbarRoot.setVisibility(View.VISIBLE);
					vSearchListRoot.setVisibility(View.VISIBLE);
					if(StringUtil.isEmpty(""+edtSearch.getText())){
						ivDeleteText.setVisibility(View.GONE);
					}else{
						ivDeleteText.setVisibility(View.VISIBLE);
					}
				}else{
					edtSearch.setText("");
					vNavRoot.setVisibility(View.VISIBLE);
					vSpinnerRoot.setVisibility(View.VISIBLE);
					vSearchbarRoot.setVisibility(View.GONE);
					vSearchListRoot.setVisibility(View.GONE);
					ivDeleteText.setVisibility(View.GONE);
					hideSoftInput();
				}
			}
		});
		edtSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Clearing focus leaves search mode through the focus listener. Returning false
				// lets the default editor handling still run.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					edtSearch.clearFocus();
					hideSoftInput();
				}
				return false;
			}
		});
		
		
		ivDeleteText    = (ImageView)this.findViewById(R.id.ordermain_iv_delete);
		ivDeleteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText("") refilters through the TextWatcher. The clear that follows leaves the
				// result list empty whatever the empty key matched.
				edtSearch.setText("");				
				dsSearchIndexs.clear();
				adapterSearch.notifyDataSetChanged();
			}
		});
		
		btnCancel       = (Button)this.findViewById(R.id.ordermain_btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same reset as the clear icon. It then drops focus, and the focus listener
				// returns the screen to browsing mode.
				edtSearch.setText("");
				dsSearchIndexs.clear();
				adapterSearch.notifyDataSetChanged();				
				edtSearch.clearFocus();
			}
		});
		
		
		
		vSearchListRoot = findViewById(R.id.ordermain_llyt_searchlistRoot);
		vSearchListRoot.setVisibility(View.GONE);
		
	
		lvSearchMatters = (PullToRefreshGridView)this.findViewById(R.id.ordermain_lv_search);
		// Built on dsSearchIndexs and lstMatter, so it shows whatever refreshSearchMatters last
		// put in the index list.
		adapterSearch   = new MattersAdapter(OrderMainActivity.this,dsSearchIndexs,lstMatter,R.layout.listitem_ordermain_matter,imageLoader);
		lvSearchMatters.setAdapter(adapterSearch);
		// Pull-to-refresh is turned off for search results; only the category pages refresh.
		lvSearchMatters.setMode(Mode.DISABLED);
		lvSearchMatters.setScrollingWhileRefreshingEnabled(false);		
		lvSearchMatters.setShowIndicator(false);
		GridView actualGridView = lvSearchMatters.getRefreshableView();
		actualGridView.setNumColumns(1);
		
		//暂无物品时置空显示
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setTextColor(getResources().getColor(R.color.black));
		tv.setTextSize(20);		
		tv.setText("未查询到物品信息!");
		lvSearchMatters.setEmptyView(tv);
		
		lvSearchMatters.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row maps through dsSearchIndexs to a lstMatter index. Tastes are
				// kept when their category ID, read with StringUtil.toInt, equals the item's.
				// Example: an item in category "2" gets the names of every taste with category
				// "2".
				int rowIndex = StringUtil.toInt(dsSearchIndexs.get(position));
				Matter aMatter = lstMatter.get(rowIndex);
				ArrayList<String> arrTempTaste = new ArrayList<String>();
				
				for(int i=0; i<lstTaste.size();i++)
				{
					Taste aTaste = lstTaste.get(i);
					
					//按分类匹配当前物品的口味数据
					int tasteCategoryID = StringUtil.toInt(aTaste.getCategoryID());
					int matterCategoryID = StringUtil.toInt(aMatter.getCategoryID());
					
					if(tasteCategoryID == matterCategoryID)
						arrTempTaste.add(aTaste.getTasteName());
				}
				
				// The taste screen receives the chosen item, the order type, the matching taste
				// names and the room.
				UIHelper.showTaste(OrderMainActivity.this,lstMatter.get(rowIndex),mType,arrTempTaste,mRoomID,mRoomName);
			}		
		});
	}
	/**
	 * 初始化视窗内容 viewpager，根据物品分类，都放置在专用的格子布局中
	 */
	private void   initScrollView() {
		//初始化viewpager
		vpgMatter    = (ViewPager)this.findViewById(R.id.ordermain_viewpager);
		// 空数据前一页
	    dsPagerAdapter.add(new View(this));
	    
		// Until categories arrive there is one real page, page 1, holding an empty grid between
		// two blank pages.
		LinearLayout ll =  (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_gridview_order, null, false);
		PullToRefreshGridView pvv = ((PullToRefreshGridView) ll.findViewById(R.id.pull_refresh_grid));
		pvv.setMode(Mode.PULL_FROM_START);
		pvv.setScrollingWhileRefreshingEnabled(false);
		
		pvv.setShowIndicator(false);
		GridView actualGridView = pvv.getRefreshableView();
		actualGridView.setNumColumns(1);  //设置一行的listItem类别数量
		// Its index list is a fresh one, not one in dsMatterAdapter, so this page stays empty
		// until a category load replaces it.
		MattersAdapter adapter  = new MattersAdapter(OrderMainActivity.this, new ArrayList<String>(), lstMatter,R.layout.listitem_ordermain_matter,imageLoader);
		pvv.setAdapter(adapter);
		lstMatterAdapters.add(adapter);
		
		// Set a listener to be invoked when the list should be refreshed.
		pvv.setOnRefreshListener(this);
		SoundPullEventListener<GridView> soundListener = new SoundPullEventListener<GridView>(this);
		pvv.setOnPullEventListener(soundListener);
		
		pvv.setOnItemClickListener(this);
		pvv.setOnScrollListener(this);
			 
		dsPagerAdapter.add(ll);
					
		// 空数据后一页
		dsPagerAdapter.add(new View(this));
		
		adapterViewPager = new MyViewPagerAdapter();
		vpgMatter.setAdapter(adapterViewPager);
		// Starts on the first real page rather than the leading blank.
		vpgMatter.setCurrentItem(1);
		vpgMatter.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageSelected(int position) {
				// 切换到首尾空页时，退回相邻的分类页
				int tempIndex = position;
				// The blank end pages cannot stay selected. Example with 3 categories (pages
				// 0..4): selecting 0 jumps to 1, selecting 4 jumps to 3, and selecting 2 sets
				// curCategoryIndex to 1.
				if(position == dsPagerAdapter.size()-1 || position == 0){
					if(position == 0) tempIndex = tempIndex +1;
					else tempIndex = tempIndex-1;
					vpgMatter.setCurrentItem(tempIndex);	
				}else{
					EvLog.i(TAG, "物品显示当前页码:"+position);
					curCategoryIndex = position - 1;
					if(lstCategory.size()>curCategoryIndex && curCategoryIndex >= 0)
						tvCategoryName.setText(lstCategory.get(curCategoryIndex).getCategoryName());
				}
				
			}
		});
	}
	/**
	 * 初始化底部被赠送人信息栏
	 */
	private void   initPresentView() {
		llytPresentRoot = (LinearLayout)this.findViewById(R.id.ordermain_llyt_bottomroot);
		// The recipient bar appears only when mType is not 0.
		if(mType == 0)
			llytPresentRoot.setVisibility(View.GONE);
		else
			llytPresentRoot.setVisibility(View.VISIBLE);
		
		tvPresen        = (TextView) llytPresentRoot.findViewById(R.id.ordermain_tv_present);
		imgBtnChangeUser = (ImageButton) llytPresentRoot.findViewById(R.id.ordermain_btn_changeuser);
		imgBtnChangeUser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	
				// The dialog reports back through login(), and a successful check switches the
				// recipient.
				showLoginDialog();
			}
		});
	}
	
	/**
	 * 初始化message-》视图
	 */
	private void initHandler() {
		// Created on the main thread in onCreate, so every branch runs on the UI thread and may
		// change views and shared lists.
		lvOrderHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// A category result rebuilds all pages. Example: 2 categories give pages [blank,
				// cat0, cat1, blank], two empty index lists and two adapters.
				if (msg.what == MSG_LOADDATA_CATEGORY_SUCCESS) { //基本物品分类加载完成
					@SuppressWarnings("unchecked")
					ArrayList<Category> templist = (ArrayList<Category>)msg.obj;
					lstCategory.clear();
					lstCategory.addAll(templist);					
					EvLog.i(TAG, "类别总数："+lstCategory.size());
					
					// Cleared before rebuilding, so the three lists stay parallel. With zero
					// categories, the pager ends with no pages, but the item load still starts.
					dsPagerAdapter.clear();
					dsMatterAdapter.clear();
					lstMatterAdapters.clear();
					//获取该物品顶级分类的数量用来设置一级scrollListview
					int categoryCounts = lstCategory.size(); 
					if(categoryCounts > 0){
						curCategoryIndex = 0;
						dsPagerAdapter.add(new View(OrderMainActivity.this));//首页加空
						dsCategoryAdapter.clear();
						for(int categoryIndex =0;categoryIndex<categoryCounts;categoryIndex++)
						{
							dsCategoryAdapter.add(lstCategory.get(categoryIndex).getCategoryName());
							ArrayList<String> arrIndex = new ArrayList<String>();
							dsMatterAdapter.add(arrIndex);
							
					
							
							//获取viewpager布局器
							LinearLayout ll =  (LinearLayout) LayoutInflater.from(OrderMainActivity.this).inflate(R.layout.layout_gridview_order, null, false);
							//设置从哪个地方开始刷新
							PullToRefreshGridView pvv = ((PullToRefreshGridView) ll.findViewById(R.id.pull_refresh_grid));
							pvv.setMode(Mode.PULL_FROM_START);
							pvv.setScrollingWhileRefreshingEnabled(false);
							pvv.setShowIndicator(false);
							//设置一行的listItem类别数量
							pvv.getRefreshableView().setNumColumns(1);
							// The adapter holds this category's index list, which stays empty
							// until the items branch fills it.
							MattersAdapter adapter  = new MattersAdapter(OrderMainActivity.this, dsMatterAdapter.get(categoryIndex), lstMatter, R.layout.listitem_ordermain_matter,imageLoader);
							pvv.setAdapter(adapter);
							lstMatterAdapters.add(adapter);
							
							// Set a listener to be invoked when the list should be refreshed.
							pvv.setOnRefreshListener(OrderMainActivity.this);
							new SoundPullEventListener<GridView>(OrderMainActivity.this);
							
							pvv.setOnItemClickListener(OrderMainActivity.this);
							pvv.setOnScrollListener(OrderMainActivity.this);
							
							//每个分类单独占一页
							dsPagerAdapter.add(ll);
							
						}
						
						dsPagerAdapter.add(new View(OrderMainActivity.this));//尾页加空
					}
					// The adapter returns POSITION_NONE, so this recreates every page, then shows
					// the first category.
					adapterViewPager.notifyDataSetChanged();
					vpgMatter.setCurrentItem(1);
			
					if(myProgressDialog != null) // a failed giver lookup may have closed it
						myProgressDialog.setMessage(getString(R.string.msg_order_loading_matters));
					// Asks for all items at once: category "-1", page "1", size "10000". The
					// recipient ID goes in the user slot.
					loadMatterData(mType, mRoomID, mPresentID, "-1", "1", "10000");
					
				}else if (msg.what == MSG_LOADDATA_MATTERS_SUCCESS) {  //物品成功加载
					@SuppressWarnings("unchecked")
					ArrayList<Matter> listMatters = (ArrayList<Matter>)msg.obj;
					lstMatter.clear();
					lstMatter.addAll(listMatters);
					vpgMatter.removeAllViews();
					adapterViewPager.notifyDataSetChanged();
					
					int mattersCount = lstMatter.size();
					int categoryCount = lstCategory.size();
					EvLog.i(TAG, "物品总数："+mattersCount);
					// Items are bucketed by index. A category whose ID is "-1" gets every item;
					// the others get items whose category ID matches, ignoring case. Example:
					// items [A(2), B(5), C(2)] and categories [-1, 2, 5] give ["0","1","2"],
					// ["0","2"], ["1"].
					for(int index = 0; index<categoryCount;index++){
						String tempCategoryID = lstCategory.get(index).getCategoryID();
						ArrayList<String> tempArrayList = dsMatterAdapter.get(index);
						tempArrayList.clear();
						for(int j= 0; j<mattersCount; j++){ //根据物品分类ID索引匹配
							Matter tempDM = listMatters.get(j);
							if(tempCategoryID.equalsIgnoreCase("-1"))
								tempArrayList.add(""+j);
							else if(tempCategoryID.equalsIgnoreCase(tempDM.getCategoryID()))
								//把每项物品按分类，索引顺序加入到每个分类的数据集中
								tempArrayList.add(""+j);
					
						}
					}
					
					// One timestamp serves as the last-updated label for every category page.
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					for(int index = 1; index < dsPagerAdapter.size()-1;index++){					
						TextView tv = new TextView(OrderMainActivity.this);
						tv.setGravity(Gravity.CENTER_HORIZONTAL);
						tv.setTextColor(getResources().getColor(R.color.black));
						tv.setTextSize(20);
						tv.setText("无物品信息");
						// Only pages 1 to size-2 hold grids; the end pages are plain Views without
						// this id.
						PullToRefreshGridView pvv =  (PullToRefreshGridView) dsPagerAdapter.get(index).findViewById(R.id.pull_refresh_grid);
						pvv.setEmptyView(tv);
						pvv.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					
					}

				
					// Restores the title of the current category after the rebuild.
					if(categoryCount>curCategoryIndex && curCategoryIndex >= 0)
						tvCategoryName.setText(lstCategory.get(curCategoryIndex).getCategoryName());
					
					// Each category adapter is told that its index list changed.
					for(int index =0;index<lstCategory.size();index++)
					{
						lstMatterAdapters.get(index).notifyDataSetChanged();
					}
					
			
					if(myProgressDialog != null)
						myProgressDialog.setMessage( getString(R.string.msg_order_loading_tastes));
					// Tastes load last, for category "-1".
					loadTasteData("-1");
				
				}else if(msg.what == MSG_LOADDATA_TESTES_SUCCESS){
					// The taste result ends the load chain, so the progress dialog closes here.
					lstTaste.clear();
					@SuppressWarnings("unchecked")
					ArrayList<Taste> listTastes  = (ArrayList<Taste>)msg.obj;
					lstTaste.addAll(listTastes);
					System.out.println("口味总数："+lstTaste.size());
					stopProgressDialog();
				}else if(msg.what  == MSG_LOADDATA_PRESENT_SUCCESS){ //赠送人loading成功
					// On success the result's message text is used as the recipient's display
					// name.
					String presentName = (String)msg.obj;
					tvPresen.setText(presentName);
					 
				}
				else if(msg.what  == MSG_LOADDATA_PRESENT_FAIL){ //赠送人loading失败
					String tips = (String)msg.obj;
					if(!StringUtil.isEmpty(tips)){
						ToastUtils.showShort(OrderMainActivity.this, tips);
					}
					 
				}
				 else if(msg.what  == MSG_LOADDATA_LOGIN_SUCCESS){ //登陆验证成功
					// A successful login makes ExtraResult1 the new recipient ID. savePeople
					// stores it and ExtraResult2 beside the current user's ID and name.
					@SuppressWarnings("unchecked")
					Results<String> results =  (Results<String>)msg.obj;
					appContext.savePeople(appContext.P_USERID, appContext.P_USERNAME, results.getExtraResult1(), results.getExtraResult2());
					
					EvLog.i(appContext.P_USERID+"   "+appContext.P_USERNAME+"  "+results.getExtraResult1()+"    "+results.getExtraResult1());
					mPresentID = results.getExtraResult1();
					// The old pages and lists are reset before the recipient's data is reloaded.
					cleanAllData();
		
					EvLog.i(TAG, "删除所有非用户ID="+mUserID+"的赠送单!");

				    // orderDao stays open until onDestroy, so a login result that arrives
				    // while the activity is paused still has it.
				    orderDao.deletePresentOrder(mUserID,mPresentID,mRoomID,true);
				    
				    //获取订单数量，用户切换时需要，进行购物车更改
				    curShopcarNumber = orderDao.getOrderCount(mUserID,mRoomID,mType,false);
				    EvLog.i(TAG, "获取新的赠送人的点单数量:"+curShopcarNumber);
					if (curShopcarNumber>0) {
						bvShopcarCount.setText(""+curShopcarNumber);
						bvShopcarCount.show(false);
						ivRight.setVisibility(View.VISIBLE);
					}else{
						bvShopcarCount.hide(false);
						ivRight.setVisibility(View.INVISIBLE);
					}
					
					startProgressDialog(getString(R.string.msg_order_loading_category));
					// Categories reload for the new recipient, which starts the whole load chain
					// again.
					loadCategoryData(mType, mRoomID,mPresentID);
				    //开始加载被赠送人信息
				    if(mType == 1){
					   loadPresentData(mPresentID,mRoomID);
				     }
					
				}
				else if(msg.what == MSG_LOADDATA_FAIL){
					//加载条出去，并提示失败
					stopProgressDialog();
					String toastString = (String)msg.obj;
					if(!StringUtil.isEmpty(toastString))
						ToastUtils.showShort(OrderMainActivity.this, toastString);
				}
				else if (msg.what == MSG_LOADDATA_EXCEPTION) {
					// The exception builds its own toast text.
					stopProgressDialog();
					((AppException) msg.obj).makeToast(OrderMainActivity.this);
				}
			}
		};
	}
	/***
	 * 清空所有数据，包括菜单、物品信息
	 */
	private void cleanAllData() {
		// Resets the pager to the same single empty grid that initScrollView builds, with blank
		// pages on both sides.
		vpgMatter.setCurrentItem(1,false);
		lstCategory.clear();
		lstMatter.clear();	
		dsPagerAdapter.clear();
		dsMatterAdapter.clear();
		lstMatterAdapters.clear();
		
		
		dsPagerAdapter.add(new View(OrderMainActivity.this));
		LinearLayout ll =  (LinearLayout) LayoutInflater.from(OrderMainActivity.this).inflate(R.layout.layout_gridview_order, null, false);
		PullToRefreshGridView pvv = ((PullToRefreshGridView) ll.findViewById(R.id.pull_refresh_grid));
		pvv.setMode(Mode.PULL_FROM_START);
		pvv.setScrollingWhileRefreshingEnabled(false);
		
		pvv.setShowIndicator(false);
		GridView actualGridView = pvv.getRefreshableView();
		actualGridView.setNumColumns(1);  //设置一行的listItem类别数量
		MattersAdapter adapter  = new MattersAdapter(OrderMainActivity.this, new ArrayList<String>(), lstMatter,R.layout.listitem_ordermain_matter,imageLoader);
		pvv.setAdapter(adapter);
		lstMatterAdapters.add(adapter);
		
		// Set a listener to be invoked when the list should be refreshed.
		pvv.setOnRefreshListener(this);
		SoundPullEventListener<GridView> soundListener = new SoundPullEventListener<GridView>(this);
		pvv.setOnPullEventListener(soundListener);
		
		pvv.setOnItemClickListener(this);
		pvv.setOnScrollListener(this);
			 
		dsPagerAdapter.add(ll);
					
		// 空数据后一页
		dsPagerAdapter.add(new View(OrderMainActivity.this));
	
		// Existing child views are dropped before notifying, so the pager rebuilds from the new
		// page list.
		vpgMatter.removeAllViews();
		adapterViewPager.notifyDataSetChanged();
		vpgMatter.setCurrentItem(1);
		// No category is selected until the next category load sets curCategoryIndex to 0.
		curCategoryIndex = -1;
	}
	/***
	 * 更新搜索面板的item列表，通过搜索关键字进行检索
	 * @param key 查询关键字
	 */
	private void refreshSearchMatters(String key) {
		// Pinyin is compared with both sides upper-cased, so letter case does not matter. The name
		// is compared with the key as typed. Each match adds its lstMatter index as a string, in
		// list order.
		dsSearchIndexs.clear();
		for(int i=0;i<lstMatter.size();i++){
			Matter tempMatter = lstMatter.get(i);
			
			String  tempPY     = tempMatter.getMatterNamePY().toUpperCase();
			String  tempName   = tempMatter.getMatterName();
			
			if(StringUtil.strPos(tempPY,key.toUpperCase()) || StringUtil.strPos(tempName,key))
			{
				dsSearchIndexs.add(""+i);
			}
		}
	}
	/***
	 * 隐藏软键盘，通过获取服务，关闭窗口
	 */
	private void hideSoftInput() {
		// Uses the search field's window token, so this works whichever view currently has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
	}
	/***
	 * 开启软键盘，显示搜索输入框的输入法
	 */
	private void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        imm.showSoftInput(edtSearch,InputMethodManager.SHOW_IMPLICIT);
			
	}
	/***
	 * 弹出物品菜单类型
	 * @param parent spinner按钮控件
	 */
	private void showPopupCategory(View parent){
		// Nothing to show before categories load; the click handler checks this too.
		if(lstCategory.size()==0) {
			return;
		}
		//第一次打开的时候初始化相关控件和视图
		if (ppwCategory==null) {
			// Built once. Width follows the spinner view's width, and height is a third of the
			// main root's height, so a 1000px root gives 333. Those sizes stay fixed after the
			// first show.
			vPPWRoot = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ppw_ordermain_category,null);
			lvCategory = (ListView) vPPWRoot.findViewById(R.id.popup_lv);
			popupAdapter = new PopupAdapter(this, dsCategoryAdapter);
			lvCategory.setAdapter(popupAdapter);
			int width = parent.getWidth();
			int height = llytMainRoot.getHeight(); 
			height = Math.round(height/3);
			EvLog.i("弹出的下拉列表的宽度:"+width+" 高度："+height);
			ppwCategory = new PopupWindow(vPPWRoot, width, height);
		}
		
		// The popup adapter holds dsCategoryAdapter, so refreshing here shows the latest category
		// names.
		popupAdapter.notifyDataSetChanged();
		ppwCategory.setFocusable(true);
		ppwCategory.setOutsideTouchable(true);
		// A background drawable set with outside-touchable lets taps outside the popup dismiss it.
		ppwCategory.setBackgroundDrawable(new BitmapDrawable(getResources()));
		
		int  xOffset;
		xOffset = (ScreenUtils.getScreenWidth(this) - ppwCategory.getWidth())/2; 
		// Drops directly below the category name view.
		ppwCategory.showAsDropDown(parent,0,0);
		 
		ppwCategory.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				ivCategory.setSelected(false);
			}
		});
		lvCategory.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(ppwCategory != null)
					ppwCategory.dismiss();
				// The row position is the category index because dsCategoryAdapter follows
				// lstCategory's order. Example: tapping row 2 shows page 3 without animation.
				if(position < lstCategory.size()){
					curCategoryIndex = position;
					if(lstCategory.size()>curCategoryIndex && curCategoryIndex >= 0){
						tvCategoryName.setText(lstCategory.get(curCategoryIndex).getCategoryName());
						vpgMatter.setCurrentItem(curCategoryIndex+1,false);
					}
				}
			}	
		});
	}
	/**
	 * thread加载分类数据
	 * @param typeID
	 * @param roomID
	 * @param userID
	 */
	private void loadCategoryData(final  int typeID,final  String roomID,final String userID)
	{
		// The Runnable runs on ThreadPoolUtil. The result map carries a Boolean under "Status" and
		// either the category list or a failure message under "Results". Every outcome is sent to
		// the handler as exactly one message.
		Runnable run = new Runnable() {
			public void run() {
				Message msg = lvOrderHandler.obtainMessage();
				try {
					HashMap<String,Object> resultMap = (HashMap<String,Object>)appContext.getCategory(typeID,roomID,userID);
					Boolean isSuccess = (Boolean)resultMap.get("Status");
					if(isSuccess)
					{
						msg.what  = MSG_LOADDATA_CATEGORY_SUCCESS; 
						msg.obj = (List<Category>)resultMap.get("Results");	
					}else{
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj  = resultMap.get("Results");
					}
					lvOrderHandler.sendMessage(msg);
				} catch (AppException e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					lvOrderHandler.sendMessage(msg);
				}
			}
		};	
		ThreadPoolUtil.execute(run);
	}
	
	/**
	 * thread加载各分类下属物品
	 * @param typeID
	 * @param roomID
	 * @param userID
	 * @param categoryID
	 * @param page
	 * @param pageSize
	 */
	private void loadMatterData(final  int typeID,final  String roomID,final String userID, final String categoryID,final String page,final String pageSize){
		// Unlike the other loaders, this one catches any Exception, wraps it with
		// AppException.run, and sends the failure message as a string.
		Runnable run = new Runnable() {
			public void run() {
				Message msg = lvOrderHandler.obtainMessage();
				try {
					HashMap<String,Object> resultMap = (HashMap<String,Object>)appContext.getMatter(typeID,roomID, userID, categoryID, page, pageSize);
					Boolean isSuccess = (Boolean)resultMap.get("Status");
					if(isSuccess)
					{
						@SuppressWarnings("unchecked")
						 List<Matter> tempList =  (ArrayList<Matter>)resultMap.get("Results");
						msg.what = MSG_LOADDATA_MATTERS_SUCCESS;
						msg.obj = tempList;
					}else{
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = resultMap.get("Results").toString();
					}
					lvOrderHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = AppException.run(e);
					lvOrderHandler.sendMessage(msg);
				}
			}
		};	
		ThreadPoolUtil.execute(run);
	}
	/***
	 * 加载口味信息
	 * @param aCategoryID
	 */
	private void loadTasteData(final String aCategoryID) {
		// Same map contract as the other loaders. The success list becomes lstTaste in the
		// handler.
		Runnable run = new Runnable() {
			public void run() {
				Message msg = lvOrderHandler.obtainMessage();
				try {
					HashMap<String,Object> resultMap = (HashMap<String,Object>)appContext.getTaste(aCategoryID);
					Boolean isSuccess = (Boolean)resultMap.get("Status");
					if(isSuccess)
					{
						@SuppressWarnings("unchecked")
						 List<Taste>tempList =  (ArrayList<Taste>)resultMap.get("Results");
						msg.what = MSG_LOADDATA_TESTES_SUCCESS;
						msg.obj = tempList;	
					}else{
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = resultMap.get("Results");
					}
					lvOrderHandler.sendMessage(msg);
				} catch (AppException e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					lvOrderHandler.sendMessage(msg);
				}
			}
		};	
		ThreadPoolUtil.execute(run);
	}
	/**
	 * 加载被赠送人的信息
	 * @param userID
	 * @param roomID
	 */
	private void loadPresentData(final String userID,final String roomID) {
		Runnable run = new Runnable() {
			public void run() {
				Message msg = lvOrderHandler.obtainMessage();
				try {
					Results<String> results =  appContext.getPresentInfo(roomID,userID);
					 
					// Error code 1 means success. In both cases the message text is sent, as the
					// name on success and as a toast on failure. One send after the try covers the
					// exception path too.
					if(results.getErrCode()==1){
						msg.what = MSG_LOADDATA_PRESENT_SUCCESS;
					}else{
						msg.what = MSG_LOADDATA_PRESENT_FAIL;
					}
					msg.obj = results.getErrMsg();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
				}
				
				lvOrderHandler.sendMessage(msg);
			}
		};	
		ThreadPoolUtil.execute(run);
	}
	
	
	/**
	 * Checks the credentials in the background. Error code 1 sends the whole result, whose extras
	 * carry the new recipient. Anything else goes to the shared failure branch, which closes the
	 * dialog.
	 */
	private void loadLoginData(final String usernameString, final String pswString) {
		Runnable run = new Runnable() {
			public void run() {
				Message msg = lvOrderHandler.obtainMessage();
				try {
					Results<String> results =   appContext.loginVerify(usernameString, pswString);
						
					if(results.getErrCode() == 1){
						msg.what = MSG_LOADDATA_LOGIN_SUCCESS;
						msg.obj = results;
					}else{
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = results.getErrMsg();
					}	
					
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
				}
				
				lvOrderHandler.sendMessage(msg);
			}
		};	
		ThreadPoolUtil.execute(run);
	}
	
	/**
	 * It does no background work. Its only effect is calling onRefreshComplete on the UI thread
	 * once the empty background step finishes, which ends the pull indicator. Being static, it
	 * holds only the refreshed view.
	 */
	private static class GetDataTask extends AsyncTask<Void, Void, Void> {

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
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// 这里更新为最新所有数据
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	
		new GetDataTask(refreshView).execute();
		if(appContext.isNetworkConnected()||appContext.isTestModel()){
			
			// If categories are already known, only items reload, and their branch then reloads
			// tastes. Otherwise the full chain restarts from categories.
			if(lstCategory.size()>0){
				startProgressDialog(getString(R.string.msg_order_loading_matters));
				loadMatterData(mType, mRoomID,mPresentID, "-1", "1", "10000");
			}
			else{
				startProgressDialog(getString(R.string.msg_order_loading_category));
				loadCategoryData(mType, mRoomID,mPresentID);
			}
			//判断需要更改被赠送人的信息
			if(mType == 1)
				loadPresentData(mPresentID,mRoomID);
		}else{
			ToastUtils.showShort(this, R.string.network_not_connected);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid positions index the current category's index list, so this relies on
		// curCategoryIndex matching the page that was tapped. The taste filtering matches the
		// search list's click handler.
		ArrayList<String> arrIndex = dsMatterAdapter.get(curCategoryIndex);
		int rowIndex = StringUtil.toInt(arrIndex.get(position));
		Matter aMatter = lstMatter.get(rowIndex);
		
		ArrayList<String> arrTempTaste = new ArrayList<String>();
		
		
		for(int i=0; i<lstTaste.size();i++)
		{
			Taste aTaste = lstTaste.get(i);
			
			//按分类匹配当前物品的口味数据
			int tasteCategoryID = StringUtil.toInt(aTaste.getCategoryID());
			int matterCategoryID = StringUtil.toInt(aMatter.getCategoryID());
			
			if(tasteCategoryID == matterCategoryID)
				arrTempTaste.add(aTaste.getTasteName());
		}
		
		UIHelper.showTaste(this,lstMatter.get(rowIndex),mType,arrTempTaste,mRoomID,mRoomName);
	}

	/**
	 * One dialog is reused while it exists, and only its message changes. The user cannot cancel
	 * it.
	 */
	private void startProgressDialog(String amessage) {
		if (myProgressDialog == null) {
			myProgressDialog = MyProgressDialog.createProgressDialog(this);
			myProgressDialog.setMessage(amessage);
			myProgressDialog.setCancelable(false);
		}else{
			myProgressDialog.setMessage(amessage);
		}
		myProgressDialog.show();
	}
	
	/**
	 * The dialog is dismissed and then dropped. The next startProgressDialog creates a new one;
	 * setMessage in the handler skips a dropped one.
	 */
	private void stopProgressDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			// Once this is null, a later category or matters success leaves the message alone.
			myProgressDialog = null;
		}
	}
	
	/**
	 * 自定义ViewPager适配器
	 */
	class MyViewPagerAdapter extends PagerAdapter{

		//viewpage的数量
		@Override
		public int getCount() {
			return dsPagerAdapter.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (View) arg1;
		}
		/*
		 * 返回POSITION_NONE，刷新时重建所有页面
		 */
		@Override
		public int getItemPosition(Object object) {         
		    return POSITION_NONE;   
		};

		/**
		 * Looks up the view by position in the current list, so it relies on that list still
		 * holding the page at that index.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(dsPagerAdapter.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
		
			((ViewPager)container).addView(dsPagerAdapter.get(position));
			return dsPagerAdapter.get(position);
		}

	}
	
	/**
	 * 展示登陆窗口
	 */
	private void showLoginDialog() {
		// A new dialog is built on each tap, with this activity as its login listener.
		LoginDialog loginDialog = new LoginDialog(this, R.style.LoginDialog);    
		loginDialog.SetOnLoginListener(this);
		loginDialog.show();
	}

	@Override
	public void login(String username, String password) {
		// Empty fields are rejected with toasts before any request. Here, unlike the data loads,
		// test mode does not bypass the network check.
		if(StringUtil.isEmpty(username))
			ToastUtils.showShort(this, R.string.msg_login_empty_username);
		else if(StringUtil.isEmpty(password))
			ToastUtils.showShort(this, R.string.msg_login_empty_password);
		else {
			if (appContext.isNetworkConnected()) {
				startProgressDialog(getString(R.string.msg_login_logincheck));
				loadLoginData(username,password);
			}else{
				ToastUtils.showShort(this, R.string.network_not_connected);
			}
		}
	}

	/**
	 * Gives other code access to this activity's AppContext.
	 */
	public AppContext getAppContext() {
		return appContext;
	}
}
