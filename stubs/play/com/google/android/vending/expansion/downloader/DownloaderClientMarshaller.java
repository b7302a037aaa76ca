// Stand-in for Google's Play expansion downloader library, which no registry serves: starts the
// download service when the main expansion file of the installed version is missing.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.vending.expansion.zipfile.APKExpansionSupport;

import java.io.File;

public class DownloaderClientMarshaller
{
	public static void startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass) throws PackageManager.NameNotFoundException
	{
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		if (!new File(APKExpansionSupport.getAPKExpansionMainPath(context, versionCode)).isFile())
		{
			context.startService(new Intent(context, serviceClass));
		}
	}
}
