/*
 * Device stand-in: replaces Android's javax.microedition.khronos.egl.EGLContext on the Robolectric host.
 * The real class starts native EGL in its static initialiser; this one hands out the GL/EGL stand-in of
 * host.GlStandIn. It is compiled into target/classes, ahead of android-all on the class path.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

import host.GlStandIn;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = GlStandIn.create(EGL10.class);

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
