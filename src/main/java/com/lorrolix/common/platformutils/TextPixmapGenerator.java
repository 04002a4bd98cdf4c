/*
 * Renders a string with Android's Paint and Canvas into a bitmap, encodes it as PNG and decodes
 * that into a libGDX Pixmap. install registers an instance as FontManager's source. One Paint is
 * created lazily and reused, so each call resets the settings it uses.
 */
package com.lorrolix.common.platformutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.lorrolix.common.font.FontManager;
import com.lorrolix.common.font.TextPixmapProvider;
import com.lorrolix.common.font.TextStyle;

import java.io.ByteArrayOutputStream;

/**
 * 安卓字体的字模生成器
 */
public class TextPixmapGenerator implements TextPixmapProvider {
	private Paint paint = null;
	
	private int colorToArgb(Color color){
		// Channels in 0..1 are scaled and truncated: Color(1, 0.5, 0, 1) gives alpha 255, red 255,
		// green 127 and blue 0, packed as 0xFF7F0000.
		int alpha = (int)(color.a * 255);
		int red = (int)(color.r * 255);
		int green = (int)(color.g * 255);
		int blue = (int)(color.b * 255);
		return alpha<<24 | red <<16 | green <<8 | blue;
	}
	
	public static void install(){
		FontManager.setSource(new TextPixmapGenerator());
	}

	@Override
	public Pixmap generatePixmap(String text, TextStyle textStyle) {
		
		if(paint==null){
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		
		paint.setTextSize(textStyle.getFontSize());
		Paint.FontMetrics fm = paint.getFontMetrics();
		int w = (int)paint.measureText(text);
		// Height spans ascent to descent. Ascent is negative, so drawing at y = -ascent puts the
		// ascent line at the bitmap's top edge.
		int h = (int)(fm.descent - fm.ascent);

		if(w==0){ //宽度为0时无法创建位图，改用字号作为宽高
			w=h=textStyle.getFontSize();
		}
		
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		
		// With a stroke colour the text is drawn twice: first filled and stroked in the stroke
		// colour with fake bold, then the normal fill pass draws over it in the text colour.
		if(textStyle.getStrokeColor()!=null){
			paint.setUnderlineText(textStyle.isUnderline());
			paint.setStrikeThruText(textStyle.isStrikeThru());
			paint.setColor(colorToArgb(textStyle.getStrokeColor()));
			paint.setStrokeWidth(textStyle.getStrokeWidth());
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setFakeBoldText(true);

			canvas.drawText(text, 0, -fm.ascent, paint);
			
			paint.setFakeBoldText(textStyle.isBold());
		}else{
			paint.setUnderlineText(textStyle.isUnderline());
			paint.setStrikeThruText(textStyle.isStrikeThru());
			paint.setFakeBoldText(textStyle.isBold());
		}
		
		paint.setStrokeWidth(0);
		paint.setColor(colorToArgb(textStyle.getColor()));
		canvas.drawText(text, 0, -fm.ascent, paint);
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG,100, out);
		byte[] bytes = out.toByteArray();
	
		Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
		pixmap.setFilter(Pixmap.Filter.BiLinear);
		return pixmap;
	}

}
