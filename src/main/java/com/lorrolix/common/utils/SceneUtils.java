/*
 * Helpers for building Scene2D widgets from loaded assets and placing them. Most name-based image
 * and button builders go through findRegion, which reads either an atlas region or a whole Texture
 * from ResourceLoader depending on GameConstants.vibrationEnabled. Fonts and atlases come from the
 * same loader and get linear filtering on every fetch. The centring helpers set x and y in the
 * parent's coordinates and ignore the parent's own position. The localized builders append a
 * language suffix to the asset name before any lookup.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectSet;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.loader.assets.FontFileAsset;
import com.lorrolix.common.scene2d.ui.actors.ImageLabelButton;
import com.lorrolix.common.scene2d.ui.actors.IntegerLabel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 场景工具。集中提供Scene2D相关的创建与布局方法。
 */
public class SceneUtils {

	/**
	 * Caches the atlas half of each full name split by findRegion, so a name is split only once;
	 * keyed by the full name and never cleared.
	 */
	private static Map<String, String> atlasNames = new HashMap<String, String>();
	/**
	 * Region half of the same split, always written together with atlasNames.
	 */
	private static Map<String, String> regionNames = new HashMap<String, String>();

	/**
	 * 寻找贴图区域。
	 *
	 * @param name
	 *            attention,根据开关动态寻找TextureRegion或Texture
	 * @return
	 */
	public static TextureRegion findRegion(String name) {
		TextureRegion region;

		// The flag picks the source: true treats the name as atlas plus region, false loads a
		// standalone Texture under the full name.
		if (GameConstants.vibrationEnabled) {
			String atlasName = atlasNames.get(name);
			String regionName = regionNames.get(name);

			// The split is at the first slash: "ui/icons/star" gives atlas "ui" and region
			// "icons/star"; a name with no slash makes indexOf return -1, and substring throws.
			if (atlasName == null || regionName == null) {
				atlasName = name.substring(0, name.indexOf("/"));
				regionName = name.substring(name.indexOf("/") + 1);
				atlasNames.put(name, atlasName);
				regionNames.put(name, regionName);
			}

			TextureAtlas atlas = getAtlas(atlasName);
			if (atlas == null) {
				throw new RuntimeException("region not exist,name=" + name + ",atlasName=" + atlasName);
			}
			// A missing region throws instead of returning null, so callers never get null from
			// findRegion.
			region = atlas.findRegion(regionName);
			if (region == null) {
				throw new RuntimeException("region not exist,name=" + name);
			}
		} else {
			Texture texture = ResourceLoader.getInstance().get(name, Texture.class);
			if (texture == null) {
				throw new RuntimeException("texture not exist,name=" + name);
			}
			// Linear filtering is set again on every lookup, and each call wraps the texture in a
			// new TextureRegion covering all of it.
			texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			region = new TextureRegion(texture);
		}
		return region;
	}

	/**
	 * 透明图片
	 * 
	 * @param w
	 * @param h
	 * @return
	 */
	public static Image createSolidImage(int w, int h) {
		// Color.CLEAR fills every pixel with zero alpha, so the image is invisible but still has a
		// size.
		return createColorImage(Color.CLEAR, w, h);
	}

	/**
	 * 指定颜色和尺寸的图像。
	 * 
	 * @param color
	 * @param w
	 * @param h
	 * @return
	 */
	public static Image createColorImage(Color color, int w, int h) {
		// The pixmap is released once the texture is built, because the texture keeps its own
		// copy; the texture stays with the Image.
		Pixmap px = new Pixmap(w, h, Format.RGBA8888);
		px.setColor(color);
		px.fillRectangle(0, 0, w, h);
		Image image = new Image(new Texture(px));
		image.setSize(w, h);
		px.dispose();
		return image;
	}

	/**
	 * 指定宽高的图片呈现
	 *
	 * @param name
	 * @param w
	 * @param h
	 * @return
	 */
	public static Image createSizedImage(String name, float w, float h) {
		Image image = createImage(name);
		// The region is stretched to w by h, not cropped.
		image.setSize(w, h);
		return image;
	}

	/**
	 * 翻转指定贴图。
	 *
	 * @param name
	 * @param flipX
	 * @param flipY
	 * @return
	 */
	public static Image createFlippedImage(String name, boolean flipX, boolean flipY) {
		TextureRegion region = findRegion(name);
		// A flip is applied to a copy, because in atlas mode findRegion returns the atlas's own
		// stored region, and flipping that in place would affect every later lookup; with both
		// flags false the region is used as is and the flip below changes nothing.
		TextureRegion flippedRegion = region;
		if (flipX || flipY) {
			flippedRegion = new TextureRegion(region);
		}
		flippedRegion.flip(flipX, flipY);
		return new Image(flippedRegion);
	}

	/**
	 * 带颜色的按钮
	 * 
	 * @param drawable
	 * @param color
	 * @return
	 */
	public static ImageButton createTintedButton(Drawable drawable, final Color color) {
		final ImageButton imageButton = new ImageButton(drawable);

		// Tints only while pressed: touchDown applies color to the inner image, and touchUp resets
		// it to white, not to any earlier tint.
		imageButton.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				imageButton.getImage().setColor(color);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				imageButton.getImage().setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}

		});

		return imageButton;
	}

	/**
	 * 指定颜色的按钮
	 * 
	 * @param name
	 * @param color
	 * @return
	 */
	public static ImageButton createImageButton(String name, Color color) {
		// One drawable serves both states; only the press tint marks a click.
		return createTintedButton(createDrawable(name), color);
	}

	public static ImageButton createImageButton(String upName, String downName) {
		// The second name is shown while pressed; both names go through findRegion, so either one
		// missing throws.
		return new ImageButton(createDrawable(upName), createDrawable(downName));
	}

	public static Label createLabel(BitmapFont font, String text, Color color) {
		// A new LabelStyle per label keeps a change to one label's style from reaching others that
		// use the same font.
		return new Label(text, new LabelStyle(font, color));
	}

	public static Label createLabel(String fontName, String text, Color color) {
		return createLabel(getFont(fontName), text, color);
	}

	public static IntegerLabel createIntLabel(BitmapFont font, int value, Color color) {
		// The int is shown as its decimal text, e.g. 42 becomes "42".
		return new IntegerLabel(value + "", new LabelStyle(font, color));
	}

	public static IntegerLabel createIntLabel(String fontName, int value, Color color) {
		return createIntLabel(getFont(fontName), value, color);
	}

	public static ImageLabelButton createTextButton(String upName, String downName, BitmapFont font, String text,
			Color color, float prefWidth, float prefHeight) {
		Drawable up = createDrawable(upName);
		// A null downName gives a button with no pressed image.
		Drawable down = downName != null ? createDrawable(downName) : null;
		return new ImageLabelButton(up, down, font, text, color, prefWidth, prefHeight);
	}

	public static ImageLabelButton createTextButton(String upName, String downName, String fontName, String text,
			Color color) {
		return createTextButton(upName, downName, getFont(fontName), text, color, 0, 0);
	}

	public static ImageLabelButton createTextButton(String upName, String downName, String fontName, String text,
			Color color, float prefWidth, float prefHeight) {
		return createTextButton(upName, downName, getFont(fontName), text, color, prefWidth, prefHeight);
	}

	public static Drawable createDrawable(String name) {
		return new TextureRegionDrawable(SceneUtils.findRegion(name));
	}

	public static void centerActor(Actor actor) {
		// Throws NullPointerException if the actor has not been added to a parent yet.
		centerInParent(actor, actor.getParent());
	}

	/**
	 * 将小角色尽可能居中放于大角色内
	 * 
	 * @param actor
	 * @param parent
	 */
	public static void centerInParent(Actor actor, Actor parent) {
		// Both axes use the actor's current width and height, so size it first; e.g. parent 200
		// wide and actor 50 wide gives x 75.
		SceneUtils.centerHorizontally(actor, parent);
		SceneUtils.centerVertically(actor, parent);
	}

	/**
	 * 居中摆放在舞台上
	 * 
	 * @param actor
	 * @param stage
	 */
	public static void centerInStage(Actor actor, Stage stage) {
		// Works in stage coordinates, which match the actor's own only when its parent sits at the
		// stage origin.
		actor.setPosition(stage.getWidth() / 2 - actor.getWidth() / 2, stage.getHeight() / 2 - actor.getHeight() / 2);
	}

	public static void centerLabel(Label label) {
		// Uses the label's current parent, so the label must already be added; otherwise
		// centerLabelHorizontally throws on the null parent.
		centerLabel(label, label.getParent());
	}

	public static void centerLabel(Label label, Actor parent) {
		// Labels are centred on preferred size, which follows the text, rather than on width and
		// height, which may not be laid out yet.
		centerLabelHorizontally(label, parent);
		centerLabelVertically(label, parent);
	}

	public static TextureRegion[][] splitRegions(String name, int cols, int rows) {
		TextureRegion region = findRegion(name);
		// Tile size uses integer division: a 100 pixel wide region with cols 3 gives 33 pixel
		// tiles, and a cols or rows of 0 throws ArithmeticException; the result is indexed
		// [row][column].
		return region.split(region.getRegionWidth() / cols, region.getRegionHeight() / rows);
	}

	/**
	 * 拆分二维数组为一维数组
	 * 
	 * @param name
	 * @param cols
	 * @param rows
	 * @return
	 */
	public static TextureRegion[] splitRegionsFlat(String name, int cols, int rows) {
		TextureRegion[][] regions = splitRegions(name, cols, rows);
		// Tiles are copied row by row: with cols 3 and rows 2, indices 0 to 2 are the first row
		// left to right and 3 to 5 the second.
		TextureRegion[] result = new TextureRegion[cols * rows];
		int index = 0;
		for (int i = 0; i < regions.length; i++) {
			for (int k = 0; k < regions[i].length; k++) {
				result[index] = regions[i][k];
				index++;
			}
		}
		return result;
	}

	/**
	 * 获取图集
	 * 
	 * @param name
	 * @return
	 */
	public static TextureAtlas getAtlas(String name) {
		// The atlas is read from ResourceLoader under the FontFileAsset type; a missing one throws
		// here, so this method never returns null.
		TextureAtlas atlas = ResourceLoader.getInstance().get(name, FontFileAsset.class);
		if (atlas == null) {
			throw new RuntimeException("TextureAtlasEx not exist,name=" + name);
		}

		// Every texture of the atlas gets linear filtering on each call; an atlas with no textures
		// is returned unchanged.
		ObjectSet<Texture> textures = atlas.getTextures();
		if (textures.size > 0) {
			Iterator<Texture> it = textures.iterator();
			while (it.hasNext()) {
				Texture texture = it.next();
				texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}
		}

		return atlas;
	}

	/**
	 * 竖向居中
	 * 
	 * @param actor
	 * @param bigActor
	 */
	public static void centerVertically(Actor actor, Actor bigActor) {
		if (actor == null) {
			throw new NullPointerException("actor is null");
		}
		if (bigActor == null) {
			throw new NullPointerException("bigActor is null");
		}
		// Sets y in the parent's coordinates: bigActor height 100 and actor height 20 give y 40;
		// bigActor's own position is not used, so this centres a child inside bigActor.
		actor.setY(bigActor.getHeight() / 2 - actor.getHeight() / 2);
	}

	/**
	 * 横向居中
	 * 
	 * @param actor
	 * @param bigActor
	 */
	public static void centerHorizontally(Actor actor, Actor bigActor) {
		if (actor == null) {
			throw new NullPointerException("actor is null");
		}
		if (bigActor == null) {
			throw new NullPointerException("bigActor is null");
		}
		// Same rule on x: widths 300 and 60 give x 120; a child wider than bigActor gets a
		// negative x with equal overhang on both sides.
		actor.setX(bigActor.getWidth() / 2 - actor.getWidth() / 2);
	}

	/**
	 * Label横向居中
	 * 
	 * @param label
	 * @param bigActor
	 */
	public static void centerLabelHorizontally(Label label, Actor bigActor) {
		if (label == null) {
			throw new NullPointerException("actor is null");
		}
		if (bigActor == null) {
			throw new NullPointerException("bigActor is null");
		}
		// Uses preferred width, e.g. a 320 wide parent and text preferring 80 give x 120.
		label.setX(bigActor.getWidth() / 2 - label.getPrefWidth() / 2);
	}

	/**
	 * Label在父元素中横向居中
	 *
	 * @param label
	 */
	public static void centerLabelHorizontally(Label label) {
		// Has no null checks: a label with no parent throws NullPointerException from
		// getParent().getWidth().
		label.setX(label.getParent().getWidth() / 2 - label.getPrefWidth() / 2);
	}
	public static void centerLabelVertically(Label label, Actor bigActor) {
		if (label == null) {
			throw new NullPointerException("actor is null");
		}
		if (bigActor == null) {
			throw new NullPointerException("bigActor is null");
		}
		// Vertical counterpart, using preferred height.
		label.setY(bigActor.getHeight() / 2 - label.getPrefHeight() / 2);
	}

	/**
	 * 获取字体
	 * 
	 * @param fontName
	 * @return
	 */
	public static BitmapFont getFont(String fontName) {
		// A missing font throws instead of returning null.
		BitmapFont bitmapFont = ResourceLoader.getInstance().get(fontName, BitmapFont.class);
		if (bitmapFont == null) {
			throw new RuntimeException("font not exist,name=" + fontName);
		}
		bitmapFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);// 设置字体贴图为线性过滤

		return bitmapFont;
	}

	public static Image createImage(String name) {
		return new Image(findRegion(name));
	}

	public static Image createLocalizedImage(String name) {
		return createImage(localize(name));
	}

	public static ImageButton createLocalizedButton(String name1, String name2) {
		return createImageButton(localize(name1), localize(name2));
	}

	public static Label createLocalizedLabel(String fontName, String textKey, Color color) {
		// The text is read from LocalizationManager by key and shown as is.
		return createLabel(fontName, LocalizationManager.getInstance().getString(textKey), color);
	}

	/**
	 * 强制设置原点为元素中心点
	 * 
	 * @param actor
	 */
	public static void centerOrigin(Actor actor) {
		// Puts the origin at the centre of the current size, so rotation and scaling pivot on the
		// middle; call again after a resize.
		actor.setOrigin(actor.getWidth() / 2f, actor.getHeight() / 2f);
	}

	private static String localize(String name) {
		// e.g. "start" with a language of "zh" becomes "start_zh", which is then looked up as a
		// normal asset name.
		String newName = name + "_" + LocalizationManager.getInstance().getLanguage();
		return newName;
	}

	public static ImageButton createGrayButton(String name) {
		// The pressed state is tinted Color.LIGHT_GRAY.
		return createImageButton(name, Color.LIGHT_GRAY);
	}

	public static ImageButton createLocalizedGrayButton(String name) {
		return createGrayButton(localize(name));
	}

	/**
	 * 解析颜色。格式为：0,0,0,1。当前只支持RGBA四个值，顺序是从左往右，用逗号区分。RGB取值0-255，A取值0-1。
	 * 
	 * @param colorDesc
	 * @return
	 */
	public static Color parseColor(String colorDesc) {
		// Falls back to the shared Color.BLACK constant itself, not a copy, when the text is null,
		// empty, has no comma or does not split into exactly four parts.
		Color color = Color.BLACK;
		if (colorDesc != null && !"".equals(colorDesc) && colorDesc.contains(",")) {
			String[] strs = colorDesc.split(",");
			if (strs.length == 4) {
				// RGB are divided by 255 and alpha is used as given: "255,128,0,0.5" gives about
				// (1, 0.502, 0, 0.5); a part that is not a number throws NumberFormatException to
				// the caller.
				color = new Color(Float.parseFloat(strs[0]) / 255, Float.parseFloat(strs[1]) / 255,
						Float.parseFloat(strs[2]) / 255, Float.parseFloat(strs[3]));
			}
		}
		return color;
	}

	/**
	 * 加载内部贴图
	 * 
	 * @param name
	 * @return
	 */
	public static Texture loadTexture(String name) {
		// Each call builds a new Texture from an internal asset path with no caching; the caller
		// owns it and must dispose it.
		return new Texture(Gdx.files.internal(name));
	}

	/**
	 * 加载本地drawable。
	 * 
	 * @param path
	 * 
	 * @return
	 */
	public static Drawable loadLocalDrawable(String path) {
		try {
			// Returns null for a null or blank path, for a file missing from local storage, or for
			// any load error, which is logged rather than thrown.
			if (path != null && !"".equals(path.trim())) {
				FileHandle file = Gdx.files.local(path);
				if (file.exists()) {
					Texture texture = new Texture(file);
					return new TextureRegionDrawable(new TextureRegion(texture));
				}
			}
		} catch (Exception e) {
			Gdx.app.error("gamekit-common", "getLocalDrawable() - error,e=" + e.getMessage(), e);
		}
		return null;
	}

}
