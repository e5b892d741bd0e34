// Stand-in for the Google ads reward listener type (not rebuilt here).
package com.google.android.gms.ads.e0;

public interface d {
}
