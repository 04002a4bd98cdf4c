/*
 * SDK stand-in: the Vungle SDK's internal class lk and its nested class b, which the stray Dagger factory
 * com/vungle/publisher/ll.java builds and injects. It holds nothing to inject.
 */
package com.vungle.publisher;

public class lk {
	public static class b {
	}
}
