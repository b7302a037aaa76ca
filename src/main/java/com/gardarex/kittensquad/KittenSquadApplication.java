/*
 * Keeps one analytics tracker for the whole app, built on first request from the global_tracker
 * XML config. The getter is synchronized, so concurrent first calls create only one.
 */
package com.gardarex.kittensquad;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class KittenSquadApplication extends Application
{
	private Tracker analyticsTracker;

	synchronized public Tracker getDefaultTracker()
	{
		if (analyticsTracker == null)
		{
			analyticsTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		}
		return analyticsTracker;
	}
}
