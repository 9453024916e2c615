// Stand-in for the ad library's banner size: only the constant that the report screen names.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
