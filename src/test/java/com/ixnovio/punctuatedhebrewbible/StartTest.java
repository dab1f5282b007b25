/*
 * Robolectric tests of startup and upgrade. On the first start the splash screen fills the
 * database behind a progress dialog, shows a toast and opens MainActivity, while a start after the
 * application's onCreate runs again shows nothing. The tests also cover the main screen's buttons,
 * upgrading a version-1 database while keeping favorites through a refill, and the failure results
 * of doUpdateQuery and convertStringToInteger.
 */
package com.ixnovio.punctuatedhebrewbible;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.ixnovio.relib.SharedFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/** Starts SplashActivity and waits for its thread to open the main screen. */
	static Intent startSplash() throws InterruptedException
	{
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// Polls up to 600 times at 50 ms, at most 30 seconds, running main-looper tasks so that
		// the splash thread's messages get handled.
		for (int i = 0; i < 600 && !splash.isFinishing(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstStartFillsTheDataAndLaterStartIsSilent() throws Exception
	{
		Intent next = startSplash();
		// The progress dialog shown while the data is filled.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals("Data loaded successfully!", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(MyApplication.dbh.isDbOk());

		ShadowToast.reset();
		((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
		// The second start finds the data already in place and shows no toast.
		next = startSplash();
		assertNull(ShadowToast.getLatestToast());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void mainScreenOpensEachJob()
	{
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Class<?>[] screens = {BibleRead.class, BibleRead.class, BibleFavoritesActivity.class, BibleSearchActivity.class, PrefsActivity.class};
		// -1 means that the screen gets no pageType extra.
		int[] pageTypes = {0, 4, -1, -1, -1};
		assertEquals(5, main.contentLL.getChildCount());
		for (int i = 0; i < screens.length; i++)
		{
			main.btns[i].performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(pageTypes[i], intent.getIntExtra("pageType", -1));
		}
		shadowOf(main).clickMenuItem(R.id.SettingsMNU);
		assertEquals(PrefsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void upgradeFromVersion1KeepsFavoritesThroughRefills() throws Exception
	{
		// A version-1 schema whose verses table has no content_plain column, with one row.
		SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("data.db", Context.MODE_PRIVATE, null);
		old.execSQL("CREATE TABLE bible(id INTEGER PRIMARY KEY, ordering INTEGER, name TEXT)");
		old.execSQL("CREATE TABLE books(id INTEGER PRIMARY KEY, bible_id INTEGER, ordering INTEGER, name TEXT)");
		old.execSQL("CREATE TABLE chapters(id INTEGER PRIMARY KEY, book_id INTEGER, ordering INTEGER, name TEXT)");
		old.execSQL("CREATE TABLE verses(id INTEGER PRIMARY KEY, chapter_id INTEGER, inchapter_verse_num INTEGER, content TEXT)");
		old.execSQL("INSERT INTO verses VALUES(1, 1, 1, 'old')");
		// Version 1 makes the helper upgrade the file, here to version 4.
		old.setVersion(1);
		old.close();

		startSplash();
		assertEquals("Data loaded successfully!", ShadowToast.getTextOfLatestToast());
		assertEquals(4, MyApplication.dbh.getReadableDatabase().getVersion());
		assertTrue(MyApplication.dbh.isDbOk());
		// A two-word search finds one verse, which shows that the new plain text was filled.
		assertEquals(1, MyApplication.dbh.getVerseListForQuery("בראשית ברא", 2, 100, false, 0, 25).getListViewAdapter().length);

		assertTrue(MyApplication.dbh.addToFavorites("kept", 1, 1, 0, 0));
		// The refill keeps the favorite that was just saved.
		MyApplication.dbh.repopulateDb();
		assertEquals(1, MyApplication.dbh.getAllFavoritesIds().length);
	}

	@Test
	public void refusedStatementsAndTextThatIsNoNumber()
	{
		// SQLite refuses this statement, so the result is false.
		assertFalse(MyApplication.dbh.doUpdateQuery("DELETE FROM SQLITE_SEQUENCE WHERE name='bible';"));
		assertTrue(MyApplication.dbh.doUpdateQuery("DELETE FROM bible;"));
		// Empty text and null both give 0.
		assertEquals(0, SharedFunctions.convertStringToInteger(""));
		assertEquals(0, SharedFunctions.convertStringToInteger(null));
		assertEquals(12, SharedFunctions.convertStringToInteger("12"));
	}
}
