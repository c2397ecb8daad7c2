/*
 * Static helpers for device and app details: a seconds timestamp, the version name, the network
 * type, the SIM operator name, and an OpenUDID kept both in SharedPreferences and in a static
 * field. getOpenUDID returns an empty string until syncOpenUDID has run, and Q2.onCreate calls it
 * before it starts the SDKs.
 */
package com.mirevo.gamecenter.netconnect.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.security.SecureRandom;

public class Util {
	
	/**
	 * Empty until syncOpenUDID runs; after that it holds the stored preference value.
	 */
	private static String openUDID = "";
	
	/** 当前时间戳,单位秒 */
	public static String getCurTimestamp() {
		// Integer division drops the milliseconds, e.g. 12345678 ms gives "12345".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
	
	/**
	 * 读取保存在openudid_prefs中的OpenUDID,没有时生成一个并保存,
	 * OpenUDID_service把同一个值交给其他应用
	 */
	public static void syncOpenUDID(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
		String id = preferences.getString("openudid", null);
		if (id == null) {
			// A random non-negative 64-bit value in hex without padding, so 255 would print as ff
			// and the id can be shorter than 16 characters.
			id = new BigInteger(64, new SecureRandom()).toString(16);
			// commit writes synchronously, so the id is stored before the method returns and is
			// read back unchanged on later launches.
			preferences.edit().putString("openudid", id).commit();
		}
		openUDID = id;
	}
	
	public static String getOpenUDID() {
		return openUDID;
	}
	
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure, such as the package lookup throwing, yields an empty string rather than
			// an exception.
			return "";
		}
	}
	
	/** 当前网络类型,如WIFI、MOBILE;无网络时为空串 */
	public static String getNetType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}
	
	/** SIM卡运营商名称 */
	public static String getProvidersName(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = manager == null ? null : manager.getSimOperatorName();
		return name == null ? "" : name;
	}
}
