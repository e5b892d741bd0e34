// Stand-in for the Google services argument check (not rebuilt here).
package com.google.android.gms.common.internal;

public class j {
	public static <T> T h(T reference, Object message) {
		if (reference == null) {
			throw new NullPointerException(String.valueOf(message));
		}
		return reference;
	}
}
