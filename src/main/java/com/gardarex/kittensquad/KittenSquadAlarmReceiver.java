/*
 * Receives the alarm broadcast that the expansion downloader schedules and asks the downloader
 * library to restart KittenSquadDownloaderService if the library finds a download is still
 * required. A missing package is only logged.
 */
package com.gardarex.kittensquad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class KittenSquadAlarmReceiver extends BroadcastReceiver
{
	@Override
    public void onReceive(Context context, Intent intent)
    {
        // Check intent
        try
        {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, KittenSquadDownloaderService.class);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }
}
