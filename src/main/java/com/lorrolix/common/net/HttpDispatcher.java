package com.lorrolix.common.net;

import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.net.NetJavaImpl;

/**
 * Sends GdxNetImpl's HTTP requests with libGDX's NetJavaImpl; listeners are called on its threads.
 */
public class HttpDispatcher {
	/**
	 * One NetJavaImpl per dispatcher, so all of this dispatcher's requests go through it.
	 */
	private final NetJavaImpl net = new NetJavaImpl();

	public void sendRequest(HttpRequest httpRequest, HttpResponseListener httpResponseListener) {
		net.sendHttpRequest(httpRequest, httpResponseListener);
	}

	public void cancelRequest(HttpRequest httpRequest) {
		// Only a request sent through this same dispatcher can be cancelled here.
		net.cancelHttpRequest(httpRequest);
	}
}
