/*
 * Holds the app-wide state for one process: the server address, a device ID, the logged-in
 * operator and present person, and a set of permission flags. onCreate loads all of these from the
 * "appconfig" preferences, and savePeople and savePermission write them back. A heartbeat uses a
 * Timer thread to call the server every 15 seconds. It posts each result to a Handler, which
 * counts failures in a row; after three it stops the timer and shows a network-switch dialog.
 * getRoomStatu maps server room codes onto local constants. The remaining methods pass this
 * Application to HttpClientHelper and return what it gives back.
 */
package com.cynonex.dsktvorder.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.cynonex.dsktvorder.bean.Category;
import com.cynonex.dsktvorder.bean.ChooseExample;
import com.cynonex.dsktvorder.bean.Example;
import com.cynonex.dsktvorder.bean.ExampleGroup;
import com.cynonex.dsktvorder.bean.FixExample;
import com.cynonex.dsktvorder.bean.OffMatter;
import com.cynonex.dsktvorder.bean.Order;
import com.cynonex.dsktvorder.bean.Results;
import com.cynonex.dsktvorder.bean.SetMeal;
import com.cynonex.dsktvorder.bean.Taste;
import com.cynonex.dsktvorder.utils.EvLog;
import com.cynonex.dsktvorder.utils.HttpClientHelper;
import com.cynonex.dsktvorder.utils.SharePreferenceUtil;
import com.cynonex.dsktvorder.utils.StringUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Declared as the Application class, so one instance lives for the whole process and its public
 * fields act as shared state for every screen.
 */
public class AppContext extends Application {

	private static final String TAG = AppContext.class.getSimpleName();

	/**
	 * Overwritten in onCreate from the PRE_IP and PRE_PORT preference keys; getServerURL builds
	 * its base URL from these two fields.
	 */
	public String serverIP = "192.168.0.1";
	public String serverPort = "80";
	/**
	 * Replaced in onCreate by getUniqueID, so the initial value only lasts until startup finishes.
	 */
	public String udid = "xxxxxx";

	/**
	 * Operator ID and name plus present ID and name: loaded in onCreate, replaced together by
	 * savePeople, and resetPresentID copies the operator pair into the present pair.
	 */
	public String P_USERID = "";
	public String P_USERNAME = "";
	public String P_PRESENTID = "";
	public String P_PRESENTNAME = "";

	/**
	 * Every flag starts false and is read from a PER_* key in onCreate and resetPermission;
	 * callers set the fields directly and must call savePermission to keep them.
	 */
	public boolean permission_openroom = false;
	public boolean permission_order = false;
	public boolean permission_present = false;
	public boolean permission_empty = false;
	public boolean permission_search = false;
	public boolean permission_download = false;
	public boolean permission_shopcar = false;
	public boolean permission_setting = false;
	public boolean permission_signature = false;// 签名权限

	/**
	 * Return codes of getNetworkType; zero, which has no constant, means no usable network was
	 * found.
	 */
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;

	/**
	 * 包厢状态常量定义
	 */
	public static final int ROOM_STATU_ALL = 0;
	/**
	 * Local status codes produced by getRoomStatu; ROOM_STATU_ALL is never produced by that
	 * mapping.
	 */
	public static final int ROOM_STATU_EMPTY = 1;
	public static final int ROOM_STATU_BOOK = 2;
	public static final int ROOM_STATU_LOCK = 3;
	public static final int ROOM_STATU_USE = 4;
	public static final int ROOM_STATU_CHECK = 5;
	public static final int ROOM_STATU_WASH = 6;
	public static final int ROOM_STATU_LOOK = 7;
	public static final int ROOM_STATU_BUG = 8;
	public static final int ROOM_STATU_PAY = 9;
	public static final int ROOM_STATU_TEST = 10;

	/**
	 * Both flags start false and change only through their setters; while either is true,
	 * startHeart does nothing.
	 */
	private boolean isLocalNet;// 是否局域网内
	private boolean isTestModel;// 是否测试环境

	@Override
	public void onCreate() {
		super.onCreate();

		// 注册App异常崩溃处理器
		EvLog.i(TAG, "注册App异常崩溃处理器");
		// Installed before the preference reads so that exceptions thrown later in startup, on any
		// thread without its own handler, also reach the app handler.
		Thread.setDefaultUncaughtExceptionHandler(AppException
				.getAppExceptionHandler());

		// The same preference file name, appconfig, is used by every save and reset method below.
		SharePreferenceUtil sharePreference = new SharePreferenceUtil(this,
				"appconfig");
		serverIP = sharePreference.getValue("PRE_IP", "192.168.0.1");
		serverPort = sharePreference.getValue("PRE_PORT", "80");
		EvLog.i(TAG,
				"服务器地址:"
						+ sharePreference.getValue("PRE_IP",
								"192.168.0.1") + ":"
						+ sharePreference.getValue("PRE_PORT", "80"));
		// 读取设备ID
		udid = getUniqueID();
		EvLog.i(TAG, "设备唯一ID:" + udid);
		// An empty string is the default when these keys were never written, for example before
		// the first savePeople call.
		P_USERID = sharePreference.getValue("P_USERID", "");
		P_USERNAME = sharePreference.getValue("P_USERNAME", "");
		P_PRESENTID = sharePreference.getValue("P_PRESENTID", "");
		P_PRESENTNAME = sharePreference.getValue("P_PRESENTNAME", "");
		// 权限
		permission_openroom = sharePreference.getValue(
				"PER_OPENROOM", false);
		permission_order = sharePreference.getValue("PER_ORDER",
				false);
		permission_present = sharePreference.getValue(
				"PER_PRESENT", false);
		permission_empty = sharePreference.getValue("PER_EMPTY",
				false);
		permission_search = sharePreference.getValue("PER_SEARCH",
				false);
		permission_download = sharePreference.getValue(
				"PER_DOWNLOAD", false);
		permission_shopcar = sharePreference.getValue(
				"PER_SHOPCAR", false);
		permission_setting = sharePreference
				.getValue("PER_SETTING", false);
		permission_signature = sharePreference.getValue(
				"PER_SIGNATURE", false);
	}

	/**
	 * 获取服务器上传送数据根路径
	 * 
	 * @return
	 */
	public String getServerURL() {
		return "http://" + serverIP + ":" + serverPort + "/";
	}

	/**
	 * 检测当前网络是否可用
	 * 
	 * @return
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// isConnectedOrConnecting also counts a network that is still being set up, so true does
		// not promise that a request will succeed right away.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 获取当前网络类型
	 * 
	 * @return 0：无网络 1：WIFI网络 2：WAP网络 3：NET网络
	 */
	public int getNetworkType() {
		// Stays 0 for no active network, for a mobile network with empty extra info, and for any
		// type other than mobile or Wi-Fi.
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (!StringUtil.isEmpty(extraInfo)) {
				// Example: extra info "CMNET" becomes "cmnet" and gives NETTYPE_CMNET; any other
				// non-empty value, such as "cmwap", gives NETTYPE_CMWAP.
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = NETTYPE_CMNET;
				} else {
					netType = NETTYPE_CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = NETTYPE_WIFI;
		}
		return netType;
	}

	/**
	 * 获取App安装包信息
	 * 
	 * @return
	 */
	public PackageInfo getPackageInfo() {
		// Never returns null: if the lookup fails, a blank PackageInfo with default fields, such
		// as a null versionName, is returned instead, so callers must handle those defaults.
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if (info == null)
			info = new PackageInfo();
		return info;
	}

	/**
	 * 获取App唯一标识
	 */
	public String getUniqueID() {
		// An ID already stored in AppConfig is returned as is; a new one is made and stored only
		// when that value is empty, so the ID stays the same across launches.
		AppConfig appConfig = AppConfig.getAppConfig(this);
		String uniqueID = appConfig.getUniqueID();
		if (StringUtil.isEmpty(uniqueID)) {
			try {
				WifiManager wifi = (WifiManager) this
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();

				uniqueID = info.getMacAddress();
				// 新版Android或Wi-Fi关闭时拿不到真实MAC(null或各设备相同的占位地址), 改用随机ID
				if (StringUtil.isEmpty(uniqueID) || "02:00:00:00:00:00".equals(uniqueID))
					uniqueID = UUID.randomUUID().toString();
			} catch (Exception e) {
				// Any failure while reading Wi-Fi info, including a null manager or null
				// connection info, falls back to a random UUID.
				uniqueID = UUID.randomUUID().toString();
			}
			// Saving here means a random fallback is generated only once and then reused on every
			// later launch.
			appConfig.setUniqueID(uniqueID);
		}
		return uniqueID;
	}

	/**
	 * 操作人员切换后，重置代点ID和名字
	 */
	public void resetPresentID() {
		SharePreferenceUtil sharePreference = new SharePreferenceUtil(this,
				"appconfig");
		// Fields and stored values are both overwritten, so the present person becomes the current
		// operator until savePeople sets another.
		P_PRESENTID = P_USERID;
		P_PRESENTNAME = P_USERNAME;
		sharePreference.setValue("P_PRESENTID", P_PRESENTID);
		sharePreference.setValue("P_PRESENTNAME", P_PRESENTNAME);
	}

	/**
	 * 保存登录信息
	 * 
	 * @param pUserID
	 * @param pUserName
	 * @param pPresentID
	 * @param pPresentName
	 */
	public void savePeople(String pUserID, String pUserName,
			String pPresentID, String pPresentName) {
		SharePreferenceUtil sharePreference = new SharePreferenceUtil(this,
				"appconfig");
		// The same four keys are read back in onCreate, so these values survive a restart of the
		// process.
		sharePreference.setValue("P_USERID", pUserID);
		sharePreference.setValue("P_USERNAME", pUserName);
		sharePreference.setValue("P_PRESENTID", pPresentID);
		sharePreference.setValue("P_PRESENTNAME", pPresentName);
		P_USERID = pUserID;
		P_USERNAME = pUserName;
		P_PRESENTID = pPresentID;
		P_PRESENTNAME = pPresentName;
	}

	/**
	 * 登录成功后保存权限
	 */
	public void savePermission() {
		SharePreferenceUtil sharePreference = new SharePreferenceUtil(this,
				"appconfig");
		// Writes whatever the flag fields hold now; a flag changed without this call is lost at
		// the next onCreate or resetPermission.
		sharePreference.setValue("PER_OPENROOM",
				permission_openroom);
		sharePreference.setValue("PER_ORDER", permission_order);
		sharePreference.setValue("PER_PRESENT", permission_present);
		sharePreference.setValue("PER_EMPTY", permission_empty);
		sharePreference.setValue("PER_SEARCH", permission_search);
		sharePreference.setValue("PER_DOWNLOAD", permission_download);
		sharePreference.setValue("PER_SHOPCAR", permission_shopcar);
		sharePreference.setValue("PER_SETTING", permission_setting);
		sharePreference.setValue("PER_SIGNATURE",
				permission_signature);
	}

	/**
	 * 切换用户后重置权限
	 */
	public void resetPermission() {
		SharePreferenceUtil sharePreference = new SharePreferenceUtil(this,
				"appconfig");
		// Drops any unsaved changes to the flags by reloading the stored values; a key that was
		// never saved reads as false.
		permission_openroom = sharePreference.getValue(
				"PER_OPENROOM", false);
		permission_order = sharePreference.getValue("PER_ORDER",
				false);
		permission_present = sharePreference.getValue(
				"PER_PRESENT", false);
		permission_empty = sharePreference.getValue("PER_EMPTY",
				false);
		permission_search = sharePreference.getValue("PER_SEARCH",
				false);
		permission_download = sharePreference.getValue(
				"PER_DOWNLOAD", false);
		permission_shopcar = sharePreference.getValue(
				"PER_SHOPCAR", false);
		permission_setting = sharePreference
				.getValue("PER_SETTING", false);
		permission_signature = sharePreference.getValue(
				"PER_SIGNATURE", false);
	}

	// 判断是否局域网内己连接
	public boolean isLocalNet() {
		return isLocalNet;
	}

	public void setLocalNet(boolean isLocal) {
		this.isLocalNet = isLocal;
	}

	// 判断是否测试环境
	public boolean isTestModel() {
		return isTestModel;
	}

	public void setTestModel(boolean isTest) {
		this.isTestModel = isTest;
	}

	/************************** 添加心跳 *********************************************/
	private final static int MSG_HEART_FAIL = 0;
	private final static int MSG_HEART_SUCCESS = 1;

	/**
	 * Failures in a row: set to zero on each success and by stopHeart, raised by one on each
	 * failure, and compared against 2 in checkHeart.
	 */
	private int failHeartBeatTimes = 0;

	public int getFailHeartBeatTimes() {
		return failHeartBeatTimes;
	}

	public void setFailHeartBeatTimes(int failHeartBeatTimes) {
		this.failHeartBeatTimes = failHeartBeatTimes;
	}

	/**
	 * A plain holder with a getter and setter; nothing else in this class reads it.
	 */
	private int curOrderPriceType = 0;// 当前订单价格类型

	public int getCurOrderPriceType() {
		return curOrderPriceType;
	}

	public void setCurOrderPriceType(int curOrderPriceType) {
		this.curOrderPriceType = curOrderPriceType;
	}

	private Timer mTimer = null;// 定时器
	private TimerTask mTimerTask = null;// 定时任务
	private Handler mHandler = null;// 消息处理
	/**
	 * Keeps the same TimerTask from being scheduled twice, which Timer rejects with an
	 * IllegalStateException; startHeart sets it and stopHeart clears it.
	 */
	private boolean isSendHeart = false;// 是否发送心跳
	public String msgOrderSubmit = "";

	/**
	 * 开启心跳包
	 */
	public void startHeart() {
		// No heartbeat runs in local-network or test mode, and a later mode change does not start
		// or stop one by itself.
		if (isLocalNet() || isTestModel()) {
			return;
		}

		if (mHandler == null) {
			// A Handler built without a Looper argument binds to the calling thread's looper, so
			// startHeart must run on a thread that has one, normally the main thread; results are
			// then handled there.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_HEART_SUCCESS:
						EvLog.i(TAG, "心跳结果：成功");
						failHeartBeatTimes = 0;
						break;
					case MSG_HEART_FAIL:
						EvLog.i(TAG, "心跳结果：失败");
						failHeartBeatTimes++;
						checkHeart();
						break;
					default:
						break;
					}
				}
			};
		}

		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			// run executes on the Timer's own background thread, which keeps the blocking network
			// call in sendHeart off the main thread.
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// A fresh message is taken on each run; only an AppException from sendHeart
					// counts as a failed beat.
					Message msg = mHandler.obtainMessage();
					try {
						EvLog.i(TAG,
								"发送心跳包  ----> 线程id:"
										+ Thread.currentThread().getId());
						sendHeart();// 心跳
						msg.what = MSG_HEART_SUCCESS;// 心跳成功
						mHandler.sendMessage(msg);
					} catch (AppException e) {
						msg.what = MSG_HEART_FAIL;// 心跳失败
						mHandler.sendMessage(msg);
					}
				}
			};
		}
		if (mTimer != null && mTimerTask != null && !isSendHeart) {
			// Example: if started at time 0, beats run at 15 s, 30 s and 45 s, so three failures
			// in a row can end the heartbeat 45 s after it starts at the earliest.
			mTimer.schedule(mTimerTask, 15 * 1000, 15 * 1000); // 每隔15秒执行任务，第一次延迟15秒
			EvLog.i(TAG, "开启心跳包");
			isSendHeart = true;
		}
	}

	/**
	 * 关闭心跳包
	 */
	public void stopHeart() {
		// A cancelled Timer cannot be scheduled again, so both objects are set to null and the
		// next startHeart builds new ones; mHandler is kept and reused.
		if (mTimer != null || mTimerTask != null) {
			EvLog.i(TAG, "关闭心跳包");
			isSendHeart = false;
			failHeartBeatTimes = 0;
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
		}
	}

	/**
	 * 发送心跳包
	 */
	public Results<String> sendHeart() throws AppException {
		// Failure is reported only by throwing AppException; the timer task relies on this, and it
		// ignores the returned Results.
		return HttpClientHelper.heart(this);
	}

	/**
	 * 连续3次心跳失败后，停止心跳并提示切换网络连接模式
	 */
	private void checkHeart() {
		// Example: the first and second failures only raise the count to 1 and 2; the third makes
		// it 3, which is above 2, so the heartbeat stops and the dialog opens on the current
		// activity with the local-network flag.
		if (failHeartBeatTimes > 2) {
			stopHeart();
			AppManager appManager = AppManager.getAppManager();
			UIHelper.showChangeNetDialog(appManager.currentActivity(),
					isLocalNet());
		}
	}

	/******************* 后台接口 ******************************************/

	/**
	 * 包厢状态转换 将后台给的各状态转换成当前标识状态
	 * 
	 * @param aRoomStatu
	 * @return
	 */
	public int getRoomStatu(String aRoomStatu) {
		// parseInt throws NumberFormatException for null, empty or non-numeric input. Several
		// server codes map to one local state: 4 and 14 become LOCK, 2 and 7 become CHECK, and 12
		// or any unlisted code such as 99 becomes BUG, so -1 is never returned.
		int statu = Integer.parseInt(aRoomStatu);
		int resultStatu = -1;
		switch (statu) {
		case 1:
			resultStatu = ROOM_STATU_EMPTY;
			break;
		case 3:
			resultStatu = ROOM_STATU_BOOK;
			break;
		case 4:
		case 14:
			resultStatu = ROOM_STATU_LOCK;
			break;
		case 5:
			resultStatu = ROOM_STATU_USE;
			break;
		case 17:
			resultStatu = ROOM_STATU_WASH;
			break;
		case 2:
		case 7:
			resultStatu = ROOM_STATU_CHECK;
			break;
		case 10:
			resultStatu = ROOM_STATU_LOOK;
			break;
		case 22:
			resultStatu = ROOM_STATU_TEST;
			break;
		case 12:
			resultStatu = ROOM_STATU_BUG;
			break;
		case 16:
			resultStatu = ROOM_STATU_PAY;
			break;
		default:
			resultStatu = ROOM_STATU_BUG;
			break;
		}
		return resultStatu;
	}

	/** 登录验证 */
	public Results<String> loginVerify(String username, String pwd)
			throws AppException {
		// This and each following server method pass this Application to HttpClientHelper with
		// their arguments and return its result unchanged; an AppException from it goes straight
		// to the caller.
		return HttpClientHelper.login(this, username, pwd);
	}

	/** 退出系统 */
	public Results<String> exit() throws AppException {
		return HttpClientHelper.exit(this);
	}

	/** 注册设备 */
	public Results<String> registerDevice(String name) throws AppException {
		return HttpClientHelper.register(this, name);
	}

	/** 修改用户密码 */
	public Results<String> changePSW(String userID, String oldPsw, String newPsw)
			throws AppException {
		return HttpClientHelper.changePSW(this, userID, oldPsw, newPsw);
	}

	/**
	 * 展示所有区域列表
	 * 
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getAreas(String aUserID) throws AppException {
		return HttpClientHelper.getAreas(this, aUserID);
	}

	/**
	 * 展示指定区域下包厢列表
	 * 
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getRooms(String aAreaID, String aUserID)
			throws AppException {
		return HttpClientHelper.getRooms(this, aAreaID, aUserID);
	}

	public Map<String, Object> getOpenRoom(String rid, String uid, String seq)
			throws AppException {
		return HttpClientHelper.getOpenRoom(this, rid, uid, seq);
	}

	/**
	 * 空包厢处理
	 * 
	 * @param aRoomID
	 * @param aUserID
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getEmptyRoom(String aRoomID, String aUserID)
			throws AppException {
		return HttpClientHelper.getEmptyRoom(this, aRoomID, aUserID);
	}

	/**
	 * 获取代点服务员和可选业务
	 * 
	 * @param aRoomID
	 * @param aUserID
	 * @return
	 * @throws AppException
	 */
	public Results<String> getPresentInfo(String aRoomID, String aUserID)
			throws AppException {
		return HttpClientHelper.getPresentInfo(this, aRoomID, aUserID);
	}

	/**
	 * 返回指定业务包厢分类列表
	 * 
	 * @param aType
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getCategory(int aType, String aRoomID,
			String aUserID) throws AppException {
		return HttpClientHelper.getCategory(this, aType, aRoomID, aUserID);
	}

	/**
	 * 分页返回指定分类下的资源
	 */
	public Map<String, Object> getMatter(int aType, String aRoomID,
			String aUserID, String aCategoryID, String aPage, String aPageSize)
					throws AppException {
		// Page and page size are passed as strings here, while the offline download methods below
		// take them as ints.
		return HttpClientHelper.getMatter(this, aType, aRoomID, aUserID,
				aCategoryID, aPage, aPageSize);
	}

	/**
	 * 获取分类下的口味
	 * 
	 * @param aCategoryID
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getTaste(String aCategoryID) throws AppException {
		return HttpClientHelper.getTaste(this, aCategoryID);
	}

	/** 获取套餐 */
	public Map<String, Object> getSetmeal(String aUserID, String aRoomID,
			String aMatterID, int OrderNumber) throws AppException {
		return HttpClientHelper.getSetMeal(this, aUserID, aRoomID, aMatterID,
				OrderNumber);
	}

	/**
	 * 获取配例
	 * 
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getExample(String aUserID, String aRoomID,
			String aMatterID, int OrderNumber) throws AppException {
		return HttpClientHelper.getExample(this, aUserID, aRoomID, aMatterID,
				OrderNumber);
	}

	/**
	 * 提交订单
	 * 
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getSubmitOrder(String aUserID, String aRoomID,
			String aSignatureBase64, ArrayList<Order> arrOrders)
					throws AppException {
		// The signature goes out as Base64 text together with the whole order list in a single
		// call.
		return HttpClientHelper.getSubmitOrder(this, aUserID, aRoomID,
				aSignatureBase64, arrOrders);
	}

	/**
	 * 查询订单
	 * 
	 * @param aUserID
	 * @param aRoomID
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getSearchOrder(String aUserID, String aRoomID)
			throws AppException {
		return HttpClientHelper.getSearchOrder(this, aUserID, aRoomID);
	}

	/**
	 * 查询价格
	 */
	public Map<String, Object> getSearchPrice(String aUserID, String aRoomID)
			throws AppException {
		return HttpClientHelper.getSearchPrice(this, aUserID, aRoomID);
	}

	/**
	 * 获取离线下载的分类
	 */
	public Results<Category> getOFFCategory(int aPage,
			int aPageSize) throws AppException {
		// Each offline method takes a page index and a page size and returns a typed Results,
		// unlike the Map results of the live room queries above.
		return HttpClientHelper.getOFFCategory(this, aPage,
				aPageSize);
	}

	/**
	 * 获取离线下载包厢资源
	 */
	public Results<OffMatter> getOFFMatter(int aPage,
			int aPageSize) throws AppException {
		return HttpClientHelper.getOFFMatter(this, aPage,
				aPageSize);
	}

	/**
	 * 获取离线下载包厢图片
	 */
	public Results<OffMatter> getOFFMatterImage(int aPage,
			int aPageSize) throws AppException {
		return HttpClientHelper.getOFFMatterImage(this, aPage,
				aPageSize);
	}

	/**
	 * 获取离线下载包厢资源所有口味
	 */
	public Results<Taste> getOFFTaste(int aPage, int aPageSize)
			throws AppException {
		return HttpClientHelper.getOFFTaste(this, aPage,
				aPageSize);
	}

	/**
	 * 获取离线下载包厢资源所有配例
	 */
	public Results<Example> getOFFExample(int aPage, int aPageSize)
			throws AppException {
		return HttpClientHelper.getOFFExample(this, aPage,
				aPageSize);
	}

	/**
	 * 获取离线下载包厢套餐内定配例
	 */
	public Results<FixExample> getOFFFixExample(int aPage,
			int aPageSize) throws AppException {
		return HttpClientHelper.getOFFFixExample(this, aPage,
				aPageSize);
	}

	/**
	 * 获取离线下载包厢套餐自由配例组合
	 */
	public Results<ExampleGroup> getOFFExampleGroup(int aPage,
			int aPageSize) throws AppException {
		return HttpClientHelper.getOFFExampleGroup(this, aPage,
				aPageSize);
	}

	/**
	 * 获取离线下载包厢套餐自由配例组合的选例
	 */
	public Results<ChooseExample> getOFFChooseExample(int aPage,
			int aPageSize) throws AppException {
		return HttpClientHelper.getOFFChooseExample(this, aPage,
				aPageSize);
	}

	/**
	 * 获取离线下载包厢套餐
	 */
	public Results<SetMeal> getOFFSetMeal(int pageIndex, int pageSize)
			throws AppException {
		return HttpClientHelper.getOFFSetMeal(this, pageIndex, pageSize);
	}
}
