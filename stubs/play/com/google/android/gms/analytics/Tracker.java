// Stand-in for the tracker of Google Analytics of Play services, which no registry serves as a
// jar: it holds the tracking id of its config. Nothing is sent.
package com.google.android.gms.analytics;

public class Tracker
{
	private final String trackingId;

	Tracker(String trackingId)
	{
		this.trackingId = trackingId;
	}

	public String getTrackingId()
	{
		return trackingId;
	}
}
