/*
 * Stand-in for Google's analytics tracker (EasyTracker), which no registry here serves. It keeps
 * the calls the activities make and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static EasyTracker instancia;

	public static EasyTracker getInstance(Context context) {
		if (instancia == null) {
			instancia = new EasyTracker();
		}
		return instancia;
	}

	/**
	 * Empty here, unlike Google's EasyTracker, which records the activity's start for analytics;
	 * this stub sends nothing.
	 */
	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
