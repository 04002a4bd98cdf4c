/*
 * Delivers an asynchronous outcome to a caller: onResult receives a CallbackData that carries a
 * success flag, a message and an optional payload.
 */
package com.lorrolix.common;

public interface Callback{
	public void onResult(CallbackData cData);
	
	public static class CallbackData{
		public boolean result;
		public String msg;
		public Object data;
		
		@Override
		public String toString() {
			return "CallbackData [result=" + result + ", msg=" + msg + ", data=" + data + "]";
		}
	}
}
