package com.ixnovio.relib;

import android.app.Activity;

/**
 * Stand-in for the ad service, which is not rebuilt here: the adView area is left without an ad.
 */
public class AdsHandler
{
	public AdsHandler(Activity activity, int adViewId)
	{
	}
}
