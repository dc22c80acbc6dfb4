/*
 * Collects an email, password and security entry, checks them, and posts only the email to the
 * server. A success reply stores all three in preferences, sets the one-time login flag and opens
 * the calculator. Meanwhile onCreate starts in-app billing setup, and a successful setup queries
 * the inventory. If the configured item was purchased it is consumed, and a successful consume
 * records that the app is already purchased. Views must be looked up before they are sized and
 * wired, and the SKU and public key must be read from resources before the billing helper is built
 * and queried.
 */
package com.calnevan.calculatorpro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.billing.util.IabHelper;
import com.android.billing.util.IabResult;
import com.android.billing.util.Inventory;
import com.android.billing.util.Purchase;
import com.calnevan.calculatorpro.R;
import com.calnevan.calculatorpro.alert.AlertOK;
import com.calnevan.calculatorpro.api.ActivityNetworkListener;
import com.calnevan.calculatorpro.api.ApiService;
import com.calnevan.calculatorpro.base.BaseActivity;
import com.calnevan.calculatorpro.calculator.CalculatorActivity;
import com.calnevan.calculatorpro.customviews.CustomButton;
import com.calnevan.calculatorpro.customviews.CustomEditText;
import com.calnevan.calculatorpro.customviews.CustomTextView;
import com.calnevan.calculatorpro.utils.AppUtils;
import com.splunk.mint.Mint;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This activity is used to get the user's email address, password and security entry
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ActivityNetworkListener{

	ImageView splashImageView,iconEmailImageView, iconPasswordImageView,iconSecurityImageView;
	CustomTextView appNameTextView,titleTextView;
	CustomEditText emailEditText,passwordEditText,securityEditText;
	LinearLayout logoLayout,contentLayout,btnLayout,emailLayout,passwordLayout,securityLayout;
	CustomButton submitButton;
	
	private ApiService mAPIService;
	private String email,password,security;
	

	String TAG = "Login IN APP PURCHASE";
	
	/**
	 * Filled from resources in onCreate; the inventory listener reads it only when called back, by
	 * which time it holds the configured item id.
	 */
	String SKU_INAPPITEM = "";
	String base64EncodedPublicKey = "";

	IabHelper mHelper;
	
	

	/**
	 * Runs after the inventory query started in onCreate's setup callback. A failed query does
	 * nothing. A found purchase that passes verifyDeveloperPayload is consumed and handed to
	 * mConsumeFinishedListener; otherwise only a log line is written.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			Log.d(TAG, "Query inventory finished.");

			if  (!result.isFailure()) {

				Log.d(TAG, "Query inventory was successful.");

				Purchase removeAdsPurchase = inventory.getPurchase(SKU_INAPPITEM);

				if (removeAdsPurchase != null && verifyDeveloperPayload(removeAdsPurchase)) {
					mHelper.consumeAsync(inventory.getPurchase(SKU_INAPPITEM), mConsumeFinishedListener);
					Log.d(TAG, "User has already purchased this item for removing ads. Write the Logic for removign Ads.");

				}
				else {
					Log.d(TAG, "Initial inventory query finished; enabling main UI.");
				}
			}
		}
	};

	/**
	 * Only a successful consume sets the isAppAlreadyPurchased preference; a failed one leaves it
	 * untouched and just logs.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (result.isSuccess()) {
				myPref.setBooleanValue("isAppAlreadyPurchased", true);
				Log.d(TAG, "Consumption successful. Provisioning.");
			}
			Log.d(TAG, "End consumption flow.");
		}
	};

	/**
	 * Reads the payload but returns true for every purchase, so the inventory listener's condition
	 * depends only on a purchase for the item existing.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		return true;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Both values must be loaded before the helper is constructed below: the key goes to its
		// constructor and the SKU is looked up in the inventory.
		SKU_INAPPITEM = getResources().getString(R.string.billing_app_item);
		base64EncodedPublicKey = getResources().getString(R.string.billing_public_api_key);
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		// Views must be found first, because setDynamicValues and setOnClickListeners dereference
		// these fields and would throw on null.
		initializeViews();
		setDynamicValues();
		setOnClickListeners();
		// The activity itself is passed in, and it implements the onResponse and onError callbacks
		// below.
		mAPIService = new ApiService(this, getLocalClassName());

		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);


		Log.d(TAG, "Starting setup.");

		// Setup is asynchronous; if it fails the callback returns without querying, so no purchase
		// is checked or consumed in this session.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					return;
				}

				Log.d(TAG, "Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
		
	}
	
	
	private void setOnClickListeners(){
		submitButton.setOnClickListener(this);
	}
	private void initializeViews() {
		splashImageView = (ImageView) findViewById(R.id.logoImageView);
		appNameTextView = (CustomTextView) findViewById(R.id.appTextView);
		titleTextView = (CustomTextView) findViewById(R.id.titleTextView);
		iconEmailImageView = (ImageView) findViewById(R.id.iconEmailImageView);
		emailEditText = (CustomEditText) findViewById(R.id.emailEditText);
		iconPasswordImageView = (ImageView) findViewById(R.id.iconPwdImageView);
		passwordEditText = (CustomEditText) findViewById(R.id.pwdEditText);
		iconSecurityImageView = (ImageView) findViewById(R.id.iconSecurityImageView);
		securityEditText = (CustomEditText) findViewById(R.id.securityEditText);
		logoLayout = (LinearLayout) findViewById(R.id.logoLayout);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		btnLayout = (LinearLayout) findViewById(R.id.btnLayout);
		emailLayout = (LinearLayout) findViewById(R.id.emailLayout);
		passwordLayout = (LinearLayout) findViewById(R.id.passwordLayout);
		securityLayout = (LinearLayout) findViewById(R.id.securityLayout);
		submitButton = (CustomButton) findViewById(R.id.submitButton);
	}
	
	private void setDynamicValues() {
		// Every size scales from the inherited screen height. For height 1000 the logo area is
		// 350, the logo is 120 by 120 with a 24 bottom margin, and content margins are 40. Row top
		// margins are 30, and icons are 40 by 40 with a 20 gap before the field.
		int logoLayoutHeight = (int) (height * 0.35);
		int logoHeight = (int) (height * 0.12);
		int logoWidth = logoHeight;
		int padding = (int) (logoHeight * 0.2);
		int titlePadding = (int) (height * 0.04);
		int layoutTopPadding = (int) (height * 0.03);
		int iconHW = (int) (height * 0.04);
		int editPaddingLeft = (int) (iconHW*0.5);

		// Each cast assumes the view sits in a LinearLayout; a different parent type would throw
		// ClassCastException.
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) splashImageView
				.getLayoutParams();
		params1.height = logoHeight;
		params1.width = logoWidth;
		params1.setMargins(0, 0, 0, padding);
		splashImageView.setLayoutParams(params1);

		LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) logoLayout
				.getLayoutParams();
		logoParams.height = logoLayoutHeight;
		logoLayout.setLayoutParams(logoParams);

		LinearLayout.LayoutParams contentParms = (LinearLayout.LayoutParams) contentLayout
				.getLayoutParams();
		contentParms.setMargins(titlePadding, titlePadding, titlePadding,
				titlePadding);
		contentLayout.setLayoutParams(contentParms);

		LinearLayout.LayoutParams btnParms = (LinearLayout.LayoutParams) btnLayout
				.getLayoutParams();
		// The button row gets no bottom margin, unlike the content block.
		btnParms.setMargins(titlePadding, titlePadding, titlePadding, 0);
		btnLayout.setLayoutParams(btnParms);

		LinearLayout.LayoutParams lParams1 = (LinearLayout.LayoutParams) emailLayout
				.getLayoutParams();
		lParams1.setMargins(0, layoutTopPadding, 0, 0);
		emailLayout.setLayoutParams(lParams1);
		LinearLayout.LayoutParams lParams2 = (LinearLayout.LayoutParams) passwordLayout
				.getLayoutParams();
		lParams2.setMargins(0, layoutTopPadding, 0, 0);
		passwordLayout.setLayoutParams(lParams2);
		LinearLayout.LayoutParams lParams3 = (LinearLayout.LayoutParams) securityLayout
				.getLayoutParams();
		lParams3.setMargins(0, layoutTopPadding, 0, 0);
		securityLayout.setLayoutParams(lParams3);

		LinearLayout.LayoutParams iconParams1 = (LinearLayout.LayoutParams) iconEmailImageView
				.getLayoutParams();
		iconParams1.height = iconHW;
		iconParams1.width = iconHW;
		iconParams1.setMargins(0, 0, editPaddingLeft, 0);
		iconEmailImageView.setLayoutParams(iconParams1);
		LinearLayout.LayoutParams iconParams2 = (LinearLayout.LayoutParams) iconPasswordImageView
				.getLayoutParams();
		iconParams2.height = iconHW;
		iconParams2.width = iconHW;
		iconParams2.setMargins(0, 0, editPaddingLeft, 0);
		iconPasswordImageView.setLayoutParams(iconParams2);
		LinearLayout.LayoutParams iconParams3 = (LinearLayout.LayoutParams) iconSecurityImageView
				.getLayoutParams();
		iconParams3.height = iconHW;
		iconParams3.width = iconHW;
		iconParams3.setMargins(0, 0, editPaddingLeft, 0);
		iconSecurityImageView.setLayoutParams(iconParams3);
	}
	
	/**
	 * Checks run in order and stop at the first failure, each showing one alert: empty email,
	 * malformed email, empty password, then a password under four characters (length 3 is
	 * rejected, 4 passes). The security entry is never validated. Only the email is sent; password
	 * and security stay in fields until a success reply saves them.
	 */
	private void saveUsrData() {
		email = emailEditText.getText().toString();
		password = passwordEditText.getText().toString();
		security = securityEditText.getText().toString();
		
		boolean isValidEmail = AppUtils.isEmailValid(email);
		
		if(email.length() == 0){
			new AlertOK(this).showpopup("Please enter email id");
		}else if(!isValidEmail){
			new AlertOK(this).showpopup("Please enter valid email Id");
		}else if(password.length() == 0){
			new AlertOK(this).showpopup("Please enter password");
		}else if(password.length() <= 3){
			new AlertOK(this).showpopup("Password length should be minimum 4 digits");
		}
		else {
			if(AppUtils.isNetworkAvailable(this)){
				String serverUrl = getString(R.string.api_add_email);
				HashMap<String, String> hParams = new HashMap<String, String>();
				hParams.put("email", email);
				mAPIService.setParams(hParams);
				// The add_email tag travels with the request, but onResponse does not check the
				// tag.
				mAPIService.makeStringPostRequest(serverUrl, "add_email");
			}
			else {
				// With no network the input is not sent and nothing is stored.
				Toast.makeText(this, "Active network connection not found", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Only the submit button is registered, so any other id falls to the no-op default.
		switch (v.getId()) {
		case R.id.submitButton:
			saveUsrData();
			break;
		default:
			break;
		}
	}
	@Override
	public <T> void onResponse(T response, String tagName) {
		if (response != null) {
			try {
				JSONObject json = new JSONObject(response.toString());
				if (json.getString("status").equals("1")) {
					String responseString = json.optString("msg", "");

					if (responseString.equalsIgnoreCase("Added Successfully")) {
						myPref.setStringValue("Email", email);
						myPref.setStringValue("Password", password);
						myPref.setStringValue("Security", security);
						myPref.setBooleanValue("OneTimeLogin", true);
						startActivity(new Intent(LoginActivity.this, CalculatorActivity.class));
						// Finishing removes login from the back stack, so Back from the calculator
						// does not return here.
						finish();
					}
				} else {
					Toast.makeText(this, "Failure response from server",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "Failure response from server",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onError(Object errorResponse, String tagName) {
		Toast.makeText(this, "Failed to connect to server",
				Toast.LENGTH_SHORT).show();
	}
}
