package com.gardarex.kittensquad;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

//----------------------------------------------------------------------------

/**
 * Starts the game as the host would: the device gets external storage, KittenSquadActivity is
 * launched, and the GL thread is played (surface created, 1280x720, three frames). Prints the
 * engine's calls. Run: mvn -B -q test -Dtest=KittenSquadStart
 */
@RunWith(RobolectricTestRunner.class)
public class KittenSquadStart
{
	@Test
	public void Start()
	{
		GLSurfaceView.Renderer renderer = GetRenderer(Launch().get());
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1280, 720);
		for (int i = 0; i < 3; i++)
		{
			renderer.onDrawFrame(null);
		}

		for (String call : ShadowKittenSquadLib.calls)
		{
			System.out.println(call);
		}
	}

	//----------------------------------------------------------------------------

	// Launches the game with the state of earlier runs in this process cleared: no frame has run
	// yet, no lib call waits and the engine has recorded nothing.
	public static ActivityController<KittenSquadActivity> Launch()
	{
		ShadowEnvironment.addExternalDir("sdcard");
		ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(KittenSquadView.class.getClassLoader(), KittenSquadView.class.getName() + "$Renderer"), "initialized", false);
		KittenSquadActivity.PerformLibCalls();
		ShadowKittenSquadLib.calls.clear();
		return Robolectric.buildActivity(KittenSquadActivity.class).setup();
	}

	//----------------------------------------------------------------------------

	public static KittenSquadView GetView(KittenSquadActivity activity)
	{
		return (KittenSquadView)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	//----------------------------------------------------------------------------

	public static GLSurfaceView.Renderer GetRenderer(KittenSquadActivity activity)
	{
		return ReflectionHelpers.getField(GetView(activity), "renderer");
	}
}

//----------------------------------------------------------------------------
