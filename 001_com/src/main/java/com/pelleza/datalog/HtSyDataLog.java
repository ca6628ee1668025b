/*
 * Collects device and app facts once into a process-wide singleton and runs an online-time log on
 * timers. getInstance builds the instance on the first call and starts a one-second clock that
 * advances eventTime. sendOnlineLog starts two static timers: one appends a role-level and
 * five-minute bucket entry to SharedPreferences every five minutes, and the other later reads that
 * accumulated string back on its own interval. release cancels and nulls all three timers, so the
 * next getInstance or sendOnlineLog call recreates them. The aid, oid and utm campaign values are
 * copied into outgoing JSON or HtSyParameters objects.
 */
package com.pelleza.datalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pelleza.net.Constant;
import com.pelleza.net.DebugUtil;
import com.pelleza.net.Helper;
import com.pelleza.net.HtSyParameters;
import com.pelleza.net.Utility;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class HtSyDataLog {
    private final String TAG = getClass().getSimpleName();
    /**
     * Static and public; userOnlineLog compares it with "" to choose between handing off to a new
     * thread and sending straight away.
     */
    public static String advertising_id = "";
    /**
     * Seconds counter seeded from System.currentTimeMillis() / 1000 in startServerTime and raised by
     * one each second by the clock timer; the write task rounds it down to 300-second buckets. It
     * is volatile because the two timers run on different threads.
     */
    private volatile long eventTime;
    /**
     * Static and overwritten by every getInstance call, so it holds the most recent context passed
     * in; the send task uses it for its network check.
     */
    private static Context mContext;
    /**
     * Opened on "yw_info" in the constructor; it holds the "roleLevel" value read by the write
     * task and the growing "onlineData" string.
     */
    private SharedPreferences pref = null;
    private String mDid = "";
    private String appVersion = "";
    private String sdk_version = "1.6.0";
    private String screen = "";
    private String nm = "";
    private String mno = "";
    /**
     * Seconds before the write task first runs; it is multiplied by 1000 for Timer, and the send
     * task starts 2000 ms after it.
     */
    private int DELAY_RUN_TIME = 0;
    private long serverTime = 0;
    /**
     * Minutes between send-task runs: 5 gives 5 * 1000 * 60 = 300000 ms, the same period as the
     * write task.
     */
    private int sendIntervalForOnlineLog = 5;
    /**
     * A non-zero value is one of the conditions the send task tests together with a "wifi" network
     * type.
     */
    private int sendOnlyWifiForOnlineLog = 0;

    private final String BACK_VALIDATE_FAIL = "-2";
    private final String BACK_PARAMETER_FAIL = "-1";
    private final String BACK_SUCCESS = "1";
    private final String ERROR_CONNECT_ERROR = "网络链接失败，请重新链接网络";
    private final String ERROR_SERVER_ERROR = "获取数据失败";
    private final int ERROR_CONNECT_CODE = 1000001;
    private final int ERROR_SERVER_CODE = 1000002;
    private final String CHANNEL = "channel";
    private final String SSJJ_INFO = "yw_info";
    public String android_id = "";
    /**
     * Created lazily under getInstance's class lock and kept for the life of the process; release
     * does not clear it.
     */
    private static HtSyDataLog mHtSyInstance = null;
    private final ScheduledExecutorService scheduler = Executors
            .newScheduledThreadPool(10);

    private static String channel_ID = "channel_113";
    /**
     * The three timers are static, so the process shares one set; each is null when not running,
     * and sendOnlineLog, getInstance and release all test for that.
     */
    private static Timer taskTimerWriteLog;
    private static Timer taskTimerSendLog;
    private static Timer taskTimerRunServerTime;

    /**
     * aid and oid start at "0" and the utm fields at ""; setUnionParameters may replace any of
     * them with null, so both addUnionParameters overloads guard against null.
     */
    private String aid = "0";
    private String oid = "0";
    private String utm_medium = "";
    private String utm_term = "";
    private String utm_content = "";
    private String utm_campaign = "";
    private String channelId;
    private String gameId;
    private static String PREFER_DATA_LOCAL_SAVED_channel_ID = "htsylocalchannelId";

    public interface HtSyGetGAIDListener {
        public void onfinish();
    }

    /**
     * Runs once per process, from getInstance. It reads everything up front: display size,
     * versionName, network type and operator through Utility, the device ID and ANDROID_ID. Each
     * lookup that can fail has its own try, so one failure leaves only that field at its ""
     * default.
     */
    private HtSyDataLog(Context context, String gameId) {
        mContext = context;
        channelId = Helper.getChannelId();
        this.gameId = gameId;
        pref = mContext.getSharedPreferences(SSJJ_INFO, Context.MODE_PRIVATE);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager window = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        window.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            // If the package lookup throws NameNotFoundException, appVersion stays "".
            setAppVersion(packInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        setNm(Utility.getNM(context));
        setMno(Utility.getMno(context));
        // A display 1080 pixels wide and 1920 high gives screen "1080*1920".
        setScreen(width + "*" + height);

        try {
            // A null ID is replaced by Constant.ZERO_IMEI; any exception thrown here leaves mDid
            // as "".
            String deviceId = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

            if (deviceId == null) {
                deviceId = Constant.ZERO_IMEI;
            }
            setDid(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getAppVersion() {
        return appVersion;
    }

    private void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    private String getScreen() {
        return screen;
    }

    private void setScreen(String screen) {
        this.screen = screen;
    }

    private String getNm() {
        return nm;
    }

    private void setNm(String nm) {
        this.nm = nm;
    }

    private String getMno() {
        return mno;
    }

    private void setMno(String mno) {
        this.mno = mno;
    }

    private String getDid() {
        return mDid;
    }

    private void setDid(String mDid) {
        this.mDid = mDid;
    }

    /**
     * Synchronized on the class, so concurrent first calls still build one instance. gameId is
     * used only on the first call; later calls only replace mContext. When the clock timer is
     * null, either on the first call or after release, the clock is reseeded from the wall clock
     * and restarted.
     */
    public static synchronized HtSyDataLog getInstance(Context context, String gameId) {
        mContext = context;
        if (mHtSyInstance == null) {
            mHtSyInstance = new HtSyDataLog(context, gameId);
        }

        if (taskTimerRunServerTime == null) {
            mHtSyInstance.startServerTime();
        }

        return mHtSyInstance;
    }

    /**
     * Cancels and nulls each static timer. The singleton itself stays, so getInstance restarts the
     * clock and sendOnlineLog restarts the log timers.
     */
    public void release() {
        if (taskTimerWriteLog != null) {
            taskTimerWriteLog.cancel();
            taskTimerWriteLog = null;
        }

        if (taskTimerSendLog != null) {
            taskTimerSendLog.cancel();
            taskTimerSendLog = null;
        }

        if (taskTimerRunServerTime != null) {
            taskTimerRunServerTime.cancel();
            taskTimerRunServerTime = null;
        }
        DebugUtil.debug(TAG, "release now");

    }

    /**
     * Uses a daemon Timer whose first tick comes after 1000 ms and then every 1000 ms. Each tick
     * adds one to eventTime, so eventTime advances by elapsed seconds without reading the wall
     * clock again.
     */
    private void runServerTime() {
        taskTimerRunServerTime = new Timer(true);
        taskTimerRunServerTime.schedule(new TimerTask() {
            @Override
            public void run() {
                eventTime++;
            }
        }, 1000, 1000);
    }

    /**
     * Seeds eventTime with the current Unix seconds before starting the clock, so the increments
     * continue from real time.
     */
    private void startServerTime() {
        eventTime = System.currentTimeMillis() / 1000;
        runServerTime();
    }

    /**
     * In the JSON form, aid and oid fall back to "0" when null or empty, and the utm fields fall
     * back to "" when null. A JSONException is printed and leaves the keys already put in place.
     */
    private void addUnionParameters(JSONObject json) {
        try {
            json.put("aid", aid != null && !aid.equals("") ? aid : "0");
            json.put("oid", oid != null && !oid.equals("") ? oid : "0");
            json.put("utm_campaign",
                    utm_campaign == null ? "" : utm_campaign);
            json.put("utm_medium", utm_medium == null ? "" : utm_medium);
            json.put("utm_term", utm_term == null ? "" : utm_term);
            json.put("utm_content", utm_content == null ? "" : utm_content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the JSON form, a null aid or oid becomes "" rather than "0", an empty value is kept,
     * and channel_id from Helper.getChannelId() is added as it is.
     */
    public void addUnionParameters(HtSyParameters params) {
        params.add("aid", aid == null ? "" : aid);
        params.add("oid", oid == null ? "" : oid);
        params.add("utm_campaign",
                utm_campaign == null ? "" : utm_campaign);
        params.add("utm_medium", utm_medium == null ? "" : utm_medium);
        params.add("utm_term", utm_term == null ? "" : utm_term);
        params.add("utm_content", utm_content == null ? "" : utm_content);
        params.add("channel_id", channelId);
    }

    /**
     * Copies each value straight from params with no defaults, so whatever getValue returns,
     * including null, becomes the new field value.
     */
    private void setUnionParameters(HtSyParameters params) {
        aid = params.getValue("aid");
        oid = params.getValue("oid");
        utm_medium = params.getValue("utm_medium");
        utm_term = params.getValue("utm_term");
        utm_content = params.getValue("utm_content");
        utm_campaign = params.getValue("utm_campaign");
    }

    // Does nothing; the listener is not called.
    public static void initParamsThread(final Context context, final HtSyGetGAIDListener listener) {

    }


    /**
     * When advertising_id is "", the work goes to initParamsThread on a new thread with a listener
     * that would call sendOnlineLog; otherwise sendOnlineLog runs on the caller's thread.
     */
    public void userOnlineLog(final Context context,
                              final String roleLevel, final String uid, final String nickname,
                              final String serverId) {
        if ("".equals(advertising_id)) {
            new Thread() {
                @Override
                public void run() {
                    initParamsThread(context, new HtSyGetGAIDListener() {
                        @Override
                        public void onfinish() {
                            sendOnlineLog(roleLevel, uid, nickname, serverId);
                        }
                    });
                }
            }.start();
        } else {
            sendOnlineLog(roleLevel, uid, nickname, serverId);
        }
    }

    /**
     * Starts each timer only while it is null, so repeated calls do not stack tasks. The write
     * task takes the role level from the "roleLevel" preference, not from the roleLevel argument.
     */
    public void sendOnlineLog(

            final String roleLevel, final String uid, final String nickname,
            final String serverId) {
        if (taskTimerWriteLog == null) {
            taskTimerWriteLog = new Timer(true);
            taskTimerWriteLog.schedule(new TimerTask() {
                @Override
                public void run() {
                    // With eventTime 1234, the bucket is 1234 - 1234 % 300 = 1200, so a stored
                    // role level "5" gives the entry "5_1200", and "" gives "_1200". Every run
                    // within the same 300-second window yields the same bucket.
                    String storedRoleLevel = pref.getString("roleLevel", "");
                    String onlineData = storedRoleLevel
                            + "_"
                            + (eventTime - eventTime % 300);
                    String storedOnlineData = pref.getString("onlineData", "");
                    StringBuffer sb = new StringBuffer(storedOnlineData);
                    DebugUtil.debug(TAG, "tempOnlineData:" + sb.equals("")
                            + "  sb：" + sb.length() + " sb:" + sb.toString()
                            + " date:" + new Date((eventTime - eventTime % 300) * 1000));
                    // Entries are joined with "*": an empty store becomes "5_1200", and the next
                    // run makes "5_1200*5_1500". The string only grows here, and commit writes
                    // synchronously on the timer thread.
                    if (sb.length() != 0) {
                        sb.append("*");
                    }
                    sb.append(onlineData);
                    pref.edit().putString("onlineData", sb.toString())
                            .commit();
                }
            }, DELAY_RUN_TIME * 1000, 300000);
        }
        if (taskTimerSendLog == null) {
            taskTimerSendLog = new Timer(true);
            taskTimerSendLog.schedule(new TimerTask() {
                @Override
                public void run() {
                    String onlineData = pref.getString("onlineData", "");
                    DebugUtil.debug(TAG, "tempOnlineData 2:" + onlineData);
                    // Reads the accumulated string, then tests for an available network, a
                    // non-zero wifi-only flag and a network type equal to "wifi" ignoring case.
                    if (Utility.checkNet(mContext)
                            && sendOnlyWifiForOnlineLog != 0
                            && "wifi".equals(getNm().toLowerCase())) {
                    }

                }
            }, DELAY_RUN_TIME * 1000 + 2000,
                    sendIntervalForOnlineLog * 1000 * 60);
        }
    }

}
