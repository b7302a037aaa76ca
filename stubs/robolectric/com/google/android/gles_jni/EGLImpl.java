// Stand-in for the host's EGL binding, whose native code can't load off a device. It comes before
// Robolectric's android-all on the test class path, so that EGL10 and EGLContext can initialize;
// EGLContext.getEGL() answers it, and it hands each call on to the device that a test plugs in.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10
{
	/**
	 * Unlike the real binding, which calls native EGL, every method here only passes its arguments
	 * to this field and returns its answer, so a test must set it before any EGL call, or that
	 * call throws NullPointerException.
	 */
	public static EGL10 device;

	public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] count) { return device.eglChooseConfig(d, attribs, configs, size, count); }
	public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object target) { return device.eglCopyBuffers(d, s, target); }
	public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext shared, int[] attribs) { return device.eglCreateContext(d, c, shared, attribs); }
	public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] attribs) { return device.eglCreatePbufferSurface(d, c, attribs); }
	public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object pixmap, int[] attribs) { return device.eglCreatePixmapSurface(d, c, pixmap, attribs); }
	public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object window, int[] attribs) { return device.eglCreateWindowSurface(d, c, window, attribs); }
	public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return device.eglDestroyContext(d, c); }
	public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return device.eglDestroySurface(d, s); }
	public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attribute, int[] value) { return device.eglGetConfigAttrib(d, c, attribute, value); }
	public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] count) { return device.eglGetConfigs(d, configs, size, count); }
	public EGLContext eglGetCurrentContext() { return device.eglGetCurrentContext(); }
	public EGLDisplay eglGetCurrentDisplay() { return device.eglGetCurrentDisplay(); }
	public EGLSurface eglGetCurrentSurface(int which) { return device.eglGetCurrentSurface(which); }
	public EGLDisplay eglGetDisplay(Object id) { return device.eglGetDisplay(id); }
	public int eglGetError() { return device.eglGetError(); }
	public boolean eglInitialize(EGLDisplay d, int[] version) { return device.eglInitialize(d, version); }
	public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) { return device.eglMakeCurrent(d, draw, read, c); }
	public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attribute, int[] value) { return device.eglQueryContext(d, c, attribute, value); }
	public String eglQueryString(EGLDisplay d, int name) { return device.eglQueryString(d, name); }
	public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attribute, int[] value) { return device.eglQuerySurface(d, s, attribute, value); }
	public boolean eglReleaseThread() { return device.eglReleaseThread(); }
	public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return device.eglSwapBuffers(d, s); }
	public boolean eglTerminate(EGLDisplay d) { return device.eglTerminate(d); }
	public boolean eglWaitGL() { return device.eglWaitGL(); }
	public boolean eglWaitNative(int engine, Object bindTarget) { return device.eglWaitNative(engine, bindTarget); }
}
