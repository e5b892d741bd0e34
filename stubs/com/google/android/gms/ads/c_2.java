// Stand-in for the Google ads listener type (not rebuilt here).
package com.google.android.gms.ads;

public abstract class c_2 {
}
