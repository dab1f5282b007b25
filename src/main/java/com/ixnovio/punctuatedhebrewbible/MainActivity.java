/*
 * The home screen: a column of buttons, built in code, that open Bible reading, reading by
 * parashot, favorites, search and settings. populateLayout rebuilds the buttons and applies the
 * saved background color each time the screen resumes, so a color changed in settings shows on
 * return. Clicks are routed by comparing the clicked button's text with the texts in btns, so the
 * order of btnsTextArr decides which screen each button opens.
 */
package com.ixnovio.punctuatedhebrewbible;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixnovio.relib.AdsHandler;
import com.ixnovio.relib.NewVersionCheckHandler;
import com.ixnovio.relib.SharedFunctions;

public class MainActivity extends Activity implements View.OnClickListener {

	LinearLayout contentLL;
	Button[] btns;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		populateLayout();
		
		new NewVersionCheckHandler(this);
		new AdsHandler(this, R.id.adView);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		Button b = (Button) v;
		// Because buttons are matched by text, two buttons with the same label would both act as
		// the first one.
		if(b.getText().equals(btns[0].getText())) {
	    	Intent intent = new Intent(getApplicationContext(), BibleRead.class);
	    	// Both reading buttons open the same screen and differ only in the pageType extra.
	    	intent.putExtra("pageType", 0);
	    	intent.putExtra("pageData", 0);
	    	startActivity(intent);
		}
		else if(b.getText().equals(btns[1].getText())) {
	    	Intent intent = new Intent(getApplicationContext(), BibleRead.class);
	    	intent.putExtra("pageType", 4);
	    	intent.putExtra("pageData", 0);
	    	startActivity(intent);
		}
		else if(b.getText().equals(btns[2].getText())) {
	        Intent intent = new Intent(getApplicationContext(), BibleFavoritesActivity.class);
	        startActivity(intent);
		}
		else if(b.getText().equals(btns[3].getText())) {
	        Intent intent = new Intent(getApplicationContext(), BibleSearchActivity.class);
	        startActivity(intent);
		}
		else if(b.getText().equals(btns[4].getText())) {
	        Intent intent = new Intent(getApplicationContext(), PrefsActivity.class);
	        startActivity(intent);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.SettingsMNU:
	            Intent intent = new Intent(getApplicationContext(), PrefsActivity.class);
	            startActivity(intent);
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	private void populateLayout() {
		contentLL = (LinearLayout) findViewById(R.id.contentLL);
		// populateLayout runs from both onCreate and onResume, so the old buttons are removed
		// first to avoid duplicates.
		contentLL.removeAllViews();

		//set the app's background color
		SharedFunctions.putBgColorForRootView(contentLL, MyApplication.settings.getValueFromSP(MyApplication.SP_BACKGROUND_COLOR, getResources().getInteger(R.color.defaultBackgroundColor)));
		
		// Position i in this array becomes btns[i], which onClick checks by the same index.
		int[] btnsTextArr = new int[] {R.string.Read_the_bible, R.string.Read_by_Parashot, R.string.Favorites, R.string.Search, R.string.Settings};
		btns = new Button[btnsTextArr.length];
		for(int i=0;i<btns.length;i++) {
			btns[i] = new Button(this);
			btns[i].setText(getString(btnsTextArr[i]));
			btns[i].setOnClickListener(this);
			contentLL.addView(btns[i]);
		}
		
		MyApplication.testContentLL = contentLL;
	}
	@Override
	protected void onResume() {
		populateLayout();
		super.onResume();
	}

}
