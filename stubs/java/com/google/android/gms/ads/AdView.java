// Stand-in for the ad SDK, which is not rebuilt here: a plain view that a layout can hold.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows no ad. */
    public void loadAd(AdRequest request) {
    }
}
