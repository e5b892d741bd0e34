// Stand-in for the Google ads app-event listener type (not rebuilt here).
package com.google.android.gms.ads.e0;

public interface a_2 {
}
