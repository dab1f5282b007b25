/*
 * Shows a selection screen of buttons built from getTextAndValue for the page type and data passed
 * in the intent, laid out one per row or, for chapters, five per row. Each button's tag holds the
 * row's VALUE, which becomes pageData for the next screen. Clicks on types 0 and 1 open another
 * BibleRead with the type raised by one, type 2 opens BibleReadChapter with type 3, and type 4
 * opens it with type 5, so picking moves level by level until a text page opens.
 */
package com.ixnovio.punctuatedhebrewbible;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovio.relib.AdsHandler;
import com.ixnovio.relib.SharedFunctions;

import java.util.ArrayList;
import java.util.Map;

public class BibleRead extends Activity implements View.OnClickListener
{
	/**
	 * Chooses both the prompt and row width in populateLayout and the target screen in onClick.
	 */
	int pageType				= 0;
	int pageData				= 0;

	LinearLayout contentLL;
	Button btns[];

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Bundle extras 			= getIntent().getExtras();
		pageType 				= extras.getInt("pageType");
		this.pageData 			= extras.getInt("pageData");

		populateLayout(pageType, this.pageData);
		
		new AdsHandler(this, R.id.adView);
	}

	@Override
	public void onClick(View v) 
	{
		switch(pageType)
		{
		case 0: case 1:
			Intent i = new Intent(getApplicationContext(), BibleRead.class);
			i.putExtra("pageType", pageType+1);
			// The tag is the row's VALUE string set in populateLayout, converted to an int for the
			// next screen.
			i.putExtra("pageData", SharedFunctions.convertStringToInteger(v.getTag().toString()));
			startActivity(i);
			break;
		case 2:
			i = new Intent(getApplicationContext(), BibleReadChapter.class);
			i.putExtra("pageType", 3);
			i.putExtra("pageData", SharedFunctions.convertStringToInteger(v.getTag().toString()));
			startActivity(i);
			break;
		case 4:
			i = new Intent(getApplicationContext(), BibleReadChapter.class);
			i.putExtra("pageType", 5);
			i.putExtra("pageData", SharedFunctions.convertStringToInteger(v.getTag().toString()));
			startActivity(i);
			break;
		}
	}

	private void populateLayout(int pageType, int pageData)
	{
		// Only types 0, 1, 2 and 4 set a prompt and row width.
		int choosePhraseStringRes		= 0;
		int btnsInARow					= 1;
		switch(pageType)
		{
			case 0: case 1:
				choosePhraseStringRes	= R.string.Choose_book;
				btnsInARow				= 1;
				break;
	
			case 2:
				choosePhraseStringRes	= R.string.Choose_chapter;
				btnsInARow				= 5;
				break;
	
			case 4:
				choosePhraseStringRes	= R.string.Choose_parasha;
				btnsInARow				= 1;
				break;
		}


		contentLL = (LinearLayout) findViewById(R.id.contentLL);
		SharedFunctions.putBgColorForRootView(contentLL, MyApplication.settings.getValueFromSP(MyApplication.SP_BACKGROUND_COLOR, getResources().getInteger(R.color.defaultBackgroundColor)));

		TextView topChooseTextTV		= new TextView(this);
		topChooseTextTV.setText(getString(choosePhraseStringRes));
		topChooseTextTV.setGravity(Gravity.CENTER);
		contentLL.addView(topChooseTextTV);

		ArrayList<Map<String, String>> textAndValue = MyApplication.dbh.getTextAndValue(pageType, pageData);
		btns						= new Button[textAndValue.size()];

		int totalBtns				= textAndValue.size();
		// Ceiling division: 23 buttons at 5 per row gives 4 + 1 = 5 rows, the last holding 3
		// buttons; no results give zero rows.
		int rows					= totalBtns/btnsInARow + (totalBtns%btnsInARow == 0 ? 0 : 1);

		int btnCnt					= 0;
		for(int j=0; j<rows; j++)
		{
			LinearLayout subContentLL = new LinearLayout(this);
			subContentLL.setOrientation(LinearLayout.HORIZONTAL);
			subContentLL.setGravity(Gravity.CENTER);

			for (int t=0; t<btnsInARow; t++)
			{
				btns[btnCnt]	= new Button(this);
				btns[btnCnt].setTag(textAndValue.get(btnCnt).get("VALUE"));
				btns[btnCnt].setText(textAndValue.get(btnCnt).get("TEXT"));
				btns[btnCnt].setGravity(Gravity.CENTER);
				btns[btnCnt].setOnClickListener(this);
				subContentLL.addView(btns[btnCnt]);
				
				btnCnt++;
				// Stops the last, partly filled row once every button is placed; the check below
				// then ends the row loop.
				if(btnCnt==totalBtns) //breakout if we are done
					break;
			}
			contentLL.addView(subContentLL);
			
			if(btnCnt==totalBtns) //breakout if we are done
				break;
		}

		// The finished layout is also published to a static field on MyApplication.
		MyApplication.testContentLL				= contentLL;
	}
}
