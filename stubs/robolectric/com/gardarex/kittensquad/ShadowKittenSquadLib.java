// Stand-in for the native game engine libapp behind KittenSquadLib, which can't be had here: a
// Robolectric shadow that loads no library and records every engine call that the app makes, with
// its arguments, in order. The screen size is the last one given to OnScreenSizeChanged; the
// focused keyboard object's position is set by a test.
package com.gardarex.kittensquad;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(KittenSquadLib.class)
public class ShadowKittenSquadLib
{
	public static final List<String> calls = new ArrayList<String>();
	public static float screenW, screenH, focusedX, focusedY;

	// Each call as its name, followed by its arguments in brackets when it has any
	private static synchronized void Record(String name, Object... args)
	{
		calls.add((args.length == 0) ? name : name + Arrays.toString(args));
	}

	@Implementation protected static void __staticInitializer__() {}

	@Implementation protected static void Init() { Record("Init"); }
	@Implementation protected static void OnInit() { Record("OnInit"); }
	@Implementation protected static void OnCalc() { Record("OnCalc"); }
	@Implementation protected static void OnShutdown() { Record("OnShutdown"); }
	@Implementation protected static void OnPause() { Record("OnPause"); }
	@Implementation protected static void OnResume() { Record("OnResume"); }
	@Implementation protected static void OnTouch(float px, float py, float pw, float pp, int action, int id) { Record("OnTouch", px, py, pw, pp, action, id); }
	@Implementation protected static void OnKey(int key_code) { Record("OnKey", key_code); }
	@Implementation protected static void OnVRAMLost() { Record("OnVRAMLost"); }

	@Implementation protected static void InitAPKPath(String path) { Record("InitAPKPath", path); }
	@Implementation protected static void InitFilesPath(String path) { Record("InitFilesPath", path); }
	@Implementation protected static void InitExternalFilesPath(String path) { Record("InitExternalFilesPath", path); }
	@Implementation protected static void InitObbPath(String path) { Record("InitObbPath", path); }
	@Implementation protected static void InitExpansionFilePath(String path) { Record("InitExpansionFilePath", path); }
	@Implementation protected static void InitAssetManager(AssetManager asset_manager) { Record("InitAssetManager"); }

	@Implementation protected static void OnScreenSizeChanged(int surface_w, int surface_h)
	{
		Record("OnScreenSizeChanged", surface_w, surface_h);
		screenW = surface_w;
		screenH = surface_h;
	}
	@Implementation protected static float GetScreenW() { Record("GetScreenW"); return screenW; }
	@Implementation protected static float GetScreenH() { Record("GetScreenH"); return screenH; }

	@Implementation protected static void UpdateRegistrationId(String reg_id) { Record("UpdateRegistrationId", reg_id); }

	@Implementation protected static float GetKeyboardObjectFocusedPosX() { Record("GetKeyboardObjectFocusedPosX"); return focusedX; }
	@Implementation protected static float GetKeyboardObjectFocusedPosY() { Record("GetKeyboardObjectFocusedPosY"); return focusedY; }
}
