/*
 * Gives a yes/no guess at root access from the build tags and from whether any listed su binary or
 * Superuser.apk path exists. The first hit returns true.
 */
package com.mirevo.gamecenter.netconnect.util;

import android.os.Build;

import java.io.File;

public class RootStatusHelper {
	
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su" };
	
	/**
	 * 系统以测试密钥签名,或装有su时视为已root
	 */
	public static boolean isDeviceRooted() {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
