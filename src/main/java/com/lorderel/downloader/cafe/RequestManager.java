/*
 * Lazily creates one process-wide holder of a Volley RequestQueue so all requests share a single
 * queue. The first getInstance call stores its context statically and builds the queue from that
 * context's application context; later calls return the same instance and ignore their context.
 */
package com.lorderel.downloader.cafe;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
    private static RequestManager instance;

    private RequestQueue requestQueue;
    private static Context context;

    private RequestManager(Context context) {
        RequestManager.context = context;
        requestQueue = getRequestQueue();
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Using the application context keeps the queue from being tied to one Activity's
            // lifetime.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

}
