/*
 * Sends the ordering app's requests to its server over HTTP and turns the JSON replies into beans.
 * A lazily built, shared Apache HttpClient backs a GET helper, a form POST helper and a JSON POST
 * helper; the protocol methods use the JSON POST. Each protocol method builds a common header with
 * getPackageComm, adds a request-specific SendStr value, and posts the JSON to the server URL held
 * by AppContext, or takes a canned reply from VirtualData in test mode. It then reads the reply's
 * Status and Results fields into a Results model or a Map keyed by Status and Results. In
 * local-net mode the lookups for categories, items, tastes, set meals and example schemes build a
 * reply of the same shape from the local DAOs, so one parsing path serves both sources; failures
 * leave as AppException.
 */
package com.cynonex.dsktvorder.utils;

import android.util.Log;

import com.cynonex.dsktvorder.bean.Area;
import com.cynonex.dsktvorder.bean.Category;
import com.cynonex.dsktvorder.bean.ChooseExample;
import com.cynonex.dsktvorder.bean.Example;
import com.cynonex.dsktvorder.bean.ExampleGroup;
import com.cynonex.dsktvorder.bean.FixExample;
import com.cynonex.dsktvorder.bean.Matter;
import com.cynonex.dsktvorder.bean.OffMatter;
import com.cynonex.dsktvorder.bean.Order;
import com.cynonex.dsktvorder.bean.Results;
import com.cynonex.dsktvorder.bean.Room;
import com.cynonex.dsktvorder.bean.SetMeal;
import com.cynonex.dsktvorder.bean.Taste;
import com.cynonex.dsktvorder.common.AppConstants;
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
import com.cynonex.dsktvorder.test.VirtualData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and a private constructor, so it is used through the class and never
 * instantiated; the one piece of shared state is the lazily built client below.
 */
public class HttpClientHelper {
	
	// 网络请求
	private HttpClientHelper(){
		
	}
	
	/**
	 * Written only inside getHttpClientInstance, under that method's class lock, and then reused
	 * by every GET and POST in this class for the life of the process.
	 */
	private static HttpClient httpClient; // HttpClient对象
	/**
	 * Limit on attempts in get: the counter is incremented before the comparison, so with the
	 * value 1 the first caught failure already reaches the limit and is rethrown without any pause
	 * or second try.
	 */
	private static final int RETRY_TIME = 1; // 请求重试次数
	/**
	 * Milliseconds the request may wait for a free connection from the pool manager before giving
	 * up.
	 */
	private static final int TIMEOUT_GETCONN = 2000; // 获取链接超时
	/**
	 * Milliseconds allowed for opening the TCP connection to the server.
	 */
	private static final int TIMEOUT_CONNECTION = 5000; // 连接超时
	/**
	 * Milliseconds allowed between packets while reading a reply; a slow server that stays silent
	 * longer than this fails the read with an IOException.
	 */
	private static final int TIMEOUT_SOCKET = 10000; // 传输超时
	private static final String TAG = "HttpClientHelper";
	/**
	 * Values written into Results.errCode: 1 when the reply's Status is true, 0 as the starting
	 * value and when Status is false, and -1 just before an exception is rethrown.
	 */
	private static final int TAG_NET_SUCCESS = 1; // 操作成功
	private static final int TAG_NET_EMPTY = 0; // 数据为空
	private static final int TAG_NET_EXCEPTION = -1; // 加载失败
	
	/**
	 * Messages paired with the codes above; success and empty are used as default ErrMsg values,
	 * the failure text is set in the catch blocks.
	 */
	private static final String MSG_NET_SUCCESS = "数据加载成功!";
	private static final String MSG_NET_EMPTY = "不存在数据!";
	private static final String MSG_NET_EXCEPTION = "加载数据失败!";
	
	/**
	 * Used as the request content charset, to encode form and JSON bodies, and as the fallback
	 * charset when decoding replies.
	 */
	private static final String CHARSET = "UTF-8";
	/**
	 * 获得HttpClient对象
	 * 
	 * @return
	 */
	public static synchronized HttpClient getHttpClientInstance() {
		// Lazy creation inside the synchronized method, so two threads making their first call at
		// the same time still end up sharing one client; later calls only return the stored
		// instance.
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			// 设置一些基本参数
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,CHARSET);
			// With expect-continue on, a POST sends its headers first and waits for the server's
			// go-ahead before the body, which the library falls back from if no answer comes.
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams.setUserAgent(params,"用户标志");
			// 超时设置
			ConnManagerParams.setTimeout(params, TIMEOUT_GETCONN);
			HttpConnectionParams.setConnectionTimeout(params,
					TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);
			// 设置我们的HttpClient支持HTTP和HTTPS两种模式
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Registers the default ports 80 and 443 so URLs without a port still resolve; https
			// requests use the library's default SSL socket factory.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			// 使用线程安全的连接管理来创建HttpClient
			ClientConnectionManager conManager = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			// The thread-safe pool manager lets this single client serve calls from several
			// threads at once; a connection goes back to the pool only after its response entity
			// has been fully read or consumed.
			httpClient = new DefaultHttpClient(conManager, params);
		}
		return httpClient;
	}

	/**
	 * 发送 get请求
	 */
	public static String get(String url) throws AppException {
		// Plain GET without retries beyond RETRY_TIME; the result is the body decoded as text, or
		// null for a 200 reply with no entity.
		HttpGet get = new HttpGet(url);

		// Request-level parameters carrying only the connection timeout; the other settings still
		// come from the shared client's own parameters.
		HttpParams httpParams = new BasicHttpParams();
		// 设置连接超时
		HttpConnectionParams.setConnectionTimeout(httpParams,TIMEOUT_CONNECTION);
		get.setParams(httpParams);
		HttpClient httpClient = getHttpClientInstance();
		HttpResponse httpResp = null;
		HttpEntity httpEntity = null;
		String content = null;
		// Attempt counter, raised once per caught failure and compared with RETRY_TIME.
		int time = 0;
		do {
			try {
				httpResp = httpClient.execute(get);

				int statusCode = httpResp.getStatusLine().getStatusCode();

				// Any status other than 200, for example 404 or 500, is reported as
				// AppException.http carrying that code instead of returning the body.
				if (statusCode != 200) {
					// 状态码不为200则请求失败
					System.out.println("请求失败：" + statusCode);
					// 读完回应体, 连接才回到连接池
					EntityUtils.consume(httpResp.getEntity());
					throw AppException.http(statusCode);
				}
				httpEntity = httpResp.getEntity();
				// A 200 reply without an entity returns null, so callers have to handle null as
				// well as text.
				if (httpEntity == null)
					return null;
				// The charset named in the reply's Content-Type wins; CHARSET is used only when
				// the reply does not name one.
				content = EntityUtils.toString(httpEntity, CHARSET);
				return content;
			} catch (ClientProtocolException e) {
				// Protocol errors map to AppException.http and I/O errors, timeouts included, to
				// AppException.network once the attempt count reaches RETRY_TIME; below that limit
				// the loop pauses one second and tries again.
				if ((++time) >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.http(e);
				}
				// An interrupt during the pause is swallowed and the loop simply continues with
				// the next attempt.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
			} catch (IOException e) {
				if ((++time) >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.network(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
			}
		} while (time < RETRY_TIME);
        return content;
	}

	/**
	 * 发送post请求
	 */
	public static String post(String url, NameValuePair... paras)
			throws AppException{
		String body = null;
		try {
			// Copies the varargs into a list because the form entity takes a List; calling with no
			// pairs sends an empty form body.
			List<NameValuePair> formparamsList = new ArrayList<NameValuePair>();
			for (NameValuePair item : paras) {
				formparamsList.add(item);
			}
			// 设置post请求参数
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					formparamsList, CHARSET);
			// 设置请求url
			HttpPost post = new HttpPost(url);
			// The form entity is UTF-8 percent-encoded name=value pairs joined by &, e.g. pairs
			// a=1 and b=x y are sent as a=1&b=x+y.
			post.setEntity(entity);
			HttpClient httpClient = getHttpClientInstance();
			HttpResponse resp = httpClient.execute(post);
			// Only status 200 yields a result; a 200 without an entity returns null rather than an
			// empty string.
			if (resp.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = resp.getEntity();
				if (httpEntity != null) {
					body = EntityUtils.toString(httpEntity, CHARSET);
				}
				return body;
			} else {
				// Non-200 is thrown unchecked, like the encoding, protocol and connection errors
				// below; the reply body is read first so the connection goes back to the pool.
				EntityUtils.consume(resp.getEntity());
				throw new RuntimeException("post请求失败");
			}

		} catch (UnsupportedEncodingException e) {
			Log.w(TAG, e.getMessage());
			throw new RuntimeException("post请求失败", e);
		} catch (ClientProtocolException e) {
			Log.w(TAG, e.getMessage());
			throw new RuntimeException("post请求失败", e);
		} catch (IOException e) {
			// I/O failures, including the connect and read timeouts set on the client, are printed
			// and rethrown unchecked with the cause attached.
			System.out.println(e.toString());
			throw new RuntimeException("连接失败", e);
		}
	}

	/**
	 * 
	 * @param appContext
	 * @param url
	 * @param bodyString
	 * @return
	 * @throws AppException
	 */
	public static String post(AppContext appContext,String url, String bodyString) throws AppException {
		// Stays null when a 200 reply has no entity; the protocol methods then hand that null to
		// JsonUtil.
		String body = null;
		try {

			// In test mode the canned reply from VirtualData replaces the network round trip
			// entirely; a null or empty canned reply falls through to a real request.
			String testCheckString = CheckTestMode(appContext, bodyString);

			if (!StringUtil.isEmpty(testCheckString)) {
				//测试数据模拟返回
				EvLog.i("测试返回数据:"+testCheckString);
				
				return testCheckString;
			}

			// 请求包含密码等敏感信息，只记录地址
			EvLog.i("网络通信:"+url);
			
			// The whole JSON text is URL-encoded and sent as raw bytes, not as a name=value form,
			// so {"SN":"x"} goes on the wire as %7B%22SN%22%3A%22x%22%7D.
			String encodingBodyString = getEncoderURLString(bodyString);
			
			// 设置post请求参数
			ByteArrayEntity stringEntity = new ByteArrayEntity(encodingBodyString.getBytes(CHARSET));
			// 设置请求url
			HttpPost post = new HttpPost(url);
			post.setEntity(stringEntity);
			HttpClient httpClient = getHttpClientInstance();
			HttpResponse resp = httpClient.execute(post);
			// Unlike the form post, the 200 branch does not return here; it falls through to the
			// single return at the end of the method.
			if (resp.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = resp.getEntity();
				if (httpEntity != null) {
					body = EntityUtils.toString(httpEntity, CHARSET);
				}
			} else {
				// The reply body is read first so the connection goes back to the pool.
				EntityUtils.consume(resp.getEntity());
				throw new RuntimeException("post请求失败");
			}

		} catch (UnsupportedEncodingException e) {
			Log.w(TAG, e.getMessage());
			throw new RuntimeException("post请求失败", e);
		} catch (ClientProtocolException e) {
			Log.w(TAG, e.getMessage());
			throw new RuntimeException("post请求失败", e);
		} catch (IOException e) {
			// Timeouts and connection failures end here; the protocol methods catch this
			// RuntimeException as a plain Exception and rethrow it as AppException.network.
			System.out.println("post异常" + e.toString());
			throw new RuntimeException("连接失败", e);
		}
		return body;
	}
	
	
    /**
     * URL编码
     * @param sourceString
     * @return
     */
    private static String getEncoderURLString(String sourceString) {
        String  result = null;

        try {

            // Form encoding: letters, digits and . - * _ stay as they are, a space becomes +,
            // every other character becomes its UTF-8 bytes as %XX; on any exception the trace is
            // printed and null is returned.
            result = URLEncoder.encode(sourceString, "utf-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return  result;
    }

	/**
	 * 整理包格式
	 * 
	 * @param con
	 * @param SN
	 * @return
	 * @throws JSONException
	 */
	private static JSONObject getPackageComm(AppContext con, String SN)
			throws JSONException {

		// Header fields shared by every request package; callers add SendStr afterwards, and the
		// offline branches copy CsVersion, UDID and Random from this object into the replies they
		// build.
		JSONObject pkgComm = new JSONObject();
		pkgComm.put("CsVersion", "1.0");
		pkgComm.put("SN", SN);
		pkgComm.put("UDID", con.udid);

		// Random is the send time as a 15-character string running from a two-digit year down to
		// milliseconds; a fresh formatter per call means no formatter instance is shared between
		// threads.
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmssSSS");
		Date curDate = new Date(System.currentTimeMillis());

		pkgComm.put("Random", formatter.format(curDate));
		pkgComm.put("SoftWareID", "1");

		return pkgComm;
	}
	
	/**
	 * 模拟测试数据返回
	 * @param bodyString
	 * @return
	 */
	private static String CheckTestMode(AppContext appContext,String bodyString) {

		String result = null;

		// Outside test mode the result stays null, which post treats as the signal to make a real
		// request.
		if (appContext.isTestModel()) {
			// 模拟数据
			result = VirtualData.parse(appContext, bodyString);
		}

		return result;
	}
	
	// UserInfo
	// UserID        用户标识
	// UserName      用户姓名
	// PopedomList   用户权限实体类(数组)
	// PopedomName   权限名称
	// PopedomValue  权限值(true:有权限 false:没权限)
	/**
	 * 登陆接口
	 * @param username
	 * @param pwd
	 * @return
	 * @throws AppException
	 */
	public static Results<String> login(AppContext appContext,String username ,String pwd) throws AppException  {
		// Starts as code 0 with the empty message; a true Status overwrites both, and the catch
		// sets code -1 before rethrowing.
		Results<String> resultModel = new Results<String>();
		resultModel.setErrCode(TAG_NET_EMPTY);
		resultModel.setErrMsg(MSG_NET_EMPTY);
		
		try {
			// The credentials and a version value are nested as a JSON object under SendStr, next
			// to the common header fields.
			JSONObject pkgLogin = getPackageComm(appContext,AppConstants.SN_LOGIN);

			JSONObject sendStr = new JSONObject();
			sendStr.put("UserNum", username);
			sendStr.put("PassWord", pwd);
			sendStr.put("Version", "1.0");
			
			pkgLogin.put("SendStr", sendStr);

			// Any failure inside post arrives as a RuntimeException, which the catch below turns
			// into AppException.network.
			String resultString =  post(appContext,appContext.getServerURL(),pkgLogin.toString());

			Boolean result = false;
			
			// The reply is read as an object with a boolean Status and a Results field that holds
			// either the user info as JSON text or a message.
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){
				resultModel.setErrCode(TAG_NET_SUCCESS);
				// On success ErrMsg receives the raw Results text, and that same text is then
				// parsed again as an object to pull out the user fields.
				resultModel.setErrMsg(jsonUtil.getString("Results"));
				
				JSONObject userInfoJsonObject = new JSONObject(jsonUtil.getString("Results"));
				
				String UserID = userInfoJsonObject.getString("UserID");
				
				// ExtraResult1 carries UserID and ExtraResult2 carries UserName back to the
				// caller.
				resultModel.setExtraResult1(UserID);
				
				String UserName = userInfoJsonObject.getString("UserName");
				resultModel.setExtraResult2(UserName);
				
				JSONArray permissionArray = userInfoJsonObject.getJSONArray("PopedomList");
				
				JSONObject aPermision;
				
				// Each permission entry sets one AppContext flag by comparing its PopedomName
				// case-insensitively with fixed names; entries with unmatched names are skipped,
				// and flags whose names are absent from the list keep whatever value they held
				// before this login.
				for(int i=0;i<permissionArray.length();i++){		
					aPermision = permissionArray.getJSONObject(i);					
					
					String popedomName = aPermision.getString("PopedomName");
					
					boolean popedomValue = aPermision.getBoolean("PopedomValue");
				
					if(popedomName.equalsIgnoreCase("3301") ){
						appContext.permission_openroom = popedomValue;
					}
					else if(popedomName.equalsIgnoreCase("3302") ){
						appContext.permission_order = popedomValue;
					}	
					else if(popedomName.equalsIgnoreCase("3303") ){
						appContext.permission_present = popedomValue;
					}	
					else if(popedomName.equalsIgnoreCase("3304") ){
						appContext.permission_empty = popedomValue;
					}	
					else if(popedomName.equalsIgnoreCase("3305") ){
						appContext.permission_search = popedomValue;
					}	
					else if(popedomName.equalsIgnoreCase("3306") ){
						appContext.permission_download = popedomValue;
					}	
					else if(popedomName.equalsIgnoreCase("3307") ){
						appContext.permission_shopcar = popedomValue;
					}	
					else if(popedomName.equalsIgnoreCase("3308") ){
						appContext.permission_setting = popedomValue;
					}	
					else if(popedomName.equalsIgnoreCase("3309") ){
						appContext.permission_signature = popedomValue;
					}								
				}
			}
			else{
				// A false Status keeps code 0 and passes the server's Results text on as the
				// message.
				resultModel.setErrCode(TAG_NET_EMPTY);
				resultModel.setErrMsg(jsonUtil.getString("Results"));
			}	
			
			
		} catch (Exception e) {
			resultModel.setErrCode(TAG_NET_EXCEPTION);
			resultModel.setErrMsg(MSG_NET_EXCEPTION);
			
			// An AppException from lower layers passes through unchanged; JSON parse failures
			// become AppException.json and everything else, such as the RuntimeException from
			// post, becomes AppException.network.
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}

		return resultModel;

	}
	
	/**
	 * 退出程序接口
	 * @param appContext
	 * @return
	 * @throws AppException
	 */
	public static Results<String> exit(AppContext appContext) throws AppException {
		Results<String> resultModel = new Results<String>();
		resultModel.setErrCode(TAG_NET_EMPTY);
		resultModel.setErrMsg(MSG_NET_EMPTY);
		
		try {
			
			JSONObject pkgExit = getPackageComm(appContext,AppConstants.SN_EXIT);
			
			// SendStr is an empty string here rather than an object, since this request carries no
			// parameters beyond the header.
			pkgExit.put("SendStr", "");
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgExit.toString());
		 
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			// Both outcomes copy the Results text into ErrMsg; only the code differs, 1 for a true
			// Status and 0 otherwise.
			result = jsonUtil.getBoolean("Status");
			
			if(result){
				resultModel.setErrCode(TAG_NET_SUCCESS);
			}
			else {
				resultModel.setErrCode(TAG_NET_EMPTY);
			}	
			resultModel.setErrMsg(jsonUtil.getString("Results"));
			
		} catch (Exception e) {
			resultModel.setErrCode(TAG_NET_EXCEPTION);
			resultModel.setErrMsg(MSG_NET_EXCEPTION);
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}

		return resultModel;
	}
	
	/**
	 * 注册点餐设备接口
	 * @param appContext
	 * @return
	 * @throws AppException
	 */
	public static Results<String> register(AppContext appContext,String registerName) throws AppException {
		Results<String> resultModel = new Results<String>();
		resultModel.setErrCode(TAG_NET_EMPTY);
		resultModel.setErrMsg(MSG_NET_EMPTY);
		
		try {
			
			JSONObject pkgRegister = getPackageComm(appContext,AppConstants.SN_REGISTER);
			
			JSONObject sendStr = new JSONObject();
			// The device name is sent under the MacName key; nothing else besides the header is
			// sent.
			sendStr.put("MacName", registerName);

			pkgRegister.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgRegister.toString());
		 
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){
				resultModel.setErrCode(TAG_NET_SUCCESS);
			}
			else {
				resultModel.setErrCode(TAG_NET_EMPTY);
			}	
			resultModel.setErrMsg(jsonUtil.getString("Results"));
			
		} catch (Exception e) {
			resultModel.setErrCode(TAG_NET_EXCEPTION);
			resultModel.setErrMsg(MSG_NET_EXCEPTION);
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}

		return resultModel;

	}
	
	/**
	 * 改密码
	 * @param appContext
	 * @param userID
	 * @param oldPsw
	 * @param newPsw
	 * @return
	 * @throws AppException
	 */
	public static Results<String> changePSW(AppContext appContext,String userID,String oldPsw,String newPsw) throws AppException {
		Results<String> resultModel = new Results<String>();
		resultModel.setErrCode(TAG_NET_EMPTY);
		resultModel.setErrMsg(MSG_NET_EMPTY);
		
		try {
			
			JSONObject pkgChangePSW = getPackageComm(appContext,AppConstants.SN_CHANGEPSW);
			
			JSONObject sendStr = new JSONObject();
			// The userID argument is sent under UserNum, the same key login uses for the user name
			// it is given.
			sendStr.put("UserNum", userID);
			sendStr.put("OldPassWord", oldPsw);
			sendStr.put("NewPassWord", newPsw);
			
			pkgChangePSW.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgChangePSW.toString());
		 
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			// As in exit, the code alone tells success from refusal, and the server's Results text
			// becomes ErrMsg either way.
			if(result){
				resultModel.setErrCode(TAG_NET_SUCCESS);
			}
			else {
				resultModel.setErrCode(TAG_NET_EMPTY);
			}	
			resultModel.setErrMsg(jsonUtil.getString("Results"));
			
		} catch (Exception e) {
			resultModel.setErrCode(TAG_NET_EXCEPTION);
			resultModel.setErrMsg(MSG_NET_EXCEPTION);
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}

		return resultModel;

	}
	
	/**
	 * 获取区域列表
	 * @param appContext
	 * @param userID
	 * @return
	 * @throws AppException
	 */
	public static Map<String, Object> getAreas(AppContext appContext,String userID) throws AppException {

		// The map always gets a Boolean Status, and Results whose type depends on the outcome: a
		// List of Area, an empty string, or the server's message text.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		try {
			JSONObject pkgAreas = getPackageComm(appContext,AppConstants.SN_AREAS);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("UserID", userID);

			pkgAreas.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgAreas.toString());
		 
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){				
				
				// Results arrives as text that is parsed into an array here; an object or a plain
				// message in that field throws JSONException and leaves as AppException.json.
				JSONArray arrArea = new JSONArray(jsonUtil.getString("Results"));
				
				int length = arrArea.length();
				
				// A true Status with zero areas is reported as Status false with an empty-string
				// Results, which tells it apart from a server refusal that carries the refusal
				// text.
				if (length > 0) {
					
					List<Area> listAreas = new ArrayList<Area>();		
					
					for (int i = 0; i < length; i++) {
						JSONObject aJsonArea = arrArea.getJSONObject(i);
						
						Area aArea = new Area();
						// Each entry must have both AreaID and AreaName; one missing key aborts
						// the whole list with JSONException.
						aArea.setAreaID(aJsonArea.getString("AreaID"));
						aArea.setAreaName(aJsonArea.getString("AreaName"));
						
						listAreas.add(aArea);
					}
					
					resultMap.put("Status", true);
					resultMap.put("Results", listAreas);
				}
				else{
					resultMap.put("Status", false);
					resultMap.put("Results", "");
				}			
			}
			else {
				resultMap.put("Status", false);
				resultMap.put("Results", jsonUtil.getString("Results"));
			}
			
		} catch (Exception e) {
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultMap;
	}
	
	/**
	 * 获取区域下的rooms
	 * @param appContext
	 * @param areaID
	 * @return
	 * @throws AppException
	 */
	public static Map<String, Object> getRooms(AppContext appContext,String areaID,String userID)
			throws AppException {

		// Same map shape as getAreas, with a List of Room under Results when the server returns at
		// least one room for the area.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		try {
			JSONObject pkgRooms = getPackageComm(appContext,AppConstants.SN_ROOMS);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("AreaID", areaID);
			sendStr.put("UserID", userID);

			pkgRooms.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgRooms.toString());
		 
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){					 
				JSONArray arrRoom = new JSONArray(jsonUtil.getString("Results"));
				
				int length = arrRoom.length();
				
				if (length > 0) {		
					
					List<Room> listRooms = new ArrayList<Room>();
					
					for (int i = 0; i < length; i++) {
						JSONObject aJsonRoom = arrRoom.getJSONObject(i);
						
						Room aRoom = new Room();
						// Keys mix case (roomid, roomname, AreaID), and lookups are
						// case-sensitive, so each of the fourteen keys must match the server's
						// spelling exactly and be present in every entry.
						aRoom.setRoomID(aJsonRoom.getString("roomid"));
						aRoom.setAreaID(aJsonRoom.getString("AreaID"));
						aRoom.setRoomName(aJsonRoom.getString("roomname"));
						aRoom.setRoomSpellCode(aJsonRoom.getString("RoomSpellCode"));
						aRoom.setRoomStatu(aJsonRoom.getString("RoomStat"));
						aRoom.setOneCaption(aJsonRoom.getString("OneCaption"));
						aRoom.setTwoLeft(aJsonRoom.getString("TwoLeft"));
						aRoom.setTwoRight(aJsonRoom.getString("TwoRight"));
						aRoom.setThreeLeft(aJsonRoom.getString("ThreeLeft"));
						aRoom.setThreeMiddle(aJsonRoom.getString("ThreeMiddle"));
						aRoom.setThreeRight(aJsonRoom.getString("ThreeRight"));
						aRoom.setPriceType(aJsonRoom.getString("PriceType"));
						aRoom.setCheckoutID(aJsonRoom.getString("CheckOutID"));
						aRoom.setTwoRoomStat(aJsonRoom.getString("TwoRoomStat"));
						
						listRooms.add(aRoom);
					}
					
					resultMap.put("Status", true);
					resultMap.put("Results", listRooms);
				}
				else{
					resultMap.put("Status", false);
					resultMap.put("Results", "");
				}					
			} 
			else {
				resultMap.put("Status", false);
				resultMap.put("Results", jsonUtil.getString("Results"));
			}
			
		} catch (Exception e) {
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultMap;
	}
	
	/**
	 * @param appContext
	 * @param roomID
	 * @param userID
	 * @param checkoutID
	 * @return
	 * @throws AppException
	 */
	public static Map<String, Object> getOpenRoom(AppContext appContext,String roomID,String userID,String checkoutID) throws AppException {

		// The map holds Status, ResultInfo with the server's message, and ROOM with a Room built
		// from the reply's fields.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		try {
			JSONObject pkgOpenRoom = getPackageComm(appContext,AppConstants.SN_OPENROOM);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("RoomID", roomID);
			sendStr.put("UserID", userID);
			sendStr.put("CheckOutID", checkoutID);

			pkgOpenRoom.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgOpenRoom.toString());
		 
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			// Status is stored as received, but the room is parsed regardless of it, so a reply
			// whose Results is not a JSON object with all room keys and ResultInfo ends in
			// AppException.json even when Status is false.
			resultMap.put("Status", result);
			
			JSONObject resultInfo = new JSONObject(jsonUtil.getString("Results"));
			
			Room aRoom = new Room();
			aRoom.setRoomID(resultInfo.getString("roomid"));
			aRoom.setAreaID(resultInfo.getString("AreaID"));
			aRoom.setRoomName(resultInfo.getString("roomname"));
			aRoom.setRoomSpellCode(resultInfo.getString("RoomSpellCode"));
			aRoom.setRoomStatu(resultInfo.getString("RoomStat"));
			aRoom.setOneCaption(resultInfo.getString("OneCaption"));
			aRoom.setTwoLeft(resultInfo.getString("TwoLeft"));
			aRoom.setTwoRight(resultInfo.getString("TwoRight"));
			aRoom.setThreeLeft(resultInfo.getString("ThreeLeft"));
			aRoom.setThreeMiddle(resultInfo.getString("ThreeMiddle"));
			aRoom.setThreeRight(resultInfo.getString("ThreeRight"));
			aRoom.setPriceType(resultInfo.getString("PriceType"));
			aRoom.setCheckoutID(resultInfo.getString("CheckOutID"));
			aRoom.setTwoRoomStat(resultInfo.getString("TwoRoomStat"));
			
			// ResultInfo is read from inside the Results object, not from the top level of the
			// reply.
			resultMap.put("ResultInfo", resultInfo.getString("ResultInfo"));
			resultMap.put("ROOM", aRoom);
			
		} catch (Exception e) {
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultMap;

	}
	
	/**
	 * @param appContext
	 * @param roomID
	 * @param userID
	 * @return
	 * @throws AppException
	 */
	public static Map<String, Object> getEmptyRoom(AppContext appContext,String roomID,String userID) throws AppException {

		// Same request and reply handling as getOpenRoom with a different SN and without a
		// CheckOutID in the request.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		try {
			JSONObject pkgEmptyRoom = getPackageComm(appContext,AppConstants.SN_EMPTYROOM);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("RoomID", roomID);
			sendStr.put("UserID", userID);

			pkgEmptyRoom.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgEmptyRoom.toString());
		 
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			// Status is copied into the map before the room is parsed, but the map is only
			// returned if the whole room object parses.
			resultMap.put("Status", result);
			
			JSONObject resultInfo = new JSONObject(jsonUtil.getString("Results"));
			
			Room aRoom = new Room();			
			aRoom.setRoomID(resultInfo.getString("roomid"));
			aRoom.setAreaID(resultInfo.getString("AreaID"));
			aRoom.setRoomName(resultInfo.getString("roomname"));
			aRoom.setRoomSpellCode(resultInfo.getString("RoomSpellCode"));
			aRoom.setRoomStatu(resultInfo.getString("RoomStat"));
			aRoom.setOneCaption(resultInfo.getString("OneCaption"));
			aRoom.setTwoLeft(resultInfo.getString("TwoLeft"));
			aRoom.setTwoRight(resultInfo.getString("TwoRight"));
			aRoom.setThreeLeft(resultInfo.getString("ThreeLeft"));
			aRoom.setThreeMiddle(resultInfo.getString("ThreeMiddle"));
			aRoom.setThreeRight(resultInfo.getString("ThreeRight"));
			aRoom.setPriceType(resultInfo.getString("PriceType"));
			aRoom.setCheckoutID(resultInfo.getString("CheckOutID"));
			aRoom.setTwoRoomStat(resultInfo.getString("TwoRoomStat"));
			
			resultMap.put("ResultInfo", resultInfo.getString("ResultInfo"));
			resultMap.put("ROOM", aRoom);
			
		} catch (Exception e) {
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultMap;

	}
	
	/**
	 * 是否允许赠送
	 * @param appContext
	 * @param roomID
	 * @param userID
	 * @return
	 * @throws AppException
	 */
	public static Results<String> getPresentInfo(AppContext appContext,String roomID,String userID)
			throws AppException {

		// The answer is carried only in ErrCode: 1 when Status is true and 0 otherwise, with the
		// server text in ErrMsg in both cases.
		Results<String> resultModel = new Results<String>();
		resultModel.setErrCode(TAG_NET_EMPTY);
		resultModel.setErrMsg(MSG_NET_EMPTY);
		
		try {
			
			JSONObject pkgPresentInfo = getPackageComm(appContext,AppConstants.SN_PRESENTINFO);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("UserID", userID);
            sendStr.put("RoomID", roomID);

			pkgPresentInfo.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgPresentInfo.toString());			
			
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){
				resultModel.setErrCode(TAG_NET_SUCCESS);
			}
			else {
				resultModel.setErrCode(TAG_NET_EMPTY);
			}	
			
			resultModel.setErrMsg(jsonUtil.getString("Results"));
			
		} catch (Exception e) {			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultModel;
	}
	
	/**
	 * 获取物品类别
	 * @param appContext
	 * @param typeID
	 * @return
	 * @throws AppException
	 */
	public static Map<String, Object> getCategory(AppContext appContext,int typeID,String roomID,String userID) throws AppException {
		
		// Map shape as in getAreas: a List of Category, an empty string, or a message under
		// Results.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		try {
			JSONObject pkgCategory = getPackageComm(appContext,AppConstants.SN_CATEGORY);
			
			JSONObject sendStr = new JSONObject();
			// TypeID is sent as text, e.g. typeID 2 becomes "2", as in getMatter.
			sendStr.put("TypeID", String.valueOf(typeID));
			sendStr.put("RoomID", roomID);
			sendStr.put("UserID", userID);

			pkgCategory.put("SendStr", sendStr);

			String resultString;
			
			// 离线模式下从本地库组装返回包
			if(appContext.isLocalNet()){
				
				// Offline: a reply with the same fields as a server reply is assembled from the
				// local category table, so the parsing below serves both paths; typeID, roomID and
				// userID play no part in the local query.
				JSONObject pkgResult = new JSONObject();
				pkgResult.put("CsVersion", pkgCategory.get("CsVersion"));
				pkgResult.put("SN", "8201");
				pkgResult.put("UDID", pkgCategory.get("UDID"));
				pkgResult.put("Random", pkgCategory.get("Random"));
				
				CategoryDao aDao = new CategoryDao(appContext);
				
				List<Category> lstCategories = aDao.selectAllCategory();

				// The DAO is closed right after the read, before any JSON is built.
				aDao.close();
				
				JSONArray arrCategory = new JSONArray();
				
				for (int i = 0; i < lstCategories.size(); i++) {
					Category tempCategory = lstCategories.get(i);
					
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("MatterTypeID", tempCategory.getCategoryID());
					jsonObject.put("MatterTypeName", tempCategory.getCategoryName());

					arrCategory.put(jsonObject);
				}
				
				pkgResult.put("Results", arrCategory);
				
				// An empty local table becomes Status false with a message string under Results,
				// which the parsing below passes back unchanged in the map.
				if(lstCategories.size() >0)
					pkgResult.put("Status", true);
				else
				{
					pkgResult.put("Status", false);
					pkgResult.put("Results", "不存在类别信息" );
				}	
				
				resultString = pkgResult.toString();
				
				EvLog.i("离线物品类别返回数据:"+resultString);
			}
			else{
				// Online, the request package goes to the server and its reply text is parsed by
				// the same code as the local one.
				resultString =  post(appContext,appContext.getServerURL(),pkgCategory.toString());
			}
		 
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){				 
				JSONArray arrCategory = new JSONArray(jsonUtil.getString("Results"));
				
				int length = arrCategory.length();
				
				// A true Status with an empty array gives Status false and an empty-string
				// Results, the same convention as getAreas.
				if (length > 0) {
					
					List<Category> listCategorys = new ArrayList<Category>();
					
					for (int i = 0; i < length; i++) {
						JSONObject aJsonCategory = arrCategory.getJSONObject(i);
						
						Category aCategory = new Category();
						// The category bean's ID and name come from the MatterTypeID and
						// MatterTypeName keys in both the server and the local replies.
						aCategory.setCategoryID(aJsonCategory.getString("MatterTypeID"));
						aCategory.setCategoryName(aJsonCategory.getString("MatterTypeName"));
						
						listCategorys.add(aCategory);
					}
					
					resultMap.put("Status", true);
					resultMap.put("Results", listCategorys);
				}
				else{
					resultMap.put("Status", false);
					resultMap.put("Results", "");
				}	
			}
			else {
				resultMap.put("Status", false);
				resultMap.put("Results", jsonUtil.getString("Results"));
			}
			
		} catch (Exception e) {
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultMap;

	}
	
	/**
	 * 获取点单物品
	 * @param appContext
	 * @param typeID
	 * @param roomID
	 * @return
	 * @throws AppException
	 */
	public static Map<String, Object> getMatter(AppContext appContext,int typeID,String roomID,String userID,String categoryID,String page,final String pageSize)
			throws AppException {

		// On success Results is a List of Matter whose image URLs come from the local database;
		// otherwise an empty string or the server's message.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		try {
			JSONObject pkgMatter = getPackageComm(appContext,AppConstants.SN_MATTERS);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("TypeID", String.valueOf(typeID));
			sendStr.put("RoomID", roomID);
            sendStr.put("UserID", userID);
            sendStr.put("MatterTypeID", categoryID);
            // Page and PageNumber are sent as given to the server; the local branch ignores them.
            sendStr.put("Page", page);
            sendStr.put("PageNumber", pageSize);

			pkgMatter.put("SendStr", sendStr);
			
			String resultString;
			
			// Offline items come from MatterDao filtered by category and the current order price
			// type, with fixed arguments 1 and 10000 rather than page and pageSize.
			if(appContext.isLocalNet()){
				
				JSONObject pkgResult = new JSONObject();
				pkgResult.put("CsVersion", pkgMatter.get("CsVersion"));
				pkgResult.put("SN", "8203");
				pkgResult.put("UDID", pkgMatter.get("UDID"));
				pkgResult.put("Random", pkgMatter.get("Random"));			
				
				MatterDao aDao = new MatterDao(appContext);
							
				List<Matter> lstMatters = aDao.selectMatters(categoryID, appContext.getCurOrderPriceType(), 1, 10000);
				
				aDao.close();
				
				if(lstMatters.size()>0){
				
					JSONArray arrMatter = new JSONArray();
					
					for (int i = 0; i < lstMatters.size(); i++) {
						Matter tempMatter = lstMatters.get(i);
						
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("MatterTypeID", tempMatter.getCategoryID());
						jsonObject.put("MatterID", tempMatter.getMatterID());
						jsonObject.put("MatterName", tempMatter.getMatterName());
						jsonObject.put("MatterNamePY", tempMatter.getMatterNamePY());
						jsonObject.put("Unit", tempMatter.getUnit());
						jsonObject.put("SellPrice", tempMatter.getSellPrice());
						jsonObject.put("SellType", tempMatter.getSellType());
						jsonObject.put("Remarks", tempMatter.getRemarks());
						jsonObject.put("IsExample", tempMatter.isExample());
						jsonObject.put("IsSetMeal", tempMatter.isSetMeal());

						arrMatter.put(jsonObject);
					}
					
					JSONObject resultsObject = new JSONObject();
					// Results is an object holding ResultsPage and ResultsLIst, the shape the
					// parsing below reads; the local reply always reports ResultsPage "0".
					resultsObject.put("ResultsPage", "0");
					resultsObject.put("ResultsLIst", arrMatter);
					
					
					pkgResult.put("Results", resultsObject);
					pkgResult.put("Status", true);
				}
				else
				{
					// No local items gives Status false and a message string, which the parsing
					// below returns under Results.
					pkgResult.put("Status", false);
					pkgResult.put("Results", "不存在点单物品信息" );
				}	
				
				resultString = pkgResult.toString();
				
				EvLog.i("离线物品类别返回数据:"+resultString);
			}
			else{
				resultString =  post(appContext,appContext.getServerURL(),pkgMatter.toString());
			}
		 
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){	
				
				// Unlike getCategory, Results is read directly as an object here, so a true Status
				// with a Results that is not an object throws JSONException.
				JSONObject objectTemp = jsonUtil.getJSONObject("Results");

				String extraPage =  objectTemp.getString("ResultsPage");

				// The remaining page count is only printed; the returned map carries no page
				// field.
				System.out.println("剩余页码数:"+extraPage);

				JSONArray arrTemp = objectTemp.getJSONArray("ResultsLIst");
				
				int length = arrTemp.length();
				
				// A true Status with an empty ResultsLIst gives Status false and an empty-string
				// Results.
				if (length > 0) {									
					
					List<Matter> listTemp = new ArrayList<Matter>();
					// This DAO stays open for the whole loop and is closed after it, also when a row
					// throws.
					final MatterDao imgDao = new MatterDao(appContext);
					try {
					
						JSONObject aJson = null;
					
						Matter tempDM = null;
					
						for (int i = 0; i < length; i++) {
							aJson = arrTemp.getJSONObject(i);
							tempDM = new Matter();
						
							tempDM.setCategoryID(aJson.getString("MatterTypeID"));
							tempDM.setMatterID(aJson.getString("MatterID"));
							tempDM.setMatterName(aJson.getString("MatterName"));
							tempDM.setMatterNamePY(aJson.getString("MatterNamePY"));
							tempDM.setUnit(aJson.getString("Unit"));
							tempDM.setSellPrice(aJson.getString("SellPrice"));
							tempDM.setSellType(aJson.getString("SellType"));
							tempDM.setRemarks(aJson.getString("Remarks"));
						
							// IsExample and IsSetMeal must be JSON booleans in both sources; the
							// local branch writes them from the bean's boolean getters.
							tempDM.setExample(aJson.getBoolean("IsExample"));
							tempDM.setSetMeal(aJson.getBoolean("IsSetMeal"));
						
							//图片从本地库读取
							tempDM.setLImagUrl(imgDao.selectMattersImag(aJson.getString("MatterID"), 0,1, 1));;
							tempDM.setMImagUrl(imgDao.selectMattersImag(aJson.getString("MatterID"), 1,1, 1));;
							tempDM.setHImagUrl(imgDao.selectMattersImag(aJson.getString("MatterID"), 2,1, 1));;

							listTemp.add(tempDM);
						}
					} finally {
						imgDao.close();
					}
					
					// Status true only after every item, images included, was built without an
					// exception.
					resultMap.put("Status", true);
					resultMap.put("Results", listTemp);
				}
				else{
					resultMap.put("Status", false);
					resultMap.put("Results", "");
				}				
			}
			else {
				resultMap.put("Status", false);
				resultMap.put("Results", jsonUtil.getString("Results"));
			}
			
		} catch (Exception e) {
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultMap;

	}

	/**
	 * 获取特殊口味
	 * @param appContext
	 * @param categoryID
	 * @return
	 * @throws AppException
	 */
	public static  Map<String, Object> getTaste(AppContext appContext,String categoryID)
			throws AppException {

		// On success Results is a List of Taste; otherwise an empty string or the server's
		// message, as in getCategory.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		try {
			JSONObject pkgTaste = getPackageComm(appContext, AppConstants.SN_TASTES);

			JSONObject sendStr = new JSONObject();
            // categoryID is sent only to the server; the offline branch loads every taste
            // regardless of it.
            sendStr.put("MatterTypeID", categoryID);

			pkgTaste.put("SendStr", sendStr);

			String resultString;
			
			if(appContext.isLocalNet()){
				
				JSONObject pkgResult = new JSONObject();
				pkgResult.put("CsVersion", pkgTaste.get("CsVersion"));
				pkgResult.put("SN", "8205");
				pkgResult.put("UDID", pkgTaste.get("UDID"));
				pkgResult.put("Random", pkgTaste.get("Random"));			
				
				TasteDao aDao = new TasteDao(appContext);

				List<Taste> lstTastes = aDao.selectAllTaste();

				aDao.close();
				
				// Each local taste is written with its MatterTypeID and TasteName, the two keys
				// the parsing below reads back.
				if(lstTastes.size()>0){
					JSONArray arrTaste = new JSONArray();
					
					for (int i = 0; i < lstTastes.size(); i++) {
						Taste tempTaste = lstTastes.get(i);
						
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("MatterTypeID", tempTaste.getCategoryID());
						jsonObject.put("TasteName", tempTaste.getTasteName());

						arrTaste.put(jsonObject);
					}
					
					pkgResult.put("Results", arrTaste);
					pkgResult.put("Status", true);
				}
				else
				{
					pkgResult.put("Status", false);
					pkgResult.put("Results", "不存在特殊口味信息" );
				}	
				
				resultString = pkgResult.toString();
				
				EvLog.i("离线特殊口味返回数据:"+resultString);
			}
			else{
				resultString =  post(appContext,appContext.getServerURL(),pkgTaste.toString());
			}
						 
			Boolean result = false;

			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);

			result = jsonUtil.getBoolean("Status");

			if (result) {

				// Results text is parsed into an array here, so the local reply's array and the
				// server's text go through the same check.
				JSONArray arrJson = new JSONArray(jsonUtil.getString("Results"));

				int length = arrJson.length();

				if (length > 0) {
					List<Taste> listTemp = new ArrayList<Taste>();

					JSONObject aJsonObject = null;
					Taste aDM = null;
					for (int i = 0; i < length; i++) {
						aJsonObject = arrJson.getJSONObject(i);

						aDM = new Taste();
						aDM.setCategoryID(aJsonObject.getString("MatterTypeID"));
						aDM.setTasteName(aJsonObject.getString("TasteName"));

						listTemp.add(aDM);
					}

					resultMap.put("Status", true);
					resultMap.put("Results", listTemp);
				} else {
					resultMap.put("Status", false);
					resultMap.put("Results", "");
				}
			} else {
				resultMap.put("Status", false);
				resultMap.put("Results", jsonUtil.getString("Results"));
			}

		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultMap;
	}
	
	/**
	 * 搜索套餐
	 * @param appContext
	 * @param aUserID
	 * @param aRoomID
	 * @param aMatterID
	 * @param OrderNumber
	 * @return
	 * @throws AppException
	 */
	public static  Map<String, Object> getSetMeal(AppContext appContext,String aUserID,String aRoomID,String aMatterID,int OrderNumber)
			throws AppException {

		// Results is always a List of SetMeal when the method returns, possibly empty.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		try {
			
			JSONObject pkgSetMeal = getPackageComm(appContext,AppConstants.SN_SETMEAL);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("UserID", aUserID);
			sendStr.put("RoomID", aRoomID);
			sendStr.put("MatterID", aMatterID);
			// OrderNumber is sent as text, e.g. 3 becomes "3".
			sendStr.put("OrderNumber", String.valueOf(OrderNumber));

			pkgSetMeal.put("SendStr", sendStr);
			
			String resultString;
			
			if(appContext.isLocalNet()){
				
				JSONObject pkgResult = new JSONObject();
				pkgResult.put("CsVersion", pkgSetMeal.get("CsVersion"));
				pkgResult.put("SN", "8209");
				pkgResult.put("UDID", pkgSetMeal.get("UDID"));
				pkgResult.put("Random", pkgSetMeal.get("Random"));			
				
				
				SetMealDao aDao = new SetMealDao(appContext);
				
				// Offline set-meal rows are filtered by the requested item and the current order
				// price type; the user and room IDs and OrderNumber are not used locally.
				List<SetMeal> lstSetMeal = aDao.selectSetMeal(aMatterID,appContext.getCurOrderPriceType());
				
				aDao.close();

                if(lstSetMeal.size()>0){
					 JSONArray arrSetMeal = new JSONArray();
								    
					 for (int i = 0; i < lstSetMeal.size(); i++) {
					    SetMeal tempSetMealDetail = lstSetMeal.get(i);
					    
					    JSONObject jsonObject = new JSONObject();
					    jsonObject.put("MatterID", tempSetMealDetail.getMatterID());
					    jsonObject.put("MatterName", tempSetMealDetail.getMatterName());
					    jsonObject.put("Unit", tempSetMealDetail.getUnit());
					    jsonObject.put("PresentNumber", tempSetMealDetail.getPresentNumber());
					    jsonObject.put("SellType", tempSetMealDetail.getSellType());
					    jsonObject.put("SellPrice", tempSetMealDetail.getSellPrice());
								     
					    arrSetMeal.put(jsonObject);
					}
								    
				    pkgResult.put("Results", arrSetMeal);
				    pkgResult.put("Status", true);
				}
				else
				{
					pkgResult.put("Status", false);
					pkgResult.put("Results", "不存在套餐信息" );
				}
				
				resultString = pkgResult.toString();
				EvLog.i("离线套餐返回数据:"+resultString);		
			}
			else{
				resultString =  post(appContext,appContext.getServerURL(),pkgSetMeal.toString());
			}
		 
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			// The list is created before the Status check so both branches put a List under
			// Results.
			List<SetMeal> listTemp = new ArrayList<SetMeal>();
			
			if(result){			
				JSONArray arrJsonTemp = new JSONArray(jsonUtil.getString("Results"));
				
				int length = arrJsonTemp.length();
				
				for (int i = 0; i < length; i++) {
					JSONObject aJsonObject = arrJsonTemp.getJSONObject(i);					
					SetMeal temp = new SetMeal();
					
					// WineMatterID is not read from the reply; each row gets the requested
					// aMatterID so it links back to the item asked about.
					temp.setWineMatterID(aMatterID);
					temp.setMatterID(aJsonObject.getString("MatterID"));
					temp.setMatterName(aJsonObject.getString("MatterName"));
					temp.setUnit(aJsonObject.getString("Unit"));
					temp.setPresentNumber(aJsonObject.getString("PresentNumber"));
					temp.setSellType(aJsonObject.getString("SellType"));
					temp.setSellPrice(aJsonObject.getString("SellPrice"));
					
					listTemp.add(temp);
				}
				
				resultMap.put("Status", true);
				resultMap.put("Results", listTemp);			
			}
			else {
				// A false Status, from the server or from the local empty case, still yields
				// Status true with an empty list, so callers see no set meal rather than an error.
				resultMap.put("Status", true);
				resultMap.put("Results", listTemp);
			}			
			
		} catch (Exception e) {
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultMap;
	}
	
	/**
	 * 搜索例送
	 * @param appContext
	 * @param aUserID
	 * @param aRoomID
	 * @param aMatterID
	 * @param OrderNumber
	 * @return
	 * @throws AppException
	 */
	public static Map<String, Object> getExample(AppContext appContext,String aUserID,String aRoomID,String aMatterID,int OrderNumber) throws AppException {

		// The map always carries ExampleScheme, FixExample, ExampleGroup and ChooseExample lists
		// and a Status that is true on any normal return.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		try {	
			//初始化返回的值
            List<Example> arrExampleScheme = new ArrayList<Example>();
			List<FixExample> arrFixExample = new ArrayList<FixExample>();
			List<ExampleGroup> arrExampleGroup = new ArrayList<ExampleGroup>();
			List<ChooseExample> arrChooseExample = new ArrayList<ChooseExample>();
								
			// The four lists are put in the map before the request and filled later through the
			// same references, so all four keys exist even when nothing is found.
			resultMap.put("ExampleScheme", arrExampleScheme);
			resultMap.put("FixExample", arrFixExample);
			resultMap.put("ExampleGroup", arrExampleGroup);
			resultMap.put("ChooseExample", arrChooseExample);
			
			
			JSONObject pkgExample = getPackageComm(appContext,AppConstants.SN_EXAMPLE);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("UserID", aUserID);
			sendStr.put("RoomID", aRoomID);
			sendStr.put("MatterID", aMatterID);
			// The count is sent under MatterNumber here, while getSetMeal sends its count under
			// OrderNumber.
			sendStr.put("MatterNumber", String.valueOf(OrderNumber));

			pkgExample.put("SendStr", sendStr);
			
			String resultString;
            
			if(appContext.isLocalNet()){
				
				JSONObject pkgResult = new JSONObject();
				pkgResult.put("CsVersion", pkgExample.get("CsVersion"));
				pkgResult.put("SN", "8207");
				pkgResult.put("UDID", pkgExample.get("UDID"));
				pkgResult.put("Random", pkgExample.get("Random"));			
									
				ExampleDao exampleDao = new ExampleDao(appContext);
				
				//例送方案
				List<Example> lstExamples = exampleDao.selectExamples(aMatterID, OrderNumber);
				
				// The scheme DAO is closed before the fixed, group and choice DAOs are opened.
				exampleDao.close();
                
				if(lstExamples.size()>0){					
					JSONArray arrExample = new JSONArray();
					
					for (int i = 0; i < lstExamples.size(); i++) {	
						Example tempExample = lstExamples.get(i);
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("WineMatterID", tempExample.getMatterID());
						jsonObject.put("WineSetID", tempExample.getWineSetID());
						jsonObject.put("WineSetName", tempExample.getWineSetName());
						jsonObject.put("OrderNumber", tempExample.getOrderNumber());		    
						arrExample.put(jsonObject);
			        }
					  
					// ExistWineSet is true whenever this branch runs, since it is reached only
					// with at least one scheme.
					JSONObject resultObject = new JSONObject();
					resultObject.put("ExistWineSet", true);
					resultObject.put("WineSetList", arrExample);


					//固定例送
					JSONArray arrFix = new JSONArray();
					FixExampleDao fixDao = new FixExampleDao(appContext);
				
					for (int i = 0; i < lstExamples.size(); i++) {	

	   				    // Fixed detail rows of every scheme are merged into one array, filtered by
	   				    // the current order price type; each row keeps its WineSetID so callers
	   				    // can split them by scheme.
	   				    List<FixExample> lstFixExamples = fixDao.selectFixExamples(lstExamples.get(i).getWineSetID(), appContext.getCurOrderPriceType());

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
						
			        fixDao.close();

                    // Each Exist flag mirrors whether its array has entries, and the array is
                    // written in both cases.
                    if(arrFix.length()>0){
						resultObject.put("ExistWineDetail", true);
						resultObject.put("WineDetailList", arrFix);
					}
					else
					{
						resultObject.put("ExistWineDetail", false);
						resultObject.put("WineDetailList", arrFix);
					}
					
					//分组
					//ExampleGroup
					JSONArray arrGroup = new JSONArray();
					// groupDao stays open through this loop and the choice loop below, which
					// queries each scheme's groups again, and is closed only after both.
					GroupDao groupDao = new GroupDao(appContext);
					
					for (int i = 0; i < lstExamples.size(); i++) {	
						List<ExampleGroup> lstGroups = groupDao.selectExampleGroups(lstExamples.get(i).getWineSetID());
	  				    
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
					
			        if(arrGroup.length()>0)
			        {
			        	resultObject.put("ExistChooseGroup", true);
			        	resultObject.put("ChooseGroup", arrGroup);
			        }			            
			        else
			        {
			        	resultObject.put("ExistChooseGroup", false);
			        	resultObject.put("ChooseGroup", arrGroup);
			        }	
					
					//可选例送
					JSONArray arrChoose = new JSONArray();
					ChooseExampleDao chooseDao = new ChooseExampleDao(appContext);
								
					for (int i = 0; i < lstExamples.size(); i++) {	
						Example aExample = lstExamples.get(i);
						List<ExampleGroup> lstGroups = groupDao.selectExampleGroups(aExample.getWineSetID());
								
						for (int j = 0; j < lstGroups.size(); j++) {
							ExampleGroup aExampleGroup = lstGroups.get(j);
							
							// Choices are looked up per scheme and group, filtered by the current
							// order price type, and each row carries its GroupID.
							List<ChooseExample> lstChooses = chooseDao.selectChooseExamples(aExample.getWineSetID(),aExampleGroup.getGroupID(),appContext.getCurOrderPriceType());
							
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
								jsonObject.put("GroupID", aChooseExample.getGroupID());
								
								arrChoose.put(jsonObject);
							}
						}
					}
					
					groupDao.close();
					chooseDao.close();

                    if(arrChoose.length()>0){
						resultObject.put("ExistChooseDetail", true);
						resultObject.put("ChooseDetailList", arrChoose);
					}
					else
					{
						resultObject.put("ExistChooseDetail", false);
						resultObject.put("ChooseDetailList", arrChoose);
					}
                    
					// Status true with the nested object under Results, the shape the parsing
					// below expects from the server as well.
					pkgResult.put("Status", true);
					pkgResult.put("Results", resultObject);
				}
				else
				{
					// No local scheme for the item and count gives Status false, so the parsing
					// below leaves all four lists empty.
					pkgResult.put("Status", false);
					pkgResult.put("Results", "不存在例送方案" );
				}	
				
				resultString = pkgResult.toString();	
				
				EvLog.i("离线例送返回数据:"+resultString);		
            }
			else{		
				resultString =  post(appContext,appContext.getServerURL(),pkgExample.toString());
			}
		 
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){
				
				// Results is wrapped in its own JsonUtil; from here on jsonUtil refers to that
				// inner object, not the whole reply.
				jsonUtil = JsonUtil.newJsonUtil(jsonUtil.getString("Results"));				
				
				// Nothing below runs unless ExistWineSet is true; each detail list then depends on
				// its own flag, and a true flag with a missing list key throws JSONException.
				if(jsonUtil.getBoolean("ExistWineSet"))
				{
					JSONArray arrTempExampleScheme = jsonUtil.getJSONArray("WineSetList");
					
					for (int i = 0; i < arrTempExampleScheme.length(); i++) {
						
						JSONObject tempExampleScheme = arrTempExampleScheme.getJSONObject(i);
						
						Example aExampleScheme = new Example();
						aExampleScheme.setWineSetID(tempExampleScheme.getString("WineSetID"));
						aExampleScheme.setWineSetName(tempExampleScheme.getString("WineSetName"));
						aExampleScheme.setMatterID(tempExampleScheme.getString("WineMatterID"));
						aExampleScheme.setOrderNumber(tempExampleScheme.getString("OrderNumber"));
                        
						arrExampleScheme.add(aExampleScheme);
					}
				
					if(jsonUtil.getBoolean("ExistWineDetail"))
					{
						JSONArray arrTempFixExample = jsonUtil.getJSONArray("WineDetailList");
						
						for (int i = 0; i < arrTempFixExample.length(); i++) {
							
							JSONObject tempFixExample= arrTempFixExample.getJSONObject(i);
							
							FixExample aFixExample = new FixExample();
							aFixExample.setWineSetID(tempFixExample.getString("WineSetID"));
							aFixExample.setWineSetDetailID(tempFixExample.getString("WineSetDetailID"));
							aFixExample.setMatterID(tempFixExample.getString("MatterID"));
							aFixExample.setMatterName(tempFixExample.getString("MatterName"));
							aFixExample.setMatterTypeName(tempFixExample.getString("MatterTypeName"));
							aFixExample.setUnit(tempFixExample.getString("Unit"));
							aFixExample.setPresentNumber(tempFixExample.getString("PresentNumber"));
							aFixExample.setSellPrice(tempFixExample.getString("SellPrice"));
	                        
							arrFixExample.add(aFixExample);
						}
					}
					
					if(jsonUtil.getBoolean("ExistChooseGroup"))
					{
						JSONArray arrTempExampleGroup = jsonUtil.getJSONArray("ChooseGroup");
						
						for (int i = 0; i < arrTempExampleGroup.length(); i++) {
							
							JSONObject tempExampleGroup = arrTempExampleGroup.getJSONObject(i);
							
							ExampleGroup aExampleGroup = new ExampleGroup();
							aExampleGroup.setGroupID(tempExampleGroup.getString("GroupID"));
							aExampleGroup.setGroupName(tempExampleGroup.getString("GroupName"));
							aExampleGroup.setGroupChooseNumber(tempExampleGroup.getString("GroupChooseNumber"));
							aExampleGroup.setWineSetID(tempExampleGroup.getString("WineSetID"));
	                        
							arrExampleGroup.add(aExampleGroup);
						}
					}
					
					if(jsonUtil.getBoolean("ExistChooseDetail"))
					{
						JSONArray arrTempChooseExample = jsonUtil.getJSONArray("ChooseDetailList");
						
						for (int i = 0; i < arrTempChooseExample.length(); i++) {
							
							JSONObject tempChooseExample= arrTempChooseExample.getJSONObject(i);
							
							ChooseExample aChooseExample = new ChooseExample();
							aChooseExample.setWineSetID(tempChooseExample.getString("WineSetID"));
							aChooseExample.setWineSetDetailID(tempChooseExample.getString("WineSetDetailID"));
							aChooseExample.setMatterID(tempChooseExample.getString("MatterID"));
							aChooseExample.setMatterName(tempChooseExample.getString("MatterName"));
							aChooseExample.setMatterTypeName(tempChooseExample.getString("MatterTypeName"));
							aChooseExample.setUnit(tempChooseExample.getString("Unit"));
							aChooseExample.setPresentNumber(tempChooseExample.getString("PresentNumber"));
							aChooseExample.setSellPrice(tempChooseExample.getString("SellPrice"));
							aChooseExample.setGroupID(tempChooseExample.getString("GroupID"));
	                        
							arrChooseExample.add(aChooseExample);
						}
					}
				}
			}
			
			// Status true is set whenever no exception occurred, including when the server said
			// false; the lists then stay empty.
			resultMap.put("Status", true);
			
		} catch (Exception e) {
			resultMap.put("Status", false);
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultMap;
	}
	
	/**
	 * @param appContext
	 * @param aUserID
	 * @param aRoomID
	 * @return
	 * @throws AppException
	 */
	public static Map<String, Object> getSearchPrice(AppContext appContext,String aUserID,String aRoomID) throws AppException {

		// The map holds Results with a List of title and value maps, and Status true on any normal
		// return.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		try {	
			//初始化返回的值
			List<Map<String, String>> arrOrderPrice = new ArrayList<Map<String, String>>();
			resultMap.put("Results", arrOrderPrice);
									
			JSONObject pkgSearchPrice = getPackageComm(appContext,AppConstants.SN_SEARCHPRICE);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("UserID", aUserID);
			sendStr.put("RoomID", aRoomID);
			
			pkgSearchPrice.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgSearchPrice.toString());
			
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){
				
				// Results is read directly as an array here; each row becomes a map with ShowTitle
				// and ShowValue strings, kept in reply order.
				JSONArray arrTempOrderPrice = jsonUtil.getJSONArray("Results");
					
				for (int i = 0; i < arrTempOrderPrice.length(); i++) {						
					JSONObject item = arrTempOrderPrice.getJSONObject(i);
					Map<String, String> aMap = new HashMap<String, String>();
					aMap.put("ShowTitle", item.getString("ShowTitle"));
					aMap.put("ShowValue", item.getString("ShowValue"));
						
					arrOrderPrice.add(aMap);
				}				
			}
			
			// A false Status from the server still gives Status true with an empty list.
			resultMap.put("Status", true);
		} catch (Exception e) {
			resultMap.put("Status", false);
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultMap;
	}
		
	/**
	 * @param appContext
	 * @param aUserID
	 * @param aRoomID
	 * @return
	 * @throws AppException
	 */
	public static Map<String, Object> getSearchOrder(AppContext appContext,String aUserID,String aRoomID) throws AppException {

		// The map holds Results with a List of Order and Status true on any normal return, even
		// when the server's Status was false.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		try {	
			//初始化返回的值
            List<Order> arrOrdered = new ArrayList<Order>();
			resultMap.put("Results", arrOrdered);
									
			JSONObject pkgSearchOrder = getPackageComm(appContext,AppConstants.SN_SEARCHORDER);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("UserID", aUserID);
			sendStr.put("RoomID", aRoomID);
			
			pkgSearchOrder.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgSearchOrder.toString());
			
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){	
					
				JSONArray arrTempOrder = jsonUtil.getJSONArray("Results");
					
				for (int i = 0; i < arrTempOrder.length(); i++) {						
					JSONObject item = arrTempOrder.getJSONObject(i);
					Order aOrder = new Order();
					// MatterSno fills the sno field and OrderMan the user name; the other keys
					// share the bean's field names.
					aOrder.setSno(item.getString("MatterSno"));
					aOrder.setMatterID(item.getString("MatterID"));
					aOrder.setMatterName(item.getString("MatterName"));
					aOrder.setUnit(item.getString("Unit"));
					aOrder.setSellPrice(item.getString("SellPrice"));
					aOrder.setSellNum(item.getString("SellNum"));
					aOrder.setSellMoney(item.getString("SellMoney"));
					aOrder.setOrderType(item.getString("OrderType"));
					aOrder.setOrderTime(item.getString("OrderTime"));
					aOrder.setUserName(item.getString("OrderMan"));			
						
					arrOrdered.add(aOrder);
				}				
			}
			
			resultMap.put("Status", true);
		} catch (Exception e) {
			resultMap.put("Status", false);
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultMap;
	}
	
	/**
	 * @param appContext
	 * @param aUserID
	 * @param aRoomID
	 * @return
	 * @throws AppException
	 */
	public static Map<String, Object> getSubmitOrder(AppContext appContext,String aUserID,String aRoomID,String signatureBase64,ArrayList<Order> arrOrders) throws AppException {

		// The map gets Status from the server's reply and the server's Results text as its
		// message.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		try {
			//初始化返回的值
			resultMap.put("Results", "");
			
			JSONObject pkgSubmit = getPackageComm(appContext,AppConstants.SN_SUBMIT);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("UserID", aUserID);
			sendStr.put("RoomID", aRoomID);
			// Autograph carries the signature as Base64 text supplied by the caller.
			sendStr.put("Autograph", signatureBase64);
			
			JSONArray arrJsonOrders = new JSONArray();
			
			// Order rows are sent in list order; an empty list still sends the request with an
			// empty OrderList.
			for (int i = 0; i < arrOrders.size(); i++) {
				Order tempOrder = arrOrders.get(i);
				
				JSONObject aOrder = new  JSONObject();
				aOrder.put("Sno", tempOrder.getSno());
				aOrder.put("MatterID", tempOrder.getMatterID());
				aOrder.put("Unit", tempOrder.getUnit());
				aOrder.put("SellType", tempOrder.getSellType());
				aOrder.put("SellPrice", tempOrder.getSellPrice());
				aOrder.put("SellNum", tempOrder.getSellNum());
				aOrder.put("SellMoney", tempOrder.getSellMoney());
				aOrder.put("OrderType", tempOrder.getOrderType());
				aOrder.put("MatterTypeStr", tempOrder.getMatterTypeStr());
				aOrder.put("OrderTime", tempOrder.getOrderTime());
				aOrder.put("WinePresenSwhere", tempOrder.getWinePresenSwhere());
				// Each row's UserID is the order's present ID, separate from the submitting user
				// in the outer UserID.
				aOrder.put("UserID", tempOrder.getPresentID());
			
				arrJsonOrders.put(aOrder);
			}			
							
			sendStr.put("OrderList", arrJsonOrders);
			
			pkgSubmit.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgSubmit.toString());
			
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){				
				resultMap.put("Status", true);
			}
			else
			{
				resultMap.put("Status", false);
			}
			
			// Results always carries the server's text, on success as on refusal.
			resultMap.put("Results", jsonUtil.getString("Results"));
				
		} catch (Exception e) {
			resultMap.put("Status", false);
			resultMap.put("Results", "落单发生异常!");
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultMap;
	}
	
	/**
	 * @param appContext
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static Results<Category> getOFFCategory(AppContext appContext,int page,int pageSize)
			throws AppException {

		// The download methods share one pattern: code 1 with a list and paging data on success,
		// code 0 with the server text on refusal, code -1 before an exception is rethrown.
		Results<Category> resultModel = new Results<Category>();
		
		try {		
			List<Category> arrData = new ArrayList<Category>();
			
			//设置默认值
			resultModel.setErrCode(TAG_NET_EMPTY);
			resultModel.setErrMsg(MSG_NET_EMPTY);
			resultModel.setData(arrData);
			resultModel.setExtraResult1("0");
			resultModel.setExtraResult2("");
				
			JSONObject pkgDownload = getPackageComm(appContext,AppConstants.SN_DL_CATEGORY);
			
			JSONObject sendStr = new JSONObject();
			// Page and PageNumber go in as JSON numbers here, unlike getMatter, which sends its
			// page values as strings.
			sendStr.put("Page",page);
			sendStr.put("PageNumber",pageSize);
		
			pkgDownload.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgDownload.toString());
			
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){
				
  			    resultModel.setErrCode(TAG_NET_SUCCESS);
				resultModel.setErrMsg(MSG_NET_SUCCESS);
					
				// Results is an object with ResultsPage, ResultsDate and ResultsLIst; the first
				// two go to the extra slots so the caller can request the next page.
				JSONObject resultsObject = jsonUtil.getJSONObject("Results");
				
				//保存页码和时间戳
				resultModel.setExtraResult1(resultsObject.getString("ResultsPage"));
			    resultModel.setExtraResult2(resultsObject.getString("ResultsDate"));

			    // ResultsLIst is first read as a string so an empty-string value skips the array
			    // read, which would throw; an empty array reads as "[]", passes the check and
			    // simply adds no rows.
			    String resultList = resultsObject.getString("ResultsLIst");
			    
			    if(!StringUtil.isEmpty(resultList)){
			    	JSONArray arrDataTemp = resultsObject.getJSONArray("ResultsLIst");
				    JSONObject item = null;
				    for (int i = 0; i < arrDataTemp.length(); i++) {	
				    	item = arrDataTemp.getJSONObject(i);
					    Category aObject = new Category();
					    aObject.setCategoryID(item.getString("MatterTypeID"));
					    aObject.setCategoryName(item.getString("MatterTypeName"));
					
					    arrData.add(aObject);
				    }
			    }
			    else
			    {
			    	EvLog.e("悲催了,，服务器没有物品类别数据");
			    }							
			}
			else {
				resultModel.setErrCode(TAG_NET_EMPTY);
				resultModel.setErrMsg(jsonUtil.getString("Results"));
			}		
			
		} catch (Exception e) {
			resultModel.setErrCode(TAG_NET_EXCEPTION);
			resultModel.setErrMsg(MSG_NET_EXCEPTION);
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultModel;
	}

	/**
	 * 获取离线点单物品数据
	 * @param appContext
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static Results<OffMatter> getOFFMatter(AppContext appContext,int page,int pageSize)
			throws AppException {

		// Follows getOFFCategory's pattern, returning item rows with every price column but no
		// images.
		Results<OffMatter> resultModel = new Results<OffMatter>();
		
		try {				
			
			List<OffMatter> arrData = new ArrayList<OffMatter>();
			
			//设置默认值
			resultModel.setErrCode(TAG_NET_EMPTY);
			resultModel.setErrMsg(MSG_NET_EMPTY);
			resultModel.setData(arrData);
			resultModel.setExtraResult1("0");
			resultModel.setExtraResult2("");
				
			JSONObject pkgDownload = getPackageComm(appContext,AppConstants.SN_DL_MATTER);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("Page",page);
			sendStr.put("PageNumber",pageSize);
			
			pkgDownload.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgDownload.toString());
			
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){
				
  			    resultModel.setErrCode(TAG_NET_SUCCESS);
				resultModel.setErrMsg(MSG_NET_SUCCESS);
					
				JSONObject resultsObject = jsonUtil.getJSONObject("Results");
				
				//保存页码和时间戳
				resultModel.setExtraResult1(resultsObject.getString("ResultsPage"));
			    resultModel.setExtraResult2(resultsObject.getString("ResultsDate"));
			    
			    String resultList = resultsObject.getString("ResultsLIst");
			    
			    if(!StringUtil.isEmpty(resultList)){
			    	JSONArray arrDataTemp = resultsObject.getJSONArray("ResultsLIst");
			        JSONObject aJson = null;
			        OffMatter tempDM = null;
				
				    for (int i = 0; i < arrDataTemp.length(); i++) {	
					    aJson = arrDataTemp.getJSONObject(i);
					    tempDM = new OffMatter();
					
					    tempDM.setCategoryID(aJson.getString("MatterTypeID"));
					    tempDM.setMatterID(aJson.getString("MatterID"));
					    tempDM.setMatterName(aJson.getString("MatterName"));
					    tempDM.setMatterNamePY(aJson.getString("MatterNamePY"));
					    tempDM.setUnit(aJson.getString("Unit"));
					    // The single sell price and type are zeroed; the per-context prices set
					    // below travel with the row instead.
					    tempDM.setSellPrice("0");
					    tempDM.setSellType("0");
					    tempDM.setRemarks(aJson.getString("Remarks"));
					
					    tempDM.setExample(aJson.getBoolean("IsExample"));
					    tempDM.setSetMeal(aJson.getBoolean("IsSetMeal"));
					    //Add the prices
					    tempDM.setRoomPrice(aJson.getString("RoomPrice"));
					    tempDM.setHallPrice(aJson.getString("HallPrice"));
					    tempDM.setMemberPrice(aJson.getString("MemberPrice"));
					    tempDM.setVIPPrice(aJson.getString("VIPPrice"));
					    tempDM.setOtherAPrice(aJson.getString("OtherAPrice"));
					    tempDM.setOtherBPrice(aJson.getString("OtherBPrice"));
					
					    //图片另行加载
				        arrData.add(tempDM);
				    }               
			    }
			    else
			    {
			    	EvLog.e("悲催了,，服务器没有物品数据");			    	
			    }					
			}
			else {
				resultModel.setErrCode(TAG_NET_EMPTY);
				resultModel.setErrMsg(jsonUtil.getString("Results"));
			}	
			
		} catch (Exception e) {
			resultModel.setErrCode(TAG_NET_EXCEPTION);
			resultModel.setErrMsg(MSG_NET_EXCEPTION);
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultModel;

	}
	
	/**
	 * 获取离线点单物品图片数据
	 * @param appContext
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static Results<OffMatter> getOFFMatterImage(AppContext appContext,int page,int pageSize)
			throws AppException {

		// Each image row becomes its own OffMatter holding only the MatterID and one URL, so an
		// item with three images yields three entries.
		Results<OffMatter> resultModel = new Results<OffMatter>();
		
		try {				
			
			List<OffMatter> arrData = new ArrayList<OffMatter>();			
			//设置默认值
			resultModel.setErrCode(TAG_NET_EMPTY);
			resultModel.setErrMsg(MSG_NET_EMPTY);
			resultModel.setData(arrData);
			resultModel.setExtraResult1("0");
			resultModel.setExtraResult2("");
				
			JSONObject pkgDownload = getPackageComm(appContext,AppConstants.SN_DL_MATTER_PHOTO);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("Page",page);
			sendStr.put("PageNumber",pageSize);
			
			pkgDownload.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgDownload.toString());
			
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){
				
  			    resultModel.setErrCode(TAG_NET_SUCCESS);
				resultModel.setErrMsg(MSG_NET_SUCCESS);
					
				JSONObject resultsObject = jsonUtil.getJSONObject("Results");
				
				//保存页码和时间戳
				resultModel.setExtraResult1(resultsObject.getString("ResultsPage"));
			    resultModel.setExtraResult2(resultsObject.getString("ResultsDate"));
			    
			    String resultList = resultsObject.getString("ResultsLIst");
			    
			    if(!StringUtil.isEmpty(resultList)){
			    	JSONArray arrDataTemp = resultsObject.getJSONArray("ResultsLIst");
			        JSONObject aJson = null;
			        OffMatter tempDM = null;
			        
				    for (int i = 0; i < arrDataTemp.length(); i++) {	
					    aJson = arrDataTemp.getJSONObject(i);
					    tempDM = new OffMatter();
					    tempDM.setMatterID(aJson.getString("MatterID"));
					    // MatterImageType arrives as text; a non-number throws
					    // NumberFormatException, which is not a JSONException and so leaves as
					    // AppException.network.
					    int matterImageType = Integer.parseInt(aJson.getString("MatterImageType"));
					    
					    // Types 0, 1 and 2 select the L, M and H slots; any other value leaves all
					    // three empty, yet the entry is still added.
					    switch(matterImageType){
					    case 0:
					    	// Every stored URL first goes through replaceBmpToJpg.
					    	tempDM.setLImagUrl(replaceBmpToJpg(aJson.getString("ImageURL")));
					    	break;
					    case 1:
					    	tempDM.setMImagUrl(replaceBmpToJpg(aJson.getString("ImageURL")));
					    	break;
					    case 2:
					    	tempDM.setHImagUrl(replaceBmpToJpg(aJson.getString("ImageURL")));
					    	break;					    
					    }
				        arrData.add(tempDM);
				    }               
			    }
			    else
			    {
			    	EvLog.e("悲催了,，服务器没有物品图片数据");			    	
			    }					
			}
			else {
				resultModel.setErrCode(TAG_NET_EMPTY);
				resultModel.setErrMsg(jsonUtil.getString("Results"));
			}	
			
		} catch (Exception e) {
			resultModel.setErrCode(TAG_NET_EXCEPTION);
			resultModel.setErrMsg(MSG_NET_EXCEPTION);
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultModel;
	}	

	/**
	 * 
	 * @param appContext
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static Results<Taste> getOFFTaste(AppContext appContext,int page,int pageSize)
			throws AppException {

		// Follows getOFFCategory's pattern for the taste table; each row needs MatterTypeID and
		// TasteName.
		Results<Taste> resultModel = new Results<Taste>();
		
		try {				
			
			List<Taste> arrData = new ArrayList<Taste>();			
			//设置默认值
			resultModel.setErrCode(TAG_NET_EMPTY);
			resultModel.setErrMsg(MSG_NET_EMPTY);
			resultModel.setData(arrData);
			resultModel.setExtraResult1("0");
			resultModel.setExtraResult2("");
				
			JSONObject pkgDownload = getPackageComm(appContext,AppConstants.SN_DL_TASTE);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("Page",page);
			sendStr.put("PageNumber",pageSize);
			
			pkgDownload.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgDownload.toString());
			
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){
				
  			    resultModel.setErrCode(TAG_NET_SUCCESS);
				resultModel.setErrMsg(MSG_NET_SUCCESS);
					
				JSONObject resultsObject = jsonUtil.getJSONObject("Results");
				
				//保存页码和时间戳
				resultModel.setExtraResult1(resultsObject.getString("ResultsPage"));
			    resultModel.setExtraResult2(resultsObject.getString("ResultsDate"));
			    
			    String resultList = resultsObject.getString("ResultsLIst");
			    
			    if(!StringUtil.isEmpty(resultList)){
			    	JSONArray arrDataTemp = resultsObject.getJSONArray("ResultsLIst");
			        JSONObject aJsonObject = null;
			        Taste aDM = null;
			        
				    for (int i = 0; i < arrDataTemp.length(); i++) {	
					    aJsonObject = arrDataTemp.getJSONObject(i);
					    
					    aDM = new Taste();
					    aDM.setCategoryID(aJsonObject.getString("MatterTypeID"));
					    aDM.setTasteName(aJsonObject.getString("TasteName"));
					    
					    arrData.add(aDM);
				    }               
			    }
			    else
			    {
			    	EvLog.e("悲催了,，服务器没有口味信息数据");			    	
			    }					
			}
			else {
				resultModel.setErrCode(TAG_NET_EMPTY);
				resultModel.setErrMsg(jsonUtil.getString("Results"));
			}	
			
		} catch (Exception e) {
			resultModel.setErrCode(TAG_NET_EXCEPTION);
			resultModel.setErrMsg(MSG_NET_EXCEPTION);
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultModel;
	}
	
	/**
	 * 
	 * @param appContext
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static Results<Example> getOFFExample(AppContext appContext,int page,int pageSize)
			throws AppException {

		// Follows getOFFCategory's pattern for example schemes.
		Results<Example> resultModel = new Results<Example>();
		
		try {				
			
			List<Example> arrData = new ArrayList<Example>();
			
			//设置默认值
			resultModel.setErrCode(TAG_NET_EMPTY);
			resultModel.setErrMsg(MSG_NET_EMPTY);
			resultModel.setData(arrData);
			resultModel.setExtraResult1("0");
			resultModel.setExtraResult2("");
				
			JSONObject pkgDownload = getPackageComm(appContext,AppConstants.SN_DL_EXAMPLE);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("Page",page);
			sendStr.put("PageNumber",pageSize);
			
			pkgDownload.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgDownload.toString());
			
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){
				
  			    resultModel.setErrCode(TAG_NET_SUCCESS);
				resultModel.setErrMsg(MSG_NET_SUCCESS);
					
				JSONObject resultsObject = jsonUtil.getJSONObject("Results");
				
				//保存页码和时间戳
				resultModel.setExtraResult1(resultsObject.getString("ResultsPage"));
			    resultModel.setExtraResult2(resultsObject.getString("ResultsDate"));
			    
			    String resultList = resultsObject.getString("ResultsLIst");
			    
			    if(!StringUtil.isEmpty(resultList)){
			    	JSONArray arrDataTemp = resultsObject.getJSONArray("ResultsLIst");
			        JSONObject aJsonObject = null;
			        Example aDM = null;
				
				    for (int i = 0; i < arrDataTemp.length(); i++) {	
					    aJsonObject = arrDataTemp.getJSONObject(i);
					
					    aDM = new Example();
					    aDM.setWineSetID(aJsonObject.getString("WineSetID"));
					    // The reply's WineMatterID fills the bean's matterID, as in the online
					    // getExample parsing.
					    aDM.setMatterID(aJsonObject.getString("WineMatterID"));
					    aDM.setWineSetName(aJsonObject.getString("WineSetName"));
					    aDM.setOrderNumber(aJsonObject.getString("OrderNumber"));
					
					    arrData.add(aDM);
				    }               
			    }
			    else
			    {
			    	EvLog.e("悲催了,，服务器没有例送方案列表数据");			    	
			    }					
			}
			else {
				resultModel.setErrCode(TAG_NET_EMPTY);
				resultModel.setErrMsg(jsonUtil.getString("Results"));
			}	
			
		} catch (Exception e) {
			resultModel.setErrCode(TAG_NET_EXCEPTION);
			resultModel.setErrMsg(MSG_NET_EXCEPTION);
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultModel;
	}

	/**
	 * 
	 * @param appContext
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static Results<FixExample> getOFFFixExample(AppContext appContext,int page,int pageSize)
			throws AppException {

		// Follows getOFFCategory's pattern for fixed example rows.
		Results<FixExample> resultModel = new Results<FixExample>();
		
		try {				
			
			List<FixExample> arrData = new ArrayList<FixExample>();
			
			//设置默认值
			resultModel.setErrCode(TAG_NET_EMPTY);
			resultModel.setErrMsg(MSG_NET_EMPTY);
			resultModel.setData(arrData);
			resultModel.setExtraResult1("0");
			resultModel.setExtraResult2("");
				
			JSONObject pkgDownload = getPackageComm(appContext,AppConstants.SN_DL_FIX);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("Page",page);
			sendStr.put("PageNumber",pageSize);
			
			pkgDownload.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgDownload.toString());
			
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){
				
  			    resultModel.setErrCode(TAG_NET_SUCCESS);
				resultModel.setErrMsg(MSG_NET_SUCCESS);
					
				JSONObject resultsObject = jsonUtil.getJSONObject("Results");
				
				//保存页码和时间戳
				resultModel.setExtraResult1(resultsObject.getString("ResultsPage"));
			    resultModel.setExtraResult2(resultsObject.getString("ResultsDate"));
			    
			    String resultList = resultsObject.getString("ResultsLIst");
			    
			    if(!StringUtil.isEmpty(resultList)){
			    	JSONArray arrDataTemp = resultsObject.getJSONArray("ResultsLIst");
			        JSONObject aJsonObject = null;
			        FixExample aFixExample = null;
				
				    for (int i = 0; i < arrDataTemp.length(); i++) {	
					    aJsonObject = arrDataTemp.getJSONObject(i);
					
					    aFixExample = new FixExample();
					    aFixExample.setWineSetID(aJsonObject.getString("WineSetID"));
					    aFixExample.setWineSetDetailID(aJsonObject.getString("WineSetDetailID"));
					    aFixExample.setMatterID(aJsonObject.getString("MatterID"));
					    aFixExample.setMatterName(aJsonObject.getString("MatterName"));
					    aFixExample.setMatterTypeName(aJsonObject.getString("MatterTypeName"));
					    aFixExample.setUnit(aJsonObject.getString("Unit"));
					    aFixExample.setPresentNumber(aJsonObject.getString("PresentNumber"));
					    // The price is fixed at "0" for downloaded rows, while getExample's
					    // offline branch queries FixExampleDao with the current order price type.
					    aFixExample.setSellPrice("0");
					
					    arrData.add(aFixExample);
				    }               
			    }
			    else
			    {
			    	EvLog.e("悲催了,，服务器没有固定例送列表数据");			    	
			    }					
			}
			else {
				resultModel.setErrCode(TAG_NET_EMPTY);
				resultModel.setErrMsg(jsonUtil.getString("Results"));
			}	
			
		} catch (Exception e) {
			resultModel.setErrCode(TAG_NET_EXCEPTION);
			resultModel.setErrMsg(MSG_NET_EXCEPTION);
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultModel;
	}
	
	/**
	 * 
	 * @param appContext
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static Results<ExampleGroup> getOFFExampleGroup(AppContext appContext,int page,int pageSize)
			throws AppException {

		// Follows getOFFCategory's pattern for example groups; each row keeps its WineSetID to tie
		// it to a scheme.
		Results<ExampleGroup> resultModel = new Results<ExampleGroup>();
		
		try {				
			
			List<ExampleGroup> arrData = new ArrayList<ExampleGroup>();
			
			//设置默认值
			resultModel.setErrCode(TAG_NET_EMPTY);
			resultModel.setErrMsg(MSG_NET_EMPTY);
			resultModel.setData(arrData);
			resultModel.setExtraResult1("0");
			resultModel.setExtraResult2("");
				
			JSONObject pkgDownload = getPackageComm(appContext,AppConstants.SN_DL_GROUP);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("Page",page);
			sendStr.put("PageNumber",pageSize);
			
			pkgDownload.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgDownload.toString());
			
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){
				
  			    resultModel.setErrCode(TAG_NET_SUCCESS);
				resultModel.setErrMsg(MSG_NET_SUCCESS);
					
				JSONObject resultsObject = jsonUtil.getJSONObject("Results");
				
				//保存页码和时间戳
				resultModel.setExtraResult1(resultsObject.getString("ResultsPage"));
			    resultModel.setExtraResult2(resultsObject.getString("ResultsDate"));

			    String resultList = resultsObject.getString("ResultsLIst");
			    
			    if(!StringUtil.isEmpty(resultList)){
			    	JSONArray arrDataTemp = resultsObject.getJSONArray("ResultsLIst");
			        JSONObject aJsonObject = null;
			        ExampleGroup aExampleGroup = null;
				
				    for (int i = 0; i < arrDataTemp.length(); i++) {	
					    aJsonObject = arrDataTemp.getJSONObject(i);
					
					    aExampleGroup = new ExampleGroup();
					    aExampleGroup.setGroupID(aJsonObject.getString("GroupID"));
					    aExampleGroup.setGroupName(aJsonObject.getString("GroupName"));
					    aExampleGroup.setGroupChooseNumber(aJsonObject.getString("GroupChooseNumber"));
					    aExampleGroup.setWineSetID(aJsonObject.getString("WineSetID"));
					
					    arrData.add(aExampleGroup);
				    }               
			    }
			    else
			    {
			    	EvLog.e("悲催了,，服务器没有例送分组数据");			    	
			    }					
			}
			else {
				resultModel.setErrCode(TAG_NET_EMPTY);
				resultModel.setErrMsg(jsonUtil.getString("Results"));
			}	
			
		} catch (Exception e) {
			resultModel.setErrCode(TAG_NET_EXCEPTION);
			resultModel.setErrMsg(MSG_NET_EXCEPTION);
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultModel;
	}
	
	/**
	 * 
	 * @param appContext
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static Results<ChooseExample> getOFFChooseExample(AppContext appContext,int page,int pageSize)
			throws AppException {

		// Follows getOFFCategory's pattern for choice rows, each tied to a scheme by WineSetID and
		// to a group by GroupID.
		Results<ChooseExample> resultModel = new Results<ChooseExample>();
		
		try {				
			
			List<ChooseExample> arrData = new ArrayList<ChooseExample>();
			
			//设置默认值
			resultModel.setErrCode(TAG_NET_EMPTY);
			resultModel.setErrMsg(MSG_NET_EMPTY);
			resultModel.setData(arrData);
			resultModel.setExtraResult1("0");
			resultModel.setExtraResult2("");
				
			JSONObject pkgDownload = getPackageComm(appContext,AppConstants.SN_DL_CHOOSE);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("Page",page);
			sendStr.put("PageNumber",pageSize);
			
			pkgDownload.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgDownload.toString());
			
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){
				
  			    resultModel.setErrCode(TAG_NET_SUCCESS);
				resultModel.setErrMsg(MSG_NET_SUCCESS);
					
				JSONObject resultsObject = jsonUtil.getJSONObject("Results");
				
				//保存页码和时间戳
				resultModel.setExtraResult1(resultsObject.getString("ResultsPage"));
			    resultModel.setExtraResult2(resultsObject.getString("ResultsDate"));
			    
			    String resultList = resultsObject.getString("ResultsLIst");
			    
			    if(!StringUtil.isEmpty(resultList)){
			    	JSONArray arrDataTemp = resultsObject.getJSONArray("ResultsLIst");
			        JSONObject aJsonObject = null;
			        ChooseExample aChooseExample = null;
				
				    for (int i = 0; i < arrDataTemp.length(); i++) {		
					    aJsonObject = arrDataTemp.getJSONObject(i);				
					    aChooseExample = new ChooseExample();
					    aChooseExample.setWineSetID(aJsonObject.getString("WineSetID"));
					    aChooseExample.setGroupID(aJsonObject.getString("GroupID"));
					    aChooseExample.setWineSetDetailID(aJsonObject.getString("WineSetDetailID"));
					    aChooseExample.setMatterID(aJsonObject.getString("MatterID"));
					    aChooseExample.setMatterName(aJsonObject.getString("MatterName"));
					    aChooseExample.setMatterTypeName(aJsonObject.getString("MatterTypeName"));
					    aChooseExample.setUnit(aJsonObject.getString("Unit"));
					    aChooseExample.setPresentNumber(aJsonObject.getString("PresentNumber"));
					    // The price is fixed at "0" here as well; the offline lookup in getExample
					    // queries by the current order price type.
					    aChooseExample.setSellPrice("0");
					    
					    arrData.add(aChooseExample);
				    }               
			    }
			    else
			    {
			    	EvLog.e("悲催了,，服务器没有可选例送数据");			    	
			    }					
			}
			else {
				resultModel.setErrCode(TAG_NET_EMPTY);
				resultModel.setErrMsg(jsonUtil.getString("Results"));
			}	
			
		} catch (Exception e) {
			resultModel.setErrCode(TAG_NET_EXCEPTION);
			resultModel.setErrMsg(MSG_NET_EXCEPTION);
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultModel;
	}
	
	/**
	 * 
	 * @param appContext
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static Results<SetMeal> getOFFSetMeal(AppContext appContext,int page,int pageSize)
			throws AppException {

		// Follows getOFFCategory's pattern for set-meal detail rows.
		Results<SetMeal> resultModel = new Results<SetMeal>();
		
		try {				
			
			List<SetMeal> arrData = new ArrayList<SetMeal>();
			
			//设置默认值
			resultModel.setErrCode(TAG_NET_EMPTY);
			resultModel.setErrMsg(MSG_NET_EMPTY);
			resultModel.setData(arrData);
			resultModel.setExtraResult1("0");
			resultModel.setExtraResult2("");
				
			JSONObject pkgDownload = getPackageComm(appContext,AppConstants.SN_DL_SETMEAL);
			
			JSONObject sendStr = new JSONObject();
			sendStr.put("Page",page);
			sendStr.put("PageNumber",pageSize);
			
			pkgDownload.put("SendStr", sendStr);
			
			String resultString =  post(appContext,appContext.getServerURL(),pkgDownload.toString());
			
			Boolean result = false;
			
			JsonUtil jsonUtil = JsonUtil.newJsonUtil(resultString);
			
			result = jsonUtil.getBoolean("Status");
			
			if(result){
				
  			    resultModel.setErrCode(TAG_NET_SUCCESS);
				resultModel.setErrMsg(MSG_NET_SUCCESS);
					
				JSONObject resultsObject = jsonUtil.getJSONObject("Results");
				
				//保存页码和时间戳
				resultModel.setExtraResult1(resultsObject.getString("ResultsPage"));
			    resultModel.setExtraResult2(resultsObject.getString("ResultsDate"));
			    
			    String resultList = resultsObject.getString("ResultsLIst");
			    
			    if(!StringUtil.isEmpty(resultList)){
			    	JSONArray arrDataTemp = resultsObject.getJSONArray("ResultsLIst");
			        JSONObject aJsonObject = null;
				    for (int i = 0; i < arrDataTemp.length(); i++) {
					    aJsonObject = arrDataTemp.getJSONObject(i);					
					    SetMeal temp = new SetMeal();
					    temp.setWineMatterID(aJsonObject.getString("WineMatterID"));
					    temp.setMatterID(aJsonObject.getString("MatterID"));
					    temp.setMatterName(aJsonObject.getString("MatterName"));
					    temp.setUnit(aJsonObject.getString("Unit"));
					    temp.setPresentNumber(aJsonObject.getString("PresentNumber"));
					    // Sell type and price are both fixed at "0"; unlike getSetMeal,
					    // WineMatterID is read from each row because no item was requested.
					    temp.setSellType("0");
					    temp.setSellPrice("0");
					
					    arrData.add(temp);
				    }               
			    }
			    else
			    {
			    	EvLog.e("悲催了,，服务器没有套餐明细数据");			    	
			    }					
			}
			else {
				resultModel.setErrCode(TAG_NET_EMPTY);
				resultModel.setErrMsg(jsonUtil.getString("Results"));
			}	
			
		} catch (Exception e) {
			resultModel.setErrCode(TAG_NET_EXCEPTION);
			resultModel.setErrMsg(MSG_NET_EXCEPTION);
			
			if (e instanceof AppException)
				throw (AppException) e;

			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}
		
		return resultModel;
	}
	
	
	/**
	 * bmp转jpg
	 * @param url
	 * @return
	 */
	private static String replaceBmpToJpg(String url){
	    // Delegates to StringUtil.replaceAll with "bmp" and "jpg" as the arguments.
	    return StringUtil.replaceAll(url, "bmp", "jpg");	}
	
	/**
	 * 心跳
	 * @param appContext
	 * @return
	 * @throws AppException
	 */
	public static Results<String> heart(AppContext appContext) throws AppException {
		Results<String> resultModel = new Results<String>();
		resultModel.setErrCode(TAG_NET_EMPTY);
		resultModel.setErrMsg(MSG_NET_EMPTY);
		
		try {
			
			JSONObject pkgHeart = getPackageComm(appContext,AppConstants.SN_HEART);

			// SendStr is an empty string, as in exit, since the request carries only the header.
			pkgHeart.put("SendStr", "");

			// The reply is never read; success means only that post returned without throwing,
			// e.g. a 200 with any body or none.
			post(appContext,appContext.getServerURL(),pkgHeart.toString());
		 
			resultModel.setErrCode(TAG_NET_SUCCESS);
			resultModel.setErrMsg("心跳正常");
			
		} catch (Exception e) {
			resultModel.setErrCode(TAG_NET_EXCEPTION);
			resultModel.setErrMsg("心跳失败");
			
			// As elsewhere, an AppException passes through, JSON errors become AppException.json
			// and the rest, such as a timeout from post, becomes AppException.network.
			if (e instanceof AppException)
				throw (AppException) e;
			if (e instanceof JSONException)
				throw AppException.json(e);
			else
				throw AppException.network(e);
		}

		return resultModel;
	}
}
