/*
 * Builds signed parameter maps for a game SDK's account, statistics and game-info requests, and
 * hands each map to an async task object bound to a service endpoint. It also assembles a billing
 * URL string that the caller loads in a payment web view. initParams fills the static app key,
 * private key and channel id that every request reads, so it must run first; until then those
 * fields hold empty strings. Each request pairs a fresh timestamp with a token derived from that
 * timestamp and the private key. Methods that take a Handler pass it to their task, and the pay
 * URL methods return their string directly.
 */
package com.mirevo.gamecenter.netconnect;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.mirevo.gamecenter.netconnect.task.ChangePwdAsyncTask;
import com.mirevo.gamecenter.netconnect.task.CommonAsyncTask;
import com.mirevo.gamecenter.netconnect.task.GameInfoAsyncTask;
import com.mirevo.gamecenter.netconnect.task.LoginAccountAsyncTask;
import com.mirevo.gamecenter.netconnect.task.RegisterAccountAsyncTask;
import com.mirevo.gamecenter.netconnect.util.MD5;
import com.mirevo.gamecenter.netconnect.util.RootStatusHelper;
import com.mirevo.gamecenter.netconnect.util.Util;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NetConnectService {
	private static String appKey  = "";
	private static String mPrivateKey  = "";
	private static String channelId = "";
	/**
	 * Sent as "platform" in every request map and as "p" in the pay URLs.
	 */
	private static String Platform = "22";
	
	/**
	 * Stores the values in statics shared by every method, so a second call replaces them for all
	 * later requests.
	 */
	public static void initParams(String appkey, String privateKey, String chid){
		appKey = appkey;
		mPrivateKey = privateKey; 	
		channelId = chid;
	}
	
	/**
	 * Double MD5: hash timestamp+privateKey, take characters 5 to 20 of that digest (16
	 * characters, because the end index is exclusive), then hash those again. The server can only
	 * match this if it sees the same timestamp, so callers pass the same ts they put under "time".
	 */
	private static String getAuthToken(String timestamp, String privateKey) {
		String string = MD5.md5_string(timestamp+privateKey);
		// substring(5, 21) needs a digest of at least 21 characters, or it throws
		// StringIndexOutOfBoundsException.
		return MD5.md5_string(string.substring(5, 21));
	}
	
	/**
	 * 上报设备及SDK统计信息
	 */
	public static void callGameAnalytics(Context context, String sdkversion, DisplayMetrics dm) {
		// Read once and reused for both "time" and the token, so the two stay consistent.
		String ts = Util.getCurTimestamp();
		Map<String,String> params = new HashMap<String, String>();
		params.put("appkey", appKey);
		params.put("authtype", "0");
		params.put("time", ts);
		params.put("token", getAuthToken(ts, mPrivateKey));
		params.put("platform", Platform);
		params.put("udid", Util.getOpenUDID());
		params.put("chid", channelId);
		params.put("device", Build.MODEL);
		params.put("version", Util.getVersionName(context));
		params.put("osversion", Build.VERSION.SDK);
		
		//利用RootStatusHelper判断root状态
		String rooted = RootStatusHelper.isDeviceRooted()? "1":"0";
		
		// Width then height joined by '*', for example 1080 and 1920 give "1080*1920".
		String resolution = dm.widthPixels+"*"+dm.heightPixels;
		
		// The root check result goes out under the key "isPirated": "1" when rooted, "0"
		// otherwise.
		params.put("isPirated", rooted);
		
		params.put("resolution", resolution);
		params.put("netType", Util.getNetType(context));
		params.put("carrier", Util.getProvidersName(context));
		params.put("sdkversion", sdkversion);
		
		CommonAsyncTask task = new CommonAsyncTask("http://service.sdkportal.example/2/stat/active");
	    task.execute(new Map[] { params, null, null });
	}
	
	/**
	 * 渠道SDK修改密码信息
	 */
	public static void callChangePwd(Context context, Handler mHandler, String oldPwd, String newPwd, String userName){
		// Any exception while building or starting the request is only printed, so the caller gets
		// no error back.
		try {
			String ts = Util.getCurTimestamp();
			Map<String,String> params = new HashMap<String, String>();
			params.put("appkey", appKey);
			params.put("authtype", "0");
			params.put("time", ts);
			params.put("token", getAuthToken(ts, mPrivateKey));
			params.put("platform", Platform);
			params.put("udid", Util.getOpenUDID());
			params.put("chid", channelId);
			params.put("username", userName);
			params.put("oldpwd", oldPwd);
			params.put("newpwd", newPwd);
			ChangePwdAsyncTask task = new ChangePwdAsyncTask(mHandler,
					"https://service.sdkportal.example/2/user/editpasswd", newPwd);
			task.execute(new Map[] { params, null, null });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 渠道SDK登录信息
	 */
	public static void doLoginAccount(Context context, Handler mHandler, String userName, String passWord){
		try {
			String ts = Util.getCurTimestamp();
			Map<String,String> params = new HashMap<String, String>();
			params.put("appkey", appKey);
			params.put("authtype", "0");
			params.put("time", ts);
			params.put("token", getAuthToken(ts, mPrivateKey));
			params.put("platform", Platform);
			params.put("udid", Util.getOpenUDID());
			params.put("chid", channelId);
			params.put("username", userName);
			params.put("password", passWord);
			LoginAccountAsyncTask task = new LoginAccountAsyncTask(context, mHandler,
					"https://service.sdkportal.example/2/user/login", passWord);
			task.execute(new Map[] { params, null, null });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 渠道SDK注册信息URL
	 */
	public static void doRegisterAccount(Context context, Handler mHandler, String userName, String passWord){
		try {
			String ts = Util.getCurTimestamp();
			Map<String,String> params = new HashMap<String, String>();
			params.put("appkey", appKey);
			params.put("authtype", "0");
			params.put("time", ts);
			params.put("token", getAuthToken(ts, mPrivateKey));
			params.put("platform", Platform);
			params.put("udid", Util.getOpenUDID());
			params.put("chid", channelId);
			params.put("username", userName);
			params.put("password", passWord);
			RegisterAccountAsyncTask task = new RegisterAccountAsyncTask(context, mHandler,
					"https://service.sdkportal.example/2/user/reg", passWord);
			task.execute(new Map[] { params, null, null });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 渠道SDK获取游戏信息
	 */
	public static void doGameInfo(Context context, Handler mHandler){
		// Unlike login, register and change-password, there is no try block here, so exceptions
		// reach the caller.
		String ts = Util.getCurTimestamp();
		Map<String,String> params = new HashMap<String, String>();
		params.put("appkey", appKey);
		params.put("authtype", "0");
		params.put("time", ts);
		params.put("token", getAuthToken(ts, mPrivateKey));
		params.put("platform", Platform);
		params.put("udid", Util.getOpenUDID());
		params.put("chid", channelId);
		GameInfoAsyncTask task = new GameInfoAsyncTask(mHandler,"http://service.sdkportal.example/2/game/info");
		task.execute(new Map[] { params, null, null });
	}
	
	/**
	 * 渠道SDK获取支付信息URL,使用默认金额
	 */
	public static String getPayWebViewUrl(Context context, String gid, String rolename, String sid, String uid, String ext){
		// Seconds since the epoch, taken directly here instead of through Util.getCurTimestamp.
		String ts = String.valueOf(System.currentTimeMillis()/1000);
		String openudid =  Util.getOpenUDID();
		String chid = channelId;
		String platform = Platform;
		// This overload always charges the fixed amount; the other overload accepts a price.
		String price = "100";//默认金额
		// Signature is MD5 over ts, price, uid, sid, gid, rolename and openudid joined with no
		// separators and no private key. rolename only enters the hash, never the URL.
		String  authpwd = MD5.md5_string(ts+price+uid+sid+gid+rolename+openudid);
		String encodedExt = "";
		try {
			// A null ext makes URLEncoder.encode throw NullPointerException, which is caught, so
			// "&e=" is sent empty.
			encodedExt = URLEncoder.encode(ext, "utf-8");
		} catch (Exception e) {
			// 编码失败时使用空串
		}
		// Only ext is URL-encoded; the other values are inserted as given. For example, gid "g1",
		// sid "s1" and uid "u1" give "?g=g1&s=s1&u=u1&c=100&i=<ts>...".
		String payUrl = "http://billing.sdkportal.example/" + "?g="+gid+"&s="+sid+"&u="+uid+"&c="+price+"&i="+ts+"&d="+openudid+"&h="+chid+"&p="+platform+"&t="+authpwd+"&e="+encodedExt;
		
		return payUrl;
	}
	
	/**
	 * 渠道SDK获取支付信息URL,输入金额
	 */
	public static String getPayWebViewUrl(Context context, String gid, String rolename, String sid, String uid, String ext, String price){
		String encodedExt = "";
		// Only null, "" and "0" fall back to "100"; values such as "00" or "-5" pass through
		// unchanged.
		if(price == null||price.equals("")||price.equals("0"))price = "100";
		String ts = String.valueOf(System.currentTimeMillis()/1000);
		String openudid =  Util.getOpenUDID();
		String chid = channelId;
		String platform = Platform;
		// Hashed after the default is applied, so the signed price matches the "c" value in the
		// URL.
		String  authpwd = MD5.md5_string(ts+price+uid+sid+gid+rolename+openudid);
		try {
			encodedExt = URLEncoder.encode(ext, "utf-8");
		} catch (Exception e) {
			// 编码失败时使用空串
		}
		String payUrl = "http://billing.sdkportal.example/" + "?g="+gid+"&s="+sid+"&u="+uid+"&c="+price+"&i="+ts+"&d="+openudid+"&h="+chid+"&p="+platform+"&t="+authpwd+"&e="+encodedExt;
		
		return payUrl;
	}
	
	/**
	 * 渠道SDK上报在线玩家信息
	 */
	public static void doOnlinePNum(Context context, String uid, String psid,
			String role, String level, String isfirst, String sessid) {
		// Like doGameInfo, this has no try block, so failures while building the map propagate.
		String ts = Util.getCurTimestamp();
		Map<String,String> params = new HashMap<String, String>();
		params.put("appkey", appKey);
		params.put("authtype", "0");
		params.put("time", ts);
		params.put("token", getAuthToken(ts, mPrivateKey));
		params.put("platform", Platform);
		params.put("udid", Util.getOpenUDID());
		params.put("chid", channelId);
		params.put("uid", uid);
		params.put("psid", psid);
		params.put("role", role);
		params.put("level", level);
		params.put("isfirst", isfirst);
		params.put("sessid", sessid);
		CommonAsyncTask task = new CommonAsyncTask("http://service.sdkportal.example/2/stat/online");
	    task.execute(new Map[] { params, null, null });
	}

}
