/*
 * What a finished request hands to RequestCallBack.onSuccess: the body text, or the written file.
 */
package com.pelleza.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
