/*
 * Creates one x13 from the given Context and forwards each call to that object, returning a result
 * only from a().
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.ads.tx2;
import com.google.android.gms.internal.ads.x13;

@Deprecated
public final class l {
    private final x13 a;

    public l(Context context) {
        this.a = new x13(context);
        com.google.android.gms.common.internal.j.h(context, "Context cannot be null");
    }

    public final Bundle a() {
        return this.a.a();
    }

    public final void b(e adRequest) {
        this.a.i(adRequest.a());
    }

    public final void d(com.google.android.gms.ads.e0.a_2 appEventListener) {
        this.a.c(appEventListener);
    }

    public final void e(String adUnitId) {
        this.a.d(adUnitId);
    }

    public final void f(boolean immersiveModeEnabled) {
        this.a.e(immersiveModeEnabled);
    }

    public final void g(com.google.android.gms.ads.e0.d listener) {
        this.a.f(listener);
    }

    public final void h() {
        this.a.g();
    }

    public final void i(boolean enabled) {
        this.a.k(enabled);
    }

    /**
     * The listener always goes to b. It also goes to h only when it is a tx2, h receives null when
     * the listener is null, and h is not called for any other listener.
     */
    public final void c(c_2 adListener) {
        this.a.b(adListener);
        if (adListener != null && (adListener instanceof tx2)) {
            this.a.h((tx2) adListener);
        } else if (adListener == null) {
            this.a.h(null);
        }
    }
}
