/*
 * Runs a live verse search: each text change queries getVerseListForQuery from offset 0 for 25
 * results and replaces the list. Scrolling near the end fetches the next 25 at an offset equal to
 * the rows already shown and appends them both to the id wrapper and to the ArrayAdapter. After a
 * page returns nothing, further loading stops until the next text change resets doneLoading.
 * Tapping a result opens BibleReadChapter with page type 6 and that verse id.
 */
package com.ixnovio.punctuatedhebrewbible;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixnovio.relib.AdsHandler;
import com.ixnovio.relib.ListviewAdapterToUniqueId;
import com.ixnovio.relib.SharedFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class BibleSearchActivity extends ListActivity implements TextWatcher, AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{
	EditText searchTXT;
	LinearLayout contentLL;
	ArrayAdapter<String> arrayAdapter;
	/**
	 * Result texts plus each one's verse id; it must grow with arrayAdapter so a tapped position
	 * maps to the right verse.
	 */
	ListviewAdapterToUniqueId searchResultsListViewAdapter 	= null;
	ListView searchResultsLV;

	/**
	 * Set when a page comes back empty, reset by every reload.
	 */
	private boolean doneLoading								= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		populateLayout();
		new AdsHandler(this, R.id.adView);
	}

	private void populateLayout()
	{
		searchTXT								= (EditText) findViewById(R.id.searchTXT);
		searchTXT.addTextChangedListener(this);
		searchResultsLV							= (ListView) findViewById( android.R.id.list );
		searchResultsLV.setOnItemClickListener(this);
		searchResultsLV.setOnScrollListener(this);

		SharedFunctions.putBgColorForRootView(searchTXT, MyApplication.settings.getValueFromSP(MyApplication.SP_BACKGROUND_COLOR, getResources().getInteger(R.color.defaultBackgroundColor)));
	}

	private void reloadSearchResultsListview(ListviewAdapterToUniqueId versesStringArrays)
	{
		doneLoading							= false;
		searchResultsListViewAdapter 		= versesStringArrays;
		// Copied into an ArrayList because an ArrayAdapter over the fixed-size Arrays.asList list
		// throws on add, which onScroll needs.
		ArrayList<String> list 				= new ArrayList<String>(Arrays.asList(searchResultsListViewAdapter.getListViewAdapter()));
		arrayAdapter						= new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
		setListAdapter(arrayAdapter);
	}	

	@Override
	public void afterTextChanged(Editable s) 
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Every keystroke restarts the search at offset 0 with a page size of 25.
		reloadSearchResultsListview( MyApplication.dbh.getVerseListForQuery(searchTXT.getText().toString(), 2, 10000, false, 0, 25));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The value stored at the tapped position is the verse id.
		int selectedVerseId 		= SharedFunctions.convertStringToInteger(searchResultsListViewAdapter.getParallelUniqueValue(position));

		Intent i = new Intent(getApplicationContext(), BibleReadChapter.class);
		i.putExtra("pageType", 6);
		i.putExtra("pageData", selectedVerseId);
		startActivity(i);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	// loads the next page of results when the list is scrolled near its end
	@SuppressLint("NewApi")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
		if (!doneLoading)
		{
			// The gap equals the visible count: 25 rows with 8 visible load more once the first
			// visible row is 10 or more, since 10 + 8 >= 25 - 8; at the top, 0 + 8 < 17 loads
			// nothing.
			int loadMoreGap					= visibleItemCount;
			boolean loadMore 				= firstVisibleItem + visibleItemCount >= totalItemCount - loadMoreGap;			

			if (arrayAdapter != null && loadMore)
			{
				// The offset is the number of rows already shown, so the next page starts right
				// after them.
				ListviewAdapterToUniqueId deltaResults	= MyApplication.dbh.getVerseListForQuery(searchTXT.getText().toString(), 2, 10000, false, arrayAdapter.getCount(), 25);
				if (deltaResults.getListViewAdapter().length == 0)
				{
					doneLoading					= true;
				}
				else
				{

					searchResultsListViewAdapter.addValues(deltaResults);
					// ArrayAdapter.addAll exists only from Honeycomb on; older devices add rows
					// one by one and then notify the list once.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					{
						for(int i=0; i<deltaResults.getListViewAdapter().length; i++)
						{
							arrayAdapter.add(deltaResults.getListViewAdapter()[i]);
						}
						arrayAdapter.notifyDataSetChanged();
					}
					else
					{
						arrayAdapter.addAll(Arrays.asList(deltaResults.getListViewAdapter()));
					}
				}
			}
		}
	}
}
