/*
 * A Volley request that sends params as a UTF-8 form body and delivers the reply body as text
 * (UTF-8 unless the reply names a charset). It is not retried, so a slow POST is never sent twice,
 * and a null parameter value is sent as an empty one.
 */
package com.pelleza.sdk.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class JSONRequest<T> extends Request<T> {

    private static final int TIMEOUT_MS = 15000;

    private final Map<String, String> mParams = new HashMap<String, String>();
    private final Response.Listener<T> mListener;

    public JSONRequest(int method, String url, Map<String, String> params, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                mParams.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        return Response.success((T) text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
