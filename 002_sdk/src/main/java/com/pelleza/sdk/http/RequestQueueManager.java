/*
 * The one Volley queue of the SDK. HtSyBase calls init when it is built; getInstance returns null
 * before that.
 */
package com.pelleza.sdk.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueManager {

    private static RequestQueueManager mInstance;
    private final RequestQueue mRequestQueue;

    private RequestQueueManager(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /** Only the first call builds the queue. */
    public static synchronized void init(Context context) {
        if (mInstance == null) {
            mInstance = new RequestQueueManager(context);
        }
    }

    public static RequestQueueManager getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
