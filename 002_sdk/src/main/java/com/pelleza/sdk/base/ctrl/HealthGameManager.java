/*
 * Enforces a daily play-time limit per user. init stores the user and callback, builds a
 * one-minute timer and converts the user's allowed time to milliseconds, and setUser can later
 * swap the user. checkCanPlay gates entry by the allowed time window and by today's stored total,
 * while start and stopDuration run and halt the timer. Each time the timer finishes it restarts
 * and adds one minute, up to the limit, to a persisted total keyed by user id and date, then calls
 * onTips when 15 minutes or less are left and onFinish at the limit. init must run before start,
 * and a limit of zero turns the whole mechanism off.
 */
package com.pelleza.sdk.base.ctrl;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelleza.net.SPUtils;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.base.data.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 防沉迷管理类
 */
public class HealthGameManager {

    /**
     * Allowed daily play time in milliseconds; 0 means no limit, so start, stopDuration and
     * checkCanPlay all skip their work.
     */
    private long mHealthTime = 0;
    private HealthGameCallBack mCallBack;
    private UserInfo mUserInfo;
    private static HealthGameManager Instance;
    private GameTime mGameTime;
    /**
     * One minute in milliseconds, used both as the timer length and as the amount added to the
     * daily total on each finish.
     */
    private long mOneMinute = 60 * 1000;

    /**
     * Creates the shared instance lazily on first call; later calls return the same object, so
     * init state persists across callers.
     */
    public static HealthGameManager getInstance() {
        if (Instance == null) {
            synchronized (HealthGameManager.class) {
                if (Instance == null) {
                    Instance = new HealthGameManager();
                }
            }
        }
        return Instance;
    }

    public void init(UserInfo userInfo, HealthGameCallBack callBack) {
        mCallBack = callBack;
        mUserInfo = userInfo;
        mGameTime = new GameTime(mOneMinute, mOneMinute);
        initGameTime();
    }

    public void setUser(UserInfo user) {
        mUserInfo = user;
        initGameTime();
    }

    /**
     * 处理游戏时间
     */
    private void initGameTime() {
        // playTime is in seconds; for example "5400" becomes 5,400,000 ms (90 minutes). A
        // non-numeric string throws NumberFormatException.
        mHealthTime = Long.valueOf(mUserInfo.playTime) * 1000;
    }

    public void start() {
        if (mHealthTime > 0 && mGameTime != null) {
            mGameTime.start();
        }
    }

    /**
     * 检测是否可以玩
     */
    public boolean checkCanPlay() {
        boolean canPlay;
        //0表示没有防沉迷
        if (mHealthTime == 0) {
            canPlay = true;
            return canPlay;
        }
        // playStart and playEnd are compared with the current time in seconds, so they are epoch
        // seconds; play is allowed only strictly between them.
        long start = Long.valueOf(mUserInfo.playStart);
        long end = Long.valueOf(mUserInfo.playEnd);
        long currentTime = System.currentTimeMillis() / 1000;
        //有防沉迷开始时间未到，或者防沉迷结束时间已过
        if (currentTime <= start || currentTime >= end) {
            canPlay = false;
            Toast.makeText(HtSyBase.getContext(), "根据国家未成人防沉迷规定，当前属于限制游戏时间段，请明日8点再进行游戏", Toast.LENGTH_LONG).show();
            return canPlay;
        }
        // The key changes with the calendar date, so each day starts a new total; no stored value
        // means nothing has been played today.
        String timeKey = mUserInfo.userId + "-" + getToday();
        String time = SPUtils.getInstance().getString(timeKey);
        if (TextUtils.isEmpty(time)) {
            canPlay = true;
            return canPlay;
        }
        long psTime = Long.valueOf(time);
        //达到游戏时间限制
        if (psTime >= mHealthTime) {
            canPlay = false;
            Toast.makeText(HtSyBase.getContext(), "根据国家未成人防沉迷规定，您今日累计游戏时长已满，请明天再进行游戏", Toast.LENGTH_LONG).show();
        } else {
            canPlay = true;
            return canPlay;
        }
        return canPlay;
    }

    /**
     * 退出停止统计
     */
    public void stopDuration() {
        if (mHealthTime > 0 && mGameTime != null) {
            mGameTime.cancel();
        }
    }

    class GameTime extends CountDownTimer {

        public GameTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Restarting before counting turns the one-shot CountDownTimer into a repeating
            // one-minute tick, and it means the cancel inside StatisticalDuration stops the timer
            // that was just restarted.
            mGameTime.start();
            StatisticalDuration();

        }
    }

    /**
     * 统计游戏时间
     */
    private void StatisticalDuration() {
        String timeKey = mUserInfo.userId + "-" + getToday();
        String time = SPUtils.getInstance().getString(timeKey);
        if (TextUtils.isEmpty(time)) {
            //统计时间
            SPUtils.getInstance().saveString(timeKey, String.valueOf(mOneMinute));
            return;
        }
        long psTime = Long.valueOf(time);
        psTime = Math.min(psTime + mOneMinute, mHealthTime);
        Log.d("GameTime", "今日已游戏时长" + timeKey + "__" + psTime);
        // onTips fires on the minute where 15 minutes or less first remain; for example, with a
        // 90-minute limit (5,400,000 ms) it fires when the total reaches 75 minutes (4,500,000
        // ms).
        if (mHealthTime - psTime <= 15 * 60 * 1000 && mHealthTime - psTime + mOneMinute > 15 * 60 * 1000) {
            mCallBack.onTips();
        }
        // The total is capped at the limit above, so a limit that is not a whole number of minutes
        // is still reached and the stored value never goes above it.
        SPUtils.getInstance().saveString(timeKey, String.valueOf(psTime));
        // At the limit the callback is told once and the timer stops, and checkCanPlay then
        // refuses play for the rest of the day.
        if (mHealthTime == psTime) {
            mCallBack.onFinish();
            mGameTime.cancel();
        }
    }

    private String getToday() {
        // Formats the local date as yyyyMMdd, which forms the date part of the per-day key.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

    public interface HealthGameCallBack {
        void onFinish();

        void onTips();
    }

}
