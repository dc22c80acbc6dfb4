/*
 * Volley error callback that passes a failed request's error, together with the tag it was created
 * with, to the screen's ActivityNetworkListener, then closes the shared progress dialog.
 */
package com.calnevan.calculatorpro.api;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ActivityErrorListener implements Response.ErrorListener {
	
	private ActivityNetworkListener activityReference;
	private String requestTag;
    Dialog progressDialog;
	
	public ActivityErrorListener (ActivityNetworkListener context,String tagName, Dialog dialog){
		activityReference=context;
		requestTag=tagName;
        progressDialog = dialog;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if(activityReference!=null)
		{
			// Forwards the tag given at construction, the request's own tag.
			activityReference.onError(error, requestTag);
		}
        // Runs even when no listener is set, so a failed request does not leave the progress
        // dialog showing.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
	}
}
