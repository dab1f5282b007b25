package com.ixnovio.punctuatedhebrewbible;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnovio.relib.AdsHandler;
import com.ixnovio.relib.SharedFunctions;

/**
 * Settings screen: verse letters or numbers, each verse on a new line, and the background color.
 * Every change is stored at once; the other screens read it when they are built.
 */
public class PrefsActivity extends Activity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener
{
	// Radio button ids are the index into these two arrays plus one.
	static final int[] bgColors		= {R.color.defaultBackgroundColor, R.color.creamBackgroundColor, R.color.lightBlueBackgroundColor, R.color.lightGreenBackgroundColor};
	static final int[] bgColorNames	= {R.string.White, R.string.Cream, R.string.Light_blue, R.string.Light_green};

	LinearLayout contentLL;
	CheckBox verseLetterOrNumberCB, eachVerseInANewLineCB;
	RadioGroup bgColorRG;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		populateLayout();
		new AdsHandler(this, R.id.adView);
	}

	private void populateLayout()
	{
		contentLL						= (LinearLayout) findViewById(R.id.contentLL);
		int bgColor						= MyApplication.settings.getValueFromSP(MyApplication.SP_BACKGROUND_COLOR, getResources().getInteger(R.color.defaultBackgroundColor));
		SharedFunctions.putBgColorForRootView(contentLL, bgColor);

		verseLetterOrNumberCB			= new CheckBox(this);
		verseLetterOrNumberCB.setText(getString(R.string.Verse_letters_instead_of_numbers));
		verseLetterOrNumberCB.setChecked(MyApplication.settings.getValueFromSP(MyApplication.SP_VERSE_LETTER_OR_NUMBER, true));
		verseLetterOrNumberCB.setOnCheckedChangeListener(this);
		contentLL.addView(verseLetterOrNumberCB);

		eachVerseInANewLineCB			= new CheckBox(this);
		eachVerseInANewLineCB.setText(getString(R.string.Each_verse_in_a_new_line));
		eachVerseInANewLineCB.setChecked(MyApplication.settings.getValueFromSP(MyApplication.SP_EACH_VERSE_IN_A_NEW_LINE, true));
		eachVerseInANewLineCB.setOnCheckedChangeListener(this);
		contentLL.addView(eachVerseInANewLineCB);

		TextView bgColorTV				= new TextView(this);
		bgColorTV.setText(getString(R.string.Background_color));
		contentLL.addView(bgColorTV);

		bgColorRG						= new RadioGroup(this);
		for (int i=0; i<bgColors.length; i++)
		{
			RadioButton rb				= new RadioButton(this);
			rb.setId(i+1);
			rb.setText(getString(bgColorNames[i]));
			bgColorRG.addView(rb);
			if (getResources().getInteger(bgColors[i]) == bgColor)
				bgColorRG.check(i+1);
		}
		bgColorRG.setOnCheckedChangeListener(this);
		contentLL.addView(bgColorRG);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		String key						= (buttonView == verseLetterOrNumberCB) ? MyApplication.SP_VERSE_LETTER_OR_NUMBER : MyApplication.SP_EACH_VERSE_IN_A_NEW_LINE;
		MyApplication.settings.setValueToSP(key, isChecked);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		int bgColor						= getResources().getInteger(bgColors[checkedId-1]);
		MyApplication.settings.setValueToSP(MyApplication.SP_BACKGROUND_COLOR, bgColor);
		SharedFunctions.putBgColorForRootView(contentLL, bgColor);
	}
}
