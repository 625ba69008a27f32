// Stand-in for Google Mobile Ads (an ad service, not served here): the error of a load that found no ad.
package com.google.android.gms.ads;

/**
 * Not an AdError subclass here, unlike the SDK.
 */
public class LoadAdError {
}
