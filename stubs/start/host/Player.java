/*
 * Host stand-in: the phone in the player's hands, on the app that AppHost started (MainActivity with its backend
 * stand-in). It gives the backend the server's rows (stubs/start/server.json: the online configs and recommended
 * games the game reads; {server} there is the backend's base URL, where their pictures are) and takes the
 * player's input as lines of the script language, sent to the game view as the touch screen and the back key
 * would:
 *   tap NAME            touch down and up at the centre of the topmost visible actor of that name
 *   touch X Y           touch down and up at a screen point (pixels, origin top left)
 *   drag X Y X Y ...    touch down at the first point, move through the others, up at the last
 *   back                the back key
 *   wait N              N seconds of game time
 * A frame runs after touch down, each move and touch up. Before each frame it waits for the game's HTTP requests
 * to be answered and for the asset loads on the loader's thread to be done, as on a fast network and disk, so
 * that runs repeat frame for frame; libGDX's random numbers, which the game draws its boards and chances from,
 * start from a fixed seed. describe() says what the screen shows; drag(actors) draws a finger through actors.
 */
package host;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.elnevex.match3.core.BoardElement;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.scene2d.ui.actors.RemoteImage;
import com.lorrolix.common.utils.ResourceLoader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

public class Player {
	private final AppHost app;
	private final AtomicInteger requests = new AtomicInteger();

	public Player(AppHost app) throws IOException {
		this.app = app;
		for (Map.Entry<String, JsonElement> table : JsonParser.parseString(Files.readString(Paths.get("stubs/start/server.json")).replace("{server}", app.url)).getAsJsonObject().entrySet()) {
			app.backend.addRows(table.getKey(), table.getValue().toString());
		}
		MathUtils.random.setSeed(1);
		Gdx.net = counted(Gdx.net);
		LorroLix.netClient = counted(LorroLix.netClient);
	}

	/** A Net that counts the requests sent through it until their listener has been called. */
	private Net counted(final Net net) {
		return (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class}, (proxy, method, args) -> {
			if (method.getName().equals("sendHttpRequest")) {
				final Net.HttpResponseListener listener = (Net.HttpResponseListener) args[1];
				requests.incrementAndGet();
				args[1] = new Net.HttpResponseListener() {
					public void handleHttpResponse(Net.HttpResponse response) {
						try {
							listener.handleHttpResponse(response);
						} finally {
							requests.decrementAndGet();
						}
					}

					public void failed(Throwable t) {
						try {
							listener.failed(t);
						} finally {
							requests.decrementAndGet();
						}
					}

					public void cancelled() {
						try {
							listener.cancelled();
						} finally {
							requests.decrementAndGet();
						}
					}
				};
			}
			try {
				return method.invoke(net, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	public Game game() {
		return app.game;
	}

	/** One frame, once the HTTP requests sent so far are answered and the asset loads started so far are done. */
	public void frame() {
		long deadline = System.currentTimeMillis() + 10000;
		// Requests still open after ten seconds of wall time no longer hold the frame back, so a
		// hung request lets the frame run unanswered.
		while (requests.get() > 0 && System.currentTimeMillis() < deadline) {
			Thread.yield();
		}
		try {
			// The loader runs its tasks on one thread in order, so an empty task submitted now
			// returns only after the loads queued before it.
			Field loader = AssetManager.class.getDeclaredField("executor");
			loader.setAccessible(true);
			((AsyncExecutor) loader.get(ResourceLoader.getInstance().getAssetManager())).submit(() -> null).get();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		app.gdx.frame();
	}

	/** Frames until done holds, a minute of game time at most. */
	public void until(BooleanSupplier done) {
		for (int frame = 0; !done.getAsBoolean(); frame++) {
			if (frame >= 3600) {
				throw new AssertionError("not done in a minute");
			}
			frame();
		}
	}

	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("tap") && words.length == 2) {
			tap(words[1]);
		} else if ((words[0].equals("touch") && words.length == 3) || (words[0].equals("drag") && words.length >= 5 && words.length % 2 == 1)) {
			float[] points = new float[words.length - 1];
			for (int i = 0; i < points.length; i++) {
				points[i] = Float.parseFloat(words[i + 1]);
			}
			drag(points);
		} else if (words[0].equals("back") && words.length == 1) {
			View view = ((AndroidGraphics) Gdx.graphics).getView();
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			frame();
		} else if (words[0].equals("wait") && words.length == 2) {
			// Game time counts as 60 frames a second, whatever the real rate: wait 0.01 rounds to
			// one frame, wait 0.008 to none.
			for (int frames = Math.round(Float.parseFloat(words[1]) * 60); frames > 0; frames--) {
				frame();
			}
		} else {
			throw new IllegalArgumentException("unknown command: " + line);
		}
	}

	/** Touches the centre of the topmost visible actor named name on the current screen's stages. */
	public void tap(String name) {
		Actor found = null;
		for (Stage stage : stages()) {
			for (Actor actor : visible(stage.getRoot(), new ArrayList<Actor>())) {
				found = name.equals(actor.getName()) ? actor : found;
			}
		}
		if (found == null) {
			throw new IllegalArgumentException("no visible actor named " + name + " on " + game().getScreen().getClass().getSimpleName());
		}
		tap(found);
	}

	public void tap(Actor actor) {
		Vector2 centre = screen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
		drag(centre.x, centre.y);
	}

	/** A finger drawn through the actors' centres, as through a chain of pieces. */
	public void drag(List<? extends Actor> actors) {
		float[] points = new float[actors.size() * 2];
		for (int i = 0; i < actors.size(); i++) {
			Vector2 centre = screen(actors.get(i), actors.get(i).getWidth() / 2, actors.get(i).getHeight() / 2);
			points[2 * i] = centre.x;
			points[2 * i + 1] = centre.y;
		}
		drag(points);
	}

	/** Touch down at the first point, a move to each next one, touch up at the last, a frame after each. */
	public void drag(float... points) {
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		for (int i = 0; i < points.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Every event carries down time and event time 0, unlike a real touch screen, which
			// stamps each with the uptime clock, so input code sees no time pass between events.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, points[i], points[i + 1], 0));
			frame();
		}
		int last = points.length - 2;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, points[last], points[last + 1], 0));
		frame();
	}

	/** The current screen's stages in the order they are drawn: the stretched background stage, then the main one. */
	public List<Stage> stages() {
		List<Stage> stages = new ArrayList<Stage>();
		for (Class<?> type = game().getScreen().getClass(); type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (Stage.class.isAssignableFrom(field.getType())) {
					try {
						field.setAccessible(true);
						Stage stage = (Stage) field.get(game().getScreen());
						if (stage != null && !stages.contains(stage)) {
							stages.add(stage);
						}
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return stages;
	}

	private static List<Actor> visible(Actor actor, List<Actor> found) {
		if (actor.isVisible()) {
			found.add(actor);
			if (actor instanceof Group) {
				for (Actor child : ((Group) actor).getChildren()) {
					visible(child, found);
				}
			}
		}
		return found;
	}

	/** A point of the actor in screen pixels, origin top left. */
	private static Vector2 screen(Actor actor, float x, float y) {
		return actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
	}

	/** The current screen, then each visible actor on screen, indented under its group. */
	public String describe() {
		Screen screen = game().getScreen();
		StringBuilder out = new StringBuilder("screen ").append(screen == null ? "none" : screen.getClass().getSimpleName()).append('\n');
		for (Stage stage : stages()) {
			for (Actor actor : stage.getRoot().getChildren()) {
				describe(actor, "  ", out);
			}
		}
		return out.toString();
	}

	private static void describe(Actor actor, String indent, StringBuilder out) {
		if (!actor.isVisible()) {
			return;
		}
		Class<?> type = actor.getClass().isAnonymousClass() ? actor.getClass().getSuperclass() : actor.getClass();
		StringBuilder line = new StringBuilder(indent).append(type.getSimpleName());
		if (actor.getName() != null) {
			line.append(' ').append(actor.getName());
		}
		CharSequence text = actor instanceof Label ? ((Label) actor).getText() : actor instanceof TextButton ? ((TextButton) actor).getText() : null;
		if (text != null) {
			line.append(" \"").append(text).append('"');
		}
		if (actor instanceof BoardElement) {
			line.append(' ').append(((BoardElement) actor).elementType);
		}
		if (actor instanceof RemoteImage && ((RemoteImage) actor).isCached()) {
			line.append(" downloaded");
		}
		Vector2 centre = screen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
		line.append(" @").append(Math.round(centre.x)).append(',').append(Math.round(centre.y)).append('\n');
		StringBuilder children = new StringBuilder();
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				describe(child, indent + "  ", children);
			}
		}
		Vector2 a = screen(actor, 0, 0);
		Vector2 b = screen(actor, actor.getWidth(), actor.getHeight());
		boolean onScreen = Math.max(a.x, b.x) >= 0 && Math.min(a.x, b.x) <= Gdx.graphics.getWidth() && Math.max(a.y, b.y) >= 0 && Math.min(a.y, b.y) <= Gdx.graphics.getHeight();
		if (onScreen || children.length() > 0) {
			out.append(line).append(children);
		}
	}
}
