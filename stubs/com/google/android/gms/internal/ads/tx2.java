// Stand-in for a Google ads internal listener type (not rebuilt here).
package com.google.android.gms.internal.ads;

public interface tx2 {
}
