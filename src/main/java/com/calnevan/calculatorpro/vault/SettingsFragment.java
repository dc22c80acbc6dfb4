/*
 * Shows the vault's settings as a preference screen whose email and password summaries are read
 * from PreferencesManager and whose text edits are copied back into it by
 * onSharedPreferenceChanged. The backup entry opens a multi-choice dialog given TAG_SCREEN_NAME,
 * and onEvent listens for a local broadcast with that same action, turns the selection into file
 * paths from DataBaseHelper and passes them to AppUtils.backupDatas. The preference listener and
 * the receiver are registered in onResume and removed in onPause, so they only react while the
 * screen is in the foreground. Share, rate and backup set the "isFileIntentCalled" flag so that
 * VaultActivty.onUserLeaveHint does not finish the vault when another app takes over.
 */
package com.calnevan.calculatorpro.vault;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calnevan.calculatorpro.R;
import com.calnevan.calculatorpro.alert.AlertOK;
import com.calnevan.calculatorpro.customviews.CustomTextView;
import com.calnevan.calculatorpro.db.DataBaseHelper;
import com.calnevan.calculatorpro.sounds.Effects;
import com.calnevan.calculatorpro.utils.AppUtils;
import com.calnevan.calculatorpro.utils.PreferencesManager;

import java.util.ArrayList;

public class SettingsFragment extends PreferenceFragment implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener { 

	 /**
	  * Used both as the argument to the backup dialog and as the broadcast action in onResume,
	  * which ties the dialog's reply to onEvent.
	  */
	 private static String TAG_SCREEN_NAME = "SettingsFragment";
	//local var
	public int width, height;
	public PreferencesManager myPref;
	SharedPreferences pref = null;

	RelativeLayout abLayout; 
	CustomTextView abTextView;
	ImageView backImageView; 
	RelativeLayout backLayout;
	ListView listView;
	/**
	 * Opened and closed around each backup query in onEvent rather than held open for the
	 * fragment's lifetime.
	 */
	public DataBaseHelper sqlite = null;

	public static SettingsFragment newInstance() {
		SettingsFragment fragment = new SettingsFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args); 
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These must be set here, before onCreateView, because the summaries read myPref and
		// setDynamicValues needs height.
		sqlite = new DataBaseHelper(getActivity());
		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		myPref = new PreferencesManager(getActivity());
		width = myPref.getIntValue("ScreenWidth");
		height = myPref.getIntValue("ScreenHeight"); 
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container,
				false); 
 

		String email = myPref.getStringValue("Email"); 
		// The password is shown masked, one dot a character.
		String password = myPref.getStringValue("Password").replaceAll(".", "\u2022");
 
 
		// A stored empty string, for either value, gives an empty summary, so a placeholder is
		// shown instead; a masked password has the same length as the real one, so this check
		// still works after masking.
		if (email.length() == 0){
			email = "username@domain.com";
		} 
		if (password.length() ==0){
			password = "change password";
		}
		// The keys used with findPreference must exist in R.xml.preferences; findPreference
		// returns null for an unknown key and the following call would then throw.
		EditTextPreference emailPreference = (EditTextPreference) findPreference("email");
		emailPreference.setSummary(email);

		EditTextPreference passwordPreference = (EditTextPreference) findPreference("password");
		passwordPreference.setSummary(password);

		Preference backupPreference = findPreference("backup");
		backupPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				AlertOK a = new AlertOK(getActivity());
				a.showMultiChoiceDialog(TAG_SCREEN_NAME);
 				// Returning false leaves the click unconsumed, so the preference's default click
 				// handling still runs.
 				return false;
			}
		});

		Preference sharePreference = findPreference("shareapp");
		sharePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Set before the chooser starts so that leaving for the chosen app does not finish
				// the vault; VaultActivty clears the flag on each leave hint.
				myPref.setBooleanValue("isFileIntentCalled", true);
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = "Here is the share content body";
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent,
						"Share via"));

				return false;
			}
		});
		
		Preference ratePreference = findPreference("rateapp");
		ratePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				openAppInPlayStore(getActivity());
 				return false;
			}
		});  
		initializeViews(view);
		setDynamicValues();
		setOnClickListeners();



		return view;
	}

	/**
	 * Sets the same leave flag, then opens the store's details page for this app, built from the
	 * package name of the given context.
	 */
	public void openAppInPlayStore(Context ctx) {
		myPref.setBooleanValue("isFileIntentCalled", true);
		String appPackageName = ctx.getPackageName(); // package name of the app
		Intent goToMarket = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse("market://details?id=" + appPackageName));
		ctx.startActivity(goToMarket);
	}

	private void setOnClickListeners() {
		backImageView.setOnClickListener(this);
		backLayout.setOnClickListener(this);
 	}

	private void initializeViews(View view) {
		abLayout = (RelativeLayout) view.findViewById(R.id.actionBarLayout); 
		abTextView = (CustomTextView) view.findViewById(R.id.abtitleTextView);
		backImageView = (ImageView) view.findViewById(R.id.backImageView); 
		backLayout = (RelativeLayout) view.findViewById(R.id.backLayout); 
		listView = (ListView) view.findViewById(android.R.id.list); 


	}

	private void setDynamicValues() {
 		// Sizes scale with the stored screen height, e.g. height 1920 gives abHeight 153,
 		// abPadding 51, abIconHW 76, padding 38, and back icon side margins of 51/1.2 = 42.
 		int abHeight = (int) (height * 0.08);

 		int abPadding = abHeight / 3;

 		int abIconHW = (int) (abHeight * 0.50);
 		int padding = (int) (height * 0.02);
	
		// The casts require the action bar and list to sit in a LinearLayout and the back views in
		// a RelativeLayout in fragment_settings; another parent type gives a ClassCastException.
		LinearLayout.LayoutParams abParams = (LinearLayout.LayoutParams) abLayout.getLayoutParams();
		abParams.height = abHeight;
		abLayout.setLayoutParams(abParams);
		abLayout.setPadding(0, 0, abPadding, 0);

		RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
		backLayoutParams.height = abHeight;
		backLayoutParams.width = abHeight;
		backLayout.setLayoutParams(backLayoutParams);

		RelativeLayout.LayoutParams iconParams0 = (RelativeLayout.LayoutParams) backImageView.getLayoutParams();
		iconParams0.height = abIconHW;
		iconParams0.width = abIconHW;
		iconParams0.setMargins((int)(abPadding/1.2), 0, (int)(abPadding/1.2), 0);
		backImageView.setLayoutParams(iconParams0);


		LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
		listParams.setMargins(padding, padding, padding, padding);
		listView.setLayoutParams(listParams);
 	}

	@Override
	public void onClick(View v) {
		// The sound plays for every click; both back views then go to the activity's
		// onBackPressed, which for this fragment rebuilds the vault list.
		Effects.getInstance().playSound(Effects.SOUND_1);
		switch (v.getId()) { 
		case R.id.backImageView:
		case R.id.backLayout:
			getActivity().onBackPressed();
			break;
 		}
	}
		  
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregistering in onPause so neither listener outlives the visible
		// screen.
		pref.registerOnSharedPreferenceChangeListener(this);
		IntentFilter intentFilter = new IntentFilter(TAG_SCREEN_NAME);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onEvent, intentFilter);
	}

	// Receives the backup selection and backs up the matching files
	public BroadcastReceiver onEvent = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without extras or with an empty selection do nothing.
			Bundle b = intent.getExtras();
			if ( b != null ){
				String selection = b.getString("selection");

				if (selection != null && selection.length()>0) {
					AppUtils.renameToOriginalFile();

					// Spaces are stripped before the query, so a selection of "Image Files" is
					// passed as "ImageFiles".
					String selectedType = selection.replaceAll(" ", "");
					sqlite.opendatabase();
					Cursor dataCursor = sqlite.readMeditaFilesBasedOnSelection(selectedType);
					ArrayList<String> filePaths = new ArrayList<String>();
					// An empty result leaves filePaths empty, and backupDatas is still called with
					// that empty list.
					if (dataCursor.getCount() > 0) {
						if (dataCursor.moveToFirst()) {
							do {
								String copiedFilePath = dataCursor.getString(dataCursor
										.getColumnIndex("CopiedFilePath"));
								// Only the literal "/.hidecal/" segment is rewritten because the
								// dot is escaped, e.g. "/x/.hidecal/a.jpg" becomes
								// "/x/hidecal/a.jpg".
								copiedFilePath = copiedFilePath.replaceAll("/\\.hidecal/", "/hidecal/");
								filePaths.add(copiedFilePath);
								Log.e("copiedFilePath", copiedFilePath + "");
							} while (dataCursor.moveToNext());
						}
					}

					// The cursor is closed before the database it reads from.
					dataCursor.close();
					sqlite.closedatabase();
					// Set before the hand-off so that, if the backup leaves the app,
					// onUserLeaveHint keeps the vault open.
					myPref.setBooleanValue("isFileIntentCalled", true);
					String emailId = myPref.getStringValue("Email");
					AppUtils.backupDatas(getActivity(), emailId, filePaths);
				}

			}



		}
	};


	@Override
    public void onPause() {
        super.onPause();
		// Undoes both registrations from onResume.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onEvent);
		pref.unregisterOnSharedPreferenceChangeListener(this);
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only text preferences update their summary and are mirrored into the app's own
		// preference keys, which are capitalised. The password and security entry show masked.
		Preference pref = findPreference(key);
		// Other preference types, such as the click-only entries, are ignored here.
		if (pref instanceof EditTextPreference) {
			EditTextPreference etp = (EditTextPreference) pref;
			// The summary shows email in plain text and masks every other text preference one dot
			// per character, e.g. "abc1" shows as four dots.
			pref.setSummary(key.equals("email") ? etp.getText() : etp.getText().replaceAll(".", "\u2022"));
			if (key.equals("email")){
				// Values are copied to the capitalised keys that onCreateView reads, so the
				// summaries match on the next visit.
				myPref.setStringValue("Email", etp.getText().toString());
			}else if (key.equals("password")){
				myPref.setStringValue("Password", etp.getText().toString());
			}else if (key.equals("security")){
				myPref.setStringValue("Security", etp.getText().toString());
			}
		}	
	}
 
}
