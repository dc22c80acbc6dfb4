package com.calnevan.calculatorpro.api;

import android.app.Dialog;

import com.android.volley.Response;

/**
 * Volley success callback that hides the progress dialog and forwards the response with the
 * request's tag to the listener.
 */
public class ActivityResponseListener<T> implements Response.Listener<T> {

    private ActivityNetworkListener activityReference;
    private String requestTag;
    Dialog progressDialog;

    public ActivityResponseListener(ActivityNetworkListener context, String tagName, Dialog dialog) {
        activityReference = context;
        requestTag = tagName;
        progressDialog = dialog;
    }

    @Override
    public void onResponse(T response) {
        // Volley delivers responses on the main thread, so the dialog can be dismissed here,
        // before the listener runs.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (activityReference != null) {
            activityReference.onResponse(response, requestTag);
        }
    }
}
