package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.lorrolix.common.Callback;

/**
 * Downloads an image into Gdx.files.local under the given name and reports whether it arrived.
 */
public class ImageDownloader {

	/**
	 * The callback may be null; it is called on the network thread.
	 */
	public static void download(final String name, String uri, final Callback callback) {
		Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
		request.setUrl(uri);
		Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				int statusCode = httpResponse.getStatus().getStatusCode();
				// Only a 2xx status writes the file. Any other status is reported as a failure,
				// with the code in msg.
				boolean ok = statusCode >= 200 && statusCode < 300;
				if (ok) {
					// false replaces any file of that name instead of appending to it.
					Gdx.files.local(name).writeBytes(httpResponse.getResult(), false);
				}
				report(ok, "statusCode=" + statusCode);
			}

			@Override
			public void failed(Throwable t) {
				report(false, t.getMessage());
			}

			@Override
			public void cancelled() {
				report(false, "cancelled");
			}

			// A success, a failed status, an error and a cancel all end here. The log and the
			// callback therefore see every outcome.
			private void report(boolean result, String msg) {
				Gdx.app.log("lorrolix-common", "ImageDownloader.download() - name=" + name + "," + msg);
				if (callback != null) {
					Callback.CallbackData data = new Callback.CallbackData();
					data.result = result;
					data.msg = msg;
					callback.onResult(data);
				}
			}
		});
	}
}
