// Stand-in for the host's GL binding, whose native code can't load off a device. It comes before
// Robolectric's android-all on the test class path, so that EGL10 can initialize; nothing draws.
package com.google.android.gles_jni;

public class GLImpl
{
}
