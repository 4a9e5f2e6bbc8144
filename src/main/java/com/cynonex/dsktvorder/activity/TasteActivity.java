/*
 * Shows one item passed in the launching intent, lets the user set a quantity and tick tastes,
 * then writes the resulting order rows into the local order store through OrderDao and closes.
 * Plain items are written straight away from the click listener. Example items and set meals are
 * first fetched on a pool thread through appContext.getExample or getSetmeal, and the answer comes
 * back as a Message to tasteHandler on the main thread, which does the DAO writes or opens the
 * example screen. Every row is built by getOrder or the set-meal loop from the same item, user,
 * present and room fields, and each takes its taste text from the adapter's static selection map.
 * The DAO is opened in onResume and closed in onDestroy, and every handler path ends by dismissing
 * the progress dialog.
 */
package com.cynonex.dsktvorder.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.dsktvorder.R;
import com.cynonex.dsktvorder.adapter.ListViewCheckBoxAdapter;
import com.cynonex.dsktvorder.bean.ChooseExample;
import com.cynonex.dsktvorder.bean.Example;
import com.cynonex.dsktvorder.bean.ExampleGroup;
import com.cynonex.dsktvorder.bean.FixExample;
import com.cynonex.dsktvorder.bean.Matter;
import com.cynonex.dsktvorder.bean.Order;
import com.cynonex.dsktvorder.bean.SetMeal;
import com.cynonex.dsktvorder.common.AppContext;
import com.cynonex.dsktvorder.common.AppException;
import com.cynonex.dsktvorder.common.UIHelper;
import com.cynonex.dsktvorder.db.dao.OrderDao;
import com.cynonex.dsktvorder.utils.DateUtil;
import com.cynonex.dsktvorder.utils.EvLog;
import com.cynonex.dsktvorder.utils.FileUtils;
import com.cynonex.dsktvorder.utils.StringUtil;
import com.cynonex.dsktvorder.utils.ThreadPoolUtil;
import com.cynonex.dsktvorder.utils.ToastUtils;
import com.cynonex.dsktvorder.widge.MyProgressDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Order type codes are stored as strings in each Order row and used as keys in OrderDao lookups,
 * so the numeric values must match what is already stored.
 */
public class TasteActivity extends BaseActivity {

	private static final String TAG = TasteActivity.class.getSimpleName();

	// 订单类型点单
	private static final int TAG_ORDERTYPE_NORMAL = 0;
	// 订单类型主打单价+口味
	private static final int TAG_ORDERTYPE_EXAMPLE_MAIN = 1;
	// 订单类型主打口味
	private static final int TAG_ORDERTYPE_EXAMPLE_SUB = 2;
	// 订单类型主套餐+单价
	private static final int TAG_ORDERTYPE_SETMEAL_O_MAIN = 3;

	// 子套餐订单类型
	private static final int TAG_ORDERTYPE_SETMEAL_O_SUB = 8;

	// 配送
	private static final int TAG_ORDERTYPE_PEISONG_MAIN = 4;
	// 赠送
	private static final int TAG_ORDERTYPE_PRESENT = 5;

	// 配送套餐和赠送套餐
	// 套餐主打单价+口味
	private static final int TAG_ORDERTYPE_SETMEAL_P_MAIN = 6;
	// 套餐子打单价+口味
	private static final int TAG_ORDERTYPE_SETMEAL_P_SUB = 7;
	// 配送子套餐
	private static final int TAG_ORDERTYPE_PEISONG_SUB = 9;

	/**
	 * Codes for tasteHandler messages: fail carries a String to toast, exception carries an
	 * AppException, and the two success codes carry a map keyed by fixed strings.
	 */
	private static final int MSG_LOADDATA_FAIL = 0;
	private static final int MSG_LOADDATA_SETMEAL_SUCCESS = 1;
	private static final int MSG_LOADDATA_EXAMPLE_SUCCESS = 2;
	private static final int MSG_LOADDATA_EXCEPTION = -1;

	private AppContext appContext; // 全局Context

	/**
	 * Taken from the "Type" extra; 0 means ordering, and every other value is handled as a present
	 * by the title and the add-to-cart listener.
	 */
	private int orderType;
	private Matter aMatter;
	
	private View vNavRoot;
	private ImageView ivLeft;
	private ImageView ivRight;
	private TextView tvTittle;

	private EditText etNumber;
	private ImageView ivReduce;
	private ImageView ivAdd;

	private ImageView ivAddToShopcar;

	/**
	 * Taste labels from the "ArrTaste" extra, indexed by the same positions as the ListView rows
	 * and the adapter's mapIsSelected keys.
	 */
	private List<String> lstTaste = new ArrayList<String>();
	private ListView lvTaste;

	private MyProgressDialog myProgressDialog = null;

	/**
	 * These defaults are overwritten in onCreate from the application context before any order is
	 * built.
	 */
	private String mUserID = "1";// 账户号
	private String mUserName = "超级管理员";
	private String mPresentID = "1";// 领位号
	private String mPresentName = "超级管理员";
	private String mRoomID = null;// 包房号
	private String mRoomName = null;// 包房名称

	private OrderDao orderDao = null;

	/**
	 * Refilled from each example answer and passed as a whole to UIHelper.showExample.
	 */
	private ArrayList<Example> lstExampleScheme = new ArrayList<Example>();
	private ArrayList<FixExample> lstFixExample = new ArrayList<FixExample>();
	private ArrayList<ExampleGroup> lstExampleGroup = new ArrayList<ExampleGroup>();
	private ArrayList<ChooseExample> lstChooseExample = new ArrayList<ChooseExample>();

	private Handler tasteHandler;// 接收异步消息的Handler

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taste);

		appContext = (AppContext) getApplication();

		Bundle bundle = getIntent().getExtras();
		aMatter = (Matter) bundle.getSerializable("Matter");
		orderType = bundle.getInt("Type");
		lstTaste.clear();
		// getStringArrayList returns null when the extra is absent, and addAll would then throw,
		// so the caller must always supply "ArrTaste".
		lstTaste.addAll(bundle.getStringArrayList("ArrTaste"));
		mRoomID = bundle.getString("ROOMID");
		mRoomName = bundle.getString("ROOMNAME");

		mUserID = appContext.P_USERID;
		mUserName = appContext.P_USERNAME;
		mPresentID = appContext.P_USERID;
		mPresentName = appContext.P_USERNAME;
		// Only when the intent type is 1 do the present fields come from the context's present
		// values; otherwise they repeat the user.
		if (orderType == 1) {
			mPresentID = appContext.P_PRESENTID;
			mPresentName = appContext.P_PRESENTNAME;
		}

		// initTasteListView must run before any order is built, because getTasteAssembleString
		// reads lvTaste.
		initHeadView();
		initCalculateView();
		initTasteListView();
		initAddToShop();
		initHandler();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closed here and set to null so the DAO is not used after destroy.
		if (orderDao != null) {
			orderDao.close();
			orderDao = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The DAO is opened on the first resume and closed at destroy, so a set meal or example
		// answer handled while the activity is in the background still has it.
		if (orderDao == null) {
			orderDao = new OrderDao(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initHandler() {
		// A Handler built with no Looper binds to the thread that creates it, here the main
		// thread, so DAO writes and view calls in handleMessage run on the UI thread.
		tasteHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == MSG_LOADDATA_SETMEAL_SUCCESS) {
					// 处理套餐数据
					Log.i(TAG, "处理套餐数据");

					Map<String, Object> map = (HashMap<String, Object>) msg.obj;
					Order mainOrder = (Order) map.get("SetMealMainOrder");
					ArrayList<SetMeal> templist = (ArrayList<SetMeal>) map
							.get("SetMealSubOrder");

					// The old main row is deleted, then the main row and all sub rows are inserted
					// inside one transaction; commit is reached only if every step succeeds, and
					// endTransaction in finally runs either way.
					orderDao.beginTransaction();
					try {
						String tempUserID = mainOrder.getUserID();
						String tempRoomID = mainOrder.getRoomID();
						String tempMatterID = mainOrder.getMatterID();
						int tempOrderType = StringUtil.toInt(mainOrder
								.getOrderType());
						
						// A sno above 0 means this user and room already hold a row for this item
						// and type, so it is deleted by that sno before the new main row goes in.
						int tempSno = orderDao.getOrderSno(tempUserID,
								tempRoomID, tempMatterID, tempOrderType);
						if (tempSno > 0){
							orderDao.deleteOrder(tempUserID, tempRoomID,
									tempSno);
						}
						orderDao.addOrder(mainOrder);

						// 套餐子打单子类型 s: 7 m : 8
						int setmealordertype;
						if (StringUtil.toInt(mainOrder.getOrderType()) == TAG_ORDERTYPE_SETMEAL_O_MAIN) {
							setmealordertype = TAG_ORDERTYPE_SETMEAL_O_SUB;
						} else {
							setmealordertype = TAG_ORDERTYPE_SETMEAL_P_SUB;
						}

						for (SetMeal temp : templist) {
							Order aOrder = new Order();
							// Sub rows carry the main row's sno, which ties them to their set
							// meal.
							aOrder.setSno("" + mainOrder.getSno());
							aOrder.setMatterID(temp.getMatterID());
							aOrder.setMatterName(temp.getMatterName());
							aOrder.setUnit(temp.getUnit());
							aOrder.setSellType(temp.getSellType());
							aOrder.setSellPrice(temp.getSellPrice());
							// Sub quantity is the per-meal quantity times the meal count, e.g. 2
							// per meal and 3 meals gives 6; the sub row's money is always 0.
							int setmealDetailNum = StringUtil.toInt(temp
									.getPresentNumber());
							int setmealMainNum = StringUtil.toInt(mainOrder
									.getSellNum());
							aOrder.setSellNum("" + setmealDetailNum
									* setmealMainNum);
							aOrder.setSellMoney(StringUtil.formatFloat(
									0, "#.#"));
							aOrder.setOrderType("" + setmealordertype);
							// Every sub row gets the same taste text as the main row.
							aOrder.setMatterTypeStr(getTasteAssembleString());
							aOrder.setOrderTime(DateUtil.dateFormat(new Date(
									System.currentTimeMillis()),
									"yyMMddHHmmssSSS"));
							aOrder.setWinePresenSwhere("");
							aOrder.setUserID(mUserID);
							aOrder.setUserName(mUserName);
							aOrder.setPresentID(mPresentID);
							aOrder.setPresentName(mPresentName);
							aOrder.setRoomID(mRoomID);
							aOrder.setRoomName(mRoomName);
							orderDao.addOrder(aOrder);
						}
						orderDao.commit();
					} catch (Exception e) {
						ToastUtils.showShort(TasteActivity.this, "数据库添加套餐异常!");
					} finally {
						orderDao.endTransaction();
					}
					// This runs whether or not the transaction committed; on failure the toast is
					// the only sign.
					FileUtils.deleteSignature(TasteActivity.this, mUserID,
							mRoomID, orderType);
					backToOrderMain();

				} else if (msg.what == MSG_LOADDATA_EXAMPLE_SUCCESS) {

					Map<String, Object> map = (HashMap<String, Object>) msg.obj;
					Order mainOrder = (Order) map.get("ExampleMainOrder");
					ArrayList<Example> tempExampleScheme = (ArrayList<Example>) map
							.get("ExampleScheme");
					ArrayList<FixExample> tempFixExample = (ArrayList<FixExample>) map
							.get("FixExample");
					ArrayList<ExampleGroup> tempExampleGroup = (ArrayList<ExampleGroup>) map
							.get("ExampleGroup");
					ArrayList<ChooseExample> tempChooseExample = (ArrayList<ChooseExample>) map
							.get("ChooseExample");

					lstExampleScheme.clear();
					lstExampleScheme.addAll(tempExampleScheme);
					lstFixExample.clear();
					lstFixExample.addAll(tempFixExample);
					lstExampleGroup.clear();
					lstExampleGroup.addAll(tempExampleGroup);
					lstChooseExample.clear();
					lstChooseExample.addAll(tempChooseExample);

					// A non-empty scheme means the user must pick example options on the next
					// screen, so the built main order and lists go there and this activity closes
					// without writing.
					if (lstExampleScheme.size() > 0) {
						UIHelper.showExample(TasteActivity.this, mainOrder,
								lstExampleScheme, lstFixExample,
								lstExampleGroup, lstChooseExample, orderType, mUserID,mRoomID);
						finish();
					} else {
						// With no scheme the item is stored as a plain order: both normal and
						// example-main rows for it are removed and one normal row holding the
						// combined total is inserted, e.g. 2 normal + 1 example-main + 3 entered
						// gives one row of 6.
						orderDao.beginTransaction();
						try {
							orderDao.deleteOrder(mUserID, mRoomID,
									mainOrder.getMatterID(),
									TAG_ORDERTYPE_NORMAL); // 删除点单记录
							orderDao.deleteOrder(mUserID, mRoomID,
									mainOrder.getMatterID(),
									TAG_ORDERTYPE_EXAMPLE_MAIN); // 删除主打记录
							// The type changes from 1 to 0 only after getOrder priced the row;
							// both types are priced, so the money still matches.
							mainOrder.setOrderType(TAG_ORDERTYPE_NORMAL + "");
							orderDao.addOrder(mainOrder);
							orderDao.commit();
						} catch (Exception e) {
							ToastUtils.showShort(TasteActivity.this,
									"数据库添加套餐异常!");
						} finally {
							orderDao.endTransaction();
						}
						FileUtils.deleteSignature(TasteActivity.this, mUserID,
								mRoomID, orderType);
						backToOrderMain();
					}
				} else if (msg.what == MSG_LOADDATA_FAIL) {
					// An empty failure text shows no toast, but the dialog is still dismissed
					// below.
					String toastString = (String) msg.obj;
					if (!StringUtil.isEmpty(toastString)) {
						ToastUtils.showShort(TasteActivity.this, toastString);
					}
				} else if (msg.what == MSG_LOADDATA_EXCEPTION) {
					Log.i(TAG, "套餐异常处理");
					((AppException) msg.obj).makeToast(TasteActivity.this);
				}
				// Every message code, success or failure, reaches this line, so the dialog never
				// stays open after an answer arrives.
				stopProgressDialog();
			}
		};
	}

	/**
	 * 初始化顶部导航
	 */
	private void initHeadView() {

		vNavRoot = findViewById(R.id.nav_rlyt_root);
		ivLeft = (ImageView) vNavRoot.findViewById(R.id.nav_iv_left);
		ivLeft.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_nav_back));
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivRight = (ImageView) vNavRoot.findViewById(R.id.nav_iv_right);
		ivRight.setVisibility(View.INVISIBLE);

		tvTittle = (TextView) vNavRoot.findViewById(R.id.nav_tv_tittle);
		String tittleString;
		// Type 0 titles the screen as ordering; every other type as a present.
		if (orderType == TAG_ORDERTYPE_NORMAL) {
			tittleString = aMatter.getMatterName() + " ·点单·";
		} else {
			tittleString = aMatter.getMatterName() + " ·赠送·";
		}
		tvTittle.setText(tittleString);
	}

	/**
	 * 初始化数量计算控制
	 */
	private void initCalculateView() {
		etNumber = (EditText) findViewById(R.id.taste_count);
		etNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// On losing focus the text is rewritten with the integer StringUtil.toInt reads from it,
		// so the field shows the same number the order will use.
		etNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!etNumber.hasFocus()) {
					int relNumber = StringUtil.toInt(etNumber.getText()
							.toString());
					etNumber.setText("" + relNumber);
				}
			}
		});
		etNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 键盘DONE键监听
				boolean flag = false;
				// Returning true consumes the DONE action; other actions return false and keep
				// their default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					EvLog.i(TAG, "关闭键盘");
					etNumber.clearFocus();
					int relNumber = StringUtil.toInt(etNumber.getText()
							.toString());
					etNumber.setText("" + relNumber);

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etNumber.getWindowToken(), 0); // 强制隐藏键盘

					flag = true;
				}
				return flag;
			}
		});

		ivReduce = (ImageView) findViewById(R.id.taste_reduce);
		ivReduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int number = StringUtil.toInt(etNumber.getText().toString());
				// The minus button stops at 1, but a typed 0 can still reach the add-to-cart
				// check.
				if (number > 1) {
					number--;
					etNumber.setText("" + number);
				}
			}
		});
		ivAdd = (ImageView) findViewById(R.id.taste_add);
		ivAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int number = StringUtil.toInt(etNumber.getText().toString());
				// There is no upper limit on the plus button.
				number++;
				etNumber.setText("" + number);
			}
		});

	}

	/**
	 * 初始化单点列表
	 */
	private void initTasteListView() {
		lvTaste = (ListView) findViewById(R.id.taste_lv_main);
		ListViewCheckBoxAdapter adapter = new ListViewCheckBoxAdapter(this,
				lstTaste, R.layout.listitem_taste);
		lvTaste.setAdapter(adapter);
		// 设置ListView中的组件不获得焦点
		lvTaste.setItemsCanFocus(false);
		// 设置为多选模式
		lvTaste.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// 设置ListView点击事件监听
		lvTaste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取点中的checkbox
				ListViewCheckBoxAdapter.ViewHolder vHollder = (ListViewCheckBoxAdapter.ViewHolder) view
						.getTag();
				// The adapter stores the row's ViewHolder as the view tag; the new check state is
				// written into the static mapIsSelected by position, which getTasteAssembleString
				// reads.
				vHollder.cbSelected.toggle();
				ListViewCheckBoxAdapter.mapIsSelected.put(position,
						vHollder.cbSelected.isChecked());
			}
		});
	}

	/**
	 * 初始化添加到购物车
	 */
	private void initAddToShop() {
		ivAddToShopcar = (ImageView) findViewById(R.id.taste_bottom_addtoshopcar);
		ivAddToShopcar.setOnClickListener(addShopcarClickListener);
	}

	/**
	 * Joins the ticked tastes, each followed by a space, e.g. tastes "A","B","C" with rows 0 and 2
	 * ticked give "A C ".
	 */
	private String getTasteAssembleString() {
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < lvTaste.getCount(); i++) {
			if (ListViewCheckBoxAdapter.mapIsSelected.get(i)) {
				str.append(lstTaste.get(i));
				str.append(" ");
			}
		}
		return str.toString();
	}

	private View.OnClickListener addShopcarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// A quantity of 0 is rejected first, before any order type or item kind is checked.
			if (StringUtil.toInt(etNumber.getText().toString()) == 0) {
				// 点单、添加数量为0
				ToastUtils.showShort(TasteActivity.this,
						R.string.msg_taste_empty_number);
			} else if (orderType == TAG_ORDERTYPE_NORMAL) {
				// 点单
				if (aMatter.isExample()) {
					// 主打商品

					int normalCount = orderDao.getSellNum(mUserID, mRoomID,
							aMatter.getMatterID(), TAG_ORDERTYPE_NORMAL);

					// For an example item the server is asked with the total already held for the
					// item in both normal and example-main rows plus the new amount, e.g. 2 + 1 +
					// 3 = 6.
					int exampleMainCount = orderDao.getSellNum(mUserID, mRoomID,
							aMatter.getMatterID(), TAG_ORDERTYPE_EXAMPLE_MAIN);

					int curSellNum = StringUtil.toInt(etNumber.getText()
							.toString());
					int totalSellNum = normalCount + exampleMainCount
							+ curSellNum;
					Order aOrder = getOrder(TAG_ORDERTYPE_EXAMPLE_MAIN,
							totalSellNum);
					startProgressDialog(getString(R.string.msg_taste_loading_example));
					loadExampleData(mUserID, mRoomID, aOrder, totalSellNum);
				} else if (aMatter.isSetMeal()) {
					// 套餐

					int oldSellNum = orderDao.getSellNum(mUserID, mRoomID,
							aMatter.getMatterID(), TAG_ORDERTYPE_SETMEAL_O_MAIN);
					// Set meals are counted the same way, e.g. 1 held + 2 entered = 3, and sub
					// quantities are later multiplied by this total.
					int curSellNum = StringUtil.toInt(etNumber.getText()
							.toString());
					int totalSellNum = oldSellNum + curSellNum;
					Order aOrder = getOrder(TAG_ORDERTYPE_SETMEAL_O_MAIN,
							totalSellNum);

					startProgressDialog(getString(R.string.msg_taste_loading_setmeal));
					loadSetmealData(mUserID, mRoomID, aOrder, totalSellNum);
				} else {
					// 非主打非套餐
					boolean addflag = addOrderAction(TAG_ORDERTYPE_NORMAL);
					// Only a successful write clears the signature and closes; on failure the
					// screen stays open.
					if (addflag) {
						FileUtils.deleteSignature(TasteActivity.this, mUserID,
								mRoomID, orderType);
						backToOrderMain();
					}

				}
			} else {
				// 赠送
				if (aMatter.isSetMeal()) {
					// 套餐

					int oldSellNum = orderDao.getSellNum(mUserID, mRoomID,
							aMatter.getMatterID(), TAG_ORDERTYPE_SETMEAL_P_MAIN);
					// Present set meals use type 6, which getOrder prices at 0, and their sub rows
					// become type 7.
					int curSellNum = StringUtil.toInt(etNumber.getText()
							.toString());
					int totalSellNum = oldSellNum + curSellNum;
					Order aOrder = getOrder(TAG_ORDERTYPE_SETMEAL_P_MAIN,
							totalSellNum);

					startProgressDialog(getString(R.string.msg_taste_loading_setmeal));
					loadSetmealData(mUserID, mRoomID, aOrder, totalSellNum);
				} else {
					// 主打和非主打

					// 加入购物车
					boolean flag = addOrderAction(TAG_ORDERTYPE_PRESENT);
					// Present items that are not set meals, examples included, are stored directly
					// as type 5 at zero money with no server fetch.
					if (flag) {
						FileUtils.deleteSignature(TasteActivity.this, mUserID,
								mRoomID, orderType);
						backToOrderMain();
					}
				}

			}
		}
	};

	/**
	 * Closing returns to whichever activity started this one.
	 */
	private void backToOrderMain() {
		finish();
	}

	/**
	 * 往购物车中加入
	 */
	private boolean addOrderAction(int ordertype) {
		// Merges into one row per item and type: old quantity plus entered, old rows deleted, new
		// row inserted, e.g. 2 held and 3 entered leave one row of 5 with the current taste
		// selection. Any exception returns false.
		boolean result = true;
		try {
			int oldSellNum = orderDao.getSellNum(mUserID, mRoomID,
					aMatter.getMatterID(), ordertype);
			int curSellNum = StringUtil.toInt(etNumber.getText().toString());
			int totalSellNum = oldSellNum + curSellNum;
			Order aOrder = getOrder(ordertype, totalSellNum);

			EvLog.i(oldSellNum + "         " + totalSellNum);

			if (oldSellNum != 0) {
				EvLog.i("--------------------------------------------");
				// 更新口味和数量
				orderDao.deleteOrder(mUserID, mRoomID, aMatter.getMatterID(),
						ordertype);
			}
			orderDao.addOrder(aOrder);

		} catch (Exception e) {
			result = false;
			EvLog.i("加入购物车异常！");
		}
		return result;
	}

	private Order getOrder(int ordertype, int totalSellNum) {
		Order aOrder = new Order();
		// The sno is whatever orderDao.getMaxSno returns at build time.
		int currentSno = orderDao.getMaxSno();
		aOrder.setSno("" + currentSno);
		aOrder.setMatterID(aMatter.getMatterID());
		aOrder.setMatterName(aMatter.getMatterName());
		aOrder.setUnit(aMatter.getUnit());
		aOrder.setSellType(aMatter.getSellType());
		aOrder.setSellPrice(aMatter.getSellPrice());
		aOrder.setSellNum("" + totalSellNum);
		float sellMoney = 0;
		// 如果为点单和主打商品、套餐为正常添加价格，其他情况均为加0优惠
		if (ordertype == TAG_ORDERTYPE_NORMAL
				|| ordertype == TAG_ORDERTYPE_EXAMPLE_MAIN
				|| ordertype == TAG_ORDERTYPE_SETMEAL_O_MAIN) {
			float sellPrice = StringUtil.toFloat(aMatter.getSellPrice());
			sellMoney = sellPrice * totalSellNum;
		}
		aOrder.setSellMoney(StringUtil.formatFloat(sellMoney, "#.#"));
		aOrder.setOrderType(ordertype + "");
		aOrder.setMatterTypeStr(getTasteAssembleString());
		// The order time is kept to milliseconds in yyMMddHHmmssSSS form.
		aOrder.setOrderTime(DateUtil.dateFormat(new Date(System
				.currentTimeMillis()), "yyMMddHHmmssSSS"));
		aOrder.setWinePresenSwhere("");
		aOrder.setUserID(mUserID);
		aOrder.setUserName(mUserName);
		aOrder.setPresentID(mPresentID);
		aOrder.setPresentName(mPresentName);
		aOrder.setRoomID(mRoomID);
		aOrder.setRoomName(mRoomName);

		return aOrder;
	}

	/**
	 * 异步加载套餐明细
	 */
	private void loadSetmealData(final String aUserID, final String aRoomID,
			final Order aOrder, final int OrderNumber) {
		// The fetch runs on a pool thread and its result is posted back to tasteHandler; only
		// AppException is turned into a message.
		ThreadPoolUtil.execute(new Runnable() {
			public void run() {

				Log.i(TAG, aRoomID + "加载套餐线程");

				HashMap<String, Object> resultMap = null;
				Message msg = tasteHandler.obtainMessage();
				try {
					resultMap = (HashMap<String, Object>) appContext.getSetmeal(aUserID, aRoomID,
							aOrder.getMatterID(), OrderNumber);
					// "Status" is unboxed from a Boolean; on false, "Results" holds the text to
					// toast.
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						Log.i(TAG, "套餐加载成功");
						msg.what = MSG_LOADDATA_SETMEAL_SUCCESS;
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("SetMealMainOrder", aOrder);
						map.put("SetMealSubOrder", (List<SetMeal>) resultMap
								.get("Results"));
						msg.obj = map;
					} else {
						Log.i(TAG, "套餐加载失败");
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = resultMap.get("Results");
					}
					tasteHandler.sendMessage(msg);
				} catch (AppException e) {
					Log.i(TAG, "套餐加载异常");
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					tasteHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 异步加载主打商品方案
	 */
	private void loadExampleData(final String aUserID, final String aRoomID,
			final Order aOrder, final int OrderNumber) {
		ThreadPoolUtil.execute(new Runnable() {
			public void run() {
				HashMap<String, Object> resultMap = null;
				Message msg = tasteHandler.obtainMessage();
				try {
					// Same flow as the set-meal fetch, but a success carries the main order and
					// four lists for the example screen.
					resultMap = (HashMap<String, Object>) appContext.getExample(aUserID, aRoomID,
							aOrder.getMatterID(), OrderNumber);
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						msg.what = MSG_LOADDATA_EXAMPLE_SUCCESS;
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("ExampleMainOrder", aOrder);
						map.put("ExampleScheme", (List<Example>) resultMap
								.get("ExampleScheme"));
						map.put("FixExample", (List<FixExample>) resultMap
								.get("FixExample"));
						map.put("ExampleGroup", (List<ExampleGroup>) resultMap
								.get("ExampleGroup"));
						map.put("ChooseExample",
								(List<ChooseExample>) resultMap
										.get("ChooseExample"));
						msg.obj = map;
					} else {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = resultMap.get("Results");
					}
					tasteHandler.sendMessage(msg);
				} catch (AppException e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					tasteHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 启动进度条Dialog
	 */
	private void startProgressDialog(String amessage) {
		// A dialog is built only when none exists, so its message is set once per start; it cannot
		// be cancelled by the user, leaving the handler to dismiss it.
		if (myProgressDialog == null) {
			myProgressDialog = MyProgressDialog
					.createProgressDialog(TasteActivity.this);
			myProgressDialog.setMessage(amessage);
			myProgressDialog.setCancelable(false); // 设定dialog不可取消
		}
		myProgressDialog.show();
	}

	/**
	 * 停止进度条Dialog
	 */
	private void stopProgressDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			// Cleared so the next start builds a new dialog with its own message.
			myProgressDialog = null;
		}
	}

}
