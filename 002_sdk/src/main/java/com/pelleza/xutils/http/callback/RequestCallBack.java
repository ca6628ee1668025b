/*
 * Receives the outcome of one HttpUtils request on the main thread. HttpUtils sets the request URL
 * (query string included) before it starts; the user tag is the caller's own object.
 */
package com.pelleza.xutils.http.callback;

import com.pelleza.xutils.exception.HttpException;
import com.pelleza.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    private String requestUrl;
    private Object userTag;

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }
}
