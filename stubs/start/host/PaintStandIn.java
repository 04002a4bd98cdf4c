/*
 * Host stand-in: the phone's font metrics. Robolectric's legacy graphics measure text but give a Paint no font
 * metrics (ascent and descent 0), so a glyph that TextPixmapGenerator draws for the game's dynamic fonts would be
 * 0 px high and DynamicBitmapFont would find no glyph. This shadow of Paint gives the ascent, descent and leading
 * of a common sans-serif font at the paint's text size. It is in robolectric.properties' shadows.
 */
package host;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

@Implements(Paint.class)
public class PaintStandIn extends ShadowPaint {
	@Implementation
	protected float getFontMetrics(Paint.FontMetrics metrics) {
		float size = getTextSize();
		if (metrics != null) {
			metrics.top = -1.06f * size;
			metrics.ascent = -0.93f * size;
			metrics.descent = 0.24f * size;
			metrics.bottom = 0.27f * size;
			metrics.leading = 0;
		}
		return 1.17f * size;
	}
}
