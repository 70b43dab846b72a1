package com.app.eye_candy.data;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.app.eye_candy.model.ArticleInfo;
import com.app.eye_candy.model.BroadcastItem;
import com.app.eye_candy.model.Choice;
import com.app.eye_candy.model.ExamResult;
import com.app.eye_candy.model.MessageInfo;
import com.app.eye_candy.model.QuestionInfo;
import com.app.eye_candy.model.SettingAlert;
import com.app.eye_candy.model.SystemStatistics;
import com.app.eye_candy.model.TrainResult;
import com.app.eye_candy.model.TriedResult;
import com.app.eye_candy.model.UserInfo;
import com.valbelio.mitch.MResult;
import com.valbelio.mitch.MTool;
import com.valbelio.mitch.http.MHttp;
import com.valbelio.mitch.http.MHttp.MHttpResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and every field is a final constant, so the class keeps no state of its
 * own. The only state shared between calls is the cookie store, which saveCookie writes and
 * getSession reads. The session id that a call sends is therefore whatever the last response
 * carrying Set-Cookie left behind.
 */
public class Data {

	/**
	 * Request header under which the stored session id is sent back, always in the form
	 * PHPSESSID=<id>.
	 */
	public final static String C_PARAM_COOKIE = "Cookie";
	/**
	 * Key looked up in the header map returned by MHttpResult.getParam. It is an exact string
	 * match, so cookies are found only if that map uses this capitalisation.
	 */
	public final static String C_PARAM_SET_COOKIE = "Set-Cookie";

	/**
	 * Cookie name that getSession picks out of the stored cookie string; it is also the left side
	 * of the Cookie header built in every request.
	 */
	public final static String C_PARAM_SESSION = "PHPSESSID";
	
	/**
	 * Only this exact status passes. Any other status, including other 2xx codes, becomes error
	 * code "3", and this check runs only after the reply's cookies have been saved.
	 */
	public final static int C_HTTP_RETURN_CODE_200 = 200;
	
	/**
	 * Joined with C_DOMAIN to form the host. That host serves both as the request host and as the
	 * URL that cookies are stored under and read back from, so changing either constant moves the
	 * API and the cookie scope together.
	 */
	private final static String C_SITE = "api";
	private final static String C_DOMAIN = ".vision-app.example";
	private final static String C_PROTOCOL = "https";
	private final static String C_REQUEST_ADDRESS = "index.php";
	private final static String C_REQUEST_MODULE = "api";
	
	/**
	 * Values for the c query parameter; each public method pairs one of these with a literal
	 * action name for the a parameter.
	 */
	private final static String C_MODULE_USER = "user";
	private final static String C_MODULE_TEST = "test";
	private final static String C_MODULE_TRAIN = "train";
	private final static String C_MODULE_CLOCK = "clock";
	private final static String C_MODULE_TIRED_TEST = "tiredtest";
	private final static String C_MODULE_PROBLEM = "problem";

	private final static String C_MODULE_PICTURE = "picture"; //图片类型
	private final static String C_MODULE_MALL = "mall"; //商品
	private final static String C_MODULE_ARTICLE = "article"; //文章	
	private final static String C_MODULE_COUNT = "count"; //数据统计

	/**
	 * Values of the reply's JSON "status" field. Any value other than 1 is a failure, and that
	 * value becomes the error code, so a reply with status 0 yields errorCode "0" and the text
	 * under "info" as the message.
	 */
	public final static int C_API_SUCCESS = 1;
	public final static int C_API_FAIL = 0;
	
	/**
	 * Keys read from every reply: "status" holds the success flag, "info" the failure text and
	 * "data" the payload.
	 */
	public final static String C_KEY_SUCCESS = "status";
	public final static String C_KEY_DATA = "data";
	public final static String C_KEY_ERROR_REMARK = "info";
	/**
	 * Names of single fields read straight out of the "data" object by the calls that return one
	 * value instead of a mapped model.
	 */
	public final static String C_KEY_URL = "url";
	public final static String C_KEY_TOKEN = "token";
	/**
	 * Form field names sent with most calls that act for a signed-in user, alongside the token
	 * from getTokenMD5.
	 */
	public final static String C_KEY_USER_ID = "user_id";

	public final static String C_KEY_ADDRESS = "address";
	public final static String C_KEY_AREA = "area";
	public final static String C_KEY_SEX = "sex";
	public final static String C_KEY_BIRTHDAY = "birthday";
	public final static String C_KEY_AGE = "age";
	public final static String C_KEY_USER_NAME = "user_name";
	public final static String C_KEY_AVATAR = "avatar";
	
	public final static String C_KEY_BEAT = "beat";
	public final static String C_KEY_VALID = "valid";
	
	/**
	 * Used both as a request field ("type") and, through C_KEY_NUMBER, as the field read from the
	 * unread-count reply; the paging calls write "number" as a literal.
	 */
	public final static String C_KEY_TYPE = "type";
	public final static String C_KEY_NUMBER = "number";
	
	public final static String C_KEY_CONTENT = "content";
	
	/**
	 * Replaces the app's cookie store with the given Set-Cookie values, each set against the API
	 * root URL built from C_PROTOCOL, C_SITE and C_DOMAIN. CookieSyncManager.getInstance throws
	 * IllegalStateException unless CookieSyncManager.createInstance was called earlier with a
	 * Context, so that setup must come before the first request. That exception, and any other, is
	 * only printed, leaving the store as far as the loop got.
	 */
	private static void saveCookie(List<String> listCookie)
	{
		try {
			String strUrl = String.format("%s://%s/", C_PROTOCOL, C_SITE + C_DOMAIN);
			CookieSyncManager.getInstance().startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			// removeAllCookie clears every cookie the app's CookieManager holds, not just this
			// host's. Afterwards the store holds only the cookies of the latest response that set
			// any, and a cookie missing from that response is dropped rather than kept.
			cookieManager.removeAllCookie();
			cookieManager.setAcceptCookie(true);
			for(String cookie : listCookie) {
				cookieManager.setCookie(strUrl, cookie);
			}
			// Flushes the cookies just added through the sync manager started above, so a later
			// getSession, even after a restart, sees them.
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the PHPSESSID value from the cookie string that CookieManager reports for the API
	 * root URL. It returns null when there is no cookie, no PHPSESSID text, or any exception,
	 * including a missing CookieSyncManager instance. Callers treat null and empty alike and then
	 * simply send no Cookie header.
	 */
	private static String getSession()
	{
		String result = null;
		
		try {
			String strUrl = String.format("%s://%s/", C_PROTOCOL, C_SITE + C_DOMAIN);            
			CookieSyncManager.getInstance().startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			String cookie = cookieManager.getCookie(strUrl);
			// getCookie yields null when nothing is stored for the URL; both null and empty end
			// here with a printed trace and a null result.
			if (cookie == null || cookie.isEmpty()) {
				throw new Exception("no cookie");
			}
			// This is only a quick substring test. Because it would also match PHPSESSID inside
			// another cookie's value, the map lookup below can still return null.
			if (cookie.indexOf(C_PARAM_SESSION) == -1) {
				throw new Exception("no session");
			}
			Map<String, String> mapTemp = new HashMap<String,String>();
			String[] items = cookie.split(";");
			if (items == null) {
				throw new Exception("no session");
			}
			for(int i=0; i < items.length; i ++) {
				// Splitting at most once keeps any further '=' in the value. For "lang=en;
				// PHPSESSID=a=b" the map becomes {lang=en, PHPSESSID=a=b}. A part with no '=' maps
				// to "", and a repeated name keeps its last value.
				String[] infos = items[i].split("=", 2);
				mapTemp.put(infos[0].trim(), infos.length > 1 ? infos[1].trim() : "");
			}
			// Keys were trimmed above, so the leading space after each ';' does not stop the
			// exact-name lookup.
			result = mapTemp.get(C_PARAM_SESSION); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Form-encodes a value as UTF-8 after String.valueOf, so numbers go through toString and a
	 * null argument becomes the four letters null. Spaces become '+' and reserved characters
	 * become percent escapes: "a b&c" gives "a+b%26c", so user text cannot split the body at '&'
	 * or '='.
	 */
	private static String encodeParam(Object value) throws UnsupportedEncodingException
	{
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	
	//发送验证码(注册用)
	public static MResult<Void> sendVerityCode4Register(String mobile)
	{
		// Posts the mobile number to the user module's code action. The reply carries no payload,
		// so success is just the HTTP and status checks. Whatever PHPSESSID this reply sets is
		// stored and sent back by the next call, register included.
		MResult<Void> result = new MResult<Void>();
		
		// errorCode stays null unless set just before a deliberate throw. An exception from
		// elsewhere, such as a JSONException when the body is not JSON, reaches the catch with
		// errorCode still null.
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (mobile == null || mobile.isEmpty()) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			// With module user and action code, the URL ends in index.php?m=api&c=user&a=code; the
			// query string is fixed, and only the body carries user input.
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=code", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_USER);
			// The number is encoded, so a value like "+86 123" goes out as %2B86+123 and the '+'
			// survives as a literal.
			String strData = String.format("mobile=%s", encodeParam(mobile));
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			// The Cookie header is added only when a non-empty id was found. On the very first
			// call nothing is sent, and the server's reply starts the session.
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}
			// The body is the bytes of the form string. Every user value was escaped by
			// encodeParam, so the values that pass through it hold only ASCII and the default
			// charset of getBytes does not change them.
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			// Error codes used throughout: "1" bad argument, "2" DoPost returned null, MHttp's own
			// code when DoPost reports failure, "3" non-200 status, the server's status number
			// when it is not 1, and "4" missing or unconvertible data.
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				// A transport failure passes MHttp's own code and description through unchanged,
				// so callers can see codes that are not among this class's fixed ones.
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			// Set-Cookie can arrive as several header values. All of them are passed together, so
			// saveCookie clears the store once and then adds the full set.
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			// getInt throws JSONException when "status" is missing or not numeric. That case
			// reaches the catch with errorCode still null rather than "3" or "4".
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				// The server's failure number becomes the error code. For status 0 with info "code
				// sent too often", the caller gets code "0" and that text as the message.
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			// The catch builds a new result from scratch, discarding anything set before the
			// failure, so getData is null on every failed call.
			result = new MResult<Void>(false, errorCode, e.getMessage(), null);
		}
		
		return result;
	}
	
	
	//注册
	public static MResult<Void> register(String userName, String mobile, String passwd, String verityCode, String area, String address, int tag)
	{
		// Posts the registration form to user/register. userName, mobile, passwd and verityCode
		// must be non-empty, or code "1" comes back before any network traffic; area and address
		// are optional. tag goes in through %d with no encoding, since a decimal integer cannot
		// contain reserved characters.
		MResult<Void> result = new MResult<Void>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (userName == null || userName.isEmpty()) {
				errorCode = "1";
				throw new Exception("param is invalid");
			}
			if (mobile == null || mobile.isEmpty()) {
				errorCode = "1";
				throw new Exception("param is invalid");
			}
			if (passwd == null || passwd.isEmpty()) {
				errorCode = "1";
				throw new Exception("param is invalid");
			}
			if (verityCode == null || verityCode.isEmpty()) {
				errorCode = "1";
				throw new Exception("param is invalid");
			}
			// Mapping null to "" matters because encodeParam would otherwise send the text null
			// for an optional field.
			if (area == null) {
				area = "";
			}
			if (address == null) {
				address = "";
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=register", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_USER);
			// Field names are fixed per action: this one uses passwd and verity_code, while login
			// sends password. Example: userName "eye fan" with area "" yields user_name=eye+fan
			// and area= in the body.
			String strData = String.format("tag=%d&user_name=%s&mobile=%s&verity_code=%s&passwd=%s&area=%s&address=%s", 
					tag, encodeParam(userName), encodeParam(mobile), encodeParam(verityCode), encodeParam(passwd), encodeParam(area), encodeParam(address));
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<Void>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
    
	//登录
	public static MResult<UserInfo> login(String mobile, String passwd, String deviceToken) {
		
		// Posts mobile, password and mtoken to user/login and maps the "data" object onto UserInfo
		// via MTool.JsonObject2Object. The returned object then also holds the mobile and password
		// passed in. A null deviceToken is not rejected; encodeParam sends it as the text null.
		MResult<UserInfo> result = new MResult<UserInfo>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (mobile == null || mobile.isEmpty()) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			if (passwd == null || passwd.isEmpty()) {
				errorCode = "1";
				throw new Exception("param is invalid");
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=login", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_USER);
			// All three values are encoded. A password containing '&' or '=' therefore reaches the
			// server intact instead of starting a new field.
			String strData = String.format("mobile=%s&password=%s&mtoken=%s", encodeParam(mobile), encodeParam(passwd), encodeParam(deviceToken));
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}
			
			//不采用GZip压缩
			mapParam.put("Accept-Encoding", "identity");
		
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
								
			//获取数据
			jsonObject = jsonObject.getJSONObject(C_KEY_DATA);
			if (jsonObject == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			MResult<UserInfo> resultRecord = MTool.<UserInfo>JsonObject2Object(jsonObject, UserInfo.class);
			UserInfo userinfo = resultRecord.getData();
			// The reply's fields come from the server, but mobile and password are filled locally
			// from the arguments before the object is returned.
			userinfo.setMobile(mobile);
			userinfo.setPassword(passwd);
			
			result.setData(userinfo);
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<UserInfo>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	//验证Token
	public static MResult<Integer> verityToken(UserInfo user) {
		
		// Posts user_id and the token from getTokenMD5 to user/token and returns the integer under
		// data.valid. On any failure getData is null, so a caller that unboxes it into an int must
		// test getResult first or face a NullPointerException.
		MResult<Integer> result = new MResult<Integer>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (user == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=token", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_USER);
			// The token is inserted without encodeParam, so getTokenMD5 must return text free of
			// '&', '=', '+' and spaces for the body to parse as two fields.
			String strData = String.format("%s=%d&%s=%s", C_KEY_USER_ID, user.getUser_id(), C_KEY_TOKEN, user.getTokenMD5());
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			jsonObject = jsonObject.getJSONObject(C_KEY_DATA);
			if (jsonObject == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			// getJSONObject and getInt throw JSONException when data or valid is missing or of the
			// wrong type; such a reply ends as a failure with a null error code.
			result.setData(jsonObject.getInt(C_KEY_VALID));
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<Integer>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}

	
	//发送视疲劳测试结果
	public static MResult<Integer> sendTriedResult(UserInfo user, TriedResult info) {
		
		// Uploads a fatigue-test record to tiredtest/upload and returns the integer data.beat.
		// Only info is required. A null user sends user_id 0 and an empty token instead of
		// failing, so a record can be posted with no account.
		MResult<Integer> result = new MResult<Integer>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (info == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			// These defaults are what a null user turns into: the body then reads
			// user_id=0&...&token= with an empty value.
			int userId = 0;
			String token = "";
			if (user != null) {
				userId = user.getUser_id();
				token = user.getTokenMD5();
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_TIRED_TEST, "upload");

			//keys="user_id","degree","degree_explain","score","answer","eyes_count","red_eye","close_eye","time","token"
			String strData = String.format("user_id=%d&degree=%d&degree_explain=%s&score=%d&answer=%s&eyes_count=%d&red_eye=%.06f&close_eye=%.06f&time=%d&token=%s", 
					userId,
					info.getDegree(),
					encodeParam(info.getDegree_explain()),
					info.getScore(),
					encodeParam(info.getAnswer()),
					info.getEyes_count(),
					info.getRed_eye(),
					info.getClose_eye(),
					info.getTime(),
					token);
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			jsonObject = jsonObject.getJSONObject(C_KEY_DATA);
			if (jsonObject == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			// Same single-field read as sendExamResult: the number under data.beat, which the
			// caller receives only when getResult is true.
			result.setData(jsonObject.getInt(C_KEY_BEAT));
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<Integer>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	//获取视疲劳历史信息
	public static MResult<List<TriedResult>> getHistoryTriedResult(UserInfo user, int index, int count) {
		
		// Fetches one page of fatigue records from tiredtest/obtain. index is sent as page and
		// count as number, and the data array is converted into TriedResult objects by
		// MTool.JsonArray2ListObject. A null user is rejected with "1" before any request.
		MResult<List<TriedResult>> result = new MResult<List<TriedResult>>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (user == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_TIRED_TEST, "obtain");

			// The pattern alternates name and value. For user 7, index 2 and count 10 the body is
			// user_id=7&page=2&number=10&token=<token>.
			String strData = String.format("%s=%d&%s=%d&%s=%d&%s=%s", 
					C_KEY_USER_ID, user.getUser_id(),
					"page", index,
					"number", count,
					C_KEY_TOKEN, user.getTokenMD5());
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			JSONArray jsonArray = jsonObject.getJSONArray(C_KEY_DATA);
			if (jsonArray == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			// A conversion that returns null or reports failure becomes code "4". The message is
			// "response data error", not the converter's own description.
			MResult<List<TriedResult>>  resultJson = MTool.<TriedResult>JsonArray2ListObject(jsonArray, TriedResult.class);
			if (resultJson == null || resultJson.getResult() == false) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			result.setData(resultJson.getData());
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<List<TriedResult>>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	//发送视力检测结果
	public static MResult<Integer> sendExamResult(UserInfo user, ExamResult info) {
		
		// Uploads a vision-test record to test/upload and returns data.beat. Like sendTriedResult,
		// it needs only info and sends user_id 0 with an empty token for a null user. Every record
		// field goes through %d, so none needs encoding.
		MResult<Integer> result = new MResult<Integer>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (info == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			int userId = 0;
			String token = "";
			if (user != null) {
				userId = user.getUser_id();
				token = user.getTokenMD5();
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_TEST, "upload");

			// With user 7, project 2 and time 1500, the body starts user_id=7&project=2 and ends
			// time=1500&token=<token>. The eight placeholders are filled in the order the getters
			// are listed.
			String strData = String.format("user_id=%d&project=%d&score_left=%d&score_right=%d&normal_left=%d&normal_right=%d&time=%d&token=%s", 
					userId,
					info.getProject(),
					info.getScore_left(),
					info.getScore_right(),
					info.getNormal_left(),
					info.getNormal_right(),
					info.getTime(),
					token);
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			jsonObject = jsonObject.getJSONObject(C_KEY_DATA);
			if (jsonObject == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			result.setData(jsonObject.getInt(C_KEY_BEAT));
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<Integer>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	

	//获取视力检测历史信息
	public static MResult<List<ExamResult>> getHistoryExamResult(UserInfo user, int index, int count) {
		
		// Same paging contract as getHistoryTriedResult, but sent to test/obtain, with the data
		// array converted into ExamResult objects.
		MResult<List<ExamResult>> result = new MResult<List<ExamResult>>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (user == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_TEST, "obtain");

			String strData = String.format("%s=%d&%s=%d&%s=%d&%s=%s", 
					C_KEY_USER_ID, user.getUser_id(),
					"page", index,
					"number", count,
					C_KEY_TOKEN, user.getTokenMD5());
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			JSONArray jsonArray = jsonObject.getJSONArray(C_KEY_DATA);
			if (jsonArray == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			// The element class passed here decides which model each JSON element is mapped onto,
			// so it must match the list type declared on the left.
			MResult<List<ExamResult>>  resultJson = MTool.<ExamResult>JsonArray2ListObject(jsonArray, ExamResult.class);
			if (resultJson == null || resultJson.getResult() == false) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			result.setData(resultJson.getData());
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<List<ExamResult>>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	//发送训练结果(训练时长固定为一分钟)
	public static MResult<Void> sendTrainResult(UserInfo user, int project) {
		
		// Records one training session at train/upload with user id, project and token. The time
		// field is not a parameter: whatever the real session length, it is always 60000, the
		// product 60 * 1000. The reply's payload is ignored.
		MResult<Void> result = new MResult<Void>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (user == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_TRAIN, "upload");

			// These keys are literals rather than the C_KEY constants, but user_id and token come
			// out identical to the names used elsewhere.
			String strData = String.format("%s=%d&%s=%d&%s=%d&%s=%s", 
					"user_id", user.getUser_id(),
					"project", project,
					"time", 60 * 1000,
					"token", user.getTokenMD5());
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<Void>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	//获取训练历史信息
	public static MResult<List<TrainResult>> getHistoryTrainResult(UserInfo user, int index, int count) {
		
		// Pages training records from train/obtain. There are two overloads: this one receives two
		// ints, and the other receives two longs. Java picks by static argument types, so
		// getHistoryTrainResult(u, 0, 20) runs this paging version, while getHistoryTrainResult(u,
		// 0L, 20L) runs the time-range version.
		MResult<List<TrainResult>> result = new MResult<List<TrainResult>>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (user == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_TRAIN, "obtain");

			// For user 7, index 1 and count 20 the body is
			// user_id=7&page=1&number=20&token=<token>.
			String strData = String.format("%s=%d&%s=%d&%s=%d&%s=%s", 
					C_KEY_USER_ID, user.getUser_id(),
					"page", index,
					"number", count,
					C_KEY_TOKEN, user.getTokenMD5());
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			JSONArray jsonArray = jsonObject.getJSONArray(C_KEY_DATA);
			if (jsonArray == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			MResult<List<TrainResult>>  resultJson = MTool.<TrainResult>JsonArray2ListObject(jsonArray, TrainResult.class);
			if (resultJson == null || resultJson.getResult() == false) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			result.setData(resultJson.getData());
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<List<TrainResult>>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	//按时间段获取训练记录
	public static MResult<List<TrainResult>> getHistoryTrainResult(UserInfo user, long start, long end) {
		
		// Selects training records by a start and end value instead of by page, but returns the
		// same TrainResult list type as the paging overload. Both bounds are sent as given; the
		// code neither orders nor checks them.
		MResult<List<TrainResult>> result = new MResult<List<TrainResult>>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (user == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			// This overload posts to the user module's month_record action, not to the train
			// module that the paging overload uses.
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_USER, "month_record");

			// The long bounds go through %d unchanged. start 1000 and end 2000 give
			// start_time=1000&end_time=2000.
			String strData = String.format("%s=%d&%s=%d&%s=%d&%s=%s", 
					C_KEY_USER_ID, user.getUser_id(),
					"start_time", start,
					"end_time", end,
					C_KEY_TOKEN, user.getTokenMD5());
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			JSONArray jsonArray = jsonObject.getJSONArray(C_KEY_DATA);
			if (jsonArray == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			MResult<List<TrainResult>>  resultJson = MTool.<TrainResult>JsonArray2ListObject(jsonArray, TrainResult.class);
			if (resultJson == null || resultJson.getResult() == false) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			result.setData(resultJson.getData());
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<List<TrainResult>>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	//发送或者更新设置的提醒
	public static MResult<Void> sendSettingAlert(UserInfo user, SettingAlert info) {
		
		// Uploads reminder settings to clock/upload with six integer fields plus token; both user
		// and info are required. Success carries no payload.
		MResult<Void> result = new MResult<Void>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (user == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			if (info == null) {
				errorCode = "1";
				throw new Exception("param is invalid");		
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_CLOCK, "upload");

			// Seven name-value pairs fill seven %s=%d-style slots in order. Adding a setting means
			// adding one placeholder pair to the pattern and one argument pair at the same
			// position.
			String strData = String.format("%s=%d&%s=%d&%s=%d&%s=%d&%s=%d&%s=%d&%s=%s", 
					C_KEY_USER_ID, user.getUser_id(),
					"switch_train", info.getSwitch_train(),
					"train_time", info.getTrain_time(),
					"train_cycle", info.getTrain_cycle(),
					"switch_rest", info.getSwitch_rest(),
					"rest_cycle", info.getRest_cycle(),
					"token", user.getTokenMD5());
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<Void>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	// 获取提醒的配置
	public static MResult<SettingAlert> getSettingAlert(UserInfo user) {
		
		// Reads the reminder settings from clock/obtain and maps the data object onto
		// SettingAlert, the same type that sendSettingAlert uploads.
		MResult<SettingAlert> result = new MResult<SettingAlert>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (user == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_CLOCK, "obtain");

			String strData = String.format("user_id=%d&token=%s", user.getUser_id(), user.getTokenMD5());
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			jsonObject = jsonObject.getJSONObject(C_KEY_DATA);
			if (jsonObject == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			// An object conversion that fails or returns null ends as code "4" rather than handing
			// back a partly filled SettingAlert.
			MResult<SettingAlert>  resultJson = MTool.<SettingAlert>JsonObject2Object(jsonObject, SettingAlert.class);
			if (resultJson == null || resultJson.getResult() == false) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			result.setData(resultJson.getData());
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<SettingAlert>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	//修改用户信息
	public static MResult<Void> modifyUserInfo(UserInfo user) {
		
		// Sends the profile held in the given UserInfo to user/updateinformation. area and address
		// fall back to empty values, but user_name has no such fallback, so a null name goes out
		// as the text null. tag, age, birthday and sex use %d and must come from integral getters.
		MResult<Void> result = new MResult<Void>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (user == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//有些字段可能为null
			String area = user.getArea();
			// Without this, encodeParam would send the text null for an unset area.
			if (area == null) {
				area = "";
			}
			// Same fallback for address, so an unset value clears the field on the server rather
			// than storing null.
			String address = user.getAddress();
			if (address == null) {
				address = "";
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_USER, "updateinformation");

			// Nine pairs are matched positionally against nine %s=%d-style slots. An argument out
			// of step with its placeholder either throws IllegalFormatConversionException or sends
			// a value under the wrong name.
			String strData = String.format("%s=%d&%s=%d&%s=%s&%s=%d&%s=%d&%s=%d&%s=%s&%s=%s&%s=%s", 
					"tag", user.getTag(),
					C_KEY_USER_ID, user.getUser_id(),
					"user_name", encodeParam(user.getUser_name()),
					"age", user.getAge(),
					"birthday", user.getBirthday(),
					"sex", user.getSex(),
					"area", encodeParam(area),
					"address", encodeParam(address),
					"token", user.getTokenMD5());
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<Void>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	//提交问题
	public static MResult<Void> sendQuestion(UserInfo user, QuestionInfo info) {
		
		// Posts the text of info.getQuestion to problem/upload along with user id and token; both
		// user and info must be non-null. Success returns no payload.
		MResult<Void> result = new MResult<Void>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (user == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			if (info == null) {
				errorCode = "1";
				throw new Exception("param is invalid");		
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_PROBLEM, "upload");

			// The question text is encoded, so a line break goes out as %0A and a '&' inside the
			// text as %26.
			String strData = String.format("%s=%d&%s=%s&%s=%s", C_KEY_USER_ID, user.getUser_id(), "question", encodeParam(info.getQuestion()), C_KEY_TOKEN, user.getTokenMD5());
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<Void>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	

	// 获取已提交的问题
	public static MResult<List<QuestionInfo>> getQuestionInfos(UserInfo user, int index, int count) {
		
		// Pages previously submitted questions from problem/obtain into QuestionInfo objects,
		// using the same page and number fields as the other history calls; a null user gives "1".
		MResult<List<QuestionInfo>> result = new MResult<List<QuestionInfo>>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (user == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_PROBLEM, "obtain");

			String strData = String.format("%s=%d&%s=%d&%s=%d&%s=%s", 
					C_KEY_USER_ID, user.getUser_id(),
					"page", index,
					"number", count,
					C_KEY_TOKEN, user.getTokenMD5());
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			JSONArray jsonArray = jsonObject.getJSONArray(C_KEY_DATA);
			if (jsonArray == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			MResult<List<QuestionInfo>>  resultJson = MTool.<QuestionInfo>JsonArray2ListObject(jsonArray, QuestionInfo.class);
			if (resultJson == null || resultJson.getResult() == false) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			result.setData(resultJson.getData());
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<List<QuestionInfo>>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	// 获取商品文章推荐
	public static MResult<List<ArticleInfo>> getArticles(UserInfo user, String title, String type, int index, int count) {
		
		// Lists articles from article/obtaineyeshield, filtered by title and type and paged by
		// index and count. Null filters become empty strings, so getArticles(u, null, "eye care",
		// 1, 10) sends page=1&number=10&title=&type=eye+care. No user id or token goes into the
		// body.
		MResult<List<ArticleInfo>> result = new MResult<List<ArticleInfo>>();
		
		String errorCode = null;
		try {
			
			//空参数按空字符串处理
			if (title == null) {
				// An empty title is sent as title= rather than the text null that encodeParam
				// would produce.
				title = "";
			}
			
			if (type == null) {
				type = "";
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_ARTICLE, "obtaineyeshield");

			// The page and number come first, as in the other paged calls; only title and type are
			// user text and are encoded.
			String strData = String.format("%s=%d&%s=%d&%s=%s&%s=%s", 
					"page", index,
					"number", count,
					"title", encodeParam(title),
					C_KEY_TYPE, encodeParam(type));
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			JSONArray jsonArray = jsonObject.getJSONArray(C_KEY_DATA);
			if (jsonArray == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			MResult<List<ArticleInfo>>  resultJson = MTool.<ArticleInfo>JsonArray2ListObject(jsonArray, ArticleInfo.class);
			if (resultJson == null || resultJson.getResult() == false) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			result.setData(resultJson.getData());
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<List<ArticleInfo>>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	// 获取商品文章推荐内容
	public static MResult<ArticleInfo> getArticle(UserInfo user, String id) {
		
		// Fetches one article by id from article/obtaincontent and maps the data object onto
		// ArticleInfo. A null or empty id fails with "1" before any request.
		MResult<ArticleInfo> result = new MResult<ArticleInfo>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (id == null || id.isEmpty()) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_ARTICLE, "obtaincontent");

			// The field is article_id here, while getChoice sends its id as id; each action
			// expects its own field name.
			String strData = String.format("article_id=%s", encodeParam(id));
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			jsonObject = jsonObject.getJSONObject(C_KEY_DATA);
			if (jsonObject == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			MResult<ArticleInfo> resultJson = MTool.<ArticleInfo>JsonObject2Object(jsonObject, ArticleInfo.class);
			if (resultJson == null || resultJson.getResult() == false) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			result.setData(resultJson.getData());
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<ArticleInfo>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	// 获取消息列表
	public static MResult<List<MessageInfo>> getMessages(UserInfo user, int index, int count) {
		
		// Pages the user's messages from user/obtainmessage into MessageInfo objects; a null user
		// fails with "1".
		MResult<List<MessageInfo>> result = new MResult<List<MessageInfo>>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (user == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_USER, "obtainmessage");

			String strData = String.format("%s=%d&%s=%d&%s=%d&%s=%s", 
					C_KEY_USER_ID, user.getUser_id(),
					"page", index,
					"number", count,
					C_KEY_TOKEN, user.getTokenMD5());
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			JSONArray jsonArray = jsonObject.getJSONArray(C_KEY_DATA);
			if (jsonArray == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			MResult<List<MessageInfo>>  resultJson = MTool.<MessageInfo>JsonArray2ListObject(jsonArray, MessageInfo.class);
			if (resultJson == null || resultJson.getResult() == false) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			result.setData(resultJson.getData());
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<List<MessageInfo>>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	// 标记某条消息为已读
	public static MResult<Void> updateMessage(UserInfo user, MessageInfo info) {
		
		// Marks the message given by info.getMessage_id as read at user/updatemessage, with user
		// id and token. Only user is checked, and success returns no payload.
		MResult<Void> result = new MResult<Void>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (user == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_USER, "updatemessage");

			
			// getMessage_id goes through encodeParam, so it may be a number or a string; either
			// way it reaches the body through String.valueOf.
			String strData = String.format("%s=%d&%s=%s&%s=%s", 
					C_KEY_USER_ID, user.getUser_id(),
					"message_id", encodeParam(info.getMessage_id()),
					C_KEY_TOKEN, user.getTokenMD5());
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<Void>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	// 获取未读消息的数量
	public static MResult<Integer> getMessageCountUnread(UserInfo user) {
		
		// Asks user/unreadmessage for the unread count and returns the integer data.number. A
		// failure leaves getData null, so unboxing it into an int without first checking getResult
		// throws NullPointerException.
		MResult<Integer> result = new MResult<Integer>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (user == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_USER, "unreadmessage");

			String strData = String.format("%s=%d&%s=%s", 
					C_KEY_USER_ID, user.getUser_id(),
					C_KEY_TOKEN, user.getTokenMD5());
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			jsonObject = jsonObject.getJSONObject(C_KEY_DATA);
			if (jsonObject == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			// The count is read from data.number; a missing key throws inside the try and comes
			// back as a failure with a null code.
			result.setData(jsonObject.getInt(C_KEY_NUMBER));
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<Integer>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	

	// 获取消息详细
	public static MResult<String> getMessageDetail(UserInfo user, String messageId) {
		
		// Fetches the full text of one message from user/submessage and returns the string under
		// data.content. A null user or an empty messageId fails with "1" before any request.
		MResult<String> result = new MResult<String>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (user == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			if (messageId == null || messageId.isEmpty()) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_USER, "submessage");

			// Unlike updateMessage, this call takes the id as a String; it is encoded the same
			// way.
			String strData = String.format("%s=%d&%s=%s&%s=%s", 
					C_KEY_USER_ID, user.getUser_id(),
					"message_id", encodeParam(messageId),
					C_KEY_TOKEN, user.getTokenMD5());
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			jsonObject = jsonObject.getJSONObject(C_KEY_DATA);
			if (jsonObject == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			// getString throws when content is absent; that reply ends as a failure with a null
			// code.
			result.setData(jsonObject.getString(C_KEY_CONTENT));
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<String>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}	

	
	// 上传用户头像
	public static MResult<String> uploadFile(UserInfo user, String filePath, String fileName, String fileType) {
		
		// Uploads an avatar to user/avatar through the DoPost overload that takes a list of part
		// maps, and returns the string under data.url. The list holds two entries with DataType 1
		// (user_id, then token) and one entry with DataType 2 that names the file. A null user
		// fails with "1".
		MResult<String> result = new MResult<String>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (user == null) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			// The action segment is C_KEY_AVATAR, so the URL ends with a=avatar; renaming that
			// constant would also change the endpoint.
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_USER, C_KEY_AVATAR);

			//通过表单的形式上传
			List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();			
			// Each map is one part. DataType 1 entries carry DataName and DataValue; DataType 2
			// entries carry FileName, FilePath and FileType.
			Map<String, Object> mapData = new HashMap<String, Object>();
			mapData.put("DataType", 1);
			mapData.put("DataName", C_KEY_USER_ID);
			// Part values are not passed through encodeParam; user_id is turned into text by
			// Integer.toString, so user 7 becomes "7".
			mapData.put("DataValue", Integer.toString(user.getUser_id()));
			listData.add(mapData);
			mapData = new HashMap<String, Object>();
			mapData.put("DataType", 1);
			mapData.put("DataName", C_KEY_TOKEN);
			mapData.put("DataValue", user.getTokenMD5());
			listData.add(mapData);
			mapData = new HashMap<String, Object>();
			// The file part takes fileName and filePath from the arguments, and its FileType entry
			// is always the fixed text user_avatar.
			mapData.put("DataType", 2);
			mapData.put("FileName", fileName);
			mapData.put("FilePath", filePath);
			mapData.put("FileType", "user_avatar");
			listData.add(mapData);			

			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			// This overload receives the part list instead of a byte array; cookie handling and
			// reply checks after it are the same as for form posts.
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, listData);
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			jsonObject = jsonObject.getJSONObject(C_KEY_DATA);
			if (jsonObject == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			// The new avatar's address is the string under data.url; getString throws if it is
			// missing, giving a failure with a null code.
			result.setData(jsonObject.getString(C_KEY_URL));
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<String>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}	

	
	//发送验证码(给忘记密码用的)
	public static MResult<Void> sendVerityCode4ResetPasswd(String mobile)
	{
		// Same request shape as sendVerityCode4Register, differing only in the action name
		// obtaincode; it posts the encoded mobile number and returns no payload. An empty or null
		// mobile fails with "1".
		MResult<Void> result = new MResult<Void>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (mobile == null || mobile.isEmpty()) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_USER, "obtaincode");
			String strData = String.format("mobile=%s", encodeParam(mobile));
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<Void>(false, errorCode, e.getMessage(), null);
		}
		
		return result;
	}
	
	
	//修改密码
	public static MResult<Void> changePasswd(UserInfo user, String newPassword) {
		
		// Sets a new password for a signed-in user at user/changepassword. The current password is
		// not sent; the request is tied to the account by user_id and token. Only newPassword is
		// checked. A null user makes the format call throw NullPointerException, which is reported
		// with a null code.
		MResult<Void> result = new MResult<Void>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (newPassword == null || newPassword.isEmpty()) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_USER, "changepassword");

			// Only the password is encoded; user_id is a %d integer and the token is inserted as
			// returned by getTokenMD5.
			String strData = String.format("user_id=%d&password=%s&token=%s", user.getUser_id(), encodeParam(newPassword), user.getTokenMD5());
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<Void>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	//重置密码(忘记密码)
	public static MResult<Void> resetPasswd(String mobile, String password, String code) {
		
		// Resets a password without a token by posting mobile, verity_code and passwd to
		// user/changpasswd. All three arguments must be non-empty, or "1" is returned before any
		// request.
		MResult<Void> result = new MResult<Void>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (mobile == null || mobile.isEmpty()) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			if (password == null || password.isEmpty()) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			if (code == null || code.isEmpty()) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_USER, "changpasswd");

			// The arguments follow the placeholders (mobile, code, password), not the method's own
			// parameter order (mobile, password, code); swapping them would send the code as the
			// password.
			String strData = String.format("mobile=%s&verity_code=%s&passwd=%s", encodeParam(mobile), encodeParam(code), encodeParam(password));
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<Void>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	//修改手机
	public static MResult<Void> changeMobile(UserInfo user, String mobile, String code) {
		
		// Moves the account to a new mobile number at user/changemobile, sending the verification
		// code as ver_code together with user id and token. mobile and code must be non-empty.
		MResult<Void> result = new MResult<Void>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (mobile == null || mobile.isEmpty()) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			if (code == null || code.isEmpty()) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_USER, "changemobile");
			// This action's field is ver_code, whereas register and resetPasswd send verity_code.
			String strData = String.format("mobile=%s&ver_code=%s&user_id=%d&token=%s", encodeParam(mobile), encodeParam(code), user.getUser_id(), user.getTokenMD5());
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<Void>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}

	
	//验证服务器是否有效
	public static MResult<Void> verityServer() {
		
		// Checks reachability by posting an empty body to user/checkweb. Success means the request
		// went through, the status was 200 and the JSON status was 1. Cookies in the reply are
		// still saved, so this check can also start or replace the session.
		MResult<Void> result = new MResult<Void>();
		
		String errorCode = null;
		try {
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_USER, "checkweb");

			// An empty string gives a zero-length body; the action is chosen by the URL alone.
			String strData = "";
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<Void>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	//获取app介绍点
	public static MResult<String> getIntroductionUrl() {
		
		// Posts an empty body to user/commend and returns the string under data.url.
		MResult<String> result = new MResult<String>();
		
		String errorCode = null;
		try {
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_USER, "commend");

			String strData = "";
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			jsonObject = jsonObject.getJSONObject(C_KEY_DATA);
			if (jsonObject == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			// The result is only the address text; a missing url key throws and returns a failure
			// with a null code.
			result.setData(jsonObject.getString(C_KEY_URL));
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<String>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	//获取精选测眼的项目的id
	public static MResult<List<Integer>> getChoiceExam() {
		
		// Reads featured test ids from count/featured. The data member is a comma-separated
		// string, so "3,7,12" yields [3, 7, 12]. A success can still carry null data: an empty
		// string, or one holding only commas, produces no list.
		MResult<List<Integer>> result = new MResult<List<Integer>>();
		
		String errorCode = null;
		try {
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_COUNT, "featured");

			String strData = "";
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据(逗号分隔的id)
			String data = jsonObject.getString(C_KEY_DATA);
			if (data != null && !data.isEmpty()) {
				String[] array = data.split(",");
				// split drops trailing empty parts, so "3,7," gives [3, 7], while "," gives a
				// zero-length array and no list is set.
				if (array != null && array.length > 0) {
					List<Integer> listData = new ArrayList<Integer>();
					for (int n = 0; n < array.length; n ++) {
						// parseInt accepts no spaces or empty parts. "3, 7" or ",3" throws
						// NumberFormatException, and the whole call fails with a null code and no
						// partial list.
						int val = Integer.parseInt(array[n]);
						listData.add(val);
					}
					result.setData(listData);
				}
			}
			
			// Success is reported even when no list was built, so callers must handle getData
			// returning null.
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<List<Integer>>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	//广播信息
	public static MResult<List<BroadcastItem>> getBroadcastInfo(int type) {
		
		// Fetches banner entries from picture/banner for the given type and converts the data
		// array into BroadcastItem objects. No user or session fields are required; only type is
		// sent.
		MResult<List<BroadcastItem>> result = new MResult<List<BroadcastItem>>();
		
		String errorCode = null;
		try {
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_PICTURE, "banner");

			// type is a %d integer, so type 2 gives the body type=2.
			String strData = String.format("%s=%d", C_KEY_TYPE, type);
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			JSONArray jsonArray = jsonObject.getJSONArray(C_KEY_DATA);
			if (jsonArray == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			MResult<List<BroadcastItem>>  resultJson = MTool.<BroadcastItem>JsonArray2ListObject(jsonArray, BroadcastItem.class);
			if (resultJson == null || resultJson.getResult() == false) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			result.setData(resultJson.getData());
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<List<BroadcastItem>>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	//总体统计数据
	public static MResult<SystemStatistics> getSystemStatistics() {
		
		// Reads overall counts from count/all_times with an empty body and maps the data object
		// onto SystemStatistics.
		MResult<SystemStatistics> result = new MResult<SystemStatistics>();
		
		String errorCode = null;
		try {
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_COUNT, "all_times");

			String strData = "";
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			jsonObject = jsonObject.getJSONObject(C_KEY_DATA);
			if (jsonObject == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			MResult<SystemStatistics> resultJson = MTool.<SystemStatistics>JsonObject2Object(jsonObject, SystemStatistics.class);
			if (resultJson == null || resultJson.getResult() == false) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			result.setData(resultJson.getData());
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<SystemStatistics>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	//用户统计
	public static MResult<SystemStatistics> getUserStatistics(UserInfo user) {
		
		// Reads the user's own counts from count/user_times and maps them onto the same
		// SystemStatistics type used for the overall figures. user is not checked first: a null
		// user throws NullPointerException while the body is built, and the call returns a failure
		// with a null code.
		MResult<SystemStatistics> result = new MResult<SystemStatistics>();
		
		String errorCode = null;
		try {
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_COUNT, "user_times");
			
			// The body is user_id=<id>&token=<token>, the same two fields as
			// getMessageCountUnread.
			String strData = String.format("%s=%d&%s=%s", 
					C_KEY_USER_ID, user.getUser_id(),
					C_KEY_TOKEN, user.getTokenMD5()
					);
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			jsonObject = jsonObject.getJSONObject(C_KEY_DATA);
			if (jsonObject == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			MResult<SystemStatistics> resultJson = MTool.<SystemStatistics>JsonObject2Object(jsonObject, SystemStatistics.class);
			if (resultJson == null || resultJson.getResult() == false) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			result.setData(resultJson.getData());
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<SystemStatistics>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	//获取文章类型
	public static MResult<List<String>> getArticleType() {
		
		// Lists article types from article/type_list. The strings sit one level deeper than in
		// other calls, in data.type, and are converted into a List<String>.
		MResult<List<String>> result = new MResult<List<String>>();
		
		String errorCode = null;
		try {
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_ARTICLE, "type_list");

			String strData = "";
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			JSONArray jsonArray = jsonObject.getJSONObject(C_KEY_DATA).getJSONArray("type");
			MResult<List<String>> mResult = MTool.JsonArray2ListObject(jsonArray, String.class);
			// A conversion that reports failure becomes code "4" with the message "parse data
			// fail", unlike the "response data error" used elsewhere.
			if (mResult.getResult() == false) {
				errorCode = "4";
				throw new Exception("parse data fail");
			}
			
			result.setData(mResult.getData());
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<List<String>>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	

	//获取精选商品类型
	public static MResult<List<String>> getChoiceType() {
		
		// Lists featured product keywords from mall/keyword, using the same data.type array layout
		// and String conversion as getArticleType.
		MResult<List<String>> result = new MResult<List<String>>();
		
		String errorCode = null;
		try {
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_MALL, "keyword");

			String strData = "";
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			JSONArray jsonArray = jsonObject.getJSONObject(C_KEY_DATA).getJSONArray("type");
			MResult<List<String>> mResult = MTool.JsonArray2ListObject(jsonArray, String.class);
			if (mResult.getResult() == false) {
				errorCode = "4";
				throw new Exception("parse data fail");
			}
			
			result.setData(mResult.getData());
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<List<String>>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	//获取精选商品的列表
	public static MResult<List<Choice>> getChoices(UserInfo user, String keyword, int index, int count) {
		
		// Pages featured products from mall/obtainlist, filtered by keyword, into Choice objects.
		// A null keyword becomes empty, so getChoices(u, null, 1, 10) sends
		// page=1&number=10&title=. No user id or token is sent.
		MResult<List<Choice>> result = new MResult<List<Choice>>();
		
		String errorCode = null;
		try {
			
			//空参数按空字符串处理
			if (keyword == null) {
				keyword = "";
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_MALL, "obtainlist");

			// The keyword travels under the field name title, the same name getArticles uses for
			// its text filter.
			String strData = String.format("%s=%d&%s=%d&%s=%s", 
					"page", index,
					"number", count,
					"title", encodeParam(keyword));
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			JSONArray jsonArray = jsonObject.getJSONArray(C_KEY_DATA);
			if (jsonArray == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			MResult<List<Choice>>  resultJson = MTool.<Choice>JsonArray2ListObject(jsonArray, Choice.class);
			if (resultJson == null || resultJson.getResult() == false) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			result.setData(resultJson.getData());
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<List<Choice>>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}
	
	
	//获取精选商品的内容
	public static MResult<Choice> getChoice(UserInfo user, String id) {
		
		// Fetches one featured product by id from mall/obtaincontent and maps the data object onto
		// Choice. A null or empty id fails with "1" before any request.
		MResult<Choice> result = new MResult<Choice>();
		
		String errorCode = null;
		try {
			
			//检查参数是否合法
			if (id == null || id.isEmpty()) {
				errorCode = "1";
				throw new Exception("param is invalid");			
			}
			
			//发送HTTP请求		
			MHttp http = new MHttp();		
			String strUrl = String.format("%s://%s/%s?m=%s&c=%s&a=%s", 
					C_PROTOCOL, C_SITE + C_DOMAIN, C_REQUEST_ADDRESS, C_REQUEST_MODULE, C_MODULE_MALL, "obtaincontent");

			// The id is sent under the plain name id, encoded like any other text.
			String strData = String.format("id=%s", encodeParam(id));
			
			Map<String, String> mapParam = new HashMap<String, String>();		
			String sessionId = getSession();
			if (sessionId != null && !sessionId.isEmpty()) {
				mapParam.put(C_PARAM_COOKIE, String.format("%s=%s", C_PARAM_SESSION, sessionId));
			}			
			MResult<MHttpResult> resultHttp = http.DoPost(strUrl, mapParam, strData.getBytes());
			if (resultHttp == null) {
				errorCode = "2";
				throw new Exception("http fail");
			}
			if (resultHttp.getResult() == false) {
				errorCode = resultHttp.getErrorCode();
				throw new Exception(resultHttp.getErrorDesc());
			}		
			MHttpResult responseHttp = resultHttp.getData();
			
			//保存客户端的session
			Map<String, List<String>> responseParam = responseHttp.getParam();
			List<String> listCookie = responseParam.get(C_PARAM_SET_COOKIE);
			if (listCookie != null && !listCookie.isEmpty()) {
				saveCookie(listCookie);
			}
			
			//判断返回值
			if (responseHttp.getReturnCode() != C_HTTP_RETURN_CODE_200) {
				errorCode = "3";
				throw new Exception("server return error");
			}		
			
			//解析数据
			byte[] byteContext = responseHttp.getContext();
			String strContext = new String(byteContext);
			JSONObject jsonObject = new JSONObject(strContext);
			int iSuccess = jsonObject.getInt(C_KEY_SUCCESS);
			if (iSuccess != C_API_SUCCESS) {
				String strErrorDesc = jsonObject.getString(C_KEY_ERROR_REMARK);
				errorCode = Integer.toString(iSuccess);
				throw new Exception(strErrorDesc);
			}
							
			//获取数据
			jsonObject = jsonObject.getJSONObject(C_KEY_DATA);
			if (jsonObject == null) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			// A null or failed conversion ends as code "4", so a successful result always carries
			// the Choice that the converter returned.
			MResult<Choice> resultJson = MTool.<Choice>JsonObject2Object(jsonObject, Choice.class);
			if (resultJson == null || resultJson.getResult() == false) {
				errorCode = "4";
				throw new Exception("response data error");
			}
			
			result.setData(resultJson.getData());
			result.setResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			result = new MResult<Choice>(false, errorCode, e.getMessage(), null);
		}
		
		return result;		
	}   
}
