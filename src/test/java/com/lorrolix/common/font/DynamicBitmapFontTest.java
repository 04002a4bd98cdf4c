/*
 * Checks that DynamicBitmapFont asks its pixmap source for each character only the first time that
 * character is needed, and draws it into the font's pages. BlockText records every string it is
 * asked for and returns a solid block, so glyph sizes and colours can be checked exactly. With a
 * 30 px style, each glyph is 15 by 30.
 */
package com.lorrolix.common.font;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.GdxHost;
import host.GdxTestActivity;

@RunWith(RobolectricTestRunner.class)
public class DynamicBitmapFontTest {

	/**
	 * Draws each character as a block half as wide as the font size, in the style's colour.
	 */
	static class BlockText implements TextPixmapProvider {
		final List<String> asked = new ArrayList<String>();

		@Override
		public Pixmap generatePixmap(String text, TextStyle style) {
			asked.add(text);
			// The block is fontSize/2 wide and fontSize tall, which is 15 by 30 for size 30.
			Pixmap pixmap = new Pixmap(style.getFontSize() / 2, style.getFontSize(), Pixmap.Format.RGBA8888);
			pixmap.setColor(style.getColor());
			pixmap.fill();
			return pixmap;
		}
	}

	@Test
	public void rendersEachNewCharacterOnceIntoTheFontPages() {
		new GdxHost(GdxTestActivity.class);
		BlockText blocks = new BlockText();
		FontManager.setSource(blocks);
		FontManager.registerFont("size30_bold", new TextStyle(30, Color.RED, Color.WHITE, 1, true, false, false));
		try {
			FontLabel label = FontManager.createLabel("size30_bold", "Hi");
			assertEquals(List.of("H", "i"), blocks.asked);
			// The width of "Hi" is two 15 px glyphs, 30 in total.
			assertEquals(30, label.getPrefWidth(), 0.01f);
			label.setText("Hi!");
			// Only "!" is new, so H and i are not asked for again.
			assertEquals(List.of("H", "i", "!"), blocks.asked);

			DynamicBitmapFont font = FontManager.getFont("size30_bold");
			Glyph glyph = font.getData().getGlyph('!');
			assertEquals(15, glyph.width);
			TextureRegion page = font.getRegions().get(glyph.page);
			Pixmap pixels = page.getTexture().getTextureData().consumePixmap();
			// Pixel (7, 15) from the glyph's origin lies near the middle of its 15 by 30 block, so
			// it holds the style's red fill.
			assertEquals(Color.rgba8888(Color.RED), pixels.getPixel(glyph.srcX + 7, glyph.srcY + 15));
		} finally {
			// Disposal runs in finally, so FontManager's fonts are released even when an assertion
			// fails.
			FontManager.dispose();
		}
	}
}
