/*
 * Turns app requests into HTTP calls and hands the replies back to registered listeners. Each
 * public request method records the kind of call in curLogicType, cancels any running
 * HttpConnection, and posts either to a cloud URL from AppConfig or to an NVR at a caller-given
 * address. Most cloud calls have their query extended and signed by getSystemParams and serialized
 * by buildParamStr, while NVR calls pass their fields through buildNvrParams. HttpConnection
 * reports back through the shared handler, which uses curLogicType to pick a parser from
 * LogicFactory and then notifies each listener. Because curConnection and curLogicType are single
 * fields, only the most recently started request is tracked.
 */
package com.selbenix.pocketdisk.model;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.IApplicationListener;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.network.HttpConnection;
import com.selbenix.pocketdisk.util.AppConfig;
import com.selbenix.pocketdisk.util.AppUser;
import com.selbenix.pocketdisk.util.AppUtils;
import com.selbenix.pocketdisk.util.Hash;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The annotation silences the lint check for the anonymous Handler subclass assigned to the
 * handler field.
 */
@SuppressLint("HandlerLeak")
public class Application implements IApplication {
	
	/**
	 * Copied from AppConfig once when the class loads. getSign reads AppConfig.apikey directly, so
	 * assigning ApiKey later does not change signatures, while Appid and APIVer are read on every
	 * getSystemParams call.
	 */
	public static String ApiKey = AppConfig.apikey;
	public static String Appid = AppConfig.appid;
	public static String APIVer = AppConfig.version;

	/**
	 * Plain ArrayList. A listener added twice is called twice, and remove drops one occurrence.
	 * Listeners must not add or remove listeners while a trigger loop runs, because the for-each
	 * iterator would then throw ConcurrentModificationException.
	 */
	private List<IApplicationListener> listener = new ArrayList<IApplicationListener>();
	/**
	 * Connection of the latest request. Each request method cancels it and then replaces it.
	 */
	private HttpConnection curConnection;
	/**
	 * The handler reads this only when a message is delivered. A reply is therefore labelled with
	 * whatever type was set last, not the type that was current when its request was sent.
	 */
	private LogicType curLogicType;
	/**
	 * Supplies the timestamp for getSystemParams using the default locale. The space and colons in
	 * its text become %20 and %3A once getSign and buildParamStr encode it.
	 */
	private SimpleDateFormat dateformat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/**
	 * Attached by the handler to each object parsed from a full reply. Replies that are exactly ok
	 * get the string ok instead.
	 */
	private Object userData;

	@Override
	public void addLogicListener(IApplicationListener logicListener) {
		listener.add(logicListener);
	}

	@Override
	public void removeLogicListener(IApplicationListener logicListener) {
		listener.remove(logicListener);
	}

	/**
	 * The value stays in place for all later replies until it is replaced. Nothing clears it after
	 * a delivery.
	 */
	@Override
	public void setUserData(Object data) {
		this.userData = data;
	}

	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that constructs this Application. That thread must have a Looper, and every listener
	 * callback runs on it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 0: ignored, 1: connection error, 2: response received
			switch (msg.what) {
			case 0:
				break;
			case 1:
				// obj must be an ErrorInfo or null; any other type makes this cast throw
				// ClassCastException.
				ErrorInfo errorInfo = (ErrorInfo) msg.obj;
				triggerErrorListeners(errorInfo);
				break;
			case 2:
				String response = (String) msg.obj;
				// A body that is neither null, empty nor exactly ok counts as a full reply. It is
				// logged under tag xml with a trailing a appended, then parsed.
				if (response != null && !response.equals("")
						&& !response.equals("ok")) {
					Log.d("xml", response + "a");
					// A fresh logic object is made for each reply from the current curLogicType.
					// parseFromXml fills it before userData is attached and the listeners run.
					ILogicObj obj = LogicFactory.getLogicObj(curLogicType);

					obj.parseFromXml(response);
					obj.setUserData(userData);
					triggerListeners(obj);
				} else {
					// The literal ok skips parsing. The listener receives an object flagged as no
					// error, carrying the string ok as its user data instead of the stored
					// userData.
					if (response != null && response.equals("ok")) {
						ILogicObj obj = LogicFactory.getLogicObj(curLogicType);
						obj.setHasError(false);
						obj.setUserData("ok");
						triggerListeners(obj);
					} else {
						// Null or empty bodies are reported as error code -100 with message error.
						// The default branch gives the same result for any message code other than
						// 0, 1 or 2.
						ErrorInfo ei = new ErrorInfo();
						ei.setErrorCode(-100);
						ei.setErrorMsg("error");
						triggerErrorListeners(ei);
					}
				}
				break;
			default:
				ErrorInfo ei = new ErrorInfo();
				ei.setErrorCode(-100);
				ei.setErrorMsg("error");
				triggerErrorListeners(ei);

				break;
			}
		};
	};

	/**
	 * Calls every registered listener in list order with the result and the current curLogicType.
	 */
	public void triggerListeners(ILogicObj obj) {
		for (IApplicationListener item : listener)
			item.onApplicationLoaded(obj, curLogicType);
	}

	/**
	 * Same iteration as triggerListeners, but it delivers an ErrorInfo through onApplicationError.
	 */
	public void triggerErrorListeners(ErrorInfo obj) {
		for (IApplicationListener item : listener)
			item.onApplicationError(obj, curLogicType);
	}

	/**
	 * Builds the signature text as key=value pairs sorted by key and joined with &, appends the
	 * secret, and hashes the result. Any exception is printed and yields null, which
	 * getSystemParams then places as the sign value.
	 */
	private static String getSign(Map<String, String> requestParamMap,
			String secret) {
		try {
			// TreeMap orders keys in natural String order, so the signed text does not depend on
			// the HashMap order it receives. A null key makes this constructor throw, and the
			// catch turns that into a null result.
			Map<String, String> sortedParams = new TreeMap<String, String>(
					requestParamMap);
			Set<Map.Entry<String, String>> paramSet = sortedParams.entrySet();
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> param : paramSet) {
				// Pairs rejected by AppUtils.areNotEmpty are left out of the signed text.
				// getSystemParams still puts them into the request list.
				if (AppUtils.areNotEmpty(param.getKey(), param.getValue())) {
					String key = param.getKey();
					String val = param.getValue();
					// URLEncoder emits + for a space, so spaces end up as %20, while a literal +
					// is already %2B and is untouched. Example: a=1 and b=x y become a=1&b=x%20y&
					// before the trim below.
					val = URLEncoder.encode(val.toString(), "UTF-8").replaceAll("[+]", "%20");
					query.append(key).append("=").append(val).append("&");
				}
			}
			// Drops the trailing &. If no pair was kept the builder is empty, deleteCharAt(-1)
			// throws, and the method returns null.
			query.deleteCharAt(query.length() - 1);
			// The secret follows the last value directly, with no separator, before
			// Hash.getHashString digests the whole text.
			query.append(secret);

			return Hash.getHashString(query.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Serializes the pairs into a query suffix in list order. Each value except sign is encoded
	 * the same way getSign does.
	 */
	private String buildParamStr(List<NameValuePair> params,String url) {
		String res = "";
		for (int i = 0; i < params.size(); i++) {
			NameValuePair param = params.get(i);
			try {
				String val = param.getValue();
				// sign is appended exactly as getSign produced it, without URL encoding.
				if (!param.getName().equals("sign")) {
					val = URLEncoder.encode(val.toString(), "UTF-8").replaceAll("[+]", "%20");
				}
				if (i == 0) {
					if (!TextUtils.isEmpty(url)&&url.contains("?")) {
						res += "&" + param.getName() + "=" + val;
					} else {
						res += "?" + param.getName() + "=" + val;
					}
				} else {
					res += "&" + param.getName() + "=" + val;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return res;
	}

	/**
	 * Rewrites the caller's list in place and returns that same list; the request methods ignore
	 * the return value and rely on the mutation. Caller pairs are merged into a HashMap, so a
	 * repeated name keeps its last value, and a caller value for any of the seven system fields
	 * below is overwritten.
	 */
	@Override
	public List<NameValuePair> getSystemParams(List<NameValuePair> params) {
		Map<String, String> paramMap = new HashMap<String, String>();
		for (int i=0;i<params.size();i++) {
			NameValuePair p=params.get(i);
			paramMap.put(p.getName(), p.getValue());
		}

		// The AppUser fields are read at call time, so they reflect whatever AppUser holds when
		// the request starts. A null there goes in as a null value, which getSign skips only if
		// AppUtils.areNotEmpty rejects it.
		paramMap.put("authcode", AppUser.authCode);
		paramMap.put("usercode", AppUser.name);
		paramMap.put("appid", Appid);
		paramMap.put("timestamp", dateformat.format(new Date()));
		paramMap.put("v", APIVer);
		paramMap.put("format", "xml");
		paramMap.put("zipenable", "false");

		// The list is refilled in HashMap iteration order, which is unspecified. The signature is
		// unaffected because getSign sorts by key.
		params.clear();

		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}

		// sign is added after the map was signed, so it never feeds into its own value, and it is
		// always the last pair in the query.
		params.add(new BasicNameValuePair("sign", getSign(paramMap,
				AppConfig.apikey)));
		return params;
	}
	
	/**
	 * Identical to getSystemParams except that zipenable is true and a new formatter is built per
	 * call instead of the shared dateformat field.
	 */
	public List<NameValuePair> getSystemParamsZip(List<NameValuePair> params) {
		Map<String, String> paramMap = new HashMap<String, String>();
		for (int i=0;i<params.size();i++) {
			NameValuePair p=params.get(i);
			paramMap.put(p.getName(), p.getValue());
		}

		paramMap.put("authcode", AppUser.authCode);
		paramMap.put("usercode", AppUser.name);
		paramMap.put("appid", Appid);
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String timestamp = dateformat.format(new Date());
		paramMap.put("timestamp", timestamp);
		paramMap.put("v", APIVer);
		paramMap.put("format", "xml");
		paramMap.put("zipenable", "true");

		params.clear();

		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}

		params.add(new BasicNameValuePair("sign", getSign(paramMap,
				AppConfig.apikey)));
		return params;
	}

	/**
	 * This call is unsigned: getSystemParams is not called, so only these six values go into the
	 * query on URL_LOGIN, with no authcode, timestamp or sign.
	 */
	@Override
	public void login(String loginName, String pwd, String loginType,
			String operSystem, String serialNo, String clientVersion) {

		// curLogicType is set before the new connection starts, so the handler never receives this
		// call's reply under the previous type.
		curLogicType = LogicType.login;
		String url = AppConfig.URL_LOGIN;
		// Cancelling before replacing keeps at most one live connection owned by this object;
		// every connection reports through the same handler.
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("loginName", loginName));
		params.add(new BasicNameValuePair("pwd", pwd));
		// String.valueOf turns a null loginType into the text null, rather than a null value that
		// buildParamStr would drop.
		params.add(new BasicNameValuePair("loginType", String
				.valueOf(loginType)));
		params.add(new BasicNameValuePair("os", operSystem));
		params.add(new BasicNameValuePair("hardware", serialNo));
		params.add(new BasicNameValuePair("clientVersion", clientVersion));
		curConnection.post(url + buildParamStr(params,url), null);
	}

	/**
	 * Posts sid and a method name to URL_APP unsigned, the same way login does. The reply is typed
	 * obtainAuthCode.
	 */
	@Override
	public void obtainAuthCode(String sid) {
		curLogicType = LogicType.obtainAuthCode;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("sid", sid));
		params.add(new BasicNameValuePair("method", "selbenix_api_connect"));
		curConnection.post(url + buildParamStr(params,url), null);
	}

	/**
	 * Signed cloud call. The method and client fields are added first; then getSystemParams merges
	 * in the session fields and sign, and buildParamStr serializes everything.
	 */
	@Override
	public void getCameraList() {
		curLogicType = LogicType.idcCameralist;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("clienttype", "android"));
		params.add(new BasicNameValuePair("method",
				"selbenix_api_monitor_get_cameralist_with_authcode"));
		// This must run before buildParamStr because it rewrites params in place. Swapping the two
		// lines would send the request without the system fields or the sign.
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}

	/**
	 * Both overloads report as LogicType.idcAlarms, so listeners cannot tell their replies apart
	 * by type.
	 */
	@Override
	public void getAlarmsFromIDC(String subList, String tid) {
		curLogicType = LogicType.idcAlarms;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("sub_list", subList));
		params.add(new BasicNameValuePair("tid", tid));
		params.add(new BasicNameValuePair("method",
				"selbenix_api_monitor_get_alarmlist"));
		getSystemParams(params);
		curConnection.post(url+ buildParamStr(params,url),null);
	}
	/**
	 * Differs from the two-argument overload only by the extra cameraNo field and the method name
	 * ending in _idc.
	 */
	@Override
	public void getAlarmsFromIDC(String subList, String tid, String cameraNo) {
		curLogicType = LogicType.idcAlarms;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("sub_list", subList));
		params.add(new BasicNameValuePair("tid", tid));
		params.add(new BasicNameValuePair("cameraNo", cameraNo));
		params.add(new BasicNameValuePair("method",
				"selbenix_api_monitor_get_alarmlist_idc"));
		getSystemParams(params);
		curConnection.post(url+ buildParamStr(params,url),null);
	}

	/**
	 * Appends client_id from Build.SERIAL and dataType j to the caller's list itself. It then
	 * returns a new list, in the same order, with every value URL-encoded and + turned into %20. A
	 * value that fails to encode, such as null, keeps its original value because the empty catch
	 * leaves it unchanged.
	 */
	private ArrayList<NameValuePair> buildNvrParams(ArrayList<NameValuePair> params) {
		ArrayList<NameValuePair> mParams = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("client_id", Build.SERIAL));
		params.add(new BasicNameValuePair("dataType", "j"));
		for (NameValuePair param : params) {
			String value = param.getValue();
			try {
				value = URLEncoder.encode(value.toString(), "UTF-8");
				value = value.replaceAll("[+]", "%20");
			} catch (Exception e) {
			}
			mParams.add(new BasicNameValuePair(param.getName(), value));
		}
		return mParams;
	}

	private String getNVRUrl(String ipAddress) {
		return "http://" + ipAddress + "/nvr/api";
	}

	/**
	 * NVR calls post the fields as a list, with the flag true, instead of appending a query
	 * string. They are not signed, and buildNvrParams always adds client_id and dataType. The
	 * other NVR methods take an authCode argument in place of credentials.
	 */
	@Override
	public void nvrAuth(String userName, String userPwd, String ipAddress) {	
		this.curLogicType = LogicType.nvrAuth;
		String url = getNVRUrl(ipAddress);
		if (curConnection != null)
			curConnection.cancel();
	
		curConnection = new HttpConnection(this.handler);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	
		params.add(new BasicNameValuePair("method", "auth"));
		params.add(new BasicNameValuePair("username", userName));
		params.add(new BasicNameValuePair("password", userPwd));
		params.add(new BasicNameValuePair("client_type", "android"));
	
		this.curConnection.post(url, buildNvrParams(params), true);
	}

	/**
	 * Sends only method and authcode beyond the fields buildNvrParams adds. The reply is typed
	 * nvrCameras.
	 */
	@Override
	public void getCamerasFromNVR(String authCode, String ipAddress) {	
		curLogicType = LogicType.nvrCameras;
		String url = getNVRUrl(ipAddress);
		if (curConnection != null)
			curConnection.cancel();
	
		curConnection = new HttpConnection(this.handler);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	
		params.add(new BasicNameValuePair("method", "cameralist"));
		params.add(new BasicNameValuePair("authcode", authCode));
	
		this.curConnection.post(url, buildNvrParams(params), true);
	}
	/**
	 * Field names on the NVR side use underscores, such as camera_no and start_time, whereas cloud
	 * calls send cameraNo. The values are passed through unchanged apart from encoding.
	 */
	@Override
	public void getRecordList(String authCode, String cameraNo, String startTime, String ipAddress, String code) {	
		this.curLogicType = IApplication.LogicType.nvrRecord;
		String url = getNVRUrl(ipAddress);
		if (curConnection != null)
			curConnection.cancel();
	
		curConnection = new HttpConnection(this.handler);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	
		params.add(new BasicNameValuePair("method", "recordlist"));
		params.add(new BasicNameValuePair("authcode", authCode));
		params.add(new BasicNameValuePair("camera_no", cameraNo));
		params.add(new BasicNameValuePair("start_time", startTime));
		params.add(new BasicNameValuePair("code", code));
	
		this.curConnection.post(url, buildNvrParams(params), true);
	}
	/**
	 * Asks the NVR with method canplay for one camera. The listener receives the result under
	 * nvrCanPlay.
	 */
	@Override
	public void isCanPlay(String authCode, String cameraNo, String ipAddress) {	
		this.curLogicType = IApplication.LogicType.nvrCanPlay;
		String url = getNVRUrl(ipAddress);
		if (curConnection != null)
			curConnection.cancel();
	
		curConnection = new HttpConnection(this.handler);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	
		params.add(new BasicNameValuePair("method", "canplay"));
		params.add(new BasicNameValuePair("authcode", authCode));
		params.add(new BasicNameValuePair("camera_no", cameraNo));
	
		this.curConnection.post(url, buildNvrParams(params), true);
	}
	/**
	 * id is sent as given. A null id stays a null value, because buildNvrParams keeps values that
	 * fail to encode.
	 */
	@Override
	public void getAlarmsFromNvr(String authCode, String cameraNo, String id, String ipAddress) {	
		this.curLogicType = LogicType.nvrAlarms;
		String url = getNVRUrl(ipAddress);
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("method", "alarmlist"));
		params.add(new BasicNameValuePair("authcode", authCode));
		params.add(new BasicNameValuePair("camera_no", cameraNo));
		params.add(new BasicNameValuePair("id", id));

		this.curConnection.post(
                url,
				this.buildNvrParams(params), true);
	}
	/**
	 * Requests cameradetail for one camera_no. The result type is nvrCameraDetail.
	 */
	@Override
	public void getCameraDetail(String authCode, String cameraNo, String ipAddress) {	
		this.curLogicType = LogicType.nvrCameraDetail;
		String url = getNVRUrl(ipAddress);
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("method", "cameradetail"));
		params.add(new BasicNameValuePair("authcode", authCode));
		params.add(new BasicNameValuePair("camera_no", cameraNo));

		this.curConnection.post(
                url,
				this.buildNvrParams(params), true);
	}
	/**
	 * name is URL-encoded by buildNvrParams with spaces as %20, so a name such as front door
	 * arrives as front%20door in the form.
	 */
	@Override
	public void updateNvrCameraName(String authCode, String cameraNo, String name, String ipAddress) {	
		this.curLogicType = LogicType.nvrCameraName;
		String url = getNVRUrl(ipAddress);
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("method", "setcameraname"));
		params.add(new BasicNameValuePair("authcode", authCode));
		params.add(new BasicNameValuePair("camera_no", cameraNo));
		params.add(new BasicNameValuePair("name", name));

		this.curConnection.post(
                url,
				this.buildNvrParams(params), true);
	}
	/**
	 * Signed call against URL_REGISTER with register appended directly. Any separator has to be
	 * part of the configured base.
	 */
	@Override
	public void getCode(String mobileNo) {	
		this.curLogicType = LogicType.registerCode;
		String url = AppConfig.URL_REGISTER+"register";
		if (curConnection != null)
			curConnection.cancel();
		
		curConnection = new HttpConnection(this.handler);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("mobileNo", mobileNo));
		params.add(new BasicNameValuePair("method", "selbenix_set_password_code"));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Shares the URL and signing path of getCode. code is sent under the name securityCode.
	 */
	@Override
	public void initPassword(String mobileNo, String code, String password) {	
		this.curLogicType = LogicType.initPassword;
		String url = AppConfig.URL_REGISTER+"register";
		if (curConnection != null)
			curConnection.cancel();
		
		curConnection = new HttpConnection(this.handler);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("mobileNo", mobileNo));
		params.add(new BasicNameValuePair("method", "selbenix_set_password"));
		params.add(new BasicNameValuePair("securityCode", code));
		params.add(new BasicNameValuePair("password", password));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Posts to URL_REGISTER plus resetpwd, signed, with only the mobile number as a caller field.
	 */
	@Override
	public void getResetCode(String mobileNo) {	
		this.curLogicType = LogicType.resetCode;
		String url = AppConfig.URL_REGISTER+"resetpwd";
		if (curConnection != null)
			curConnection.cancel();
		
		curConnection = new HttpConnection(this.handler);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("mobileNo", mobileNo));
		params.add(new BasicNameValuePair("method", "selbenix_resetpwd_code"));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Like getResetCode, but it also carries securityCode and the new password. The reply is typed
	 * resetPwd.
	 */
	@Override
	public void resetPassword(String mobileNo, String code, String password) {	
		this.curLogicType = LogicType.resetPwd;
		String url = AppConfig.URL_REGISTER+"resetpwd";
		if (curConnection != null)
			curConnection.cancel();
		
		curConnection = new HttpConnection(this.handler);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("mobileNo", mobileNo));
		params.add(new BasicNameValuePair("method", "selbenix_resetpwd_mobile"));
		params.add(new BasicNameValuePair("securityCode", code));
		params.add(new BasicNameValuePair("password", password));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * The old value goes as oldpassword and the new one as password, alongside the signed system
	 * fields.
	 */
	@Override
	public void updatePwd(String mobileNo, String oldPwd, String newPwd) {	
		this.curLogicType = LogicType.updatePwd;
		String url = AppConfig.URL_REGISTER+"updatepwd";
		if (curConnection != null)
			curConnection.cancel();
		
		curConnection = new HttpConnection(this.handler);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("mobileNo", mobileNo));
		params.add(new BasicNameValuePair("method", "selbenix_update_pwd"));
		params.add(new BasicNameValuePair("oldpassword", oldPwd));
		params.add(new BasicNameValuePair("password", newPwd));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Unsigned, like login. Only plateform and version are appended to URL_VERSION.
	 */
	@Override
	public void checkVersion(String plateform, String version) {	
		this.curLogicType = LogicType.checkVersion;
		String url = AppConfig.URL_VERSION;
		if (curConnection != null)
			curConnection.cancel();
		
		curConnection = new HttpConnection(this.handler);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("plateform", plateform));
		params.add(new BasicNameValuePair("version", version));
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Asks the NVR for a picture by pic_tag with method getpic. The result is typed nvrPhoto.
	 */
	@Override
	public void getPhotoUrl(String authCode, String photoTag, String ipAddress) {
		this.curLogicType = LogicType.nvrPhoto;
		String url = getNVRUrl(ipAddress);
		if (curConnection != null)
			curConnection.cancel();
	
		curConnection = new HttpConnection(this.handler);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	
		params.add(new BasicNameValuePair("method", "getpic"));
		params.add(new BasicNameValuePair("authcode", authCode));
		params.add(new BasicNameValuePair("pic_tag", photoTag));
	
		this.curConnection.post(url, buildNvrParams(params), true);
	}
	
	/**
	 * Links a picture tag to a person name on the NVR with method piclinkperson. The name is
	 * encoded like every other value.
	 */
	@Override
	public void savePic(String authCode, String photoTag, String photoName, String ipAddress) {	
		this.curLogicType = LogicType.nvrSavePic;
		String url = getNVRUrl(ipAddress);
		if (curConnection != null)
			curConnection.cancel();
	
		curConnection = new HttpConnection(this.handler);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	
		params.add(new BasicNameValuePair("method", "piclinkperson"));
		params.add(new BasicNameValuePair("authcode", authCode));
		params.add(new BasicNameValuePair("pic_tag", photoTag));
		params.add(new BasicNameValuePair("person_name", photoName));
	
		this.curConnection.post(url, buildNvrParams(params), true);
	}
	
	/**
	 * Lists persons known to the NVR. Apart from the standard fields, only authcode is sent.
	 */
	@Override
	public void getPersonList(String authCode, String ipAddress) {	
		this.curLogicType = LogicType.nvrPersonList;
		String url = getNVRUrl(ipAddress);
		if (curConnection != null)
			curConnection.cancel();
	
		curConnection = new HttpConnection(this.handler);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	
		params.add(new BasicNameValuePair("method", "personlist"));
		params.add(new BasicNameValuePair("authcode", authCode));
	
		this.curConnection.post(url, buildNvrParams(params), true);
	}
	
	/**
	 * Uses the same camera_no and id pair as getAlarmsFromNvr, but with method faceresultlist and
	 * type faceList.
	 */
	@Override
	public void getFaceList(String authCode, String cameraNo, String lastId, String ipAddress) {	
		this.curLogicType = LogicType.faceList;
		String url = getNVRUrl(ipAddress);
		if (curConnection != null)
			curConnection.cancel();
	
		curConnection = new HttpConnection(this.handler);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	
		params.add(new BasicNameValuePair("method", "faceresultlist"));
		params.add(new BasicNameValuePair("authcode", authCode));
		params.add(new BasicNameValuePair("camera_no", cameraNo));
		params.add(new BasicNameValuePair("id", lastId));
	
		this.curConnection.post(url, buildNvrParams(params), true);
	}
	
	/**
	 * Signed cloud call. maxAlarmId is forwarded as alarm_id without any check.
	 */
	@Override
	public void getLatestAlarm(String maxAlarmId) {
		this.curLogicType = LogicType.lastAlarm;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_get_latest_alarm"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("alarm_id", maxAlarmId));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * song and push are forwarded as strings under those names; cameraNo travels as cameraId.
	 */
	@Override
	public void setPushConfig(String cameraNo, String song, String push) {
		this.curLogicType = LogicType.setPushConfig;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_camera_set_push_config"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("cameraId", cameraNo));
		params.add(new BasicNameValuePair("song", song));
		params.add(new BasicNameValuePair("push", push));
		getSystemParams(params);
		
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * The read counterpart of setPushConfig, sending only cameraId. The result type is
	 * getPushConfig.
	 */
	@Override
	public void getPushConfig(String cameraNo) {
		this.curLogicType = LogicType.getPushConfig;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_camera_get_push_config"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("cameraId", cameraNo));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Lists users assigned to a camera. The reply is typed visitorList.
	 */
	@Override
	public void getVisitors(String cameraNo) {
		this.curLogicType = LogicType.visitorList;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_get_assigned_users"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("cameraNo", cameraNo));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Looks up a user by mobile number with a signed call. The result type is getVisitorByMobile.
	 */
	@Override
	public void getVisitorByMobile(String mobile) {
		this.curLogicType = LogicType.getVisitorByMobile;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_get_user_bymobile"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("mobile", mobile));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * visitorId is sent as uid, and the new name as name.
	 */
	@Override
	public void updateVisitorName(String name, String visitorId) {
		this.curLogicType = LogicType.updateVisitorName;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_update_assigned_user_name"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("uid", visitorId));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Needs both the camera and the user id. The user id goes out as uid.
	 */
	@Override
	public void deleteVisitor(String cameraNo, String visitorId) {
		this.curLogicType = LogicType.deleteVisitor;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_delete_assigned_user"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("cameraNo", cameraNo));
		params.add(new BasicNameValuePair("uid", visitorId));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Carries mobile, pwd and name for the assigned user in the signed query, so each of them also
	 * feeds into the sign.
	 */
	@Override
	public void assignToVisitor(String cameraNo, String mobile, String pwd, String name) {
		this.curLogicType = LogicType.assignToVisitor;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_assign_users"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("cameraNo", cameraNo));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("pwd", pwd));
		params.add(new BasicNameValuePair("name", name));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Signed check of the current user against one camera. The reply is typed isManager.
	 */
	@Override
	public void isCameraManager(String cameraNo) {
		this.curLogicType = LogicType.isManager;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_is_camera_manager"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("cameraNo", cameraNo));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Unsigned post to REPORT_URL whose query carries only hd from Build.SERIAL and ct. The log
	 * bytes go through the three-argument post overload.
	 */
	@Override
	public void uploadLog(byte[] data) {
		this.curLogicType = LogicType.uploadLog;
		String url = AppConfig.REPORT_URL;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("hd", Build.SERIAL));
		params.add(new BasicNameValuePair("ct", "android"));
		curConnection.post(url + buildParamStr(params,url), null, data);
	}
	
	/**
	 * The new name is sent under newname, not name as in the NVR variant.
	 */
	@Override
	public void updateIdcCameraName(String cameraNo, String name) {
		this.curLogicType = LogicType.idcCameraName;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_set_camera_name"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("cameraNo", cameraNo));
		params.add(new BasicNameValuePair("newname", name));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Drops the last five characters of URL_REGISTER and appends register. If URL_REGISTER is
	 * shorter than five characters, substring throws StringIndexOutOfBoundsException before any
	 * connection is touched.
	 */
	@Override
	public void sendRegisterSms(String mobileNo) {	
		this.curLogicType = LogicType.sendRegisterSms;
		String tempUrl = AppConfig.URL_REGISTER.substring(0, AppConfig.URL_REGISTER.length()-5);
		String url = tempUrl+"register";
		if (curConnection != null)
			curConnection.cancel();
		
		curConnection = new HttpConnection(this.handler);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_send_register_sms"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("mobileNo", mobileNo));
		params.add(new BasicNameValuePair("clientType", "android"));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Uses the same trimmed base URL as sendRegisterSms. The code from the SMS is sent as
	 * securityCode.
	 */
	@Override
	public void register(String mobileNo, String password, String securityCode) {	
		this.curLogicType = LogicType.register;
		String tempUrl = AppConfig.URL_REGISTER.substring(0, AppConfig.URL_REGISTER.length()-5);
		String url = tempUrl+"register";
		if (curConnection != null)
			curConnection.cancel();
		
		curConnection = new HttpConnection(this.handler);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_register"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("mobileNo", mobileNo));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("securityCode", securityCode));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Signed lookup of a single camera before binding. The result type is checkIpc.
	 */
	@Override
	public void checkIpcInfo(String cameraNo) {
		this.curLogicType = LogicType.checkIpc;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_check_camera"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("cameraNo", cameraNo));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Counterpart of checkIpcInfo for an NVR number. The reply is typed checkNvr.
	 */
	@Override
	public void checkNvrInfo(String nvrNo) {
		this.curLogicType = LogicType.checkNvr;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_check_nvr"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("nvrNo", nvrNo));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Binds a camera with its name, storage and NVR number. storage and nvrNo are forwarded
	 * exactly as given.
	 */
	@Override
	public void bindIpc(String cameraNo, String name, String storage,
			String nvrNo) {
		this.curLogicType = LogicType.bindIpc;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_bind_camera"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("cameraNo", cameraNo));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("storage", storage));
		params.add(new BasicNameValuePair("nvrNo", nvrNo));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Binds an NVR under a name. The reply is typed bindNvr.
	 */
	@Override
	public void bindNvr(String nvrNo, String name) {
		this.curLogicType = LogicType.bindNvr;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_bind_nvr"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("nvrNo", nvrNo));
		params.add(new BasicNameValuePair("name", name));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Sends no caller fields beyond the method and formatToJson. The list comes back under
	 * nvrList.
	 */
	@Override
	public void getNvrList() {
		this.curLogicType = LogicType.nvrList;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_get_binded_nvrs"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Lists the cameras bound under one NVR. The result type is bindIpcByNvr.
	 */
	@Override
	public void getBindedIpcs(String nvrNo) {
		this.curLogicType = LogicType.bindIpcByNvr;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_get_binded_cameras"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("nvrNo", nvrNo));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Fetches detail for one NVR with a signed call. The reply is typed nvrInfo.
	 */
	@Override
	public void getNvrInfo(String nvrNo) {
		this.curLogicType = LogicType.nvrInfo;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_get_nvr_detail"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("nvrNo", nvrNo));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * operate is forwarded as given, so the caller decides its meaning for the server.
	 */
	@Override
	public void unionCamera(String cameraNo, String nvrNo, String operate) {
		this.curLogicType = LogicType.unionCamera;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_nvr_union_camera"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("cameraNo", cameraNo));
		params.add(new BasicNameValuePair("nvrNo", nvrNo));
		params.add(new BasicNameValuePair("operate", operate));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Renames an NVR through the cloud, unlike updateNvrCameraName, which talks to the device
	 * directly.
	 */
	@Override
	public void modifyNvrName(String nvrNo, String name) {
		this.curLogicType = LogicType.modifyNvrName;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_update_nvr_name"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("nvrNo", nvrNo));
		params.add(new BasicNameValuePair("name", name));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * keepFile is passed through as a string alongside cameraNo. The reply is typed unBindIpc.
	 */
	@Override
	public void unBindIpc(String cameraNo, String keepFile) {
		this.curLogicType = LogicType.unBindIpc;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_unbind_camera"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("cameraNo", cameraNo));
		params.add(new BasicNameValuePair("keepFile", keepFile));
		getSystemParams(params);
		curConnection.post(url +buildParamStr(params,url), null);
	}
	
	/**
	 * Removes an NVR binding by number only. The result type is unBindNvr.
	 */
	@Override
	public void unBindNvr(String nvrNo) {
		this.curLogicType = LogicType.unBindNvr;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_unbind_nvr"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("nvrNo", nvrNo));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
	
	/**
	 * Sends the same cameraNo, storage and nvrNo fields as bindIpc, but with the update method and
	 * type updateStorage.
	 */
	@Override
	public void updateCameraStorage(String cameraNo, String storage, String nvrNo) {
		this.curLogicType = LogicType.updateStorage;
		String url = AppConfig.URL_APP;
		if (curConnection != null)
			curConnection.cancel();

		curConnection = new HttpConnection(this.handler);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "selbenix_api_monitor_update_camera_storage"));
		params.add(new BasicNameValuePair("formatToJson", "true"));
		params.add(new BasicNameValuePair("cameraNo", cameraNo));
		params.add(new BasicNameValuePair("storage", storage));
		params.add(new BasicNameValuePair("nvrNo", nvrNo));
		getSystemParams(params);
		curConnection.post(url + buildParamStr(params,url), null);
	}
}
