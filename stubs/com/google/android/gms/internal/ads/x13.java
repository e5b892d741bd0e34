// Stand-in for the Google ads internals that com.google.android.gms.ads.l forwards to (not
// rebuilt here): it takes what it is given and loads no ad.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.e0.a_2;
import com.google.android.gms.ads.e0.d;

public class x13 {
	private final Bundle extras = new Bundle();

	public x13(Context context) {
	}

	public Bundle a() {
		return extras;
	}

	public void b(c_2 listener) {
	}

	public void c(a_2 listener) {
	}

	public void d(String adUnitId) {
	}

	public void e(boolean immersive) {
	}

	public void f(d listener) {
	}

	public void g() {
	}

	public void h(tx2 listener) {
	}

	public void i(Object request) {
	}

	public void k(boolean enabled) {
	}
}
