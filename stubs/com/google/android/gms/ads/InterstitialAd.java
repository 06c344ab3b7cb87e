// Stand-in for the ad service's full-screen ad, which cannot be had here: no ad ever loads.
package com.google.android.gms.ads;

public class InterstitialAd
{
	public void loadAd(AdRequest adRequest)
	{
	}

	public boolean isLoaded()
	{
		return false;
	}

	public void show()
	{
	}
}
