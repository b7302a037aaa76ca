// Stand-in for Google's APK expansion zip library, which no registry serves: gives descriptors of
// the stored entries of a zip file. Commons Compress reads the zip.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ZipResourceFile
{
	private final File file;
	private final Map<String, ZipArchiveEntry> entries = new HashMap<String, ZipArchiveEntry>();

	public ZipResourceFile(String path) throws IOException
	{
		file = new File(path);
		try (ZipFile zip = ZipFile.builder().setFile(file).get())
		{
			for (ZipArchiveEntry entry : Collections.list(zip.getEntries()))
			{
				// Only an entry stored uncompressed can be read straight from the file.
				if (entry.getMethod() == ZipArchiveEntry.STORED)
				{
					entries.put(entry.getName(), entry);
				}
			}
		}
	}

	// A descriptor of the whole file, starting at the entry's data; null for an unknown entry
	public AssetFileDescriptor getAssetFileDescriptor(String entryName)
	{
		ZipArchiveEntry entry = entries.get(entryName);
		if (entry == null)
		{
			return null;
		}
		try
		{
			return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), entry.getDataOffset(), entry.getSize());
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
