package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner, which no package registry serves here: it takes the
 * reader's requests, counts them and shows no ad.
 */
public class AdView extends View
{
    private int __requestCount;

    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(AdRequest request)
    {
        __requestCount++;
    }

    public int getRequestCount()
    {
        return __requestCount;
    }
}
