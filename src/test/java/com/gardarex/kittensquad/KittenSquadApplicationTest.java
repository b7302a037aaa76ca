/*
 * Tests the application's analytics tracker, the alarm receiver that starts the downloader
 * service, and that service itself. The receiver is expected to start the service only while the
 * main expansion file is missing from the obb folder. The service, refused its licence, logs a
 * warning and stops itself.
 */
package com.gardarex.kittensquad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;

//----------------------------------------------------------------------------

@RunWith(RobolectricTestRunner.class)
public class KittenSquadApplicationTest
{
	/**
	 * The application Robolectric creates from the manifest, cast to the app's own class.
	 */
	private final KittenSquadApplication application = (KittenSquadApplication)RuntimeEnvironment.getApplication();

	@Test
	public void DefaultTrackerIsMadeOnceFromTheTrackerConfig()
	{
		Tracker tracker = application.getDefaultTracker();
		// Getting the same instance twice shows the tracker is made once and kept.
		assertSame(tracker, application.getDefaultTracker());
		assertEquals("REPLACE_WITH_TRACKING_ID", tracker.getTrackingId());
	}

	@Test
	public void AlarmStartsTheDownloaderOnlyWithoutTheExpansionFile() throws IOException
	{
		// Gives the device external storage before the receiver looks for the expansion file.
		ShadowEnvironment.addExternalDir("sdcard");
		new KittenSquadAlarmReceiver().onReceive(application, new Intent());
		Intent started = shadowOf(application).getNextStartedService();
		assertEquals(KittenSquadDownloaderService.class.getName(), started.getComponent().getClassName());

		// True means the file did not exist yet. An empty file is enough, because only its
		// existence is checked.
		assertTrue(new File(application.getObbDir(), "main.10.com.gardarex.kittensquad.obb").createNewFile());
		new KittenSquadAlarmReceiver().onReceive(application, new Intent());
		// Null means no further service was started after the first one.
		assertNull(shadowOf(application).getNextStartedService());
	}

	@Test
	public void DownloaderServiceIsRefusedItsLicenceAndStops()
	{
		// Start id 1 is the one the service passes to stopSelf.
		KittenSquadDownloaderService service = Robolectric.buildService(KittenSquadDownloaderService.class).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals("The licence was refused, so nothing is downloaded.", ShadowLog.getLogsForTag("DownloaderService").get(0).msg);
	}
}

//----------------------------------------------------------------------------
