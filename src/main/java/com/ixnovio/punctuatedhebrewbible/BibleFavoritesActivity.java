/*
 * Lists the saved favorites from the shared database helper, each row showing a favorite's text
 * while its id is kept at the same position in a ListviewAdapterToUniqueId. A tap opens the same
 * context menu as a long press, offering to open the favorite in BibleReadChapter, show a dialog
 * describing what it points to, or remove it. populateLayout rebuilds both the id wrapper and the
 * ArrayAdapter in one loop, so a row position always maps to the right id. It runs on create, on
 * every resume and after a removal.
 */
package com.ixnovio.punctuatedhebrewbible;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ixnovio.relib.AdsHandler;
import com.ixnovio.relib.ListviewAdapterToUniqueId;
import com.ixnovio.relib.SharedFunctions;

public class BibleFavoritesActivity extends ListActivity implements AdapterView.OnItemClickListener{

	ListView favoritesLV;
	/**
	 * Row texts plus, at each position, the favorite id as a string; replaced on every
	 * populateLayout call so position lookups match the rows on screen.
	 */
	ListviewAdapterToUniqueId favoritesListViewAdapter 				= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites_activity);
		populateLayout();
		new AdsHandler(this, R.id.adView);
	}

	public void populateLayout() 
	{
		favoritesLV = (ListView) findViewById(android.R.id.list);
		favoritesLV.setOnItemClickListener(this);
		// Registering the list for context menus is what lets onItemClick open the menu through
		// showContextMenuForChild.
		registerForContextMenu(this.getListView());

		SharedFunctions.putBgColorForRootView(favoritesLV, MyApplication.settings.getValueFromSP(MyApplication.SP_BACKGROUND_COLOR, getResources().getInteger(R.color.defaultBackgroundColor)));

		// A new wrapper on each call drops the previous rows. Since onCreate and onResume both
		// call this method, the first display is built twice.
		favoritesListViewAdapter	= new ListviewAdapterToUniqueId(null);

		int[] favIds				= MyApplication.dbh.getAllFavoritesIds();
		
		// An empty result still falls through and sets an empty adapter, which clears the rows
		// left after removing the last favorite.
		if (favIds.length<1)
		{
			Toast.makeText(this, getString(R.string.No_saved_favorites), Toast.LENGTH_SHORT).show();			
		}
		
		String[] favTexts			= new String[favIds.length];
		for(int j=0; j<favIds.length; j++)
		{
			// Stored texts hold literal backslash-n pairs; turning them into real newlines lets a
			// favorite's text span several lines in its row.
			favTexts[j]				= MyApplication.dbh.getFavoriteTextById(favIds[j]).replace("\\n", "\n");
			favoritesListViewAdapter.addValue(favTexts[j], ""+favIds[j]);
		}

		ListAdapter arrayAdapter	= new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, favoritesListViewAdapter.getListViewAdapter());

		setListAdapter(arrayAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// A plain tap shows the context menu, so both gestures reach the same actions.
		favoritesLV.showContextMenuForChild(view);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		inflater.inflate(R.menu.favorites_context_menu, menu);
		menu.setHeaderIcon(R.drawable.ic_launcher);
		// The header shows the tapped favorite's text, found by the menu's adapter position.
		menu.setHeaderTitle(favoritesListViewAdapter.getAdapterValue(info.position));	
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The id string stored at this position is converted back to the favorite's database id.
		int selectedFavoriteId 		= SharedFunctions.convertStringToInteger(favoritesListViewAdapter.getParallelUniqueValue(info.position));

		switch (item.getItemId()) 
		{
		case R.id.showItemCMITEM:

			Intent i = new Intent(getApplicationContext(), BibleReadChapter.class);
			// Page type 7 makes BibleReadChapter treat pageData as a favorite id and resolve it by
			// the favorite's type.
			i.putExtra("pageType", 7);
			i.putExtra("pageData", selectedFavoriteId);
			startActivity(i);
			break;

		case R.id.showDetailsCMITEM:
			// Stays empty when the type is none of 1, 2 or 3; the dialog then shows only the
			// title.
			String contentText		= "";
			// 1 = chapter, 2 = parasha, 3 = verse range
			switch ( MyApplication.dbh.getFavoriteType(selectedFavoriteId) )
			{
			case 1:
				int chapterId = MyApplication.dbh.getFavoriteChapterIdOrParashaId(selectedFavoriteId);
				// Book name plus the chapter's in-book index looked up in versesLetters, the table
				// BibleReadChapter also uses when letters are chosen over numbers.
				contentText = MyApplication.dbh.getBookNameByChapterId(chapterId) + ", פרק " + MyApplication.dbh.versesLetters[MyApplication.dbh.getInBookChapterIdByGeneralChapterId(chapterId)];
				break;
			case 2:
				int parashaId = MyApplication.dbh.getFavoriteChapterIdOrParashaId(selectedFavoriteId);
				contentText += "פרשת " + MyApplication.dbh.getParashaNameByParashaId(parashaId);
				break;
			case 3:
				int[] verseIds 	= MyApplication.dbh.getFavoriteVerseFromTo(selectedFavoriteId);
				// getFavoriteVerseFromTo gives the first verse id at index 0 and the last at index
				// 1; their addresses are joined with a dash.
				contentText 	= MyApplication.dbh.getVerseAddressByVerseId(verseIds[0]);
				contentText 	+= " - " + MyApplication.dbh.getVerseAddressByVerseId(verseIds[1]);
				break;
			}

			AlertDialog.Builder builder 	= new AlertDialog.Builder(this);
			builder.setTitle(MyApplication.dbh.getFavoriteTextById(selectedFavoriteId))
			.setMessage(contentText)
			.setCancelable(true)
			.setPositiveButton(getString(android.R.string.ok), null);
			AlertDialog alert = builder.create();
			alert.show();
			break;

		case R.id.removeFromFavoritesCMITEM:
			if (MyApplication.dbh.removeFromFavorites(selectedFavoriteId))
			{
				Toast.makeText(this, getString(R.string.Item_removed_from_favorites), Toast.LENGTH_SHORT).show();	
			}
			// The list is rebuilt whether or not the removal reported success.
			populateLayout();
			break;

		}
		return false;
	}

	@Override
	protected void onResume() 
	{
		// Rebuilding on resume makes changes made while another screen was on top show up on
		// return.
		populateLayout();
		super.onResume();
	}
}
