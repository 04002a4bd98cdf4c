/*
 * Builds a BitmapFont on demand. addText collects characters not seen before, asks the
 * TextPixmapProvider for an image of each, and packs the images into PixmapPacker pages. After
 * each batch it sets the metrics from the font size and adds a space glyph if one is missing. It
 * then refreshes the page textures into the font's regions and points every glyph at its region.
 * loadedChars and the packer are the state shared across calls, and release drops both.
 */
package com.lorrolix.common.font;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import java.util.HashSet;
import java.util.Set;

public class DynamicBitmapFont extends BitmapFont {
	private BitmapFontData fontData;
	private TextStyle settings;
	/**
	 * Characters already packed, stored as one-character strings; the packer keys images by that
	 * same string, so each character is packed once.
	 */
	private Set<String> loadedChars;
	private PixmapPacker packer;

	private TextPixmapProvider source;

	private int size;/*记录当前字体大小*/
	
	/**
	 * Page width and height for the packer; it is read only when the packer is first created, so
	 * later changes do not resize existing pages.
	 */
	private int pageSize = 512;
	private Texture.TextureFilter minFilter, magFilter;

    public DynamicBitmapFont(TextPixmapProvider source){
    	this(source, new TextStyle());
    }

	public DynamicBitmapFont(TextPixmapProvider source, TextStyle settings) {
		super(new BitmapFontData(), new TextureRegion(), false);
		this.settings = settings;
		/*已加载字模的集合，每个字体各自持有一份*/
		this.loadedChars = new HashSet<String>();
		this.packer = null;
		this.minFilter = Texture.TextureFilter.Linear;
		this.magFilter = Texture.TextureFilter.Linear;
		
		// Runs once settings holds the given style, so the size matches its font size.
		updateMetrics(settings.getFontSize());
		this.source = source;
	}

	private void packGlyph(char c, Pixmap pm) {
		Rectangle rec = packer.pack(c + "", pm);
		// pack has copied the pixels into the packer's page, so the source pixmap can be disposed
		// at once.
		pm.dispose();
		int index = packer.getPageIndex(c + "");
		Glyph g = new Glyph();
		g.id = c;
		g.page = index;
		g.srcX = (int) rec.x;
		g.srcY = (int) rec.y;
		g.width = (int) rec.width;
		g.height = (int) rec.height;
		// The advance equals the bitmap width, so glyphs sit edge to edge with no extra spacing.
		g.xadvance = g.width;
		fontData.setGlyph(c, g);
	}

	private void updateMetrics(int size) {
		// This is the only place fontData is assigned, so it must run before packGlyph uses it;
		// the constructor makes sure of that.
		fontData = getData();
		// The size only grows. With size 20 and font size 24 it becomes 24, so down and ascent are
		// -24 and capHeight is 24.
		this.size = Math.max(size, settings.getFontSize());
		fontData.down = -this.size;
		fontData.ascent = -this.size;
		fontData.capHeight = this.size;//记录fontSize大小
	}

	private void loadChars(String text, boolean clean) {
		// Tab, newline, vertical tab, form feed and carriage return get no glyphs.
		text = text.replaceAll("[\\t\\n\\x0B\\f\\r]", "");
		Array<String> chars = new Array<String>();
		/*只收集尚未加载过的字符*/
		char[] cs =text.toCharArray();
		for (char c : cs) {
			// add returns true only the first time, so characters repeated within the same text
			// are skipped as well.
			if (loadedChars.add(c + "")) {
				chars.add(c + "");
			}
		}
		// Nothing new to load, so no packing and no texture refresh happen.
		if (chars.size == 0)
			return;

		if (clean) {
			// Sizes a page for a roughly square grid of the new glyphs, with 2 spare pixels each.
			// Font size 30 and 10 characters give 32 * (3 + 1) = 128.
			pageSize = (settings.getFontSize() + 2)
					* (int) (Math.sqrt(chars.size) + 1);
		}

		if (packer == null) {
			// Created once, on first use, with 2-pixel padding and no border duplication; any
			// later pages come from this same packer as it fills.
			packer = new PixmapPacker(pageSize, pageSize, Pixmap.Format.RGBA8888, 2,
					false);
		}

		for (int i = 0; i < chars.size; i++) {
			String c = chars.get(i);
			packGlyph(c.charAt(0), source.generatePixmap(c, settings));
		}
		updateMetrics(size);
		updateRegions();
		// With a single region the font disposes its texture itself; with more regions it does
		// not.
		if (getRegions().size == 1)
			setOwnsTexture(true);
		else
			setOwnsTexture(false);
	}

	private void updateRegions() {
		/*没有空格字模时，以'l'或第一个字模的宽度补一个*/
		Glyph g = fontData.getGlyph(' ');
		// There is no space glyph yet, so one is made with zero width and the advance of 'l', or
		// of the first glyph if 'l' is missing.
		if (g == null) {
			g = new Glyph();
			Glyph l = fontData.getGlyph('l');
			if (l == null) {
				l = fontData.getFirstGlyph();
			}
			// loadChars comes here only after packing a glyph, so getFirstGlyph has one to return.
			g.xadvance = l.xadvance;
			g.id = (int) ' ';
			fontData.setGlyph(' ', g);

		}
		// A made-up space uses its borrowed advance. A packed space, whose advance equals its
		// width, gives twice its width: 16 for width 8.
		fontData.spaceXadvance=g != null ? g.xadvance + g.width : 1;
		Array<PixmapPacker.Page> pages = packer.getPages();
		Array regions = getRegions();
		// Index of the last region already held. Pages beyond it are new and get appended; earlier
		// ones are rebuilt only when updateTexture returns true. With one region and two pages,
		// page 0 may be replaced and page 1 is appended.
		int start=regions.size-1;
		for (int i = 0; i < pages.size; i++) {
			PixmapPacker.Page p = pages.get(i);
			if(i>start){
				p.updateTexture(minFilter,
						magFilter, false);
				regions.add(new TextureRegion(p.getTexture()));
			}else{
				if(p.updateTexture(minFilter,
						magFilter, false)){
					regions.set(i,new TextureRegion(p.getTexture()));
				}
			}
		}
		/*为所有字模重新设置纹理区域*/
		for (Glyph[] gs : fontData.glyphs) {
			if (gs == null)
				continue;
			for (Glyph gt : gs) {
				if (gt == null)
					continue;
				// Each glyph's page index selects the region built above for that packer page.
				TextureRegion region = getRegions().get(gt.page);
				if (region == null)
					throw new IllegalArgumentException(
							"BitmapFont texture region array cannot contain null elements.");
				fontData.setGlyphRegion(gt, region);
			}
		}
	}

	public DynamicBitmapFont release(){
		// After release the font holds no packer and no character set, so addText must not be
		// called again. dispose runs this first.
		settings = null;
		if (loadedChars != null) {
			loadedChars.clear();
			loadedChars = null;
		}
		if (packer != null) {
			packer.dispose();
			packer = null;
		}
		return this;
	}
	
	public DynamicBitmapFont addText(String text) {
		// Null or empty text is ignored; the method returns this so calls can be chained.
		if (text == null || text.length() == 0)
			return this;
		loadChars(text, false);
		return this;
	}

	@Override
	public void dispose() {
		release();
		super.dispose();
	}
}
