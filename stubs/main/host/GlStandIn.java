/*
 * Device stand-in: the GPU. One java.lang.reflect.Proxy serves libGDX's GL20, Android's GL10 and EGL10 on
 * the Robolectric host. Nothing is drawn; it answers so that textures, shaders, frame buffers and batches are
 * built from the real files: glGetString gives "OpenGL ES 2.0", glGen and glCreate calls give increasing ids,
 * queries ending in "iv" write 1 (shaders compile, programs link), frame buffers are complete,
 * eglChooseConfig finds one config, booleans are true, other numbers 0, interfaces another stand-in.
 */
package host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public class GlStandIn implements InvocationHandler {
	/**
	 * Shared by every proxy and never reset, unlike a real GL's names, which are per context.
	 */
	private static int nextId = 1;

	@SuppressWarnings("unchecked")
	public static <T> T create(Class<T> type, Class<?>... more) {
		Class<?>[] all = new Class<?>[more.length + 1];
		all[0] = type;
		System.arraycopy(more, 0, all, 1, more.length);
		return (T) Proxy.newProxyInstance(GlStandIn.class.getClassLoader(), all, new GlStandIn());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		Class<?> type = method.getReturnType();
		if (method.getDeclaringClass() == Object.class) {
			if (name.equals("equals")) return proxy == args[0];
			if (name.equals("hashCode")) return System.identityHashCode(proxy);
			return "GlStandIn";
		}
		boolean generates = name.startsWith("glGen") || name.startsWith("glCreate");
		if (args != null) {
			for (Object arg : args) {
				if (arg instanceof IntBuffer) {
					IntBuffer buffer = (IntBuffer) arg;
					if (generates) {
						for (int i = buffer.position(); i < buffer.limit(); i++) buffer.put(i, nextId++);
					} else if (name.endsWith("iv")) {
						buffer.put(buffer.position(), 1);
					}
				}
			}
			if (name.equals("eglChooseConfig") && args[4] instanceof int[]) {
				((int[]) args[4])[0] = 1;
			}
		}
		if (type == String.class) return name.equals("glGetString") ? "OpenGL ES 2.0" : "";
		if (type == boolean.class) return true;
		if (type == int.class) {
			if (generates) return nextId++;
			if (name.equals("glCheckFramebufferStatus")) return 0x8CD5;
			return 0;
		}
		if (type == long.class) return 0L;
		if (type == float.class) return 0f;
		if (type == double.class) return 0d;
		if (type == short.class) return (short) 0;
		if (type == byte.class) return (byte) 0;
		if (type.isInterface()) return create(type);
		return null;
	}
}
