/*
 * Host stand-in: the device's GL thread. Starts a libGDX AndroidApplication activity under Robolectric
 * with the GPU stand-in (GlStandIn) and drives its surface as the device would: created, changed to
 * 720x1280 (which runs the game's create), then one onDrawFrame per frame. Each frame is 1/60 s of game
 * time, whatever the wall clock says (the last frame time is set 1/60 s back before each onDrawFrame), and
 * the main looper is idled after each frame so that Handler-based services run.
 */
package host;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import javax.microedition.khronos.opengles.GL10;

public class GdxHost {
	public static final GL20 GL = GlStandIn.create(GL20.class, GL10.class);
	private static final long FRAME_NANOS = 1000000000L / 60;

	private final AndroidApplication app;
	private final AndroidGraphics graphics;

	public GdxHost(Class<? extends AndroidApplication> activity) {
		app = Robolectric.buildActivity(activity).setup().get();
		graphics = (AndroidGraphics) app.getGraphics();
		graphics.setGL20(GL);
		graphics.onSurfaceCreated((GL10) GL, null);
		// Unlike a device, nothing calls onDrawFrame by itself; frames come only from frame().
		graphics.onSurfaceChanged((GL10) GL, 720, 1280);
	}

	public AndroidApplication getApp() {
		return app;
	}

	public void frame() {
		try {
			Field lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
			lastFrameTime.setAccessible(true);
			lastFrameTime.setLong(graphics, System.nanoTime() - FRAME_NANOS);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		graphics.onDrawFrame((GL10) GL);
		ShadowLooper.idleMainLooper();
	}
}
