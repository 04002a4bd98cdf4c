/*
 * Host stand-in: the device that runs the app. Starts MainActivity under Robolectric as the launcher does (in a
 * fresh process: the game's singletons unset; the Application is the manifest's MyApplication), and points the
 * backend configuration that MainActivity set up (LorroLix.userProfile) at a BackendStandIn on this machine,
 * with the tables users, onlineConfig and adGame. No GL surface is made, so the game itself is not created.
 */
package host;

import com.elnevex.match3.core.utils.PlayerDataStore;
import com.lorrolix.chickenfruitline.MainActivity;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.utils.AdGameUtil;
import com.lorrolix.common.utils.OnlineConfigUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

public class AppHost {
	public final BackendStandIn backend = new BackendStandIn("appId", "restApiKey");
	public final MainActivity activity;

	public AppHost() throws IOException, ReflectiveOperationException {
		for (Class<?> singleton : new Class<?>[] { PlayerDataStore.class, OnlineConfigUtil.class, AdGameUtil.class }) {
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String url = backend.start();
		LorroLix.userProfile.setApplicationId("appId");
		LorroLix.userProfile.setRestApiKey("restApiKey");
		LorroLix.userProfile.putParam("URL_USER", url + "/users");
		LorroLix.userProfile.putParam("URL_ONLINE_CONFIG", url + "/onlineConfig");
		LorroLix.userProfile.putParam("URL_AD_GAME", url + "/adGame");
	}

	/** Runs the main looper until done holds (the services answer there and on their own threads), 10 s at most. */
	public void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no answer in 10 s");
			}
			ShadowLooper.idleMainLooper();
		}
	}
}
