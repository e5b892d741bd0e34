// Stand-in for the Google ads request type (not rebuilt here).
package com.google.android.gms.ads;

public class e {
	public Object a() {
		return this;
	}
}
