/*
 * Robolectric tests that drive the reading, parasha, favorites, search and settings screens
 * against the full data that repopulateDb loads before each test. Helpers open screens with the
 * pageType and pageData extras the app passes, follow the intent a click starts, and read the HTML
 * that BibleReadChapter loads. verseMarks counts verses by their red number tags. The checks rely
 * on the exact row ids the build script assigns.
 */
package com.ixnovio.punctuatedhebrewbible;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The reading, favorites, search and settings jobs, on the data that the build makes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest
{
	@Before
	public void loadData()
	{
		MyApplication.dbh.repopulateDb();
	}

	static void idle()
	{
		// Runs the tasks posted to the main looper, such as spinner selections, list loads and
		// dialogs, before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent)
	{
		// setup takes the screen through create, start and resume, so its views exist.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen with the extras that BibleRead and the other callers put. */
	static <T extends Activity> T open(Class<T> screen, int pageType, int pageData)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		return open(screen, intent.putExtra("pageType", pageType).putExtra("pageData", pageData));
	}

	static Intent next(Activity activity)
	{
		// Returns the intent of the last started activity and removes it from the record.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The button at a row and column of a BibleRead page, under its title. */
	static Button button(BibleRead page, int row, int column)
	{
		// row + 1 skips the title, which is child 0.
		return (Button) ((LinearLayout) page.contentLL.getChildAt(row + 1)).getChildAt(column);
	}

	static String html(BibleReadChapter page)
	{
		// The HTML last loaded into the chapter's web view.
		return shadowOf(page.chapter).getLastLoadData().data;
	}

	static int verseMarks(String html)
	{
		// The -1 limit keeps trailing empty pieces, so the number of pieces minus one is the
		// number of tags; for example, "a<font color=red>b" splits into 2 pieces, giving 1.
		return html.split("<font color=red>", -1).length - 1;
	}

	static void assertOpens(Intent intent, Class<?> screen, int pageType, int pageData)
	{
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(pageType, intent.getIntExtra("pageType", -1));
		assertEquals(pageData, intent.getIntExtra("pageData", -1));
	}

	@Test
	public void readTheBibleByPartBookAndChapter()
	{
		// pageType 0 lists the parts: the title plus three rows.
		BibleRead parts = open(BibleRead.class, 0, 0);
		assertEquals(4, parts.contentLL.getChildCount());
		assertEquals("כתובים", button(parts, 2, 0).getText());
		button(parts, 0, 0).performClick();
		Intent intent = next(parts);
		assertOpens(intent, BibleRead.class, 1, 1);

		BibleRead books = open(BibleRead.class, intent);
		// The Torah's five books plus the title.
		assertEquals(6, books.contentLL.getChildCount());
		assertEquals("בראשית", button(books, 0, 0).getText());
		assertEquals("דברים", button(books, 4, 0).getText());
		button(books, 0, 0).performClick();
		intent = next(books);
		assertOpens(intent, BibleRead.class, 2, 1);

		BibleRead chapters = open(BibleRead.class, intent);
		// Genesis has 50 chapters in rows of 5, so 10 rows plus the title. The fifth button of the
		// last row is chapter 50, "נ".
		assertEquals(1 + 10, chapters.contentLL.getChildCount());
		assertEquals(5, ((LinearLayout) chapters.contentLL.getChildAt(10)).getChildCount());
		assertEquals("נ", button(chapters, 9, 4).getText());
		button(chapters, 0, 1).performClick();
		intent = next(chapters);
		// The second button of the first row opens chapter id 2, Genesis 2, as pageType 3.
		assertOpens(intent, BibleReadChapter.class, 3, 2);

		String html = html(open(BibleReadChapter.class, intent));
		assertTrue(html.contains("<h1>בראשית, פרק ב</h1>"));
		// Genesis 2 has 25 verses, with verse letters by default. The line breaks come from the
		// each-verse-on-a-new-line default.
		assertEquals(25, verseMarks(html));
		assertTrue(html.contains("<font color=red>כה</font>"));
		assertTrue(html.contains("<br>"));
	}

	@Test
	public void readByParashot()
	{
		// pageType 4 lists the 54 parashot under the title.
		BibleRead parashot = open(BibleRead.class, 4, 0);
		assertEquals(1 + 54, parashot.contentLL.getChildCount());
		assertEquals("וישלח", button(parashot, 7, 0).getText());
		button(parashot, 7, 0).performClick();
		Intent intent = next(parashot);
		// Row 7 is the eighth parasha, id 8.
		assertOpens(intent, BibleReadChapter.class, 5, 8);

		// Genesis 32:4 to 36:43
		String html = html(open(BibleReadChapter.class, intent));
		assertTrue(html.contains("<h1>פרשת וישלח</h1>"));
		// The first term counts verses 4 to 33 of chapter 32.
		assertEquals(30 + 20 + 31 + 29 + 43, verseMarks(html));
		// Verse letters restart per chapter, so 32:4 "ד" comes before 33:1 "א".
		assertTrue(html.indexOf("<font color=red>ד</font>") < html.indexOf("<font color=red>א</font>"));
	}

	@Test
	public void addToFavoritesFromChapterParashaAndRange()
	{
		// The dialog proposes the page title as the favorite's name.
		BibleReadChapter chapter = open(BibleReadChapter.class, 3, 2);
		shadowOf(chapter).clickMenuItem(R.id.addToFavoritesMNU);
		Intent fromChapter = next(chapter);
		FavoriteAddDialogActivity add = open(FavoriteAddDialogActivity.class, fromChapter);
		assertEquals("בראשית, פרק ב", add.favoriteNameTXT.getText().toString());
		add.addToFavoritesBTN.performClick();
		assertEquals("'בראשית, פרק ב' added to favorites", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		BibleReadChapter parasha = open(BibleReadChapter.class, 5, 8);
		shadowOf(parasha).clickMenuItem(R.id.addToFavoritesMNU);
		add = open(FavoriteAddDialogActivity.class, next(parasha));
		// A parasha page can't be saved as a verse range.
		assertFalse(add.favoriteVersesRangeRBTN.isEnabled());
		add.addToFavoritesBTN.performClick();

		add = open(FavoriteAddDialogActivity.class, fromChapter);
		// A name of only spaces disables saving.
		add.favoriteNameTXT.setText("  ");
		assertFalse(add.addToFavoritesBTN.isEnabled());
		add.favoriteNameTXT.setText("range");
		add.favoriteVersesRangeRBTN.performClick();
		idle();
		// From position 2 is verse 3. The to spinner then starts at verse 3, so its position 1 is
		// verse 4.
		add.fromSPNR.setSelection(2);
		idle();
		assertEquals("פסוק ג", add.toSPNR.getItemAtPosition(0));
		add.toSPNR.setSelection(1);
		idle();
		add.addToFavoritesBTN.performClick();

		int[] ids = MyApplication.dbh.getAllFavoritesIds();
		assertEquals(3, ids.length);
		assertEquals(2, MyApplication.dbh.getFavoriteChapterIdOrParashaId(ids[0]));
		assertEquals(2, MyApplication.dbh.getFavoriteType(ids[1]));
		assertEquals(8, MyApplication.dbh.getFavoriteChapterIdOrParashaId(ids[1]));
		// Genesis 2:3 and 2:4, after the 31 verses of chapter 1
		assertArrayEquals(new int[] {34, 35}, MyApplication.dbh.getFavoriteVerseFromTo(ids[2]));

		// A favorite that is gone leaves its page with nothing to save
		BibleReadChapter missing = open(BibleReadChapter.class, 7, 99);
		// pageType 7 with favorite id 99, which does not exist.
		shadowOf(missing).clickMenuItem(R.id.addToFavoritesMNU);
		add = open(FavoriteAddDialogActivity.class, next(missing));
		add.favoriteNameTXT.setText("x");
		add.addToFavoritesBTN.performClick();
		assertEquals("Failed adding 'x' to favorites", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the favorite's row and picks an item of the context menu that opens. */
	static void contextMenu(BibleFavoritesActivity favorites, int row, int item)
	{
		ListView list = favorites.getListView();
		// The row click opens a context menu with items 0 open, 1 details and 2 remove.
		list.performItemClick(list.getChildAt(row), row, row);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(item);
		idle();
	}

	@Test
	public void favoritesShowDetailsAndRemove()
	{
		Robolectric.setupActivity(BibleFavoritesActivity.class);
		assertEquals("No saved favorites", ShadowToast.getTextOfLatestToast());

		// The arguments are name, type (1 chapter, 2 parasha, 3 verses), chapter or parasha id,
		// and first and last verse id.
		MyApplication.dbh.addToFavorites("chapter", 1, 2, 0, 0);
		MyApplication.dbh.addToFavorites("parasha", 2, 8, 0, 0);
		MyApplication.dbh.addToFavorites("verses", 3, 0, 34, 35);
		BibleFavoritesActivity favorites = Robolectric.setupActivity(BibleFavoritesActivity.class);
		assertEquals("verses", favorites.getListView().getItemAtPosition(2));

		String[] titles = {"<h1>בראשית, פרק ב</h1>", "<h1>פרשת וישלח</h1>", "<h1>בראשית, ב, 3</h1>"};
		String[] details = {"בראשית, פרק ב", "פרשת וישלח", "בראשית, ב, 3 - בראשית, ב, 4"};
		// 153 is the 30 + 20 + 31 + 29 + 43 verses of the parasha.
		int[] verses = {25, 153, 2};
		for (int row = 0; row < 3; row++)
		{
			contextMenu(favorites, row, 0);
			Intent intent = next(favorites);
			assertEquals(7, intent.getIntExtra("pageType", -1));
			String html = html(open(BibleReadChapter.class, intent));
			assertTrue(html.contains(titles[row]));
			assertEquals(verses[row], verseMarks(html));

			contextMenu(favorites, row, 1);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(details[row], shadowOf(dialog).getMessage());
			dialog.dismiss();
		}

		// Item 2 removes the first row, so the parasha row moves up to position 0.
		contextMenu(favorites, 0, 2);
		assertEquals("Item removed from favorites", ShadowToast.getTextOfLatestToast());
		assertEquals(2, favorites.getListView().getCount());
		assertEquals("parasha", favorites.getListView().getItemAtPosition(0));
	}

	@Test
	public void searchListsPagesAndOpensVerses()
	{
		BibleSearchActivity search = Robolectric.setupActivity(BibleSearchActivity.class);
		ListView list = search.getListView();
		search.searchTXT.setText("י");
		// A one-letter query lists nothing.
		assertEquals(0, list.getCount());

		search.searchTXT.setText("ישראל");
		idle();
		// Results come 25 at a time, and scrolling to the last row loads the next 25.
		assertEquals(25, list.getCount());
		list.setSelection(24);
		idle();
		assertEquals(50, list.getCount());

		list.performItemClick(null, 0, 0);
		Intent intent = next(search);
		// The first hit is verse id 957, Genesis 32:29.
		assertOpens(intent, BibleReadChapter.class, 6, 957);
		String html = html(open(BibleReadChapter.class, intent));
		assertTrue(html.contains("<h1>בראשית, לב, 29</h1>"));
		assertEquals(1, verseMarks(html));
	}

	@Test
	public void settingsShowInTheScreensAndSurviveARestart()
	{
		PrefsActivity prefs = Robolectric.setupActivity(PrefsActivity.class);
		// Both check boxes start checked, so these clicks turn them off. Child 2 is the light blue
		// radio button.
		prefs.verseLetterOrNumberCB.performClick();
		prefs.eachVerseInANewLineCB.performClick();
		((RadioButton) prefs.bgColorRG.getChildAt(2)).performClick();

		((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
		// Genesis 1 now shows numerals and no line break before a verse mark.
		String html = html(open(BibleReadChapter.class, 3, 1));
		assertTrue(html.contains("bgcolor=\"ddeeff\""));
		assertTrue(html.contains("<font color=red>31</font>"));
		assertFalse(html.contains("<br><font"));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The opaque form of the stored light blue.
		assertEquals(0xFFDDEEFF, ((ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor());
		assertFalse(Robolectric.setupActivity(PrefsActivity.class).verseLetterOrNumberCB.isChecked());
	}

	@Test
	public void favoriteAndDataRules()
	{
		// Refused: a blank name, chapter 930, parasha 55, a reversed range, and verse 23214, which
		// is past the last verse, 23213.
		assertFalse(MyApplication.dbh.addToFavorites(" ", 1, 1, 0, 0));
		assertFalse(MyApplication.dbh.addToFavorites("a", 1, 930, 0, 0));
		assertFalse(MyApplication.dbh.addToFavorites("a", 2, 55, 0, 0));
		assertFalse(MyApplication.dbh.addToFavorites("a", 3, 0, 5, 4));
		assertFalse(MyApplication.dbh.addToFavorites("a", 3, 0, 1, 23214));
		// The apostrophe is stored and read back unchanged.
		assertTrue(MyApplication.dbh.addToFavorites("it's", 3, 0, 5, 5));
		assertEquals("it's", MyApplication.dbh.getFavoriteTextById(MyApplication.dbh.getAllFavoritesIds()[0]));
		// A range across a chapter's end keeps the text's order: Genesis 1:31, then 2:1
		assertTrue(MyApplication.dbh.addToFavorites("span", 3, 0, 31, 32));
		String html = html(open(BibleReadChapter.class, 7, MyApplication.dbh.getAllFavoritesIds()[1]));
		assertTrue(html.indexOf("<font color=red>לא</font>") < html.indexOf("<font color=red>א</font>"));
		assertFalse(MyApplication.dbh.removeFromFavorites(0));

		assertTrue(MyApplication.dbh.isDbOk());
		// Deleting the last verse makes isDbOk report the data as incomplete.
		MyApplication.dbh.doUpdateQuery("DELETE FROM verses WHERE id = 23213");
		assertFalse(MyApplication.dbh.isDbOk());
	}
}
