/*
 * Renders a chapter, parasha, single verse or favorite as one HTML page in a WebView, built from
 * the verse number and text rows returned by getTextAndValue. Stored settings choose one verse per
 * line or running text, Hebrew letters or digits for verse numbers, and the page background. The
 * intent's pageType selects the case: 5 parasha, 6 a verse chosen in search, 7 a favorite id,
 * anything else a chapter id. Chapter and parasha favorites are rewritten to types 3 and 5 and the
 * page is rebuilt recursively. The resulting title and chapter or parasha id are kept for the
 * add-to-favorites menu item.
 */
package com.ixnovio.punctuatedhebrewbible;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ixnovio.relib.AdsHandler;
import com.ixnovio.relib.SharedFunctions;

import java.util.ArrayList;
import java.util.Map;

public class BibleReadChapter extends Activity 
{
	int pageType							= 0;
	int pageData							= 0;

	LinearLayout contentLL;
	WebView chapter;

	/**
	 * Stays -1 until populateLayout sets it; on parasha pages it holds the parasha id rather than
	 * a chapter id.
	 */
	int currentChapterIdForFavorites		= -1;
	String currentTitle						= "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_activity);
		
		Bundle extras 						= this.getIntent().getExtras();
		pageType							= extras.getInt("pageType");
		this.pageData						= extras.getInt("pageData");

		populateLayout(pageType, this.pageData);
		
		new AdsHandler(this, R.id.adView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.bible_read_chapter_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if (R.id.addToFavoritesMNU == item.getItemId() )
		{
			Intent i = new Intent(getApplicationContext(), FavoriteAddDialogActivity.class);
			i.putExtra("currentChapter", currentChapterIdForFavorites);
			// True only on parasha pages, marking that the value sent as currentChapter is a
			// parasha id.
			i.putExtra("isParasha", (pageType==5) );
			i.putExtra("defaultTitle", currentTitle);
			startActivity(i);
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@SuppressWarnings("deprecation")
	private void populateLayout(int pageType, int pageData)
	{
		boolean eachVerseInANewLine			= MyApplication.settings.getValueFromSP(MyApplication.SP_EACH_VERSE_IN_A_NEW_LINE, true);
		boolean verseLetterOrNumber			= MyApplication.settings.getValueFromSP(MyApplication.SP_VERSE_LETTER_OR_NUMBER, true);

		contentLL 							= (LinearLayout) findViewById(R.id.contentLL);
		
		int bgcolor 						= MyApplication.settings.getValueFromSP(MyApplication.SP_BACKGROUND_COLOR, getResources().getInteger(R.color.defaultBackgroundColor));
		SharedFunctions.putBgColorForRootView(contentLL, bgcolor );

		// The ARGB int as hex keeps only its last six digits, dropping alpha: 0xFFFFFFE0 gives
		// "ffffffe0", then "ffffe0". Strings shorter than six digits are kept whole.
		String bgcolorStr					= Integer.toHexString(bgcolor);
		if (bgcolorStr.length()>=6)
			bgcolorStr						= bgcolorStr.substring(bgcolorStr.length() - 6);
		
		// Cleared first so the page holds only the WebView added at the end of this call.
		contentLL.removeAllViews();
		// Fetched with the incoming type; for chapter and parasha favorites this result is
		// discarded and the recursive call fetches again with the resolved type.
		ArrayList<Map<String, String>> textAndValue 	= MyApplication.dbh.getTextAndValue(pageType, pageData);
		
		chapter 							= new WebView(this);
		String chapterHtml					= "<html lang=he><body align=right dir=rtl bgcolor=\"" + bgcolorStr + "\" " + " sstyle=\"background-color:transparent\">";
		chapterHtml 						+= "<div align=\"right\" dir=\"rtl\">";

		switch(pageType)
		{
		case 5:
			currentTitle = "פרשת " + MyApplication.dbh.getParashaNameByParashaId(pageData);
			currentChapterIdForFavorites	= pageData;
			break;
		case 6:
			currentTitle = MyApplication.dbh.getVerseAddressByVerseId(pageData);
			currentChapterIdForFavorites	= MyApplication.dbh.getChapterIdByVerseId(pageData);
			break;
		case 7:
			int favoriteType = MyApplication.dbh.getFavoriteType(pageData);
			
			// chapter and parasha favorites are shown as a regular chapter / parasha page
			switch (favoriteType)
			{
			case 3:
				// Verse-range favorites keep type 7, so the rows come from getTextAndValue with
				// the favorite id, and the title and chapter come from the first verse.
				int[] verseIds 				= MyApplication.dbh.getFavoriteVerseFromTo(pageData);
				currentTitle 				= MyApplication.dbh.getVerseAddressByVerseId(verseIds[0]);
				currentChapterIdForFavorites= MyApplication.dbh.getChapterIdByVerseId(verseIds[0]);
				break;
			
			case 1:
				// The fields are updated too so the menu's favorite data matches the resolved
				// page; return skips building from the favorite's own rows.
				this.pageType				= 3;
				this.pageData				= MyApplication.dbh.getFavoriteChapterIdOrParashaId(pageData);
				populateLayout(this.pageType, this.pageData);
				return;
			case 2:
				this.pageType				= 5;
				this.pageData				= MyApplication.dbh.getFavoriteChapterIdOrParashaId(pageData);
				populateLayout(this.pageType, this.pageData);
				return;
			}
			break;
		default:
			// Covers chapter pages (type 3) and any other type: book name plus the chapter's
			// letter from versesLetters.
			currentTitle = MyApplication.dbh.getBookNameByChapterId(pageData) + ", פרק " + MyApplication.dbh.versesLetters[MyApplication.dbh.getInBookChapterIdByGeneralChapterId(pageData)];
			currentChapterIdForFavorites	= pageData;
			break;
		}
		
		chapterHtml							+= "<h1>"+ currentTitle +"</h1>";
		
		for(int i=0; i<textAndValue.size(); i++)
		{
			String verseLetterNum			= "";
			if (verseLetterOrNumber)
			{
				// VALUE is the verse number; letter mode maps it through versesLetters, number
				// mode shows it as is.
				verseLetterNum				= MyApplication.dbh.versesLetters[SharedFunctions.convertStringToInteger(textAndValue.get(i).get("VALUE"))];
			}
			else
			{
				verseLetterNum				= textAndValue.get(i).get("VALUE");
			}

			// Removes literal backslash-n and backslash-r pairs from the stored text, not real
			// line breaks, then trims.
			String verseText				= textAndValue.get(i).get("TEXT").replace("\\n", "").replace("\\r", "").trim();

			// Each verse is its red number, its text, then a line break or a space depending on
			// the setting.
			chapterHtml						+= "<font color=red>"+ verseLetterNum +"</font> "+ verseText +(eachVerseInANewLine? "<br>" : " ");
		}
		chapterHtml							+= "</div><br><br><br><br>";
		chapterHtml							+= "</body></html>";

		WebSettings webSettings				= chapter.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8"); 
		webSettings.setBuiltInZoomControls(true);
		// The charset in the MIME type makes the Hebrew text decode as UTF-8; a null encoding
		// means the data is not base64.
		chapter.loadData(chapterHtml, "text/html; charset=UTF-8", null);
		
		contentLL.addView(chapter);
	}

	@Override
	protected void onDestroy() 
	{
		try
		{
			// chapter is null if populateLayout never ran; any exception is ignored so destruction
			// carries on.
			chapter.clearCache(true);
		}
		catch(Exception e) { }
		
		super.onDestroy();
	}
}
