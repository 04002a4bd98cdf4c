/*
 * Host stand-in: the device's launcher and the player. Starts the game as its users start it (AppHost: MyApplication
 * and MainActivity on Robolectric, the backend stand-in; Player: the server's rows, the player's input), prints
 * what the screen shows, then plays the script given
 * by -Dscript=FILE one line at a time (the language is in Player; blank lines and lines starting with # are
 * skipped), printing the screen after each. -Dautoplay=1,2 starts the game's autoplay of those levels
 * (AutoPlayConfig.start) once the loading screen has handed over, before the script. A wrong line stops the run
 * with an error. Run it with: mvn -q test -Dtest=host.Start -Dscript=FILE -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import com.elnevex.match3.Match3Game;
import com.elnevex.match3.autoplay.AutoPlayConfig;
import com.elnevex.match3.screens.TransitionScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		System.out.print(player.describe());
		String autoplay = System.getProperty("autoplay");
		if (autoplay != null) {
			Match3Game game = app.game;
			for (int frame = 0; frame < 60 * 60 && (game.getScreen() == game.logoScreen || game.getScreen() == game.loadingScreen || game.getScreen() instanceof TransitionScreen); frame++) {
				player.frame();
			}
			List<Integer> levels = new ArrayList<Integer>();
			for (String level : autoplay.split(",")) {
				levels.add(Integer.valueOf(level.trim()));
			}
			System.out.println("> autoplay " + levels);
			AutoPlayConfig.start("start", levels);
			System.out.print(player.describe());
		}
		for (String line : Files.readAllLines(Paths.get(script))) {
			if (!line.isBlank() && !line.startsWith("#")) {
				System.out.println("> " + line);
				player.run(line);
				System.out.print(player.describe());
			}
		}
	}
}
