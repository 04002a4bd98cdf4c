/*
 * Device stand-in: replaces Android's com.google.android.gles_jni.EGLContextImpl, whose constructor starts
 * the native GLImpl. EGL10's constants build it; here it only keeps its handle.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		// Null here, unlike Android's GLImpl.
		return null;
	}
}
