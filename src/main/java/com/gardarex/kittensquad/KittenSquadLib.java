/*
 * Declares the Java entry points into the native game library, grouped as lifecycle and input
 * events, storage and asset setup, screen size, store and messaging results, and keyboard-focus
 * queries. KittenSquadView drives them: on the first rendered frame it calls Init, then the path
 * and asset-manager setters, then OnInit. After that, OnCalc runs every frame, OnPause and
 * OnResume follow the view's pause state, and OnVRAMLost reports a recreated GL context.
 */
package com.gardarex.kittensquad;

import android.content.res.AssetManager;

//----------------------------------------------------------------------------

public class KittenSquadLib
{

	// Functions, which are implemented in native code

	public static native void Init();
	public static native void OnInit();
	public static native void OnCalc();
	public static native void OnShutdown();
	public static native void OnPause();
	public static native void OnResume();
    public static native void OnTouch(float px, float py, float pw, float pp, int action, int id);
    public static native void OnKey(int key_code);
    public static native void OnVRAMLost();

	public static native void InitAPKPath(String path);
	public static native void InitFilesPath(String path);
	public static native void InitExternalFilesPath(String path);
	public static native void InitObbPath(String path);
	public static native void InitExpansionFilePath(String path);
    public static native void InitAssetManager(AssetManager asset_manager);

	public static native void OnScreenSizeChanged(int surface_w, int surface_h);
    public static native float GetScreenW();
    public static native float GetScreenH();
    public static native void InitScreenSize();

    public static native void OnQueryProductInventoryCompleted(boolean ok, String invent);
    public static native void OnBuyProductCompleted(boolean ok, String product_id, String error);
    public static native void OnConsumeProductCompleted(boolean ok, String product_id, String error);

    public static native void UpdateRegistrationId(String reg_id);

    public static native float GetKeyboardObjectFocusedPosX();
    public static native float GetKeyboardObjectFocusedPosY();

    // Here we load the native library of this app

    static
    {
        // The static block runs when the class is first used, so every native method above is
        // bound before any call can reach it. If the library cannot be found, loading fails here
        // with an UnsatisfiedLinkError.
        System.loadLibrary("app");
    }
}

//----------------------------------------------------------------------------
