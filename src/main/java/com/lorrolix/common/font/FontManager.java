/*
 * Lazily created singleton that keeps named DynamicBitmapFonts and builds FontLabels from them;
 * each public static method forwards to the instance. A font takes whatever TextPixmapProvider is
 * set when it is created, so setSource must come before registerFont or the first getFont.
 */
package com.lorrolix.common.font;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.HashMap;

public class FontManager {
	private static FontManager instance;
	private HashMap<String, DynamicBitmapFont> fonts = new HashMap<String, DynamicBitmapFont>();
	private TextPixmapProvider source;

	private FontManager() {
	}

	public static DynamicBitmapFont getFont(String fontName) {
		return FontManager.getInstance().getOrCreateFont(fontName);
	}

	/**
	 * synchronized, so first calls made at the same moment still create only one instance.
	 */
	public static synchronized FontManager getInstance() {
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}

	public static FontLabel createLabel(String text, Color font) {
		return FontManager.getInstance().newLabel(text, font);
	}

	public static FontLabel createLabel(String fontName, String text) {
		return FontManager.getInstance().newLabel(fontName, text);
	}

	public static void setSource(TextPixmapProvider source) {
		FontManager.getInstance().assignSource(source);
	}

	public static void registerFont(String name, TextStyle style) {
		FontManager.getInstance().putFont(name, style);
	}

	public static DynamicBitmapFont getDefaultFont() {
		return FontManager.getInstance().loadDefaultFont();
	}

	private FontLabel newLabel(String text, Color font) {
		// The parameter named font is the label color; the text is loaded into the default font.
		return new FontLabel(text, new Label.LabelStyle(FontManager.getDefaultFont(),
				font));
	}

	private FontLabel newLabel(String fontName, String text) {
		// Labels picked by font name are always white.
		return new FontLabel(text, new Label.LabelStyle(
				FontManager.getFont(fontName), Color.WHITE));
	}

	private void assignSource(TextPixmapProvider source) {
		this.source = source;
	}

	public static void addText(String text) {
		FontManager.getInstance().appendText(text);
	}

	private void putFont(String name, TextStyle style) {
		fonts.put(name, new DynamicBitmapFont(source, style));
	}

	private DynamicBitmapFont getOrCreateFont(String name) {
		DynamicBitmapFont font = fonts.get(name);
		// A missing name gets a font with a default TextStyle, which is then cached under that
		// name.
		if (font == null) {
			font = new DynamicBitmapFont(source);
			fonts.put(name, font);
		}
		return font;
	}

	public static void dispose() {
		Gdx.app.log("common-lib","FreeFont.dispose()");
		if (instance != null) {
			instance.disposeAll();
			// The next getInstance builds a new manager whose source is null until setSource is
			// called again.
			instance = null;
		}
	}
	
	/**
	 * 默认字体。
	 * */
	private DynamicBitmapFont loadDefaultFont() {
		// The default font is just the entry under this key, so getFont with the same key returns
		// it.
		return getOrCreateFont("defalut");
	}

	
	private void appendText(String text) {
		FontManager.getDefaultFont().addText(text);
	}

	private void disposeAll() {
		for (DynamicBitmapFont font : fonts.values()) {
			font.dispose();
		}
		fonts.clear();
		fonts = null;
	}
}
