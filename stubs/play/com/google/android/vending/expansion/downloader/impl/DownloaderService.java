// Stand-in for Google's Play expansion downloader service, which no registry serves. It checks
// the licence with the app's key and salt against a stand-in of the licence server, which always
// refuses, so nothing is ever downloaded.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class DownloaderService extends Service
{
	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (!CheckLicence(getPublicKey(), getSALT()))
		{
			Log.w("DownloaderService", "The licence was refused, so nothing is downloaded.");
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	// Licence server stand-in: no server can be reached here, so every check is refused.
	private static boolean CheckLicence(String publicKey, byte[] salt)
	{
		return false;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
