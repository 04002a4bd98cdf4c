/*
 * Host stand-in: the device's launcher and the player. Starts the game as its users start it (AppHost: MyApplication
 * and MainActivity on Robolectric, the backend stand-in; Player: the server's rows, the player's input), prints
 * what the screen shows, then plays the script given by -Dscript=FILE one line at a time (the language is in
 * Player; blank lines and lines starting with # are skipped), printing the screen after each and each page the app
 * opened (the store, a browser). -Dautoplay=1,2 starts the game's autoplay of those levels (AutoPlayConfig.start)
 * once the loading screen has handed over, before the script; -Dpassed=14 starts from a saved game with the first
 * 14 levels passed (PlayerDataStore's profile, as an earlier session saved it). A wrong line stops the run with an
 * error. Run it with: mvn -q test -Dtest=host.Start -Dscript=FILE -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import com.elnevex.match3.Match3Game;
import com.elnevex.match3.autoplay.AutoPlayConfig;
import com.elnevex.match3.core.entity.UserProfile;
import com.elnevex.match3.core.utils.PlayerDataStore;
import com.elnevex.match3.screens.TransitionScreen;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		String script = System.getProperty("script");
		if (script == null) {
			throw new IllegalArgumentException("no script: give -Dscript=FILE");
		}
		AppHost app = new AppHost();
		app.before();
		Player player = new Player(app);
		String passed = System.getProperty("passed");
		if (passed != null) {
			UserProfile profile = PlayerDataStore.getInstance().loadGameState();
			profile.getUser().setPassLevel(Integer.parseInt(passed));
			PlayerDataStore.getInstance().saveGameState(profile);
		}
		show(app, player);
		String autoplay = System.getProperty("autoplay");
		if (autoplay != null) {
			Match3Game game = app.game;
			// If the loading screens have not handed over after 3600 frames, autoplay starts
			// anyway on whatever screen is showing.
			for (int frame = 0; frame < 60 * 60 && (game.getScreen() == game.logoScreen || game.getScreen() == game.loadingScreen || game.getScreen() instanceof TransitionScreen); frame++) {
				player.frame();
			}
			List<Integer> levels = new ArrayList<Integer>();
			for (String level : autoplay.split(",")) {
				levels.add(Integer.valueOf(level.trim()));
			}
			System.out.println("> autoplay " + levels);
			AutoPlayConfig.start("start", levels);
			show(app, player);
		}
		for (String line : Files.readAllLines(Paths.get(script))) {
			if (!line.isBlank() && !line.startsWith("#")) {
				System.out.println("> " + line);
				player.run(line);
				show(app, player);
			}
		}
	}

	private static void show(AppHost app, Player player) {
		System.out.print(player.describe());
		for (Intent intent; (intent = Shadows.shadowOf(app.activity).getNextStartedActivity()) != null; ) {
			System.out.println("opened " + intent.getDataString());
		}
	}
}
