// Stand-in for Google Mobile Ads (an ad service, not served here): a banner view that stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * loadAd here skips the SDK's check that size and unit ID are set.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is served here, so the banner shows nothing more. */
    public void loadAd(AdRequest request) {
    }
}
