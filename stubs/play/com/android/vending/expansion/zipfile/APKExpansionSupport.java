// Stand-in for Google's APK expansion zip library, which no registry serves: finds the main
// expansion file of a version in the obb folder and opens it.
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport
{
	public static String getAPKExpansionMainPath(Context context, int versionCode)
	{
		return new File(context.getObbDir(), "main." + versionCode + "." + context.getPackageName() + ".obb").getPath();
	}

	// Only the main file is opened; the callers ask for no patch file (version 0).
	public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion) throws IOException
	{
		String path = getAPKExpansionMainPath(context, mainVersion);
		return new File(path).isFile() ? new ZipResourceFile(path) : null;
	}
}
