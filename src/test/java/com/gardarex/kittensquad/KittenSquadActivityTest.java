/*
 * Robolectric tests that drive the activity, its view and the view's renderer by hand, then check
 * the exact sequence of engine calls recorded by ShadowKittenSquadLib. Each test starts from
 * KittenSquadStart.Launch, which resets static state left by earlier tests. Calls reads the
 * recording and then clears it, so each assertion sees only what happened since the previous read.
 * The first onDrawFrame runs the setup sequence. Later frames first run queued calls and then
 * OnCalc, while some lifecycle calls reach the engine directly once setup is done.
 */
package com.gardarex.kittensquad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

//----------------------------------------------------------------------------

@RunWith(RobolectricTestRunner.class)
public class KittenSquadActivityTest
{
	/**
	 * The order the first frame sets the engine up in. With an expansion file,
	 * InitExpansionFilePath is inserted at index 5, between InitObbPath and InitAssetManager.
	 */
	private static final List<String> SETUP = Arrays.asList("Init", "InitAPKPath", "InitFilesPath", "InitExternalFilesPath", "InitObbPath", "InitAssetManager", "OnInit");

	private ActivityController<KittenSquadActivity> controller;
	private KittenSquadView view;
	private GLSurfaceView.Renderer renderer;

	@Before
	public void Launch()
	{
		// Runs before every test; DestroyAfterSetupShutsTheEngineDown calls it again to replace
		// all three fields.
		controller = KittenSquadStart.Launch();
		view = KittenSquadStart.GetView(controller.get());
		renderer = KittenSquadStart.GetRenderer(controller.get());
	}

	// The engine calls since the last look, with or without their arguments
	private static List<String> Calls(boolean withArguments)
	{
		// The regex cuts everything from the first bracket, so "OnKey[1]" becomes "OnKey".
		List<String> calls = ShadowKittenSquadLib.calls.stream().map(call -> withArguments ? call : call.replaceAll("\\[.*", "")).collect(Collectors.toList());
		ShadowKittenSquadLib.calls.clear();
		return calls;
	}

	// Writes main.10.com.gardarex.kittensquad.obb to the obb folder, with stored entries
	private File WriteExpansionFile(String... namesAndTexts) throws IOException
	{
		// The name follows the main.<version>.<package>.obb pattern that getAPKExpansionMainPath
		// builds.
		File file = new File(controller.get().getObbDir(), "main.10.com.gardarex.kittensquad.obb");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file)))
		{
			// Arguments come in name, text pairs; an odd count makes namesAndTexts[i + 1] throw.
			for (int i = 0; i < namesAndTexts.length; i += 2)
			{
				byte[] data = namesAndTexts[i + 1].getBytes();
				CRC32 crc = new CRC32();
				crc.update(data);
				ZipEntry entry = new ZipEntry(namesAndTexts[i]);
				// ZipOutputStream needs the size and CRC of a stored entry before putNextEntry.
				// ZipResourceFile keeps only stored entries.
				entry.setMethod(ZipEntry.STORED);
				entry.setSize(data.length);
				entry.setCrc(crc.getValue());
				zip.putNextEntry(entry);
				zip.write(data);
			}
		}
		return file;
	}

	//----------------------------------------------------------------------------

	@Test
	public void LauncherShowsTheGameView()
	{
		Intent launch = controller.get().getPackageManager().getLaunchIntentForPackage("com.gardarex.kittensquad");
		assertEquals(KittenSquadActivity.class.getName(), launch.getComponent().getClassName());
		assertSame(controller.get(), view.GetActivity());
		assertSame(KittenSquadApplication.class, controller.get().getApplication().getClass());
	}

	@Test
	public void FirstFrameSetsUpTheEngine()
	{
		renderer.onDrawFrame(null);
		assertEquals(SETUP, Calls(false));
		// With no expansion file there is nothing to look the asset up in.
		assertNull(view.GetEXPAssetFileDescriptor("/a.png"));
	}

	@Test
	public void FirstFrameGivesTheExpansionFile() throws IOException
	{
		File file = WriteExpansionFile("assets/data/a.png", "A");
		renderer.onDrawFrame(null);
		List<String> calls = Calls(true);
		// Removing index 5 leaves the seven calls of SETUP, which are checked next.
		assertEquals("InitExpansionFilePath[" + file.getPath() + "]", calls.remove(5));
		assertEquals(SETUP, calls.stream().map(call -> call.replaceAll("\\[.*", "")).collect(Collectors.toList()));
	}

	@Test
	public void ExpansionFileAssetsAreReadByDescriptor() throws IOException
	{
		WriteExpansionFile("assets/data/a.png", "PNG bytes", "assets/data/b.txt", "text");
		renderer.onDrawFrame(null);

		// The test expects "/a.png" to resolve to the "assets/data/a.png" entry.
		AssetFileDescriptor afd = view.GetEXPAssetFileDescriptor("/a.png");
		byte[] data = new byte[(int)KittenSquadView.GetAssetLength(afd)];
		// The descriptor covers the whole zip, so the entry is read through the process's file
		// descriptor, seeking to its start offset for its length. This works because stored data
		// is the raw text.
		try (RandomAccessFile file = new RandomAccessFile("/proc/self/fd/" + KittenSquadView.GetAssetFD(afd), "r"))
		{
			file.seek(KittenSquadView.GetAssetStartOffset(afd));
			file.readFully(data);
		}
		assertEquals("PNG bytes", new String(data));
		assertNull(view.GetEXPAssetFileDescriptor("/c.txt"));
	}

	@Test
	public void LaterFramesRunQueuedCallsThenOnCalc()
	{
		renderer.onDrawFrame(null);
		// Discards the setup calls so only the next frame's calls are compared.
		Calls(false);
		KittenSquadActivity.AddLibCall(new Object[]{"OnKey", 1});
		KittenSquadActivity.AddLibCall(new Object[]{"OnKey", 2});
		renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("OnKey[1]", "OnKey[2]", "OnCalc"), Calls(true));
	}

	@Test
	public void SurfaceSizeIsKeptBeforeSetupAndSentAfter()
	{
		// Before setup the size is only kept in the view; no engine call is made.
		renderer.onSurfaceChanged(null, 1280, 720);
		assertEquals(Arrays.asList(1280, 720), Arrays.asList(view.GetInitScreenW(), view.GetInitScreenH()));
		renderer.onDrawFrame(null);
		assertEquals(SETUP, Calls(false));
		renderer.onSurfaceChanged(null, 800, 600);
		// After setup a size change reaches the engine at once, without waiting for a frame.
		assertEquals(Arrays.asList("OnScreenSizeChanged[800, 600]"), Calls(true));
	}

	@Test
	public void NewSurfaceAfterSetupLosesVRAM()
	{
		renderer.onSurfaceCreated(null, null);
		// The first surface, before setup, loses nothing and sends nothing.
		assertEquals(Arrays.asList(), Calls(false));
		renderer.onDrawFrame(null);
		Calls(false);
		renderer.onSurfaceCreated(null, null);
		assertEquals(Arrays.asList("OnVRAMLost"), Calls(false));
	}

	@Test
	public void PauseAndResumeReachTheEngineAfterSetup()
	{
		controller.pause();
		assertEquals(Arrays.asList(), Calls(false));
		renderer.onDrawFrame(null);
		// A pause before setup is held back and reported right after OnInit on the first frame.
		// After setup, resume and pause reach the engine without any frame.
		assertEquals("OnPause", Calls(false).get(SETUP.size()));
		controller.resume();
		controller.pause();
		assertEquals(Arrays.asList("OnResume", "OnPause"), Calls(false));
	}

	@Test
	public void TouchesReachTheEngineBeforeOnCalc()
	{
		renderer.onDrawFrame(null);
		Calls(false);
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++)
		{
			properties[i].id = 3 + i;
			coords[i].x = 10 + i;
			coords[i].y = 20 + i;
			coords[i].size = 0.5f;
			coords[i].pressure = 0.25f;
		}
		// A move concerns both pointers, the second one going down only itself.
		controller.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		// The pointer index 1 is shifted into the action, so only pointer id 4 is reported for it.
		controller.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		renderer.onDrawFrame(null);
		// Action 2 is ACTION_MOVE and covers ids 3 and 4; action 5 is the masked
		// ACTION_POINTER_DOWN and covers only id 4.
		assertEquals(Arrays.asList("OnTouch[10.0, 20.0, 0.5, 0.25, 2, 3]", "OnTouch[11.0, 21.0, 0.5, 0.25, 2, 4]", "OnTouch[11.0, 21.0, 0.5, 0.25, 5, 4]", "OnCalc"), Calls(true));
	}

	@Test
	public void KeysAndSoftBackspaceReachTheEngine()
	{
		renderer.onDrawFrame(null);
		Calls(false);
		controller.windowFocusChanged(true);
		List<Integer> seen = new ArrayList<Integer>();
		// Records each key action and returns false, so the event still goes on to the activity.
		view.setOnKeyListener((v, code, event) -> seen.add(event.getAction()) && false);
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		EditorInfo info = new EditorInfo();
		// The view's input connection is expected to turn the deletion into a down and up of
		// KEYCODE_DEL.
		view.onCreateInputConnection(info).deleteSurroundingText(1, 0);
		// Runs whatever the input connection posted to the main looper before the frame drains the
		// queue.
		shadowOf(controller.get().getMainLooper()).idle();
		renderer.onDrawFrame(null);
		assertEquals(EditorInfo.TYPE_NULL, info.inputType);
		// Down (0) and up (1) for KEYCODE_A, then the same for the soft backspace.
		assertEquals(Arrays.asList(0, 1, 0, 1), seen);
		// 29 and 67 are KEYCODE_A and KEYCODE_DEL; only the key-downs are queued.
		assertEquals(Arrays.asList("OnKey[29]", "OnKey[67]", "OnCalc"), Calls(true));
	}

	@Test
	public void DestroyAfterSetupShutsTheEngineDown()
	{
		controller.pause().stop().destroy();
		// Nothing was set up, so IsInitialized is false and no OnShutdown is sent.
		assertEquals(Arrays.asList(), Calls(false));
		Launch();
		renderer.onDrawFrame(null);
		Calls(false);
		controller.pause().stop().destroy();
		// OnPause comes from the view's pause, sent directly after setup, and OnShutdown from
		// onDestroy.
		assertEquals(Arrays.asList("OnPause", "OnShutdown"), Calls(false));
	}

	@Test
	public void PushRegistrationIdReachesTheEngineOnTheNextFrame()
	{
		renderer.onDrawFrame(null);
		Calls(false);
		KittenSquadView.OnRegisteredGCM("id-1");
		renderer.onDrawFrame(null);
		KittenSquadView.OnUnregisteredGCM("id-1");
		renderer.onDrawFrame(null);
		// An unregistration sends null. Each update waits for the next frame and is followed by
		// that frame's OnCalc.
		assertEquals(Arrays.asList("UpdateRegistrationId[id-1]", "OnCalc", "UpdateRegistrationId[null]", "OnCalc"), Calls(true));
	}
}

//----------------------------------------------------------------------------
