package com.ixnovio.relib;

import android.view.View;

public class SharedFunctions
{
	/**
	 * Paints the root of the view's hierarchy, the whole window once the view is in it.
	 */
	public static void putBgColorForRootView(View view, int color)
	{
		view.getRootView().setBackgroundColor(color);
	}

	/**
	 * The number in the string, or 0 for null or text that is no number.
	 */
	public static int convertStringToInteger(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NullPointerException | NumberFormatException e)
		{
			return 0;
		}
	}
}
