/*
 * Answers the client's requests locally with demo JSON replies, so no server is needed. parse
 * reads the request envelope, copies its header fields into a PackageCommon, and dispatches on the
 * SN value to one handler per request code. Each handler first calls getPackageHeader, then adds a
 * Status flag and a Results payload, and returns the JSON text, or null if building it throws a
 * JSONException. List handlers read their rows through a TestDao opened for that one call; the
 * others return fixed sample records or messages. No state is kept between calls, so requests can
 * arrive in any order.
 */
package com.cynonex.dsktvorder.test;

import android.content.Context;

import com.cynonex.dsktvorder.bean.Area;
import com.cynonex.dsktvorder.bean.Category;
import com.cynonex.dsktvorder.bean.ChooseExample;
import com.cynonex.dsktvorder.bean.Example;
import com.cynonex.dsktvorder.bean.ExampleGroup;
import com.cynonex.dsktvorder.bean.FixExample;
import com.cynonex.dsktvorder.bean.Matter;
import com.cynonex.dsktvorder.bean.PackageCommon;
import com.cynonex.dsktvorder.bean.Room;
import com.cynonex.dsktvorder.bean.SetMeal;
import com.cynonex.dsktvorder.bean.Taste;
import com.cynonex.dsktvorder.common.AppConstants;
import com.cynonex.dsktvorder.common.AppContext;
import com.cynonex.dsktvorder.common.AppException;
import com.cynonex.dsktvorder.db.dao.TestDao;
import com.cynonex.dsktvorder.utils.EvLog;
import com.cynonex.dsktvorder.utils.JsonUtil;
import com.cynonex.dsktvorder.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static. Every reply built here has the header keys CsVersion, SN, UDID, Random
 * and SoftWareID plus Status and Results. Results is an array, an object or a plain message
 * string, depending on the handler and on whether it succeeded, so a client must check Status
 * before reading Results as structured data.
 */
public class VirtualData {

	/**
	 * Builds the header shared by every reply. It echoes CsVersion, UDID and SoftWareID from the
	 * request, advances SN by one and stamps a fresh Random value; callers then add Status and
	 * Results to the returned object.
	 */
	public static JSONObject getPackageHeader(PackageCommon packCommon) throws JSONException {
		JSONObject pkgResult = new JSONObject();
		pkgResult.put("CsVersion", packCommon.getCsVersion());
		// The reply's SN is the request's SN plus one, sent as a string. For example, if
		// StringUtil.toInt turns "8000" into 8000, the reply carries "8001".
		pkgResult.put("SN", (StringUtil.toInt(packCommon.getSN()) + 1) + "");
		pkgResult.put("UDID", packCommon.getUDID());
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
		// handlers may run on different threads.
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmssSSS");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// Random is 15 digits: two-digit year, month, day, hour, minute, second, then three digits
		// of milliseconds. It does not echo the request's Random.
		pkgResult.put("Random", formatter.format(curDate));
		pkgResult.put("SoftWareID", packCommon.getSoftWareID());
		return pkgResult;
	}

	/**
	 * Entry point for a raw request body. It returns the handler's JSON reply, or null when a
	 * header field cannot be read or the fallback reply cannot be built. Each call blocks the
	 * calling thread for about one second before it does any work.
	 */
	public static String parse(AppContext appContext, String bodyString) {
		// 模拟服务器延时
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// If the thread is interrupted, the request is still answered, only without the full
			// delay.
			e.printStackTrace();
		}

		// Stays null on every failure path, so callers must handle a null reply.
		String result = null;
		String SN;
		String CsVersion;
		String UDID;
		String Random;
		String SoftWareID;
		String SendStr;
		// All six header fields are read before dispatch. A failure in any of them skips dispatch
		// entirely and ends in the AppException catch below.
		JsonUtil jsonUtil = JsonUtil.newJsonUtil(bodyString);
		try {
			SN = jsonUtil.getString("SN");
			CsVersion = jsonUtil.getString("CsVersion");
			UDID = jsonUtil.getString("UDID");
			Random = jsonUtil.getString("Random");
			SoftWareID = jsonUtil.getString("SoftWareID");
			SendStr = jsonUtil.getString("SendStr");

			// The copied header is what each handler passes to getPackageHeader, so replies echo
			// the request's identity fields.
			PackageCommon packageCommon = new PackageCommon();
			packageCommon.setSN(SN);
			packageCommon.setCsVersion(CsVersion);
			packageCommon.setUDID(UDID);
			packageCommon.setRandom(Random);
			packageCommon.setSoftWareID(SoftWareID);

			// Login ("8000") is handled here in test model, which the login screen turns on for the
			// demo user before it logs in.
			if (SN.equalsIgnoreCase(AppConstants.SN_LOGIN) && appContext.isTestModel()) {
				result = getlogin(packageCommon, SendStr);
			} else if (SN.equalsIgnoreCase(AppConstants.SN_AREAS)) {
				// Request codes are matched case-insensitively in this order, and the first match
				// wins. A login request made outside test model does not stop at the branch above;
				// it is checked against the remaining codes and, if none match, gets the fallback
				// reply.
				result = getArea(appContext, packageCommon, SendStr);
			} else if (SN.equalsIgnoreCase(AppConstants.SN_ROOMS)) {
				result = getRoom(appContext, packageCommon, SendStr);
			} else if (SN.equalsIgnoreCase(AppConstants.SN_OPENROOM)) {
				result = getOpenRoom(appContext, packageCommon, SendStr);
			} else if (SN.equalsIgnoreCase(AppConstants.SN_EMPTYROOM)) {
				result = getEmptyRoom(appContext, packageCommon, SendStr);
			} else if (SN.equalsIgnoreCase(AppConstants.SN_SEARCHORDER)) {
				result = getSearchOrdered(appContext, packageCommon, SendStr);
			} else if (SN.equalsIgnoreCase(AppConstants.SN_SEARCHPRICE)) {
				result = getSearchMoney(appContext, packageCommon, SendStr);
			} else if (SN.equalsIgnoreCase(AppConstants.SN_CATEGORY)) {
				result = getCategory(appContext, packageCommon, SendStr);
			} else if (SN.equalsIgnoreCase(AppConstants.SN_MATTERS)) {
				result = getMatter(appContext, packageCommon, SendStr);
			} else if (SN.equalsIgnoreCase(AppConstants.SN_TASTES)) {
				result = getTaste(appContext, packageCommon, SendStr);
			} else if (SN.equalsIgnoreCase(AppConstants.SN_PRESENTINFO)) {
				result = getPresentInfo(appContext, packageCommon, SendStr);
			} else if (SN.equalsIgnoreCase(AppConstants.SN_EXAMPLE)) {
				result = getExample(appContext, packageCommon, SendStr);
			} else if (SN.equalsIgnoreCase(AppConstants.SN_SETMEAL)) {
				result = getSetmeal(appContext, packageCommon, SendStr);
			} else if (SN.equalsIgnoreCase(AppConstants.SN_SUBMIT)) {
				result = getSubmit(appContext, packageCommon, SendStr);
			} else {
				// Unknown request codes still get a well-formed reply: a header, Status false and
				// a message saying that demo data is not provided.
				try {
					JSONObject packageResult = getPackageHeader(packageCommon);
					packageResult.put("Status", false);
					packageResult.put("Results", "暂时不提供演示数据!");
					result = packageResult.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (AppException e) {
			// Only the stack trace is printed, so the caller sees a null result.
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Checks the sign-in fields UserNum and PassWord against one built-in demo account. Both
	 * compares ignore case. Any other user name returns null without building a header. A known
	 * name with the wrong password gets Status false and an error message.
	 */
	public static String getlogin(PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			JSONObject sendStr = new JSONObject(sendString);
			String userName = sendStr.getString("UserNum");
			String password = sendStr.getString("PassWord");
			if (userName.equalsIgnoreCase("EVIDEOTEST")) {
				JSONObject packageResult = getPackageHeader(pkgCommon);
				if (password.equalsIgnoreCase("123456")) {
					JSONObject resultObject = new JSONObject();
					resultObject.put("UserID", "-1");
					resultObject.put("UserName", "测试用户");
					// Grants permissions as nine entries: i runs from 1 to 9, giving names "3301"
					// through "3309", each with value true.
					JSONArray arrPopedom = new JSONArray();
					for (int i = 1; i < 10; i++) {
						JSONObject aPopedom = new JSONObject();
						aPopedom.put("PopedomName", (i + 3300) + "");
						aPopedom.put("PopedomValue", true);
						arrPopedom.put(aPopedom);
					}
					resultObject.put("PopedomList", arrPopedom);
					packageResult.put("Status", true);
					packageResult.put("Results", resultObject);
				} else {
					packageResult.put("Status", false);
					packageResult.put("Results", "用户名或密码错误!");
				}
				result = packageResult.toString();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Lists every stored area as AreaID and AreaName pairs. The request body is ignored. An empty
	 * table gives Status false with a message string instead of an array.
	 */
	public static String getArea(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			List<Area> lstResults = aDao.selectAllArea();
			// The DAO is closed before the rows are mapped, because the mapping only uses the
			// returned beans.
			aDao.close();
			if (lstResults.size() > 0) {
				JSONArray arrResults = new JSONArray();
				for (int i = 0; i < lstResults.size(); i++) {
					Area aArea = lstResults.get(i);
					JSONObject aObject = new JSONObject();
					aObject.put("AreaID", aArea.getAreaID());
					aObject.put("AreaName", aArea.getAreaName());
					arrResults.put(aObject);
				}
				packageResult.put("Status", true);
				packageResult.put("Results", arrResults);
			} else {
				packageResult.put("Status", false);
				packageResult.put("Results", "不存在区域");
			}
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Lists every stored room with its display captions and price type. CheckOutID and TwoRoomStat
	 * are always "0" whatever is stored. The keys "roomid" and "roomname" are lowercase, unlike
	 * the others, and clients must read them exactly so.
	 */
	public static String getRoom(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			List<Room> lstResults = aDao.selectAllRoom();
			aDao.close();
			if (lstResults.size() > 0) {
				JSONArray arrResults = new JSONArray();
				for (int i = 0; i < lstResults.size(); i++) {
					Room aRoom = lstResults.get(i);
					JSONObject aObject = new JSONObject();
					aObject.put("roomid", aRoom.getRoomID());
					aObject.put("AreaID", aRoom.getAreaID());
					aObject.put("roomname", aRoom.getRoomName());
					aObject.put("RoomSpellCode", aRoom.getRoomSpellCode());
					// The status sent is the stored value, unlike the open and empty handlers
					// below, which force their own value.
					aObject.put("RoomStat", aRoom.getRoomStatu());
					aObject.put("OneCaption", aRoom.getOneCaption());
					aObject.put("TwoLeft", aRoom.getTwoLeft());
					aObject.put("TwoRight", aRoom.getTwoRight());
					aObject.put("ThreeLeft", aRoom.getThreeLeft());
					aObject.put("ThreeMiddle", aRoom.getThreeMiddle());
					aObject.put("ThreeRight", aRoom.getThreeRight());
					aObject.put("PriceType", aRoom.getPriceType());
					aObject.put("CheckOutID", "0");
					aObject.put("TwoRoomStat", "0");
					arrResults.put(aObject);
				}
				packageResult.put("Status", true);
				packageResult.put("Results", arrResults);
			} else {
				packageResult.put("Status", false);
				packageResult.put("Results", "不存在包厢");
			}
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Opens the room named by RoomID in the request. The room is only read, never updated, so a
	 * later getRoom still shows its stored status. A missing RoomID key throws a JSONException,
	 * which gives a null reply.
	 */
	public static String getOpenRoom(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			JSONObject sendStr = new JSONObject(sendString);
			String roomID = sendStr.getString("RoomID");
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			Room aRoom = aDao.selectOneRoom(roomID);
			aDao.close();
			JSONObject aObject = new JSONObject();
			if (aRoom != null) {
				aObject.put("roomid", aRoom.getRoomID());
				aObject.put("AreaID", aRoom.getAreaID());
				aObject.put("roomname", aRoom.getRoomName());
				aObject.put("RoomSpellCode", aRoom.getRoomSpellCode());
				// The reply always reports status "5" for an opened room, whatever the stored
				// status is.
				aObject.put("RoomStat", "5");
				aObject.put("OneCaption", aRoom.getOneCaption());
				aObject.put("TwoLeft", aRoom.getTwoLeft());
				aObject.put("TwoRight", aRoom.getTwoRight());
				aObject.put("ThreeLeft", aRoom.getThreeLeft());
				aObject.put("ThreeMiddle", aRoom.getThreeMiddle());
				aObject.put("ThreeRight", aRoom.getThreeRight());
				aObject.put("PriceType", aRoom.getPriceType());
				aObject.put("CheckOutID", "0");
				aObject.put("TwoRoomStat", "0");
				aObject.put("ResultInfo", "开房成功");
				packageResult.put("Status", true);
				packageResult.put("Results", aObject);
			} else {
				// On failure, Results is still an object, but it holds only ResultInfo and no room
				// fields.
				aObject.put("ResultInfo", "开房失败");
				packageResult.put("Status", false);
				packageResult.put("Results", aObject);
			}

			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Mirrors getOpenRoom, but reports the room as emptied. It reads the same RoomID key and, like
	 * getOpenRoom, changes nothing in the DAO.
	 */
	public static String getEmptyRoom(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			JSONObject sendStr = new JSONObject(sendString);
			String roomID = sendStr.getString("RoomID");
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			Room aRoom = aDao.selectOneRoom(roomID);
			aDao.close();
			JSONObject aObject = new JSONObject();
			if (aRoom != null) {
				aObject.put("roomid", aRoom.getRoomID());
				aObject.put("AreaID", aRoom.getAreaID());
				aObject.put("roomname", aRoom.getRoomName());
				aObject.put("RoomSpellCode", aRoom.getRoomSpellCode());
				// An emptied room is always reported with status "1".
				aObject.put("RoomStat", "1");
				aObject.put("OneCaption", aRoom.getOneCaption());
				aObject.put("TwoLeft", aRoom.getTwoLeft());
				aObject.put("TwoRight", aRoom.getTwoRight());
				aObject.put("ThreeLeft", aRoom.getThreeLeft());
				aObject.put("ThreeMiddle", aRoom.getThreeMiddle());
				aObject.put("ThreeRight", aRoom.getThreeRight());
				aObject.put("PriceType", aRoom.getPriceType());
				aObject.put("CheckOutID", "0");
				aObject.put("TwoRoomStat", "0");
				aObject.put("ResultInfo", "空置成功");
				packageResult.put("Status", true);
				packageResult.put("Results", aObject);
			} else {
				aObject.put("ResultInfo", "空置失败");
				packageResult.put("Status", false);
				packageResult.put("Results", aObject);
			}

			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns a fixed order history whatever the request holds: 19 rows in all. Rows that share a
	 * MatterSno form one group, a parent row followed by its zero-priced children. The number in
	 * OrderType tells the row kinds apart, and all values are strings.
	 */
	public static String getSearchOrdered(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			JSONArray arrOrders = new JSONArray();

			// Group "1": a parent row with OrderType "4", followed by a single child row with
			// OrderType "9".
			JSONObject peisongJsonObject = new JSONObject();
			peisongJsonObject.put("MatterSno", "1");
			peisongJsonObject.put("MatterID", "1");
			peisongJsonObject.put("MatterName", "果盘套餐");
			peisongJsonObject.put("Unit", "套");
			peisongJsonObject.put("SellPrice", "100");
			peisongJsonObject.put("SellNum", "1");
			peisongJsonObject.put("SellMoney", "200");
			peisongJsonObject.put("OrderType", "4");
			peisongJsonObject.put("OrderTime", "17:35");
			peisongJsonObject.put("OrderMan", "管理员");
			arrOrders.put(peisongJsonObject);

			JSONObject peisongziJsonObject = new JSONObject();
			peisongziJsonObject.put("MatterSno", "1");
			peisongziJsonObject.put("MatterID", "2");
			peisongziJsonObject.put("MatterName", "苹果");
			peisongziJsonObject.put("Unit", "个");
			peisongziJsonObject.put("SellPrice", "0");
			peisongziJsonObject.put("SellNum", "4");
			peisongziJsonObject.put("SellMoney", "0");
			peisongziJsonObject.put("OrderType", "9");
			peisongziJsonObject.put("OrderTime", "17:35");
			peisongziJsonObject.put("OrderMan", "管理员");
			arrOrders.put(peisongziJsonObject);

			// Group "2": a parent row with OrderType "3", followed by five children from the loop
			// below.
			JSONObject taocanJsonObject = new JSONObject();
			taocanJsonObject.put("MatterSno", "2");
			taocanJsonObject.put("MatterID", "3");
			taocanJsonObject.put("MatterName", "情人节套餐");
			taocanJsonObject.put("Unit", "套餐");
			taocanJsonObject.put("SellPrice", "255");
			taocanJsonObject.put("SellNum", "1");
			taocanJsonObject.put("SellMoney", "255");
			taocanJsonObject.put("OrderType", "3");
			taocanJsonObject.put("OrderTime", "17:35");
			taocanJsonObject.put("OrderMan", "管理员");
			arrOrders.put(taocanJsonObject);

			// i runs from 4 to 8, so the five children get MatterID "4" to "8" and names numbered
			// 1 to 5 (i - 3). Each has OrderType "8".
			for (int i = 4; i < 9; i++) {
				JSONObject taocanziJsonObject = new JSONObject();
				taocanziJsonObject.put("MatterSno", "2");
				taocanziJsonObject.put("MatterID", i + "");
				taocanziJsonObject.put("MatterName", "子单" + (i - 3));
				taocanziJsonObject.put("Unit", "个");
				taocanziJsonObject.put("SellPrice", "0");
				taocanziJsonObject.put("SellNum", "1");
				taocanziJsonObject.put("SellMoney", "0");
				taocanziJsonObject.put("OrderType", "8");
				taocanziJsonObject.put("OrderTime", "17:35");
				taocanziJsonObject.put("OrderMan", "管理员");
				arrOrders.put(taocanziJsonObject);
			}

			// i runs from 9 to 11, giving three rows with OrderType "5". Each row uses i as its
			// own MatterSno, so each stands alone and is not part of a group. Their time differs
			// from the other rows.
			for (int i = 9; i < 12; i++) {
				JSONObject taocanziJsonObject = new JSONObject();
				taocanziJsonObject.put("MatterSno", "" + i);
				taocanziJsonObject.put("MatterID", i + "");
				taocanziJsonObject.put("MatterName", "赠送" + (i - 8));
				taocanziJsonObject.put("Unit", "个");
				taocanziJsonObject.put("SellPrice", "0");
				taocanziJsonObject.put("SellNum", "1");
				taocanziJsonObject.put("SellMoney", "0");
				taocanziJsonObject.put("OrderType", "5");
				taocanziJsonObject.put("OrderTime", "16:15");
				taocanziJsonObject.put("OrderMan", "管理员");
				arrOrders.put(taocanziJsonObject);
			}

			// Group "12": a parent row with OrderType "1", followed by seven children.
			JSONObject lisongJsonObject = new JSONObject();
			lisongJsonObject.put("MatterSno", "12");
			lisongJsonObject.put("MatterID", "12");
			lisongJsonObject.put("MatterName", "例送主物品");
			lisongJsonObject.put("Unit", "套餐");
			lisongJsonObject.put("SellPrice", "300");
			lisongJsonObject.put("SellNum", "1");
			lisongJsonObject.put("SellMoney", "300");
			lisongJsonObject.put("OrderType", "1");
			lisongJsonObject.put("OrderTime", "17:35");
			lisongJsonObject.put("OrderMan", "管理员");
			arrOrders.put(lisongJsonObject);

			// i runs from 13 to 19, so the seven children get MatterID "13" to "19" and names
			// numbered 1 to 7 (i - 12). Each has OrderType "2".
			for (int i = 13; i < 20; i++) {
				JSONObject lisongziJsonObject = new JSONObject();
				lisongziJsonObject.put("MatterSno", "12");
				lisongziJsonObject.put("MatterID", i + "");
				lisongziJsonObject.put("MatterName", "子单" + (i - 12));
				lisongziJsonObject.put("Unit", "个");
				lisongziJsonObject.put("SellPrice", "0");
				lisongziJsonObject.put("SellNum", "1");
				lisongziJsonObject.put("SellMoney", "0");
				lisongziJsonObject.put("OrderType", "2");
				lisongziJsonObject.put("OrderTime", "17:35");
				lisongziJsonObject.put("OrderMan", "管理员");
				arrOrders.put(lisongziJsonObject);
			}

			packageResult.put("Status", true);
			packageResult.put("Results", arrOrders);
			result = packageResult.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns three fixed title and value pairs for the room charges, whatever the request holds.
	 * Each value is display text that already includes its currency unit.
	 */
	public static String getSearchMoney(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);

			JSONArray arrShow = new JSONArray();

			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("ShowTitle", "包厢费");
			jsonObject1.put("ShowValue", "200元");
			arrShow.put(jsonObject1);

			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("ShowTitle", "最低消费");
			jsonObject2.put("ShowValue", "500元");
			arrShow.put(jsonObject2);

			JSONObject jsonObject3 = new JSONObject();
			jsonObject3.put("ShowTitle", "钟点消费");
			jsonObject3.put("ShowValue", "100元");
			arrShow.put(jsonObject3);

			packageResult.put("Status", true);
			packageResult.put("Results", arrShow);
			result = packageResult.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Lists the stored categories under the keys MatterTypeID and MatterTypeName. These are the
	 * same type keys that getMatter and getTaste use to link their rows to a category.
	 */
	public static String getCategory(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			List<Category> lstResults = aDao.selectAllCategory();
			aDao.close();
			if (lstResults.size() > 0) {
				JSONArray arrResults = new JSONArray();
				for (int i = 0; i < lstResults.size(); i++) {
					Category aCategory = lstResults.get(i);
					JSONObject aObject = new JSONObject();
					aObject.put("MatterTypeID", aCategory.getCategoryID());
					aObject.put("MatterTypeName", aCategory.getCategoryName());
					arrResults.put(aObject);
				}
				packageResult.put("Status", true);
				packageResult.put("Results", arrResults);
			} else {
				packageResult.put("Status", false);
				packageResult.put("Results", "不存在类别");
			}
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Lists every stored item. Unlike the other list handlers, it wraps the array in an object
	 * with ResultsPage "0", so all items arrive as one page.
	 */
	public static String getMatter(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			List<Matter> lstResults = aDao.selectAllMatter();
			aDao.close();
			if (lstResults.size() > 0) {
				JSONObject resultObject = new JSONObject();
				JSONArray arrResults = new JSONArray();
				for (int i = 0; i < lstResults.size(); i++) {
					Matter aMatter = lstResults.get(i);
					JSONObject aObject = new JSONObject();
					aObject.put("MatterTypeID", aMatter.getCategoryID());
					aObject.put("MatterID", aMatter.getMatterID());
					aObject.put("MatterName", aMatter.getMatterName());
					aObject.put("MatterNamePY", aMatter.getMatterNamePY());
					aObject.put("Unit", aMatter.getUnit());
					aObject.put("SellPrice", aMatter.getSellPrice());
					aObject.put("SellType", aMatter.getSellType());
					aObject.put("Remarks", aMatter.getRemarks());
					// These two flags tell the client which items have data behind getExample or
					// getSetmeal.
					aObject.put("IsExample", aMatter.isExample());
					aObject.put("IsSetMeal", aMatter.isSetMeal());
					arrResults.put(aObject);
				}
				resultObject.put("ResultsPage", "0");
				// The key is spelled "ResultsLIst", and clients must read it with exactly that
				// spelling.
				resultObject.put("ResultsLIst", arrResults);
				packageResult.put("Status", true);
				packageResult.put("Results", resultObject);
			} else {
				packageResult.put("Status", false);
				packageResult.put("Results", "不存在物品");
			}
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Lists the stored special tastes, each tagged with the MatterTypeID of the category it
	 * applies to.
	 */
	public static String getTaste(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			List<Taste> lstResults = aDao.selectAllTaste();
			aDao.close();
			if (lstResults.size() > 0) {
				JSONArray arrResults = new JSONArray();
				for (int i = 0; i < lstResults.size(); i++) {
					Taste aTaste = lstResults.get(i);
					JSONObject aObject = new JSONObject();
					aObject.put("MatterTypeID", aTaste.getCategoryID());
					aObject.put("TasteName", aTaste.getTasteName());
					arrResults.put(aObject);
				}
				packageResult.put("Status", true);
				packageResult.put("Results", arrResults);
			} else {
				packageResult.put("Status", false);
				packageResult.put("Results", "不存在特殊口味");
			}
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns a fixed string naming the gifting user and the amount they can give; no lookup is
	 * made.
	 */
	public static String getPresentInfo(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			packageResult.put("Status", true);
			packageResult.put("Results", "赠送人：测试用户 可赠送金额:￥8888.0");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds the bundle data for one item and order quantity, read from the request's MatterID and
	 * MatterNumber. It runs four passes over the same example list: the bundles themselves, their
	 * fixed details, their choice groups, and the options within each group. The results are
	 * flattened into one object. A single DAO stays open across every query and is closed only
	 * after the last pass.
	 */
	public static String getExample(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			JSONObject aJsonObject = new JSONObject(sendString);
			String wineMatterID = aJsonObject.getString("MatterID");
			int orderNumber = StringUtil.toInt(aJsonObject.getString("MatterNumber"));
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			EvLog.i("加载例送开始");
			// The quantity is passed to the query together with the item, so the bundles returned
			// depend on how many were ordered.
			List<Example> lstExamples = aDao.selectExamples(wineMatterID, orderNumber);
			if (lstExamples.size() > 0) {
				JSONArray arrExample = new JSONArray();
				for (int i = 0; i < lstExamples.size(); i++) {
					Example aExample = lstExamples.get(i);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("WineMatterID", aExample.getMatterID());
					jsonObject.put("WineSetID", aExample.getWineSetID());
					jsonObject.put("WineSetName", aExample.getWineSetName());
					jsonObject.put("OrderNumber", aExample.getOrderNumber());
					arrExample.put(jsonObject);
				}
				JSONObject resultObject = new JSONObject();
				resultObject.put("ExistWineSet", true);
				resultObject.put("WineSetList", arrExample);

				EvLog.i("加载固定例送开始");
				// The fixed details of all bundles go into one flat array. Each detail carries its
				// WineSetID, so the client can tell which bundle it belongs to.
				JSONArray arrFix = new JSONArray();
				for (int i = 0; i < lstExamples.size(); i++) {
					Example aExample = lstExamples.get(i);
					List<FixExample> lstFixExamples = aDao.selectFixExamples(aExample.getWineSetID());
					for (int j = 0; j < lstFixExamples.size(); j++) {
						FixExample aFixExample = lstFixExamples.get(j);
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("WineSetDetailID", aFixExample.getWineSetDetailID());
						jsonObject.put("WineSetID", aFixExample.getWineSetID());
						jsonObject.put("MatterID", aFixExample.getMatterID());
						jsonObject.put("MatterName", aFixExample.getMatterName());
						jsonObject.put("MatterTypeName", aFixExample.getMatterTypeName());
						jsonObject.put("Unit", aFixExample.getUnit());
						jsonObject.put("PresentNumber", aFixExample.getPresentNumber());
						jsonObject.put("SellPrice", aFixExample.getSellPrice());
						arrFix.put(jsonObject);
					}
				}
				// The detail list is sent even when it is empty, so the key is always present. The
				// Exist flag is what tells the client whether there is anything to show.
				if (arrFix.length() > 0) {
					resultObject.put("ExistWineDetail", true);
					resultObject.put("WineDetailList", arrFix);
				} else {
					resultObject.put("ExistWineDetail", false);
					resultObject.put("WineDetailList", arrFix);
				}
				EvLog.i("加载固定例送结束");

				EvLog.i("加载可选分组开始");
				// Choice groups are flattened across all bundles in the same way.
				// GroupChooseNumber is sent as it is stored, for the client to apply.
				JSONArray arrGroup = new JSONArray();
				for (int i = 0; i < lstExamples.size(); i++) {
					Example aExample = lstExamples.get(i);
					List<ExampleGroup> lstGroups = aDao.selectExampleGroups(aExample.getWineSetID());
					for (int j = 0; j < lstGroups.size(); j++) {
						ExampleGroup aExampleGroup = lstGroups.get(j);
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("GroupID", aExampleGroup.getGroupID());
						jsonObject.put("WineSetID", aExampleGroup.getWineSetID());
						jsonObject.put("GroupName", aExampleGroup.getGroupName());
						jsonObject.put("GroupChooseNumber", aExampleGroup.getGroupChooseNumber());
						arrGroup.put(jsonObject);
					}
				}
				if (arrGroup.length() > 0) {
					resultObject.put("ExistChooseGroup", true);
					resultObject.put("ChooseGroup", arrGroup);
				} else {
					resultObject.put("ExistChooseGroup", false);
					resultObject.put("ChooseGroup", arrGroup);
				}
				EvLog.i("加载可选分组结束");

				EvLog.i("加载可选例送开始");
				// Group lists are queried again here instead of reusing the previous pass. For
				// example, two bundles with three groups each cost two more selectExampleGroups
				// calls plus six selectChooseExamples calls, one for each bundle and group pair.
				JSONArray arrChoose = new JSONArray();
				for (int i = 0; i < lstExamples.size(); i++) {
					Example aExample = lstExamples.get(i);
					List<ExampleGroup> lstGroups = aDao.selectExampleGroups(aExample.getWineSetID());
					for (int j = 0; j < lstGroups.size(); j++) {
						ExampleGroup aExampleGroup = lstGroups.get(j);
						List<ChooseExample> lstChooses = aDao.selectChooseExamples(aExample.getWineSetID(),
								aExampleGroup.getGroupID());
						for (int k = 0; k < lstChooses.size(); k++) {
							ChooseExample aChooseExample = lstChooses.get(k);
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("WineSetDetailID", aChooseExample.getWineSetDetailID());
							jsonObject.put("WineSetID", aChooseExample.getWineSetID());
							jsonObject.put("MatterID", aChooseExample.getMatterID());
							jsonObject.put("MatterName", aChooseExample.getMatterName());
							jsonObject.put("MatterTypeName", aChooseExample.getMatterTypeName());
							jsonObject.put("Unit", aChooseExample.getUnit());
							jsonObject.put("PresentNumber", aChooseExample.getPresentNumber());
							jsonObject.put("SellPrice", aChooseExample.getSellPrice());
							// GroupID on each option links it back to an entry in ChooseGroup.
							jsonObject.put("GroupID", aChooseExample.getGroupID());
							arrChoose.put(jsonObject);
						}
					}
				}

				if (arrChoose.length() > 0) {
					resultObject.put("ExistChooseDetail", true);
					resultObject.put("ChooseDetailList", arrChoose);
				} else {
					resultObject.put("ExistChooseDetail", false);
					resultObject.put("ChooseDetailList", arrChoose);
				}
				EvLog.i("加载可选例送结束");

				packageResult.put("Status", true);
				packageResult.put("Results", resultObject);
			} else {
				packageResult.put("Status", false);
				packageResult.put("Results", "不存在例送条目");
			}
			// Closing here, after the if/else, covers both the found and the not-found paths.
			aDao.close();
			EvLog.i("加载例送结束");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Lists the components of the set meal named by MatterID in the request. The DAO is closed
	 * right after its single query. An empty result gives Status false with a message.
	 */
	public static String getSetmeal(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			JSONObject aJsonObject = new JSONObject(sendString);
			String wineMatterID = aJsonObject.getString("MatterID");
			JSONObject packageResult = getPackageHeader(pkgCommon);

			EvLog.i("加载套餐开始");
			TestDao aDao = new TestDao(context);
			List<SetMeal> lstResults = aDao.selectSetMeal(wineMatterID);
			aDao.close();
			EvLog.i("加载套餐结束");
			if (lstResults.size() > 0) {
				EvLog.i("加载套餐数量:" + lstResults.size());
				JSONArray arrResults = new JSONArray();
				for (int i = 0; i < lstResults.size(); i++) {
					SetMeal aSetMeal = lstResults.get(i);
					JSONObject aObject = new JSONObject();
					aObject.put("MatterID", aSetMeal.getMatterID());
					aObject.put("MatterName", aSetMeal.getMatterName());
					aObject.put("Unit", aSetMeal.getUnit());
					aObject.put("PresentNumber", aSetMeal.getPresentNumber());
					aObject.put("SellType", aSetMeal.getSellType());
					aObject.put("SellPrice", aSetMeal.getSellPrice());
					arrResults.put(aObject);
				}
				packageResult.put("Status", true);
				packageResult.put("Results", arrResults);
			} else {
				packageResult.put("Status", false);
				packageResult.put("Results", "不存在套餐信息");
			}
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Always reports that the order was placed, without reading the request body or storing
	 * anything, so every submit succeeds in this mode.
	 */
	public static String getSubmit(Context context, PackageCommon pkgCommon, String sendString) {
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);

			packageResult.put("Status", true);
			packageResult.put("Results", "落单成功");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
