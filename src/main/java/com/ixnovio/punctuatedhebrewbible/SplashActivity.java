/*
 * Shows a splash image, checks the bible database on a background thread, fills the database when
 * the check fails, and then opens the main screen. The worker thread sends each step to
 * mainThreadHandler as string keys. The handler, created on the main thread, shows, updates and
 * dismisses the progress dialog, shows a toast and starts MainActivity. The key names sent in the
 * runnable must match the branches in handleMessage. The screen orientation is locked first, so
 * rotating the device does not recreate the activity while the thread and dialog are running.
 */
package com.ixnovio.punctuatedhebrewbible;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixnovio.relib.SharedFunctions;
import com.ixnovio.relib.ThreadMessageHandler;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends Activity {

	ProgressDialog loadingDialog;
	LinearLayout contentLL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		//Lock screen orientation to the current one
		int currentScreenOrientation = getResources().getConfiguration().orientation;
		if (currentScreenOrientation == Configuration.ORIENTATION_PORTRAIT) 
		{
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(currentScreenOrientation == Configuration.ORIENTATION_LANDSCAPE)
		{
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		contentLL = new LinearLayout(this);

		//Set background color
		SharedFunctions.putBgColorForRootView(contentLL, MyApplication.settings.getValueFromSP(MyApplication.SP_BACKGROUND_COLOR, getResources().getInteger(R.color.defaultBackgroundColor)));
		
		try {
			contentLL.setBackgroundResource(R.drawable.splash);
		}	catch(OutOfMemoryError e) {
			//Try to load a smaller pic
			for(int i=0;i<=4;i++) {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = (int)Math.pow(2, i);
				try {
					Bitmap preview_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash, options);
					BitmapDrawable drwBtmp = new BitmapDrawable(preview_bitmap);
					contentLL.setBackgroundDrawable(drwBtmp);
					break;
				}catch(OutOfMemoryError e2) {}
			}
		}
		contentLL.setOrientation(LinearLayout.VERTICAL);
		setContentView(contentLL);
		
        // create new thread
        Thread initializeAppData = new Thread(runnable);
        initializeAppData.start();
	}
    Runnable runnable = new Runnable(){
        @Override
        public void run() {
        	String keyToSend = "putProgressDialog";
        	// The title and message are joined with ';' because the handler splits this value on
        	// ';' into the dialog's title and message, so neither string may itself contain ';'.
        	String valToSend = getString(R.string.Preparing_application)+";"+getString(R.string.Verifing_bible_data_integrity)+"...";
        	new ThreadMessageHandler(keyToSend, valToSend, mainThreadHandler);
            //Check if the bible data loaded ok
        	Boolean valsLoadedOk = MyApplication.dbh.isDbOk();
        	if(!valsLoadedOk) {
        		keyToSend = "updateProgressDialogContent";
            	// The update branch shows only the text before the first ';', so this message
            	// joins its parts with a comma instead.
            	valToSend = getString(R.string.First_time_activation)+", "+getString(R.string.Initializing_bible_data)+"...";
            	new ThreadMessageHandler(keyToSend, valToSend, mainThreadHandler);
        		// This runs on the worker thread, which keeps the repopulation off the main
        		// thread. isDbOk is then checked again, so the result reflects the newly filled
        		// data.
        		initializeAppData();
        		//Double check if the bible data loaded ok
        		valsLoadedOk = MyApplication.dbh.isDbOk();
        	}
        	//Launch the main page
        	Map<String, String> stringKeysAndValues = new HashMap<String, String>();
        	stringKeysAndValues.put("dismissProgressDialog", "1");
        	// A toast is shown only on first use or when the data is still not valid; a normal
        	// start goes straight to the main screen.
        	if(MyApplication.dbh.isThisFirstTimeUsage || !valsLoadedOk) {
        		stringKeysAndValues.put("makeToast", getString(valsLoadedOk?R.string.Data_loaded_successfully:R.string.Data_load_Failed)+"!");
        	}
        	stringKeysAndValues.put("intentMainActivity", "1");
        	new ThreadMessageHandler(stringKeysAndValues, mainThreadHandler);
        }};
	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch views and dialogs.
	 */
	private Handler mainThreadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            Bundle myBundle = msg.getData();
            // One message can carry several keys, as the final one does, and each recognized key
            // triggers its own step.
            for(String key : myBundle.keySet().toArray(new String[0])) {
                if(key.equals("putProgressDialog")) {
					Log.d(getString(R.string.app_name), "Showing the dialog");
					String[] valsArr = myBundle.getString("putProgressDialog").split(";");
					loadingDialog = ProgressDialog.show(SplashActivity.this,
								  valsArr[0], valsArr[1], true);
                }
                else if (key.equals("updateProgressDialogContent")) {
					Log.d(getString(R.string.app_name), "Update the dialog content's text");
					String[] valsArr = myBundle.getString("updateProgressDialogContent").split(";");
					if(loadingDialog!=null && loadingDialog.isShowing()) {
						loadingDialog.setMessage(valsArr[0]);
					}
		        }
                else if(key.equals("dismissProgressDialog")) {
				Log.d(getString(R.string.app_name), "Dismissing the dialog");
					loadingDialog.dismiss();
					loadingDialog = null;
                }
                else if(key.equals("makeToast")) {
                	Log.d(getString(R.string.app_name), "Making Toast");
                	Toast.makeText(SplashActivity.this, myBundle.getString("makeToast"), Toast.LENGTH_SHORT).show();
                }
                else if(key.equals("intentMainActivity")) {
                	Log.d(getString(R.string.app_name), "Intent Main Activity");
                	Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
            		// finish() removes the splash from the back stack, so pressing Back on the
            		// main screen does not return here.
            		finish();
                }
                else if(key.equals("showAlertDialogWithOkButton")) {
				Log.d(getString(R.string.app_name), "showAlertDialogWithOkButton");
                }
            }
        }
    };

	private void initializeAppData() {
		MyApplication.dbh.repopulateDb();
	}
	
}
