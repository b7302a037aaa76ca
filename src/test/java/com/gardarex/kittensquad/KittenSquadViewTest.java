/*
 * Tests three parts of KittenSquadView: the EGL config chooser, the EGL context factory with its
 * shared loader context, and the layout shift that keeps the focused engine object above the soft
 * keyboard. The EGL parts are driven through a dynamic proxy of EGL10 that records every call into
 * eglCalls and answers from a list of FakeConfig objects. The GL classes' private fields are
 * reached with ReflectionHelpers. Assertions depend on the order of eglCalls, so the index of each
 * recorded call matters.
 */
package com.gardarex.kittensquad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

//----------------------------------------------------------------------------

@RunWith(RobolectricTestRunner.class)
public class KittenSquadViewTest
{
	// A config with its red, green, blue, alpha, depth and stencil sizes
	private static class FakeConfig extends EGLConfig
	{
		/**
		 * Values in the order of SIZES, so sizes[SIZES.indexOf(attribute)] is that attribute's
		 * value.
		 */
		final int[] sizes;

		FakeConfig(int... sizes)
		{
			this.sizes = sizes;
		}
	}

	// A context with the context it shares objects with
	private static class FakeContext extends EGLContext
	{
		/**
		 * Kept so tests can check which context a new context was asked to share with.
		 */
		final EGLContext shared;

		FakeContext(EGLContext shared)
		{
			this.shared = shared;
		}

		public GL getGL()
		{
			return null;
		}
	}

	private static final List<Integer> SIZES = Arrays.asList(EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE);

	private final EGLDisplay display = new EGLDisplay() {};
	/**
	 * Not final: a test swaps it for EGL_NO_SURFACE to make pbuffer creation fail.
	 */
	private EGLSurface pbuffer = new EGLSurface() {};
	/**
	 * Each entry holds the method name at index 0, followed by the call's arguments.
	 */
	private final List<Object[]> eglCalls = new ArrayList<Object[]>();
	private final KittenSquadView view = new KittenSquadView(RuntimeEnvironment.getApplication());

	// A stand-in EGL10 over these configs: it records each call, with its name first
	private EGL10 Egl(FakeConfig... configs)
	{
		return (EGL10)Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[]{EGL10.class}, (proxy, method, args) ->
		{
			List<Object> call = new ArrayList<Object>(Arrays.asList(args));
			call.add(0, method.getName());
			eglCalls.add(call.toArray());
			switch (method.getName())
			{
				case "eglChooseConfig":
					// The asked colour, depth and stencil sizes are minimums
					int[] asked = (int[])args[1];
					// The attribute list is key, value pairs. Keys outside SIZES, such as the
					// closing EGL_NONE, are ignored. Example: a request for depth 16 drops a
					// config with depth 8.
					FakeConfig[] matching = Arrays.stream(configs).filter(config -> IntStream.range(0, asked.length / 2).allMatch(i ->
						!SIZES.contains(asked[2 * i]) || config.sizes[SIZES.indexOf(asked[2 * i])] >= asked[2 * i + 1])).toArray(FakeConfig[]::new);
					((int[])args[4])[0] = matching.length;
					if (args[2] != null)
					{
						System.arraycopy(matching, 0, args[2], 0, matching.length);
					}
					return true;
				case "eglGetConfigAttrib":
					((int[])args[3])[0] = ((FakeConfig)args[1]).sizes[SIZES.indexOf(args[2])];
					return true;
				case "eglCreateContext":
					// Argument 2 is the share context, kept so the test can tell the main and
					// loader contexts apart.
					return new FakeContext((EGLContext)args[2]);
				case "eglCreatePbufferSurface":
					// Read at call time, so reassigning pbuffer changes later results.
					return pbuffer;
				default:
					return true;
			}
		});
	}

	//----------------------------------------------------------------------------

	@Test
	public void ConfigChooserTakesTheFirstExactColourWithEnoughDepthAndStencil()
	{
		GLSurfaceView.EGLConfigChooser chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		// 8-8-8 colour with alpha 0 is taken only exactly. The alpha 8 config, the depth 8 config,
		// the stencil 0 config and the 5-6-5 config are all passed over. The last config also
		// fits, but comes later.
		FakeConfig wanted = new FakeConfig(8, 8, 8, 0, 16, 4);
		EGL10 egl = Egl(new FakeConfig(8, 8, 8, 8, 16, 4), new FakeConfig(8, 8, 8, 0, 8, 4), new FakeConfig(8, 8, 8, 0, 16, 0),
						new FakeConfig(5, 6, 5, 0, 16, 4), wanted, new FakeConfig(8, 8, 8, 0, 24, 8));
		assertSame(wanted, chooser.chooseConfig(egl, display));
		// The only config has alpha 8, so no exact colour match exists and null is returned.
		assertNull(chooser.chooseConfig(Egl(new FakeConfig(8, 8, 8, 8, 24, 8)), display));
		// With no matching configs at all the chooser throws instead of returning null.
		assertThrows(IllegalArgumentException.class, () -> chooser.chooseConfig(Egl(), display));

		// An opaque view asks for exactly 5-6-5 colour
		FakeConfig opaque = new FakeConfig(5, 6, 5, 0, 16, 4);
		GLSurfaceView.EGLConfigChooser opaqueChooser = ReflectionHelpers.getField(new KittenSquadView(RuntimeEnvironment.getApplication(), false, 16, 4), "mEGLConfigChooser");
		// The 8-8-8 config comes first, but the opaque chooser passes it over for the exact 5-6-5.
		assertSame(opaque, opaqueChooser.chooseConfig(Egl(new FakeConfig(8, 8, 8, 0, 16, 4), opaque), display));
	}

	@Test
	public void ContextFactoryMakesAnES2ContextAndASharedLoaderContext()
	{
		GLSurfaceView.EGLContextFactory factory = ReflectionHelpers.getField(view, "mEGLContextFactory");
		FakeConfig config = new FakeConfig();
		EGL10 egl = Egl();
		// The host's EGL stand-in is loaded outside Robolectric's sandbox, so it is reached through EGLContext
		ReflectionHelpers.setStaticField(EGLContext.getEGL().getClass(), "device", egl);

		FakeContext context = (FakeContext)factory.createContext(egl, display, config);
		assertSame(EGL10.EGL_NO_CONTEXT, context.shared);
		// Call 0 is eglCreateContext; index 4 holds its attribute list after the name, display,
		// config and share context.
		assertArrayEquals(new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE}, (int[])eglCalls.get(0)[4]);
		FakeContext loader = ReflectionHelpers.getStaticField(KittenSquadView.class, "eglLoaderContext_OGLES2");
		// The loader context shares objects with the main context.
		assertSame(context, loader.shared);
		// Call 2 is eglCreatePbufferSurface, whose attribute list sits at index 3 and asks for 64
		// by 64.
		assertArrayEquals(new int[]{EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE}, (int[])eglCalls.get(2)[3]);
		assertTrue(KittenSquadView.IsGraphicsLoaderThreadSupported_OGLES2());
		KittenSquadView.BeginThreadAsGraphicsLoader_OGLES2();
		// Beginning a loader thread makes the pbuffer current with the loader context on the
		// calling thread.
		assertArrayEquals(new Object[]{"eglMakeCurrent", display, pbuffer, pbuffer, loader}, eglCalls.get(3));

		factory.destroyContext(egl, display, context);
		assertArrayEquals(new Object[]{"eglDestroyContext", display, context}, eglCalls.get(6));

		// Without a pbuffer nothing is kept, and no loader thread is begun
		pbuffer = EGL10.EGL_NO_SURFACE;
		factory.createContext(egl, display, config);
		assertFalse(KittenSquadView.IsGraphicsLoaderThreadSupported_OGLES2());
		assertNull(ReflectionHelpers.getStaticField(KittenSquadView.class, "eglLoaderContext_OGLES2"));
		KittenSquadView.BeginThreadAsGraphicsLoader_OGLES2();
		// BeginThreadAsGraphicsLoader_OGLES2 added no EGL call, so the count stays at 10.
		assertEquals(10, eglCalls.size());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void KeyboardMovesTheViewToKeepTheFocusedObjectAboveIt()
	{
		// The xxhdpi qualifier scales 360 by 640 dp to 1080 by 1920 pixels, the surface size used
		// below.
		KittenSquadActivity activity = KittenSquadStart.Launch().get();
		KittenSquadView view = KittenSquadStart.GetView(activity);
		GLSurfaceView.Renderer renderer = KittenSquadStart.GetRenderer(activity);
		InputMethodManager keyboard = (InputMethodManager)activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		view.ShowKeyboard();
		assertTrue(shadowOf(keyboard).isSoftInputVisible());

		renderer.onDrawFrame(null);
		renderer.onSurfaceChanged(null, 1080, 1920);
		// The engine works in 608 by 1080 units, so focused Y 900 lies at 900 * 1920 / 1080 = 1600
		// pixels.
		KittenSquadLib.OnScreenSizeChanged(608, 1080);
		ShadowKittenSquadLib.focusedY = 900;
		// The keyboard leaves 1120 of the root's 1920 pixels visible
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(1120);
		view.getViewTreeObserver().dispatchOnGlobalLayout();
		// 1920 - 1120 = 800.
		assertEquals(800, view.GetKeyboardHeight());
		// Focus at 1600 pixels would be hidden below 1120, so the view is moved up by the whole
		// keyboard height.
		assertEquals(Arrays.asList(-800, 1120), Arrays.asList(view.getTop(), view.getBottom()));

		ShadowKittenSquadLib.focusedY = 100;
		// Focus Y 100 maps to about 178 pixels, already visible, so recomputing puts the view back
		// in place.
		view.UpdateShowingKeyboard();
		assertEquals(Arrays.asList(0, 1920), Arrays.asList(view.getTop(), view.getBottom()));

		view.HideKeyboard();
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}
}

//----------------------------------------------------------------------------
