/*
 * Hosts the vault screens in one fragment container and routes back presses and activity results
 * among them. Back handling depends on the fragment on top: detail and settings rebuild a fresh
 * list, the file manager either returns to the detail screen or steps back inside itself according
 * to "IsCloseManager", and anything else takes the default path. Screens that launch another app
 * set "isFileIntentCalled" so onUserLeaveHint keeps the activity open.
 */
package com.calnevan.calculatorpro.vault;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.calnevan.calculatorpro.R;
import com.calnevan.calculatorpro.base.BaseActivity;
import com.calnevan.calculatorpro.filemanager.FileManagerFragment;
import com.splunk.mint.Mint;

public class VaultActivty extends BaseActivity{

 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vault); 
        Mint.initAndStartSession(this,"YOUR_MINT_API_KEY");
		// The list is only added on first creation; after recreation the fragment manager restores
		// the existing fragments.
		if (savedInstanceState == null) {
 			callVaultFragment();
		}
	}

	@Override
    public void onBackPressed() {
		Fragment f = getFragmentManager().findFragmentById(R.id.fragment_container);
    	// Back from the detail or settings screen clears the back stack and the container and
    	// shows a fresh vault list.
    	if (f instanceof VaultDetailFragment || f instanceof SettingsFragment) {
  	    	callVaultFragment();
    	}else if (f instanceof FileManagerFragment) {
      	    boolean isClose = myPref.getBooleanValue("IsCloseManager");
    		if (isClose) {
     	    	callVaultDetailFragment();	
			} else {
    			((FileManagerFragment) f).backClick();
			}
		}else {
    		super.onBackPressed();
		}
 	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
 		Fragment f = getFragmentManager().findFragmentById(R.id.fragment_container);
 		// Only the detail screen receives results forwarded from this activity.
 		if (f != null && f instanceof VaultDetailFragment) {
			((VaultDetailFragment) f).onActivityResult(requestCode, resultCode, data);
 		} 
	}
 
	private void callVaultFragment() {
		VaultFragment bf = VaultFragment.newInstance();
		// Popping with a null name and the inclusive flag empties the whole back stack, and the
		// replace then removes every fragment added to the container.
		getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getFragmentManager().beginTransaction().replace(R.id.fragment_container, bf).commit();
    }

	private void callVaultDetailFragment() {
		// Reopens the detail screen at the position stored under "screenPosition".
		int screenPosition = myPref.getIntValue("screenPosition");
		VaultDetailFragment bf = VaultDetailFragment.newInstance(screenPosition);
		getFragmentManager().beginTransaction().add(R.id.fragment_container, bf, "vaultDetail").addToBackStack("vaultDetail").commit();
	}
	
	// Closes the vault when the user leaves it, unless an external intent was launched
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		boolean isFileIntentCalled = myPref.getBooleanValue("isFileIntentCalled");
		if (!isFileIntentCalled) {
			finish();
		}
		// Cleared on every leave hint, so a set flag covers only one departure.
		myPref.setBooleanValue("isFileIntentCalled", false);
	} 
 	
}
