/*
 * The parameters of one request: query-string pairs, form-body pairs and headers, each kept in
 * the order added. HttpUtils puts the query pairs in the URL and the body pairs in a POST body;
 * ApiServer flattens both lists into one form.
 */
package com.pelleza.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> headers = new ArrayList<NameValuePair>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    public List<NameValuePair> getBodyParams() {
        return bodyParams;
    }

    public List<NameValuePair> getHeaders() {
        return headers;
    }
}
