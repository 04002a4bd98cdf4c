/*
 * Implements libGDX's Net interface. HTTP sends and cancellations go to an HttpDispatcher, sockets
 * are built with libGDX's NetJava socket classes, and URI opening is not supported.
 */
package com.lorrolix.common.net;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.NetJavaServerSocketImpl;
import com.badlogic.gdx.net.NetJavaSocketImpl;
import com.badlogic.gdx.net.ServerSocket;
import com.badlogic.gdx.net.ServerSocketHints;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.net.SocketHints;

public class GdxNetImpl implements Net{
	HttpDispatcher httpDispatcher;
	
	public GdxNetImpl(){
		// One dispatcher per instance handles both sending and cancelling, so a cancellation
		// reaches the same dispatcher that received the send.
		httpDispatcher = new HttpDispatcher();
	}

	@Override
	public void cancelHttpRequest(HttpRequest httpRequest) {
		httpDispatcher.cancelRequest(httpRequest);
	}

	@Override
	public Socket newClientSocket(Protocol protocol, String host, int port,
			SocketHints hints) {
		return new NetJavaSocketImpl(protocol, host, port, hints);
	}

	@Override
	public ServerSocket newServerSocket(Protocol protocol, int port,
			ServerSocketHints hints) {
		return new NetJavaServerSocketImpl(protocol, port, hints);
	}

	@Override
	public ServerSocket newServerSocket(Protocol protocol, String hostname,
			int port, ServerSocketHints hints) {
		return new NetJavaServerSocketImpl(protocol, hostname, port, hints);
	}

	@Override
	public boolean openURI(String URI) {
		// Always returns false without trying to open anything, which tells callers the URI was
		// not opened.
		return false;
	}

	@Override
	public void sendHttpRequest(HttpRequest httpRequest,
			HttpResponseListener httpResponseListener) {
		 httpDispatcher.sendRequest(httpRequest, httpResponseListener );
	}
}
