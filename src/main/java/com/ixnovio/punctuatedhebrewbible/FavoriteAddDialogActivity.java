/*
 * A dialog-style screen that saves the current chapter, the current parasha or a range of verses
 * as a named favorite. The caller passes the chapter or parasha id, whether it is a parasha, and a
 * default name as intent extras; onCreate wires the views and populateLayout fills them. Choosing
 * the verse-range option loads the chapter's verses into the from spinner, and each selection
 * there rebuilds the to spinner through onItemSelected. The add button passes the name, type and
 * range to the shared database helper and closes the screen only when that call succeeds.
 */
package com.ixnovio.punctuatedhebrewbible;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixnovio.relib.ListviewAdapterToUniqueId;
import com.ixnovio.relib.SharedFunctions;

import java.util.ArrayList;
import java.util.Map;

public class FavoriteAddDialogActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextWatcher {

	/**
	 * Holds a parasha id instead when isParasha is true; either way it is saved as
	 * chapter_or_parasha_id.
	 */
	int currentChapter = -1;
	boolean isParasha = false;
	String defaultTitle = "";
	/**
	 * Both stay null until their spinner is first filled; each pairs the spinner's labels with
	 * verse ids.
	 */
	ListviewAdapterToUniqueId fromSpinnerAdapter = null;
	ListviewAdapterToUniqueId toSpinnerAdapter = null;
	
	LinearLayout versesRangeChooseLL;
	RadioButton favoriteWholeChapterRBTN,favoriteVersesRangeRBTN;
	EditText favoriteNameTXT;
	Spinner fromSPNR, toSPNR;
	Button addToFavoritesBTN;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_to_favorites_activity);
		
		Bundle extras = getIntent().getExtras();
		currentChapter = extras.getInt("currentChapter");
		isParasha = extras.getBoolean("isParasha");
		defaultTitle = extras.getString("defaultTitle");
		
		versesRangeChooseLL = (LinearLayout) findViewById(R.id.versesRangeChooseLL);
		versesRangeChooseLL.setVisibility(View.GONE);
		
		favoriteWholeChapterRBTN = (RadioButton) findViewById(R.id.favoriteWholeChapterRBTN);
		favoriteWholeChapterRBTN.setOnClickListener(this);
		favoriteVersesRangeRBTN = (RadioButton) findViewById(R.id.favoriteVersesRangeRBTN);
		favoriteVersesRangeRBTN.setOnClickListener(this);

		fromSPNR = (Spinner) findViewById(R.id.fromSPNR);
		fromSPNR.setOnItemSelectedListener(this);

		toSPNR = (Spinner) findViewById(R.id.toSPNR);
		
		favoriteNameTXT = (EditText) findViewById(R.id.favoriteNameTXT);
		// The watcher is attached before populateLayout sets the default title, so setting that
		// title also sets the add button's starting enabled state.
		favoriteNameTXT.addTextChangedListener(this);
		

		addToFavoritesBTN = (Button) findViewById(R.id.addToFavoritesBTN);
		addToFavoritesBTN.setOnClickListener(this);
		
		populateLayout();
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==favoriteWholeChapterRBTN.getId() || v.getId()==favoriteVersesRangeRBTN.getId()) {
			if(favoriteVersesRangeRBTN.isChecked()) {
				versesRangeChooseLL.setVisibility(View.VISIBLE);
				populateFromSpinner();
			}
			else {
				versesRangeChooseLL.setVisibility(View.GONE);
			}
		}
		else if(v.getId()==addToFavoritesBTN.getId()) {
			String name = favoriteNameTXT.getText().toString().trim();
			// Type codes match the favorites table. A parasha is always 2, because the range
			// option is disabled for it; otherwise the code is 1 for a whole chapter and 3 for a
			// verse range.
			int type = isParasha?2:(favoriteWholeChapterRBTN.isChecked()?1:3);
			int chapterIdOrParashaId = currentChapter;
			// For a range, both bounds are the verse ids paired with the selected spinner rows,
			// converted from strings. For types 1 and 2 both bounds are stored as 0.
			int verseFrom=(type!=3?0:SharedFunctions.convertStringToInteger(fromSpinnerAdapter.getParallelUniqueValue(fromSPNR.getSelectedItemPosition())));
			int verseTo=(type!=3?0:SharedFunctions.convertStringToInteger(toSpinnerAdapter.getParallelUniqueValue(toSPNR.getSelectedItemPosition())));
			// When the insert fails, the screen stays open and shows a toast, so the user can try
			// again.
			if(MyApplication.dbh.addToFavorites(name, type, chapterIdOrParashaId, verseFrom, verseTo)) {
				Toast.makeText(this, "'"+name+"' "+getString(R.string.added_to_favorites), Toast.LENGTH_SHORT).show();
				finish();
			}
			else
				Toast.makeText(this, getString(R.string.Failed_adding)+" '"+name+"' "+getString(R.string.to_favorites), Toast.LENGTH_SHORT).show();
		}
	}

	private void populateLayout() {
		favoriteWholeChapterRBTN.setText(getString(isParasha?R.string.Whole_parasha:R.string.Whole_chapter));
		// A parasha can only be saved whole, so the verse-range option is turned off.
		favoriteVersesRangeRBTN.setEnabled(!isParasha);
		favoriteNameTXT.setText(defaultTitle);
		
	}
	private void populateFromSpinner() {
		ArrayList<Map<String, String>> list = MyApplication.dbh.getListOfVersesWithinChapter(currentChapter);
		String[] versesIds = new String[list.size()];
		String[] versesVals = new String[list.size()];
		for(int i=0;i<list.size();i++) {
			versesIds[i] = list.get(i).get("verseId");
			versesVals[i] = "פסוק "+list.get(i).get("verseText");
		}
		
		// Labels and verse ids are kept in parallel arrays, so a spinner position can be turned
		// back into a verse id when saving.
		fromSpinnerAdapter = new ListviewAdapterToUniqueId(versesVals, versesIds);
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
	    	android.R.layout.simple_spinner_item, fromSpinnerAdapter.getListViewAdapter());
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fromSPNR.setAdapter(dataAdapter);
	}
	private void populateToSpinner() {
		// A negative position means nothing is selected, for example when the chapter has no
		// verses, so there is no start verse to build the to list from.
		if(fromSPNR.getSelectedItemPosition()<0)
			return;
		// The selected start verse's id is passed along with the chapter, so the to list is
		// rebuilt each time the start verse changes.
		ArrayList<Map<String, String>> list = MyApplication.dbh.getListOfVersesWithinChapter(currentChapter, 
				SharedFunctions.convertStringToInteger(fromSpinnerAdapter.getParallelUniqueValue(fromSPNR.getSelectedItemPosition())));
		String[] versesIds = new String[list.size()];
		String[] versesVals = new String[list.size()];
		for(int i=0;i<list.size();i++) {
			versesIds[i] = list.get(i).get("verseId");
			versesVals[i] = "פסוק "+list.get(i).get("verseText");
		}
		toSpinnerAdapter = new ListviewAdapterToUniqueId(versesVals, versesIds);
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
	    	android.R.layout.simple_spinner_item, toSpinnerAdapter.getListViewAdapter());
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		toSPNR.setAdapter(dataAdapter);
		
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		populateToSpinner();
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The add button is enabled only while the name has at least one non-space character; a
		// name made only of spaces keeps it disabled.
		addToFavoritesBTN.setEnabled(favoriteNameTXT.getText().toString().trim().length()>0);
	}

}
