/*
 * Sends SDK API calls as Volley POST requests and passes the JSON replies to a CallBack. send adds
 * the common app fields to the xUtils RequestParams and flattens them into a map. It picks the log
 * host or the configured API site from the api name, shows a loader when tips are given, and
 * queues the request. A reply whose code is 1 goes to onApiSuccess and any other code goes to
 * onApiFailure; requestEnd then hides the loader. Every send overwrites the static mContext, and
 * all CallBack toasts use that context.
 */
package com.pelleza.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelleza.net.HtSyConfig;
import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.base.data.AppInfo;
import com.pelleza.sdk.base.login.LoginManager;
import com.pelleza.sdk.base.ui.LoadingProvider;
import com.pelleza.sdk.base.util.UserLogManager;
import com.pelleza.sdk.http.JSONRequest;
import com.pelleza.sdk.http.RequestQueueManager;
import com.pelleza.xutils.exception.HttpException;
import com.pelleza.xutils.http.RequestParams;
import com.pelleza.xutils.http.ResponseInfo;
import com.pelleza.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    /**
     * Uses the LoginManager singleton as the loading provider and passes no loading text, so no
     * loader is shown.
     */
    public static void send(Context context, String api, RequestParams params, CallBack callback) {
        send(context, api, params, callback, null, LoginManager.getInstance());
    }

    /**
     * Same as the shorter overload, but a non-empty loadingTips is shown through LoginManager's
     * loader.
     */
    public static void send(Context context, String api, RequestParams params, CallBack callback, String loadingTips) {
        send(context, api, params, callback, loadingTips, LoginManager.getInstance());
    }

    protected static Context mContext = null;

    public static void send(Context context, String api, RequestParams params, CallBack callback, String loadingTips, final LoadingProvider loadingProvider) {
        mContext = context;
        String url;
        // 日志请求和 普通请求
        if (api.contains("home")) {
            url = (HtSyConfig.getApiSite().isEmpty() ? "https://log.gamesdk.example/index.php/" : HtSyConfig.getApiSite()) + api;
        } else {
            url = HtSyNetConfig.mApiSite + api;
        }
        HtSyLog.w("发起请求:" + url);

        // The common fields must be added before the parameters are flattened below, or they would
        // not be sent.
        AppInfo.getDefault(context).fillCommon(params);

        if (!TextUtils.isEmpty(loadingTips)) {
            loadingProvider.showLoading(loadingTips);
        }

        final String requestUrl = url;
        Log.d("Volley Request url", url);
        // Set before queuing because requestEnd calls loadingProvider without a null check, on
        // both the reply and the error path.
        callback.loadingProvider = loadingProvider;

        // The query list is iterated without a null check, so RequestParams must return a list
        // here; the body list may be null or empty.
        List<NameValuePair> queryStringParams = params.getQueryStringParams();
        List<NameValuePair> bodyParams = params.getBodyParams();
        // 传递参数
        Map<String, String> volleyParams = new HashMap<>();
        for (Iterator<NameValuePair> it= queryStringParams.iterator(); it.hasNext();) {
            NameValuePair nameValue = it.next();
            volleyParams.put(nameValue.getName(), nameValue.getValue());
        }
        // Body entries are put after query entries, so a body value replaces a query value that
        // has the same name.
        if (bodyParams != null && bodyParams.size() > 0) {
            for (Iterator<NameValuePair> it= bodyParams.iterator(); it.hasNext();) {
                NameValuePair nameValue = it.next();
                volleyParams.put(nameValue.getName(), nameValue.getValue());
            }
        }

        JSONRequest<String> request = new JSONRequest<String>(Request.Method.POST, url, volleyParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Replies to log-host requests are not reported through
                            // UserLogManager, so log uploads create no further log traffic.
                            if (!requestUrl.contains("home")) {
                                UserLogManager.getInstance().sendLog("099_请求结束>>" + requestUrl + ">>" + response);
                            }
                            JSONObject data = new JSONObject(response);
                            // code is read with getString, so both a numeric 1 and the text "1"
                            // count as success. A reply that is not JSON, or has no code, ends
                            // the request and goes to onApiException, as in onSuccess below.
                            if (data.getString("code").equals("1")) {
                                callback.onApiSuccess(data);
                            } else {
                                callback.onApiFailure(data);
                            }
                            callback.requestEnd();
                        } catch (JSONException e) {
                            callback.requestEnd();
                            callback.onApiException(e, new ResponseInfo<String>(response));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport error only hides the loader and writes a log line; neither
                // onApiSuccess nor onApiFailure is called.
                callback.requestEnd();
                Log.d("Volley Error", "请求错误" + volleyError.getMessage());
            }
        });
        RequestQueueManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Base class for request callbacks: subclasses must implement onApiSuccess and may override
     * the failure and parse-error hooks. The xUtils onSuccess and onFailure entry points apply the
     * same code rule as the Volley listener in send.
     */
    public static abstract class CallBack extends RequestCallBack<String> {

        protected LoadingProvider loadingProvider;

        @Override
        public void onFailure(HttpException error, String msg) {
            requestEnd();
            Toast.makeText(mContext, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
            UserLogManager.getInstance().sendLog("011_请求失败" + msg);
            HtSyLog.w("onFailure : " + msg);

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            requestEnd();
            try {
                JSONObject json = new JSONObject(responseInfo.result);
                // getInt accepts 1 or "1". A missing or non-numeric code, or a body that is not
                // JSON, is sent to onApiException instead.
                if (json.getInt("code") == 1) {
                    onApiSuccess(json);
                } else {
                    onApiFailure(json);
                }
            } catch (Exception e) {
                onApiException(e, responseInfo);
            }
        }

        // 当返回数据成功 但是 code !=1
        public void onApiFailure(JSONObject json) throws JSONException {
            // Toasts the server's msg text; throws JSONException when the reply has no msg field.
            String msg = json.getString("msg");
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            HtSyLog.w("onApiFailure");
        }

        // 当服务端成功返回，但是解析错误时
        public void onApiException(Exception e, ResponseInfo<String> responseInfo) {
            e.printStackTrace();
            Toast.makeText(mContext, "解析服务端错误", Toast.LENGTH_SHORT).show();
            UserLogManager.getInstance().sendLog("012_解析失败" + responseInfo.result);
            HtSyLog.w("无法解析服务端返回的信息:" + responseInfo.result);
        }

        public abstract void onApiSuccess(JSONObject json) throws JSONException, InterruptedException;

        /**
         * The loader is hidden only while it is showing, so a second call for the same request
         * just logs.
         */
        public void requestEnd() {
            HtSyLog.w("请求结束:" + getRequestUrl());
            if (loadingProvider.isShowingLoading()) {
                loadingProvider.hideLoading();
            }
        }

    }

}
