/*
 * Activity that only runs the base creation step and sets no layout of its own.
 */
package com.ixnovio.punctuatedhebrewbible;

import android.app.Activity;
import android.os.Bundle;

public class BibleFavoritesDetailsActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
}
