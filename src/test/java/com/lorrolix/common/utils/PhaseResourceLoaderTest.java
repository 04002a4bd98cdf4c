/*
 * Loads the phases of a test resources.xml and checks that each asset type is usable and that
 * unloading keeps only what the next phase also lists. start points every GameConstants asset
 * directory and the resources file name at test/, and stop disposes each loader, pool and factory
 * and restores the plain paths. load queues a phase, polls updateLoading until it reports done,
 * and then calls unloadGroup for that phase; the assets still serve the checks that follow.
 * Further tests build a layout by id, run a named action with a runnable parameter, and play a
 * one-shot spine effect until it removes itself.
 */
package com.lorrolix.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.scene2d.particle.ParticlePoolManager;
import com.lorrolix.common.scene2d.particle.ParticlePoolManager.PoolKey;
import com.lorrolix.common.scene2d.ui.actors.OneShotSpineActor;
import com.lorrolix.common.scene2d.ui.actors.SpineActor;
import com.lorrolix.common.uiediter.ActionFacade;
import com.lorrolix.common.uiediter.UiFactory;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.GdxHost;
import host.GdxTestActivity;

/**
 * The phases of src/test/resources/assets/test/resources.xml, loaded and unloaded as the screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class PhaseResourceLoaderTest {
	/**
	 * Kept so that the effect test can step frames with host.frame.
	 */
	private GdxHost host;

	@Before
	public void start() {
		host = new GdxHost(GdxTestActivity.class);
		rootAt("test/");
		// resourcesFileName is a static field; stop restores "resources.xml".
		PhaseResourceLoader.resourcesFileName = "test/resources.xml";
	}

	@After
	public void stop() {
		// These are shared instances and static pools, so each is disposed and the next test
		// starts without the assets this one loaded.
		PhaseResourceLoader.getInstance().dispose();
		ResourceLoader.getInstance().dispose();
		ActionFacade.dispose();
		SkeletonPools.dispose();
		ParticlePoolManager.dispose();
		rootAt("");
		PhaseResourceLoader.resourcesFileName = "resources.xml";
	}

	/**
	 * Prefixes every asset directory, so "test/" gives "test/image/" and "" gives back "image/".
	 */
	private static void rootAt(String root) {
		GameConstants.imageDirectory = root + "image/";
		GameConstants.fontDirectory = root + "fnt/";
		GameConstants.soundDirectory = root + "sound/";
		GameConstants.spineDirectory = root + "spine/";
		GameConstants.actionDirectory = root + "action/";
		GameConstants.uiDirectory = root + "ui/";
		GameConstants.particleDirectory = root + "particle/";
	}

	private static void load(String phase) {
		PhaseResourceLoader loader = PhaseResourceLoader.getInstance();
		// loadGroup must report true for the phase before loading is polled.
		assertTrue(loader.loadGroup(phase));
		while (!loader.updateLoading()) {
			Thread.yield();
		}
		loader.unloadGroup(phase);
	}

	@Test
	public void phaseLoadsEachTypeAndUnloadsWhatTheNextPhaseLacks() {
		load("menu");
		assertEquals(2, SceneUtils.findRegion("ui/red").getRegionWidth());
		assertNotNull(SceneUtils.getFont("small").getData().getGlyph('A'));
		assertNotNull(ResourceLoader.getInstance().get("click", Sound.class));
		// The false argument makes libGDX's Array.contains compare by equals rather than identity.
		assertTrue(new SpineActor("hero").getAnimationNames().contains("pop", false));
		assertEquals("spark", ParticlePoolManager.obtain2(new PoolKey("spark")).getEmitters().first().getName());
		assertNotNull(ActionFacade.createAction("Hit"));
		assertNotNull(UiFactory.createActor("dialog"));

		// Menu assets that the game phase lacks are unloaded; the atlas and font stay, so game
		// lists them too, while the sound, spine and particle files go.
		PhaseResourceLoader.getInstance().unloadExcept("menu", "game");
		AssetManager manager = ResourceLoader.getInstance().getAssetManager();
		assertTrue(manager.isLoaded("test/image/ui.atlas"));
		assertTrue(manager.isLoaded("test/fnt/small.fnt"));
		assertFalse(manager.isLoaded("test/sound/click.mp3"));
		assertFalse(manager.isLoaded("test/spine/hero.json"));
		assertFalse(manager.isLoaded("test/spine/hero.atlas"));
		assertFalse(manager.isLoaded("test/particle/particle.atlas"));
		// Once unloaded, get returns null for the sound rather than throwing.
		assertNull(ResourceLoader.getInstance().get("click", Sound.class));

		// Loading menu again brings the unloaded sound back.
		load("menu");
		assertNotNull(ResourceLoader.getInstance().get("click", Sound.class));
	}

	@Test
	public void layoutBuildsItsActorsById() {
		load("menu");
		Group dialog = new Group();
		UiFactory.loadLayoutByName(dialog, "dialog");
		// The layout sets the group's size to 100 by 60.
		assertEquals(100, dialog.getWidth(), 0);
		assertEquals(60, dialog.getHeight(), 0);
		Image icon = dialog.findActor("icon");
		// The image draws the very region that the atlas holds, not a copy.
		assertSame(SceneUtils.findRegion("ui/red"), ((TextureRegionDrawable) icon.getDrawable()).getRegion());
		assertEquals(40, icon.getX(), 0);
		assertEquals(20, icon.getY(), 0);
		Label title = dialog.findActor("title");
		assertEquals("A", title.getText().toString());
		assertEquals(5, title.getX(), 0);
		Label hint = dialog.findActor("hint");
		assertEquals("Please connect to the network and try again.", hint.getText().toString());

		Group screen = new Group();
		// loadLayoutFromPath takes the layout file's path instead of a layout name.
		UiFactory.loadLayoutFromPath(screen, "test/ui/dialog.xml");
		assertNotNull(screen.findActor("title"));
	}

	@Test
	public void namedActionRunsTheRunnableItIsGiven() {
		load("menu");
		final int[] runs = { 0 };
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("r.runnable", (Runnable) () -> runs[0]++);
		Actor actor = new Actor();
		ActionUtil.addActionWithParams(actor, "Hit", params);
		// At 0.4 s the runnable has not run; by 0.8 s in total it has run once.
		actor.act(0.4f);
		assertEquals(0, runs[0]);
		actor.act(0.2f);
		actor.act(0.2f);
		assertEquals(1, runs[0]);

		Actor other = new Actor();
		// Without parameters, Hit on another actor does not run the runnable given to the first.
		ActionUtil.addActionByName(other, "Hit");
		other.act(1f);
		assertEquals(1, runs[0]);
	}

	@Test
	public void oneShotEffectPlaysOnceThenRemovesItself() throws InterruptedException {
		load("menu");
		Stage stage = new Stage(new ScreenViewport(), new PolygonSpriteBatch());
		final int[] finished = { 0 };
		// A frame is stepped before the effect is created and before each draw, so the effect
		// advances with frame time.
		host.frame();
		OneShotSpineActor effect = OneShotSpineActor.playEffect("hero", 1f, null, "pop", 10, 20, stage.getRoot(),
				() -> finished[0]++);
		host.frame();
		stage.draw();
		assertSame(stage.getRoot(), effect.getParent());
		assertEquals(0, finished[0]);
		// Allows up to 200 rounds 10 ms apart, about two seconds, for the effect to end and leave
		// the stage.
		for (int i = 0; i < 200 && effect.getParent() != null; i++) {
			Thread.sleep(10);
			host.frame();
			stage.draw();
		}
		assertNull(effect.getParent());
		// The finish callback runs exactly once, and the effect has detached itself by then.
		assertEquals(1, finished[0]);
	}
}
