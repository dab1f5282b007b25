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

		verseLetterOrNumberCB			= addCheckBox(R.string.Verse_letters_instead_of_numbers, MyApplication.SP_VERSE_LETTER_OR_NUMBER);
		eachVerseInANewLineCB			= addCheckBox(R.string.Each_verse_in_a_new_line, MyApplication.SP_EACH_VERSE_IN_A_NEW_LINE);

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

	/**
	 * A check box for a setting that is on by default; its tag is the setting's key.
	 */
	private CheckBox addCheckBox(int textRes, String key)
	{
		CheckBox cb						= new CheckBox(this);
		cb.setTag(key);
		cb.setText(getString(textRes));
		cb.setChecked(MyApplication.settings.getValueFromSP(key, true));
		cb.setOnCheckedChangeListener(this);
		contentLL.addView(cb);
		return cb;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		MyApplication.settings.setValueToSP((String) buttonView.getTag(), isChecked);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		int bgColor						= getResources().getInteger(bgColors[checkedId-1]);
		MyApplication.settings.setValueToSP(MyApplication.SP_BACKGROUND_COLOR, bgColor);
		SharedFunctions.putBgColorForRootView(contentLL, bgColor);
	}
}
