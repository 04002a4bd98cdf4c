/*
 * Host stand-in: the device that runs the app. Starts MainActivity under Robolectric as the launcher does, in a
 * fresh process (the game's singletons unset; the Application is the manifest's MyApplication), on the GL host
 * (GdxHost: the game is created on its surface), and points the backend configuration that MainActivity set up
 * (LorroLix.userProfile) at a BackendStandIn on this machine, with the tables users, onlineConfig and adGame and
 * the pictures of stubs/start/images, before the first frame; the sign-in stand-ins' pictures are there too
 * (the setting standin.pictures, a system property while the app runs). As a test rule it starts before each test, and after it ends the game as the app's
 * exit does (Match3Game.dispose: the loaders and pools are released) and stops the backend.
 * The sound manager's track and settings, kept as long as the process, are read anew as well. The phone's /sdcard,
 * where the game saves its screenshots, is Robolectric's external storage folder.
 */
package host;

import android.os.Environment;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.core.utils.PlayerDataStore;
import com.lorrolix.chickenfruitline.MainActivity;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.utils.AdGameUtil;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.OnlineConfigUtil;
import com.lorrolix.common.utils.SoundManager;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

public class AppHost extends ExternalResource {
	public final BackendStandIn backend = new BackendStandIn("appId", "restApiKey");
	public GdxHost gdx;
	public MainActivity activity;
	public Match3Game game;
	/** The backend's base URL, e.g. http://127.0.0.1:40123 */
	public String url;

	@Override
	protected void before() throws IOException, ReflectiveOperationException {
		for (Class<?> singleton : new Class<?>[] { PlayerDataStore.class, OnlineConfigUtil.class, AdGameUtil.class }) {
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		gdx = new GdxHost(MainActivity.class);
		activity = (MainActivity) gdx.getApp();
		game = GameHolder.getGame(Match3Game.class);
		Field music = SoundManager.class.getDeclaredField("currentMusic");
		music.setAccessible(true);
		music.set(null, null);
		Method settings = SoundManager.class.getDeclaredMethod("loadSettings");
		settings.setAccessible(true);
		settings.invoke(null);
		Files files = Gdx.files;
		String sdcard = Environment.getExternalStorageDirectory().getPath() + "/";
		Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] { Files.class }, (proxy, method, args) -> {
			// Unlike libGDX's absolute, which takes the path as given, /sdcard/ paths go to
			// Robolectric's external storage.
			if (method.getName().equals("absolute") && ((String) args[0]).startsWith("/sdcard/")) {
				args[0] = sdcard + ((String) args[0]).substring("/sdcard/".length());
			}
			try {
				return method.invoke(files, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
		backend.serveImages(Paths.get("stubs/start/images"));
		url = backend.start();
		System.setProperty("standin.pictures", url + "/images");
		LorroLix.userProfile.setApplicationId("appId");
		LorroLix.userProfile.setRestApiKey("restApiKey");
		LorroLix.userProfile.putParam("URL_USER", url + "/users");
		LorroLix.userProfile.putParam("URL_ONLINE_CONFIG", url + "/onlineConfig");
		LorroLix.userProfile.putParam("URL_AD_GAME", url + "/adGame");
	}

	@Override
	protected void after() {
		game.dispose();
		System.clearProperty("standin.pictures");
		try {
			backend.stop();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until done holds (the services answer there and on their own threads), 10 s at most. */
	public void await(BooleanSupplier done) throws InterruptedException {
		run(done, ShadowLooper::idleMainLooper);
	}

	/** Draws frames, as await runs the looper, until done holds. */
	public void play(BooleanSupplier done) throws InterruptedException {
		run(done, gdx::frame);
	}

	private static void run(BooleanSupplier done, Runnable step) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(2)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not done in 10 s");
			}
			step.run();
		}
	}
}
