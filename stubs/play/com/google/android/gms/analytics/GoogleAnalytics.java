// Stand-in for Google Analytics of Play services, which no registry serves as a jar: one instance
// a process, making trackers from an XML config resource. Nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

public class GoogleAnalytics
{
	private static GoogleAnalytics instance;
	private final Context context;

	private GoogleAnalytics(Context context)
	{
		this.context = context;
	}

	public static synchronized GoogleAnalytics getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new GoogleAnalytics(context.getApplicationContext());
		}
		return instance;
	}

	// Reads the tracking id from <string name="ga_trackingId"> of the config
	public Tracker newTracker(int configResId)
	{
		String trackingId = null;
		try (XmlResourceParser parser = context.getResources().getXml(configResId))
		{
			while (parser.next() != XmlResourceParser.END_DOCUMENT)
			{
				if ((parser.getEventType() == XmlResourceParser.START_TAG) && "ga_trackingId".equals(parser.getAttributeValue(null, "name")))
				{
					trackingId = parser.nextText();
				}
			}
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Unreadable tracker config " + configResId, e);
		}
		return new Tracker(trackingId);
	}
}
