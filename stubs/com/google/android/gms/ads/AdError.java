// Stand-in for Google Mobile Ads (an ad service, not served here): the error of an ad that could not be shown.
package com.google.android.gms.ads;

public class AdError {
}
