/*
 * Keeps SDK event and failure logs in SharedPreferences and uploads the failure log in the
 * background. record appends bracketed text entries to one preferences file. recordFailedLog adds
 * a JSON object to the stored failure array, reloaded into mEvents, and rewrites it in a second
 * file. send merges that array with any batch saved from an earlier failed upload, waits two
 * seconds on the Activity's window, then runs SendResultTask. The task result either clears both
 * stored logs or saves the merged batch in place of the failure log for the next send.
 */
package com.pelleza.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.pelleza.sdk.base.login.ServerLogManager;
import com.pelleza.sdk.base.util.TextUtil;
import com.pelleza.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLog {

    /**
     * EVENT_LOG_FILE holds failure logs and the unsent batch; EVENT_LOG_GOOGLE holds record's text
     * entries. EVENT_LOG_FIELD and EVENT_LOG_SEND are the keys inside those files.
     */
    private static String EVENT_LOG_FILE = "event_log_base";
    private static String EVENT_LOG_GOOGLE = "event_log_google";
    private static String EVENT_LOG_FIELD = "events";
    private static String EVENT_LOG_SEND = "event_sending";

    /**
     * Static text that send builds and the onFailed callback later saves, so the callback stores
     * the batch that send built.
     */
    private static String sendLog;

    private static final String TAG = "event";
    /**
     * The stored failure array, reloaded by each recordFailedLog call before it adds its entry,
     * and serialized whole every time.
     */
    private static ArrayList<JSONObject> mEvents = new ArrayList<JSONObject>();

    public static String getLastEventId(){
        return getLastEvent("id");
    }

    private static JSONObject mLastEvent = null;
    /**
     * Returns "" when no last event is set or the key is absent.
     */
    private static String getLastEvent(String key) {
        String ret = "";
        try {
            if ( mLastEvent != null ) {
                ret = mLastEvent.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }


    public static void record(Context context, String actionId, String actionName, String actionValue) {
    }

    public static void record(Context context, String actionId, String actionName, String actionValue, boolean isGoogleLog) {
        // Only writes when isGoogleLog is true. Entries are concatenated as text rather than JSON:
        // an existing "[a,b,c]" plus a new event d,e,f becomes "[a,b,c][d,e,f]".
        if(isGoogleLog){
        try {
            DebugUtil.dev(TAG, "-- " + actionId + ", " + actionName + ", " + actionValue +" context:"+context);
            SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_GOOGLE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            String event = "[" + actionId + "," + actionName + "," + actionValue + "]";
            String saveLog = readEventLog(context);
            editor.putString(EVENT_LOG_FIELD, saveLog + event);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    }

    /*
     * 记录失败日志
     */
    public static void recordFailedLog(Context context, int action, String reason, String ping) {
        try {
            SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_APPEND);
            SharedPreferences.Editor editor = sp.edit();

            JSONObject eventJson = new JSONObject();
            // A failed put is only printed, so the object is still added with whatever fields were
            // set.
            try {
                eventJson.put("action", action);
                eventJson.put("reason", reason);
                eventJson.put("ping", ping);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mEvents.clear();
            strToArr(mEvents, readFailedLog(context));
            mEvents.add(eventJson);
            // The stored value is the saved array plus the new entry, which replaces what was
            // saved before.
            editor.putString(EVENT_LOG_FIELD, arrToStr(mEvents));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 将事件列表转为JSON数组字符串
     */
    private static String arrToStr(ArrayList<JSONObject> list) {
        JSONArray eventArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            eventArray.put(list.get(i));
        }

        return eventArray.toString();
    }

     /**
      * Appends each parsed element to arr. It returns false on a parse error or a non-object
      * element, and arr may already be partly filled at that point.
      */
     private static boolean strToArr(ArrayList<JSONObject> arr, String str) {
        boolean ret = true;

        try {
            JSONArray oldJson = new JSONArray(str);
            for (int i = 0; i < oldJson.length(); ++i) {
                arr.add((JSONObject) oldJson.get(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
            ret = false;

        }

        return ret;
    }

    public static void clearFailedLog(Context context) {
        SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
        sp.edit().putString(EVENT_LOG_FIELD, "").commit();
    }

    public static void clearEventLog(Context context) {
        SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_GOOGLE, Context.MODE_PRIVATE);
        sp.edit().putString(EVENT_LOG_FIELD, "").commit();
    }

    public static String readFailedLog(Context context) {
        SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
        return sp.getString(EVENT_LOG_FIELD, "");
    }

    public static String readEventLog(Context context) {
        SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_GOOGLE, Context.MODE_PRIVATE);
        return sp.getString(EVENT_LOG_FIELD, "");
    }

    private static void saveFailSend(Context context, String sendLog) {
        SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_APPEND);
        sp.edit().putString(EVENT_LOG_SEND, sendLog).commit();
    }

    private static void clearSaveFailLog(Context context) {
        SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_APPEND);
        sp.edit().putString(EVENT_LOG_SEND, "").commit();
    }

    private static String sendEventLog(Context context, String eventLogs) {
        return "";
    }

    private static SendResultTask mSendResultTask = null;

    private static class SendResultTask extends AsyncTask<String, Void, String> {
        private long start = System.currentTimeMillis();
        private Context context;

        private SendResultTask(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets start so it measures from the moment execution begins, not from construction.
            start = System.currentTimeMillis();
        }

        @Override
        protected String doInBackground(String... params) {
            String ret = null;

            try {
                String eventLogs = params[0];
                // Any exception turns the result into null.
                ret = sendEventLog(context, eventLogs);

            } catch (Exception e) {
                e.printStackTrace();
                SLog.e(e);
                ret = null;
            }

            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject json = new JSONObject(result);
                // Success requires a "code" field whose value equals the string "1"; any parse
                // failure is treated as onFailed.
                if (json.has("code") && "1".equals(json.get("code"))) {
                    onSucceed();
                } else {
                    onFailed();
                }
            } catch (JSONException e) {
                onFailed();
            }

            // Clearing the field lets the next send start a new upload; while it is set, send does
            // nothing.
            mSendResultTask = null;
        }

        void onSucceed() {}

        void onFailed() {}
    }

    /**
     * 组装上报参数：data 节点下包含 common 公共信息和 login_fail 日志数组
     */
    public static RequestParams getEventLogParams(Context context, String eventInfo) {
        // saveLogJson always starts as a new empty object, so the data, common and login_fail
        // lookups all fall through to new objects. login_fail is then parsed from eventInfo, and
        // common is replaced by ServerLogManager's common JSON. Invalid eventInfo is only printed
        // and leaves data without login_fail.
        JSONObject json = ServerLogManager.getCommonJson(context, "");

        JSONObject saveLogJson = null;
        JSONObject dataJsonObject = null;
        JSONObject commonJsonObject = null;
        JSONArray nodeJsonArray = null;

        try {
            int i = 0;

            if (i == 0) {
                saveLogJson = new JSONObject();
            }

            // data节点
            if (!saveLogJson.isNull("data")) {
                dataJsonObject = saveLogJson.getJSONObject("data");
            }

            if (dataJsonObject == null) {
                dataJsonObject = new JSONObject();
            }

            if (!dataJsonObject.isNull("common")) {
                commonJsonObject = dataJsonObject.getJSONObject("common");
            }

            if (commonJsonObject == null) {
                commonJsonObject = new JSONObject();
            }

            if (!dataJsonObject.isNull("login_fail")) {
                nodeJsonArray = dataJsonObject.getJSONArray("login_fail");
            }

            // 日志节点
            if (nodeJsonArray == null) {
                nodeJsonArray = new JSONArray(eventInfo);
            }

            dataJsonObject.put("login_fail", nodeJsonArray);
            dataJsonObject.put("common", json);
            saveLogJson.put("data", dataJsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ServerLogManager.getEventRequestParams(saveLogJson);
    }

    // 合并失败日志与上次未发送成功的日志，延迟后发送
    public static void send(final Context context) {
        if(mSendResultTask == null) {
            // The stored failure array comes first, and entries from the earlier unsent batch are
            // appended after it.
            sendLog = readFailedLog(context);
            SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_APPEND);
            String eventsSend = sp.getString(EVENT_LOG_SEND, "");

            if (!"".equals(eventsSend)) {
                // If either string fails to parse as a JSON array, the merge is skipped and
                // sendLog keeps only the failure-log text.
                try {
                    JSONArray sendNew = new JSONArray(sendLog);
                    JSONArray sendOld = new JSONArray(eventsSend);
                    if (sendOld != null) {
                        for (int i = 0; i < sendOld.length(); i++) {
                            sendNew.put(sendOld.get(i));
                        }
                    }
                    sendLog = sendNew.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtil.isEmpty(sendLog)){

                int delayTime = 2000;
                // Marks the upload as pending during the delay, so a second send does nothing.
                mSendResultTask = new SendResultTask(context);
                ((Activity)context).getWindow().getDecorView().postDelayed(new Thread() {
                    public void run() {
                        mSendResultTask = new SendResultTask(context){
                            @Override
                            void onSucceed() {
                                // A successful upload empties both the failure log and the saved
                                // unsent batch.
                                clearFailedLog(context);
                                clearSaveFailLog(context);
                            }

                            @Override
                            void onFailed() {
                                // Stores the merged batch under EVENT_LOG_SEND so the next send
                                // appends it again; the failure log it holds is cleared.
                                clearFailedLog(context);
                                saveFailSend(context, sendLog);
                            }
                        };
                        mSendResultTask.execute(sendLog);
                    }
                }, delayTime);
            }

        }
    }
}
