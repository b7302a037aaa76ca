/*
 * Supplies the expansion-file downloader library with the values it asks subclasses for: the
 * licensing public key, the salt byte array, and the alarm receiver class it schedules to resume
 * interrupted downloads.
 */
package com.gardarex.kittensquad;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class KittenSquadDownloaderService extends DownloaderService
{
    public static final String BASE64_PUBLIC_KEY = "REPLACE_WITH_BASE64_PUBLIC_KEY";
    public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0};

    @Override
    public String getPublicKey()
    {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT()
    {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName()
    {
        return KittenSquadAlarmReceiver.class.getName();
    }
}
