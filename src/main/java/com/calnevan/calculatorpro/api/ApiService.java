/*
 * Sends Volley GET and POST string requests for a screen, which must implement
 * ActivityNetworkListener because the constructor casts the Context to it. Each request gets
 * response and error listeners that carry the caller's tag and the one progress dialog created in
 * the constructor. Results therefore come back to the screen by tag, and the error listener closes
 * the dialog. For POST, setParams must be called before makeStringPostRequest, because the map is
 * read while the request is being built.
 */
package com.calnevan.calculatorpro.api;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.calnevan.calculatorpro.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class ApiService  {

    Context context;
    /**
     * Queue tag for every request this service adds, separate from the per-request tag handed to
     * the listeners; the constructor replaces the class-name default with the caller's tag.
     */
    private String tagName = ApiService.class.getSimpleName();
    private HashMap<String, String> params;
    private RequestManager requestSession;
    private ActivityNetworkListener nListener;
    Dialog progressDialog;

    /**
     * Timeout in milliseconds for the first attempt of each request.
     */
    private static int SOCKET_TIMEOUT = 20000;

    public ApiService(Context context, String tag) {
        this.context = context;
        this.tagName = tag;
        nListener = (ActivityNetworkListener) context;
        progressDialog = AppUtils.showDialog(context);
        initialize();
    }

    public void initialize() {
        requestSession = RequestManager.getInstance(context.getApplicationContext());
    }


    public void makeStringGetRequest(String url, String tag) {
        /**
         * url has space at file name so we need to replace space with following
         */
        url = url.replaceAll(" ", "%20");

        // "uploadimage" (exact case) and "version_check" (any case) run without the progress
        // dialog; any other tag shows it.
        if (!tag.equals("uploadimage") && !tag.equalsIgnoreCase("version_check")) {
            AppUtils.showProgressDialog(progressDialog);
        }

        ActivityResponseListener<String> resultListener = new ActivityResponseListener<String>(nListener, tag, progressDialog);
        ActivityErrorListener errorListener = new ActivityErrorListener(nListener, tag, progressDialog);

        StringRequest req = new StringRequest(Request.Method.GET, url, resultListener, errorListener);
        req.setRetryPolicy(getRetryPolicy());
        // Caching is off, so every GET goes to the server instead of reusing an earlier response.
        req.setShouldCache(false);
        requestSession.addToRequestQueue(req, tagName);
    }

    public void makeStringPostRequest(String url, final String tag) {

        // Here only "uploadimage" skips the dialog, and the comparison is case-sensitive.
        if (!tag.equals("uploadimage")) {
            AppUtils.showProgressDialog(progressDialog);
        }

        ActivityResponseListener<String> resultListener = new ActivityResponseListener<String>(nListener, tag, progressDialog);
        ActivityErrorListener errorListener = new ActivityErrorListener(nListener, tag, progressDialog);

        // The params set now are the ones sent, whatever is set before the request goes out.
        final HashMap<String, String> requestParams = getParamsValues();
        // getParams is overridden so Volley form-encodes the map as the POST body; a null map is
        // replaced by an empty one, so no parameters are sent.
        StringRequest req = new StringRequest(Request.Method.POST, url, resultListener, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                return requestParams != null ? requestParams : new HashMap<String, String>();
            }
        };

        req.setRetryPolicy(getRetryPolicy());
        requestSession.addToRequestQueue(req, tagName);
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, String> getParamsValues() {
        return params;
    }
    /**
     * One retry with a backoff multiplier of 1.0: Volley adds timeout × multiplier after a failed
     * attempt, so the first try waits 20 s and the retry 40 s, up to about 60 s before the error
     * listener runs.
     */
    private RetryPolicy getRetryPolicy() {
        return new DefaultRetryPolicy(SOCKET_TIMEOUT,
                1,
                1.0F);
    }
}
