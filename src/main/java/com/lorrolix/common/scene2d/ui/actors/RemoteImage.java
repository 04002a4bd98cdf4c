/*
 * Image that shows a locally stored picture by name when one exists. Otherwise it shows a fallback
 * drawable while downloading the picture from uri. After a successful download it reloads the
 * local copy by name on the render thread and swaps it in, keeping the fallback if that still
 * fails. cached records whether a local copy is shown.
 */
package com.lorrolix.common.scene2d.ui.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.lorrolix.common.Callback;
import com.lorrolix.common.utils.ImageDownloader;
import com.lorrolix.common.utils.SceneUtils;

public class RemoteImage extends Image{
	boolean cached;
	String name,uri;
	Drawable fallback;
	
	public RemoteImage(String name, String uri, Drawable localDrawable) {
		super();
		this.name = name;
		this.uri = uri;
		this.fallback = localDrawable;
		
		Drawable drawable = SceneUtils.loadLocalDrawable(name);
		if(drawable == null){
			loadImage2(name,uri);
		}else{
			setCached(true);
			// Only the parameter is replaced; the fallback field keeps the original drawable for
			// the download path.
			localDrawable = drawable;
		}
		
		this.setDrawable(localDrawable);
	}
	
	/**
	 * @param fallback 当uri加载不成功时，使用此本地drawable
	 */
	public RemoteImage(String name, String uri, String fallback) {
		this(name,uri,SceneUtils.createDrawable(fallback));
	}

	private void loadImage2(final String name,String uri){
		Gdx.app.log("lorrolix-common","loadImage() - name="+name+",uri=" + uri);
		ImageDownloader.download(name, uri, new Callback() {
			@Override
			public void onResult(CallbackData result) {
				if (result.result) {
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							Drawable drawable = SceneUtils.loadLocalDrawable(name);
							if(drawable == null){
								drawable = fallback;
							}else{
								setCached(true);
							}
							setDrawable(drawable);
						}
					});
				}
			}
		});
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public boolean isCached() {
		return cached;
	}
	
}
