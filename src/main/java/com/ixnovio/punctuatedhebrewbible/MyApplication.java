/*
 * Holds app-wide state in static fields: the preference key names, the application context, the
 * preferences wrapper and the database helper. onCreate fills these before any activity starts, so
 * screens read MyApplication.dbh and MyApplication.settings directly.
 */
package com.ixnovio.punctuatedhebrewbible;

import android.app.Application;
import android.content.Context;
import android.widget.LinearLayout;

import com.ixnovio.relib.SharedPreferencesHandler;

public class MyApplication extends Application {

	//preferences keys
	public static final String SP_VERSE_LETTER_OR_NUMBER = 	"verseLetterOrNumber";
	public static final String SP_VERSE_FONT_SIZE = 			"verseFontSize";
	public static final String SP_EACH_VERSE_IN_A_NEW_LINE = 	"eachVerseInANewLine";
	public static final String SP_INVERSE_NEW_LINES = 			"inverseNewLines";
	public static final String SP_BACKGROUND_COLOR = 			"backgroundColor";
	
	public static Context appCtx = null;
	public static SharedPreferencesHandler settings = null;
	public static DbHandler_functions dbh = null;
	/**
	 * MainActivity sets this to its button container each time it rebuilds its layout.
	 */
	public static LinearLayout testContentLL = null;
	
	@Override
	public void onCreate() {
		appCtx = getApplicationContext();
        dbh = new DbHandler_functions(appCtx);
        settings = new SharedPreferencesHandler(getApplicationContext());
		super.onCreate();
	}
}
