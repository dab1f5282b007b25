package com.ixnovio.relib;

import android.app.Activity;

/**
 * Stand-in for the check against the maker's servers for a newer version of the app, which is not
 * rebuilt here: it finds none.
 */
public class NewVersionCheckHandler
{
	public NewVersionCheckHandler(Activity activity)
	{
	}
}
