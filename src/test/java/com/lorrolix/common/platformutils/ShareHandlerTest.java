/*
 * Checks the share path that the menu's share button uses. It writes a 720 by 1280 PNG screenshot
 * into a temporary folder and shrinks it to GameConstants.smallSize with loginService.resizeImage.
 * It then shares the result with a text through preferences.onResult and awaits the callback. The
 * shared file must then be a 45 by 80 JPEG.
 */
package com.lorrolix.common.platformutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.elnevex.match3.GameConstants;
import com.lorrolix.common.Callback.CallbackData;
import com.lorrolix.common.LorroLix;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ShareHandlerTest {
	@Rule
	public final AppHost host = new AppHost();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void shareSendsASmallerJpegOfTheScreenshot() throws Exception {
		File screenshot = folder.newFile("orgScreenShot1.png");
		ImageIO.write(new BufferedImage(720, 1280, BufferedImage.TYPE_INT_RGB), "png", screenshot);
		String small = new File(folder.getRoot(), "screenShot1.jpg").getPath();
		List<CallbackData> shared = new CopyOnWriteArrayList<CallbackData>();

		// as the menu's share button does
		LorroLix.loginService.resizeImage(screenshot.getPath(), small, GameConstants.smallSize);
		LorroLix.preferences.onResult("Come and play", small, shared::add);
		host.await(() -> !shared.isEmpty());

		// The callback's message serves as the failure text, so a failed share shows its reason.
		assertTrue(shared.get(0).msg, shared.get(0).result);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// inJustDecodeBounds makes decodeFile fill in only the width and height, without decoding
		// the pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(small, bounds);
		// 720 by 1280 down to 45 by 80 divides each side by 16 and keeps the 9:16 shape.
		assertEquals(45, bounds.outWidth);
		assertEquals(80, bounds.outHeight);
		// The format is read from the file's bytes by ImageIO, not from its .jpg name.
		assertEquals("jpeg", ImageIO.getImageReaders(ImageIO.createImageInputStream(new File(small))).next().getFormatName().toLowerCase());
	}
}
