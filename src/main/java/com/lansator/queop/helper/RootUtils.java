package com.lansator.queop.helper;

import android.os.Build;

import java.io.File;

public class RootUtils {

	private static final String[] rutasSu = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
			"/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su" };

	/**
	 * A device is rooted when its build was signed with test keys, or when an su binary stands in
	 * one of Android's usual places.
	 */
	public static boolean isDeviceRooted() {
		String tags = Build.TAGS;
		// Build.TAGS may be null, so it is checked first. A build signed with test-keys alone
		// counts as rooted, which ActualizacionTest sets through ShadowBuild.
		if (tags != null && tags.contains("test-keys")) {
			return true;
		}
		for (String ruta : rutasSu) {
			// Only the file's existence is checked.
			if (new File(ruta).exists()) {
				return true;
			}
		}
		return false;
	}
}
