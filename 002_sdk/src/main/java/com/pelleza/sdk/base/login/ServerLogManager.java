/*
 * Game-event logs for the server (open, choose server, create role) and the common JSON of event
 * logs. apiSendLog posts the caller's params to path through ApiServer, which adds the common
 * fields; name only labels the local log lines. A log shows no loader and no toast.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;

import com.pelleza.net.HtSyLog;
import com.pelleza.sdk.ApiServer;
import com.pelleza.sdk.base.data.AppInfo;
import com.pelleza.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ServerLogManager {

    public static void apiSendLog(Context context, final String name, String path, RequestParams params) {
        ApiServer.send(context, path, params, new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject json) {
                HtSyLog.w(name + " sent");
            }

            @Override
            public void onApiFailure(JSONObject json) {
                HtSyLog.w(name + " refused: " + json);
            }

            @Override
            public void requestEnd() {
            }
        });
    }

    /**
     * The common request fields as JSON, plus event_type when eventType is not empty. Before
     * AppInfo is set up only event_type can be present.
     */
    public static JSONObject getCommonJson(Context context, String eventType) {
        JSONObject json = new JSONObject();
        try {
            if (AppInfo.instance() != null) {
                for (Map.Entry<String, String> entry : AppInfo.instance().getCommonParam().entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            if (eventType != null && eventType.length() > 0) {
                json.put("event_type", eventType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The event log as one body field, data, holding the JSON text. */
    public static RequestParams getEventRequestParams(JSONObject json) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", json == null ? "{}" : json.toString());
        return params;
    }
}
