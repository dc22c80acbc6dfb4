package com.calnevan.calculatorpro.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Holds the one Volley request queue of the app. It sends through HttpURLConnection (HurlStack),
 * the stack Volley picks on every Android version the app runs on.
 */
public class RequestManager {

    private static RequestManager instance;
    private final RequestQueue requestQueue;

    /**
     * The context is only read for its cache directory and is not kept.
     */
    private RequestManager(Context context) {
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        // start() launches the queue's dispatcher threads; without it, added requests would never
        // be sent.
        requestQueue.start();
    }

    /**
     * Synchronized so two first callers cannot build two queues.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag lets requests be cancelled together through the queue's cancelAll.
        request.setTag(tag);
        requestQueue.add(request);
    }
}
