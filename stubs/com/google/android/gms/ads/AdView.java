/*
 * Stand-in for Google's ad banner (play-services-ads), an ad service that is not rebuilt here:
 * the app only declares a field of this type and calls nothing on it.
 */
package com.google.android.gms.ads;

public class AdView {
}
