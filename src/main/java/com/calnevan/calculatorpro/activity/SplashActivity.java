/*
 * Shows a sized logo, then decides where to go. With a network it requests a version check and
 * waits for the reply; without one it waits one second. Either route normally ends in
 * startNavigation, which opens the calculator if the OneTimeLogin preference is set and the login
 * screen otherwise, then finishes. A version mismatch instead shows an update dialog and does not
 * navigate.
 */
package com.calnevan.calculatorpro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnevan.calculatorpro.R;
import com.calnevan.calculatorpro.alert.AlertOK;
import com.calnevan.calculatorpro.api.ActivityNetworkListener;
import com.calnevan.calculatorpro.api.ApiService;
import com.calnevan.calculatorpro.base.BaseActivity;
import com.calnevan.calculatorpro.calculator.CalculatorActivity;
import com.calnevan.calculatorpro.customviews.CustomTextView;
import com.calnevan.calculatorpro.utils.AppUtils;
import com.splunk.mint.Mint;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements ActivityNetworkListener{
	
	ImageView splashImageView;
	CustomTextView appNameTextView;
	private ApiService mAPIService;
	Handler handler;
	Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		AppUtils.renameToDuplicateFile();
		initializeViews();
		setDynamicValues();

		mAPIService = new ApiService(this, getLocalClassName());
		if(AppUtils.isNetworkAvailable(this)){
			String serverUrl = getString(R.string.api_version_check);
			mAPIService.makeStringGetRequest(serverUrl, "version_check");
		}
		else{
			// No network skips the version check entirely.
			startTimerThread();	
		}
	}
	
	private void startTimerThread() {
		handler = new Handler();
		runnable =  new Runnable() {
			@Override
			public void run() {
				startNavigation();
			}
		};
		// onDestroy removes this callback so navigation does not fire after the activity is gone.
		handler.postDelayed(runnable, 1000);
	}

	private void initializeViews() {
		splashImageView = (ImageView) findViewById(R.id.logoImageView);
		appNameTextView = (CustomTextView) findViewById(R.id.appTextView);
	}
	
	private void setDynamicValues() {
		// For height 1000 the logo is 150 by 150 with a 30 bottom margin.
		int logoHeight = (int) (height*0.15);
		int logoWidth = logoHeight;
		int padding = (int) (logoHeight*0.2);
		
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) splashImageView.getLayoutParams();
		params1.height = logoHeight;
		params1.width = logoWidth;
		params1.setMargins(0, 0, 0, padding);
		splashImageView.setLayoutParams(params1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(handler!=null){
			handler.removeCallbacks(runnable);
		}
	}
	
	@Override
	public <T> void onResponse(T response, String tagName) {
		if (response != null) {
			try {
				JSONObject json = new JSONObject(response.toString());
				if (json.getString("status").equals("1")) {
					String android_version= json.getString("andriondversion");
					String current_app_version="2.0";
					if(android_version.equalsIgnoreCase(current_app_version))
					{
						startNavigation();
					}
					else
					{				    	
						new AlertOK(this).updateAvailableDialog("An update for the application is available");	
					}


				} else {
					startNavigation();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				startNavigation();
			}
		}
	}
	@Override
	public void onError(Object errorResponse, String tagName) {
		startNavigation();
	}

	public void startNavigation() {
		// The flag is set by LoginActivity after a successful add_email reply.
		boolean oneTimeLogin = myPref.getBooleanValue("OneTimeLogin");
		if(oneTimeLogin){
			startActivity(new Intent(SplashActivity.this, CalculatorActivity.class));
		}
		else{
			startActivity(new Intent(SplashActivity.this, LoginActivity.class));
		}
		// Finishing keeps the splash screen out of the back stack.
		finish();
	}
	
}
