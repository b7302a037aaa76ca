/*
 * Hosts the game's OpenGL ES 2 surface and bridges it to the native library. The renderer's first
 * frame runs PerformFirstInit, which hands native code the app's paths, expansion zip and asset
 * manager and then calls OnInit. Each later frame first drains calls queued through
 * KittenSquadActivity and then runs OnCalc. The context factory also creates a loader context that
 * shares objects with the render context, which a native loader thread can bind through the static
 * graphics-loader methods. A layout listener measures the soft keyboard and shifts the view so the
 * focused native object stays visible above it.
 */
package com.gardarex.kittensquad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

//----------------------------------------------------------------------------

class KittenSquadView extends GLSurfaceView
{
	private String apkPath; // the full path to the apk of the program
    private String filesPath; // the full path to the files of the program
    private String externalFilesPath; // the full path to the user-accessible files of the program
    private String obbPath; // the full path to the obb folder
    private String expansionFilePath; // the full path to the expansion file

	/**
	 * Set by onPause and onResume, and read by PerformFirstInit so that a pause arriving before
	 * init can be replayed to native code.
	 */
	private boolean isPaused;
	/**
	 * Becomes true once PerformFirstInit has called OnInit; until then onPause and onResume only
	 * record state and make no native calls.
	 */
	private boolean initialized;
	private KittenSquadActivity activity;
    private Renderer renderer;
    /**
     * Main expansion zip opened in PerformFirstInit, or null when none could be opened, in which
     * case GetEXPAssetFileDescriptor returns null.
     */
    private ZipResourceFile expansionFile;

    /**
     * Window height hidden below the visible display frame, computed as the root view height minus
     * the visible frame height on every layout pass.
     */
    private int keyboardSize;
    /**
     * When false, ProcessKeyboardFocusedPos repositions the view even if the focused Y has not
     * changed; every layout pass and UpdateShowingKeyboard set it false.
     */
    private boolean keyboardFocusTargetKnown;
    /**
     * Focused object Y last used for positioning, in native screen units, compared on later passes
     * to skip repeated moves.
     */
    private float keyboardFocusTargetY;

    /**
     * Surface size in pixels as recorded by the renderer; it is updated only while the renderer
     * still holds this view, that is, before its first frame.
     */
    private int initScreenW;
    private int initScreenH;

    /**
     * Latest messaging registration id, or null after unregistering; it is static so the callbacks
     * need no view instance.
     */
    private static String registrationId = null;

	public static final String PL_LOG_TAG = "KittenSquad";
    /**
     * Version code used to locate the main expansion zip and its path.
     */
    public static final int PL_ANDROID_APP_VERSION_CODE = BuildConfig.VERSION_CODE;
    public static final String PL_ANDROID_APP_VERSION_NAME = BuildConfig.VERSION_NAME;
    public static final String PL_ANDROID_APP_TITLE = "Kitten Squad";

    //----------------------------------------------------------------------------

	private static class Renderer implements GLSurfaceView.Renderer
	{
		/**
		 * Static, so the flag is shared by every Renderer instance and stays true for the rest of
		 * the process once a first frame has run.
		 */
		private static boolean initialized = false;
		/**
		 * Held only until the first frame and cleared there, so later surface changes no longer
		 * reach the view.
		 */
		private KittenSquadView view;
        private int internalSurfaceW = 0;
        private int internalSurfaceH = 0;

		public Renderer(KittenSquadView view)
		{
			this.view = view;
		}

		public void onDrawFrame(GL10 gl)
		{
			// The first frame does one-time setup instead of a game step, on the GL thread that
			// PerformFirstInit requires.
			if (!initialized)
            {
            	view.PerformFirstInit();
            	view = null;
            	initialized = true;
        	}
            else
            {
	            // Calls queued from other threads run here on the GL thread before each game step.
	            KittenSquadActivity.PerformLibCalls();
                KittenSquadLib.OnCalc();
            }
		}

		public void onSurfaceChanged(GL10 gl, int w, int h)
		{
            internalSurfaceW = w;
            internalSurfaceH = h;

            // Before the first frame the size is only stored on the view; once initialized, native
            // code is told directly.
            if (view != null)
            {
                view.OnScreenSizeChanged(internalSurfaceW, internalSurfaceH);
            }

            if (initialized)
            {
                KittenSquadLib.OnScreenSizeChanged(internalSurfaceW, internalSurfaceH);
            }
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
            // A context created after init means earlier GL objects are gone, so native code is
            // told to rebuild them; the very first creation skips this.
            if (initialized)
            {
                KittenSquadLib.OnVRAMLost();
            }
		}

        /**
         * Lets ProcessKeyboardFocusedPos avoid querying native code before it has been set up.
         */
        public boolean IsInitialized()
        {
            return initialized;
        }

        public int GetInternalSurfaceW()
        {
            return internalSurfaceW;
        }

        public int GetInternalSurfaceH()
        {
            return internalSurfaceH;
        }
	}

	//----------------------------------------------------------------------------

	private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser
	{
		/**
		 * Key/value pairs ending in EGL_NONE: at least 4 bits per RGB channel, ES 2 renderable.
		 */
		private static int[] CONFIG = {
				EGL14.EGL_RED_SIZE, 4,
				EGL14.EGL_GREEN_SIZE, 4,
				EGL14.EGL_BLUE_SIZE, 4,
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL14.EGL_NONE };

		/**
		 * Color sizes must match these values exactly, while depth and stencil are minimums.
		 */
		protected int sizeR, sizeG, sizeB, sizeA;
		protected int sizeDepth, sizeStencil;
		/**
		 * One-element buffer that FindConfigAttrib reuses for every attribute query.
		 */
		protected int[] tempValue = new int[1];

		public ConfigChooser(int r, int g, int b, int a, int depth, int stencil)
		{
			sizeR = r;
			sizeG = g;
			sizeB = b;
			sizeA = a;
			sizeDepth = depth;
			sizeStencil = stencil;
		}

		// It is required to implement this
		
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
		{
			int[] num_config = new int[1];
			// The first call passes no array and only counts the configs matching CONFIG; the
			// second call fills an array of exactly that size.
			egl.eglChooseConfig(display, CONFIG, null, 0, num_config);

			int numConfigs = num_config[0];
			// With no matching config at all the surface cannot be built, so this throws instead
			// of returning null.
			if (numConfigs <= 0)
			{
				throw new IllegalArgumentException("No configs match.");
			}

			EGLConfig[] configs = new EGLConfig[numConfigs];
			egl.eglChooseConfig(display, CONFIG, configs, numConfigs, num_config);
			return chooseConfig(egl, display, configs);
		}

		// Here we pick the first config with at least the demanded depth
		// and stencil sizes and exactly the demanded color sizes
		
		public EGLConfig chooseConfig(	EGL10 egl,
										EGLDisplay display,
										EGLConfig[] configs)
		{
			// Configs are checked in the order EGL returned them, and the first that passes both
			// tests wins. For example, with ConfigChooser(5, 6, 5, 0, 16, 4), a config with R8 G8
			// B8 is skipped despite having more bits, while R5 G6 B5 A0 with depth 24 and stencil
			// 8 is accepted.
			for(EGLConfig config : configs)
			{
				int d = FindConfigAttrib(egl, display, config, EGL14.EGL_DEPTH_SIZE, 0);
				int s = FindConfigAttrib(egl, display, config, EGL14.EGL_STENCIL_SIZE, 0);

				if ((d >= sizeDepth) && (s >= sizeStencil))
				{
					// The color component sizes must match exactly
				
					int r = FindConfigAttrib(egl, display, config, EGL14.EGL_RED_SIZE, 0);
					int g = FindConfigAttrib(egl, display, config, EGL14.EGL_GREEN_SIZE, 0);
					int b = FindConfigAttrib(egl, display, config, EGL14.EGL_BLUE_SIZE, 0);
					int a = FindConfigAttrib(egl, display, config, EGL14.EGL_ALPHA_SIZE, 0);

					if ((r == sizeR) && (g == sizeG) && (b == sizeB) && (a == sizeA))
					{
						KittenSquadView.LogDebug("r, g, b, a = " + r + ", " + g + ", " + b + ", " + a);
						KittenSquadView.LogDebug("depth: " + d);
						KittenSquadView.LogDebug("stencil: " + s);
						return config;
					}
				}
			}

			// Reached when no config had both enough depth and stencil and the exact color sizes.
			return null;
		}

		// Reads a config attribute, falling back to the default value
		
		private int FindConfigAttrib(	EGL10 egl,
										EGLDisplay display,
										EGLConfig config,
										int attribute,
										int defaultValue)
		{
			// If the query fails, the default 0 is used, so such a config passes a check only when
			// the demanded size is 0.
			if (egl.eglGetConfigAttrib(display, config, attribute, tempValue))
			{
				return tempValue[0];
			}
			return defaultValue;
		}
	}

	//----------------------------------------------------------------------------

	private static EGLContext eglLoaderContext_OGLES2;
	/**
	 * The loader context, its pbuffer and its display are written on the GL thread in
	 * createContext and read by whichever thread calls BeginThreadAsGraphicsLoader_OGLES2.
	 */
	private static EGLSurface eglLoaderContextSurface_OGLES2;
	private static EGLDisplay eglLoaderContextDisplay_OGLES2;
	/**
	 * True only while all three loader objects exist; destroyContext clears it again.
	 */
	private static boolean eglLoaderContextSupported_OGLES2 = false;

	// This option sets up OpenGL ES 2 context

	private static class ContextFactory implements GLSurfaceView.EGLContextFactory
	{
		public EGLContext createContext(	EGL10 egl,
											EGLDisplay display,
											EGLConfig config)
		{
			// Requests an OpenGL ES 2 context; the attribute list is terminated by EGL_NONE.
			int[] attrib_list = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
			EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
			// Passing the render context as the share context makes textures and buffers created
			// on the loader thread usable for rendering.
			eglLoaderContext_OGLES2 = egl.eglCreateContext(display, config, context, attrib_list);
			if (eglLoaderContext_OGLES2 == EGL10.EGL_NO_CONTEXT)
			{
				KittenSquadView.LogDebug("Could not create loader context.");
			}
			else
			{
				KittenSquadView.LogDebug("Successfully created loader context.");
			}
			// A 64x64 pbuffer gives the loader context a surface to be made current with, since it
			// never draws to the screen.
			int[] loader_context_attrib_list = { EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 64, EGL14.EGL_NONE };
			eglLoaderContextSurface_OGLES2 = egl.eglCreatePbufferSurface(display, config, loader_context_attrib_list);
			if (eglLoaderContextSurface_OGLES2 == EGL10.EGL_NO_SURFACE)
			{
				KittenSquadView.LogDebug("Could not create loader context surface.");
			}
			else
			{
				KittenSquadView.LogDebug("Successfully created loader context surface.");
			}
			eglLoaderContextDisplay_OGLES2 = display;
			// Supported only when context, surface and display all exist. Otherwise all three are
			// cleared and BeginThreadAsGraphicsLoader_OGLES2 does nothing.
			eglLoaderContextSupported_OGLES2 = (eglLoaderContext_OGLES2 != EGL10.EGL_NO_CONTEXT) && (eglLoaderContextSurface_OGLES2 != EGL10.EGL_NO_SURFACE) && (eglLoaderContextDisplay_OGLES2 != null);
			if (!eglLoaderContextSupported_OGLES2)
			{
				eglLoaderContext_OGLES2 = null;
				eglLoaderContextSurface_OGLES2 = null;
				eglLoaderContextDisplay_OGLES2 = null;
				KittenSquadView.LogDebug("Loader context is not supported.");
			}
			else
			{
				KittenSquadView.LogDebug("Successfully supporting loader context.");
			}
			// Only the render context is handed to GLSurfaceView; the loader context lives in the
			// static fields.
			return context;
		}

		public void destroyContext(	EGL10 egl,
									EGLDisplay display,
									EGLContext context)
		{
			// The loader context and pbuffer go with the render context; createContext makes new ones.
			if (eglLoaderContextSupported_OGLES2)
			{
				egl.eglDestroySurface(display, eglLoaderContextSurface_OGLES2);
				egl.eglDestroyContext(display, eglLoaderContext_OGLES2);
				// Clearing the flag stops BeginThreadAsGraphicsLoader_OGLES2 from binding the
				// destroyed handles.
				eglLoaderContextSupported_OGLES2 = false;
			}
			egl.eglDestroyContext(display, context);
		}
	}

    //----------------------------------------------------------------------------

	private void Init(boolean translucent, int depth, int stencil)
	{
		// The view must be focusable so key events and the soft keyboard reach it.
		setFocusable(true);
		setFocusableInTouchMode(true); // for textboxes
		
		keyboardSize = 0;
        // Starting as known with Y 0 keeps the view in place until a layout pass or
        // UpdateShowingKeyboard clears the flag.
        keyboardFocusTargetKnown = true;
        keyboardFocusTargetY = 0.0f;

		setEGLContextFactory(new ContextFactory());
		// Translucent asks for exactly 8-8-8 RGB, otherwise exactly 5-6-5; alpha must be exactly 0
		// in both cases, and depth and stencil are minimums.
		setEGLConfigChooser(translucent ?
							new ConfigChooser(8, 8, 8, 0, depth, stencil) : 
							new ConfigChooser(5, 6, 5, 0, depth, stencil));

		// The renderer keeps this view until its first frame so it can run PerformFirstInit.
		renderer = new Renderer(this);
		setRenderer(renderer);

		// Detecting keyboard size change

		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			public void onGlobalLayout()
			{
				Rect r = new Rect();
				KittenSquadView.this.getWindowVisibleDisplayFrame(r);

				int screen_h = KittenSquadView.this.getRootView().getHeight();
				// Example: a root height of 1920 with a visible frame from 0 to 1100 gives a
				// keyboardSize of 820.
				KittenSquadView.this.keyboardSize = screen_h - (r.bottom - r.top);

                // Every layout change forces a reposition, because the keyboard size may have
                // changed even if the focused Y has not.
                KittenSquadView.this.keyboardFocusTargetKnown = false;
                KittenSquadView.this.ProcessKeyboardFocusedPos();
			}
		});
	}

	public KittenSquadView(Context context)
	{
		super(context);

		// RGB888, 16-bit depth and 4-bit stencil

		Init(true, 16, 4);
	}

	public KittenSquadView(	Context context,
							boolean translucent,
							int depth,
							int stencil)
	{
		super(context);
		
		Init(translucent, depth, stencil);
	}

    //----------------------------------------------------------------------------

    public void OnScreenSizeChanged(int w, int h)
    {
        // Only the renderer calls this, before its first frame, so the fields hold the surface
        // size seen around init time.
        initScreenW = w;
        initScreenH = h;
    }

	// Must be called in the game thread

	public void PerformFirstInit()
	{
		Context context = getContext();

        ApplicationInfo appInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try
        {
            appInfo = packageManager.getApplicationInfo("com.gardarex.kittensquad", 0);
        }
        catch (Exception e)
        {
            LogDebug("Could not get application info.");
        }

        // Init runs before any setter, and OnInit runs only after every path and the asset manager
        // have been passed, so native code starts with all of them in place.
        KittenSquadLib.Init();

        apkPath = appInfo.sourceDir;
        LogDebug ("init apkPath = "+apkPath);
        KittenSquadLib.InitAPKPath(apkPath);

        filesPath = context.getFilesDir().getAbsolutePath();
        LogDebug ("init filesPath = "+filesPath);
        KittenSquadLib.InitFilesPath(filesPath);

        externalFilesPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        LogDebug ("init externalFilesPath = "+externalFilesPath);
        KittenSquadLib.InitExternalFilesPath(externalFilesPath);

        obbPath = context.getObbDir().getAbsolutePath();
        LogDebug ("init obbPath = "+obbPath);
        KittenSquadLib.InitObbPath(obbPath);

        try
        {
            // Opens the main expansion zip for this version code with no patch file (version 0);
            // any exception is logged and leaves expansionFile null.
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(context, PL_ANDROID_APP_VERSION_CODE, 0);
            LogDebug ("expansion file = " + expansionFile);
        }
        catch (Exception e)
        {
            LogDebug ("no expansion file");
        }

        // The expansion path is passed only when the zip opened, so otherwise native code receives
        // no expansion path at all.
        if (expansionFile != null)
        {
            expansionFilePath = APKExpansionSupport.getAPKExpansionMainPath(context, PL_ANDROID_APP_VERSION_CODE);
            LogDebug ("expansion file path = "+expansionFilePath);
            KittenSquadLib.InitExpansionFilePath(expansionFilePath);
        }

        LogDebug ("init assetManager");
        KittenSquadLib.InitAssetManager(context.getAssets());

        // Keeps the GL context across pauses when the device allows it; if a new context is still
        // created, the renderer reports it through OnVRAMLost.
        setPreserveEGLContextOnPause(true);
        KittenSquadLib.OnInit();
        initialized = true;

		// A pause that arrived before init only set isPaused, so it is replayed now that OnInit
		// has run.
		if (isPaused)
		{
			KittenSquadLib.OnPause();
		}
	}

	//----------------------------------------------------------------------------

	public void SetActivity(KittenSquadActivity activity)
	{
		this.activity = activity;
	}

	//----------------------------------------------------------------------------

	public KittenSquadActivity GetActivity()
	{
		return activity;
	}

    //----------------------------------------------------------------------------

	public boolean IsInitialized()
	{
		return initialized;
	}

	//----------------------------------------------------------------------------

    public boolean IsPaused()
    {
        return isPaused;
    }

	//----------------------------------------------------------------------------

    public int GetInitScreenW()
    {
        return initScreenW;
    }

    //----------------------------------------------------------------------------

    public int GetInitScreenH()
    {
        return initScreenH;
    }

	//----------------------------------------------------------------------------
	
	public void onPause()
	{
		super.onPause();
		
		isPaused = true;
		// Before init only the flag changes, and PerformFirstInit replays the pause later.
		if (initialized)
		{
			KittenSquadLib.OnPause();
		}
	}

	//----------------------------------------------------------------------------

	public void onResume()
	{
		super.onResume();
		
		isPaused = false;
		if (initialized)
		{
			KittenSquadLib.OnResume();
		}
	}

    //----------------------------------------------------------------------------

	public static void LogDebug(String msg)
	{
		Log.d(PL_LOG_TAG, msg);
	}

    //----------------------------------------------------------------------------

	private class KeyInputConnection extends BaseInputConnection
	{
		public KeyInputConnection(View targetView, boolean fullEditor)
		{
			super(targetView, fullEditor);
	    }

		// This one is called by the virtual keyboard and it must be
		// overridden to make sure that the keyboard will delete text one by one

		@Override
	    public boolean deleteSurroundingText(int beforeLength, int afterLength)
		{
	        boolean result;

			// Example: deleting one character before the cursor becomes a DEL press and release,
			// handled as ordinary key events; every other request goes to the base implementation.
			if ((beforeLength == 1) && (afterLength == 0))
			{
	            // & sends both: BaseInputConnection.sendKeyEvent answers false even when it sends.
	            result =	super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &
	            			super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
	        }
	        else
			{
	            result = super.deleteSurroundingText(beforeLength, afterLength);
	        }
			
	        return result;
	    }
	}

	//----------------------------------------------------------------------------

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
        InputConnection ic = new KeyInputConnection(this, false);
        // TYPE_NULL asks the keyboard for plain key events rather than composed text, and
        // IME_ACTION_NONE offers no action button.
        outAttrs.inputType = EditorInfo.TYPE_NULL;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_NONE;
        outAttrs.initialSelStart = 0;
        outAttrs.initialSelEnd = 0;
        return ic;
    }
    
    //----------------------------------------------------------------------------
    
    public static void OnRegisteredGCM(String reg_id)
    {
        registrationId = reg_id;
        // The update is queued instead of called directly, so it reaches native code on the GL
        // thread when the renderer next runs KittenSquadActivity.PerformLibCalls.
        KittenSquadActivity.AddLibCall(new Object[]{"UpdateRegistrationId", registrationId});
    }

    //----------------------------------------------------------------------------

    public static void OnUnregisteredGCM(String reg_id)
    {
        registrationId = null;
        // Queues a null id so native code clears its registration.
        KittenSquadActivity.AddLibCall(new Object[]{"UpdateRegistrationId", registrationId});
    }

    //----------------------------------------------------------------------------

    public AssetFileDescriptor GetEXPAssetFileDescriptor(String path)
    {
        // Entries are looked up under assets/data inside the zip; for example, the path
        // "/level1.bin" becomes "assets/data/level1.bin".
        return (expansionFile == null) ? null : expansionFile.getAssetFileDescriptor("assets/data" + path);
    }

    //----------------------------------------------------------------------------
    
    public static int GetAssetFD(AssetFileDescriptor afd)
    {
        // Native code reads the entry from this descriptor, starting at GetAssetStartOffset, for
        // GetAssetLength bytes.
        return afd.getParcelFileDescriptor().getFd();
    }

    //----------------------------------------------------------------------------

    public static long GetAssetStartOffset(AssetFileDescriptor afd)
    {
        return afd.getStartOffset();
    }

    //----------------------------------------------------------------------------

    public static long GetAssetLength(AssetFileDescriptor afd)
    {
        return afd.getLength();
    }

    //----------------------------------------------------------------------------

    public static boolean IsGraphicsLoaderThreadSupported_OGLES2()
    {
        return eglLoaderContextSupported_OGLES2;
    }

    //----------------------------------------------------------------------------

    public static void BeginThreadAsGraphicsLoader_OGLES2()
    {
        // Does nothing when the loader context is unavailable; otherwise it binds the shared
        // context to the calling thread, with the pbuffer as both draw and read surface.
        if (eglLoaderContextSupported_OGLES2)
        {
            EGL10 egl = (EGL10)EGLContext.getEGL();
            if (!egl.eglMakeCurrent(   eglLoaderContextDisplay_OGLES2,
                                        eglLoaderContextSurface_OGLES2,
                                        eglLoaderContextSurface_OGLES2,
                                        eglLoaderContext_OGLES2))
            {
                KittenSquadView.LogDebug("Could not make the loader context current.");
            }
            else
            {
                KittenSquadView.LogDebug("Successfully made the loader context current.");
            }
        }
    }

    //----------------------------------------------------------------------------

    public static void EndThreadAsGraphicsLoader_OGLES2()
    {
    }

    //----------------------------------------------------------------------------

    public void ShowKeyboard()
    {
        InputMethodManager keyboard = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(this, 0);
    }

    //----------------------------------------------------------------------------

    public void HideKeyboard()
    {
        InputMethodManager keyboard = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    //----------------------------------------------------------------------------

    public void UpdateShowingKeyboard()
    {
        // Repositioning changes view bounds, so it is posted to the UI thread; clearing the flag
        // forces a move even when the focused Y is unchanged.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                KittenSquadView.this.keyboardFocusTargetKnown = false;
                KittenSquadView.this.ProcessKeyboardFocusedPos();
            }
        });
    }

    //----------------------------------------------------------------------------

    public int GetKeyboardHeight()
    {
        return keyboardSize;
    }

    //----------------------------------------------------------------------------

    // Shifts the view up so that the focused object stays visible above the keyboard

    private void ProcessKeyboardFocusedPos()
    {
        // Skips all work until the first frame has run, because the focus position and screen
        // height come from native code.
        if (renderer.IsInitialized())
        {
            float y = KittenSquadLib.GetKeyboardObjectFocusedPosY();
            // Moves the view only when forced or when the focused Y has changed, so repeated
            // layouts do not keep resetting the bounds.
            if (!keyboardFocusTargetKnown || (y != keyboardFocusTargetY))
            {
                float screenH = KittenSquadLib.GetScreenH();
                float renH = renderer.GetInternalSurfaceH();
                // k converts native screen units to surface pixels.
                float k = renH / screenH;

                float pos = y * k;
                // Offset is half the height left above the keyboard, so the focused point lands in
                // the middle of that area. Example: renH 1920, screenH 960, keyboard 800 and y 600
                // give k = 2, pos = 1200, offset = 560 and pos = 640, so top is -640 and bottom is
                // 1280.
                float offset = (renH - keyboardSize) / 2.0f;
                pos -= offset;
                // The clamp keeps the view from moving down and from rising more than the keyboard
                // height, so its bottom edge never goes above the keyboard's top.
                if (pos < 0.0f)
                    pos = 0.0f;
                else if (pos > keyboardSize)
                    pos = keyboardSize;

                int top = (int)-pos;
                int bottom = top + (int)renH;

                // Sets the bounds directly, keeping the height at renH while shifting the view up
                // by pos.
                this.setTop(top);
                this.setBottom(bottom);

                keyboardFocusTargetKnown = true;
                keyboardFocusTargetY = y;
            }
        }
    }

    //----------------------------------------------------------------------------

}

//----------------------------------------------------------------------------
