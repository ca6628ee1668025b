/*
 * Shows a dialog that lists saved accounts and reports the user's choice through
 * HtSyMoreAccountListener. The constructor builds the dialog, and initContentView fills it with a
 * title, a list backed by SlideAdapter and a footer that asks for a new account. Each row is a
 * SlideView whose holder area calls onClick: for a temporary account it asks to bind it, and for
 * other accounts it confirms and then deletes the account from the shared list. onItemClick
 * reports the picked account and dismisses the dialog. Dismissing clears the dialog reference, so
 * an instance can be shown only once.
 */
package com.pelleza.sdk.base.ctrl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.Constant;
import com.pelleza.sdk.HtSyMoreAccountListener;
import com.pelleza.sdk.base.data.AccountItem;
import com.pelleza.sdk.base.ui.Config;
import com.pelleza.sdk.base.ui.ListViewCompat;
import com.pelleza.sdk.base.ui.SdkDialog;
import com.pelleza.sdk.base.ui.SdkDialogFrame;
import com.pelleza.sdk.base.ui.SlideView;

import java.util.List;

/**
 * 多账号登陆
 */
public class MoreAccountLoginCtrl implements View.OnClickListener {

    private static final String TAG = "MoreAccountLoginCtrl";
    private Context mContext;
    /**
     * This is the caller's list itself, so deleting an account in onClick also removes it from the
     * list the caller passed in.
     */
    private List<AccountItem> mAccountItems;

    private Dialog mDialog = null;
    private BaseAdapter adapter;
    private TextView mTvTitle;
    private ListViewCompat mListView;

    /**
     * Not assigned anywhere in this class.
     */
    private SlideView mLastSlideViewWithStatusOn;
    private Drawable account;
    private Drawable accountTemp;

    private HtSyMoreAccountListener mAccountListener;

    /**
     * Content width handed to SlideView for temporary-account rows; initContentView replaces the
     * default with the content layout's width.
     */
    private int mWidth = 500;
    /**
     * Read by the back-key listener; while false, back does nothing.
     */
    private boolean cancelable = true;

    public MoreAccountLoginCtrl(Context _context, List<AccountItem> itemList, HtSyMoreAccountListener htsyMoreAccountListener) {
        this.mContext = _context;
        this.mAccountItems = itemList;
        this.mAccountListener = htsyMoreAccountListener;
        Config.init(mContext);
        mDialog = SdkDialog.getDialog(_context);
        // Turns off the dialog's own back and outside-touch cancelling, so the key listener below
        // decides what back does.
        mDialog.setCancelable(false);

        /** 设置返回及其他区域不可取消 */
        // 只能点击返回按钮才会触发onCancel事件
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // Returning true consumes the back press after telling the listener and
                // dismissing; otherwise the event goes on to the dialog unchanged.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 点了返回按钮
                    if (cancelable) {
                        mAccountListener.onCancel();
                        dialog.dismiss();

                        result = true;
                    }
                }
                return result;
            }
        });

        initContentView(_context);
    }

    /**
     * Method Description:显示
     */
    public void show() {
        // Does nothing once dismiss or onItemClick has set mDialog to null.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Method Description:设置是否可用取消
     *
     * @param canCancel true/false
     */
    public void setCancelable(boolean canCancel) {
        // Updates both the flag the back-key listener reads and the dialog's own cancelling, so
        // true also lets the system cancel the dialog.
        this.cancelable = canCancel;
        if (null != mDialog) {
            mDialog.setCancelable(canCancel);
        }
    }


    /**
     * Method Description:初始化dialog
     *
     * @param context
     */
    private void initContentView(Context context) {
        Config.init(context);
        SdkDialogFrame sdkDialogFrame = new SdkDialogFrame(context);
        // Title, content and footer heights are set through Config.pxToDpi, and later sizes are
        // taken from the frame.
        sdkDialogFrame.setTitleHeight(Config.pxToDpi(100));
        sdkDialogFrame.setContentHeight(Config.pxToDpi(350));
        sdkDialogFrame.setFootHeight(Config.pxToDpi(100));

        mTvTitle = new TextView(context);
        FrameLayout.LayoutParams tvTitleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tvTitleParams.gravity = Gravity.CENTER;
        mTvTitle.setLayoutParams(tvTitleParams);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                sdkDialogFrame.titleHeightPx * 2 / 5);
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setText(BaseLanguageUtils.getValue("选择帐号"));

        mTvTitle.setOnLongClickListener(new View.OnLongClickListener() {
            int cnt = 0;

            @Override
            public boolean onLongClick(View v) {
                // cnt is still 0, 1 and 2 on the first three long presses, so the toast appears
                // from the fourth long press on.
                if (cnt > 2) {
                    Toast.makeText(mContext, "ok", Toast.LENGTH_SHORT).show();
                }

                cnt++;
                return true;
            }
        });

        sdkDialogFrame.titleLayout.addView(mTvTitle);

        accountTemp = Config.getDrawable("account_temper_icon.png");
        account = Config.getDrawable("account_icon.png");

        LinearLayout linearLayoutMain = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        linearLayoutMain.setLayoutParams(layoutParams);

        mListView = new ListViewCompat(context);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(fl);
        mListView.setCacheColorHint(0);
        mListView.setFadingEdgeLength(0);
        mListView.setDrawSelectorOnTop(false);
        mListView.setDividerHeight(1);
        adapter = new SlideAdapter();
        mListView.setAdapter(adapter);
        linearLayoutMain.addView(mListView);

        sdkDialogFrame.contentLayout.setPadding(1, 0, 1, 0);
        sdkDialogFrame.contentLayout.addView(linearLayoutMain);

        // Taken from the content layout's parameters after the frame has set them, so it holds the
        // layout width and not a measured width.
        mWidth = sdkDialogFrame.contentLayout.getLayoutParams().width;

        final ImageView ivNew = new ImageView(context);

        Drawable drawable = Config.getDrawable("account_more.png");
        LinearLayout.LayoutParams headParm = Config
                .getLinearLayoutParamsFitHeightDpi(drawable, 28);
        headParm.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        headParm.width = Config.dpiToPx(30);
        headParm.height = Config.dpiToPx(30);
        ivNew.setLayoutParams(headParm);

        ivNew.setBackgroundDrawable(drawable);
        TextView msg = new TextView(context);
        msg.setTextSize(20);
        msg.setTextColor(0xFF12AADC);
        msg.setText(BaseLanguageUtils.getValue("其他帐号"));
        msg.setPadding(Config.dpiToPx(10), 0, 0, 0);

        sdkDialogFrame.footLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundColor(0xFFDCDCDC);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundColor(Color.WHITE);
                        break;
                }
                // Returning false lets the click listener below still get the touch, so the press
                // colour is shown and onNewAccount also fires.
                return false;
            }
        });

        sdkDialogFrame.footLayout.setOrientation(LinearLayout.HORIZONTAL);
        sdkDialogFrame.footLayout.setPadding(Config.dpiToPx(20), 0, 0, 0);
        sdkDialogFrame.footLayout.setGravity(Gravity.LEFT
                | Gravity.CENTER_VERTICAL);
        sdkDialogFrame.footLayout.addView(ivNew);
        sdkDialogFrame.footLayout.addView(msg);
        sdkDialogFrame.footLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAccountListener.onNewAccount();
            }
        });


        // The frame's top layout becomes the whole dialog content, and the title, list and footer
        // are added before this call.
        mDialog.setContentView(sdkDialogFrame.topLayout);
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Nulling the dialog makes later show and dismiss calls do nothing.
            mDialog = null;
        }
    }

    /**
     * Turns a login time in epoch milliseconds into a rough "ago" label. null, empty or "null"
     * give "很久前", and a non-numeric string throws NumberFormatException. Elapsed time above one
     * day gives whole days, above one hour gives whole hours, above ten minutes gives tens of
     * minutes rounded down, and anything else, including a future time, gives "刚刚". For example,
     * 1,500,000 ms (25 min) / 600,000 = 2 gives "20 分钟前", and exactly one day falls into the hour
     * case as "24 小时前".
     */
    protected static String calcuTime(String loginTime) {
        String result;
        if (loginTime == null || "".equals(loginTime)) {
            result = BaseLanguageUtils.getValue("很久前");
        } else if ("null".equals(loginTime.trim())) {
            result = BaseLanguageUtils.getValue("很久前");
        } else {
            long currTime = System.currentTimeMillis();
            long loginTimeMills = Long.parseLong(loginTime);

            long timestamp = currTime - loginTimeMills;

            long tenMinute = 10 * 60 * 1000;
            long hour = 60 * 60 * 1000;
            long day = 24 * 60 * 60 * 1000;
            int times;

            if (timestamp > day) {
                times = (int) (timestamp / day);
                result = times + BaseLanguageUtils.getValue(" 天前");
            } else if (timestamp > hour) {
                times = (int) (timestamp / hour);
                result = times + BaseLanguageUtils.getValue(" 小时前");
            } else if (timestamp > tenMinute) {
                times = (int) (timestamp / tenMinute);
                result = times * 10 + BaseLanguageUtils.getValue(" 分钟前");
            } else {
                result = BaseLanguageUtils.getValue("刚刚");
            }
        }

        return result;
    }

    /**
     * 适配器
     */
    private class SlideAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAccountItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mAccountItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            SlideView slideView = (SlideView) convertView;
            ViewHolder holder = null;

            final AccountItem item = mAccountItems.get(position);

            if (item.isTempAccount()) {
                // A new SlideView is always built, so convertView is never reused;
                // temporary-account rows also get the content width.
                slideView = new SlideView(MoreAccountLoginCtrl.this, mContext, mWidth );
            } else {
                slideView = new SlideView(MoreAccountLoginCtrl.this, mContext);
            }

            LinearLayout itemView = new LinearLayout(mContext);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                            Config.dpiToPx(48));
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setLayoutParams(layoutParams);

            // init slide view
            holder = new ViewHolder(mContext, slideView, itemView);
            // The position stored in the holder is what onItemClick later uses to find the
            // account.
            holder.position = position;
            slideView.setContentView(itemView);
            slideView.setTag(holder);

            // save content item & view mapping
            item.slideView = slideView;
            item.slideView.shrink();

            // Temporary accounts get the temporary icon and other accounts the normal one, both 20
            // dp square and placed right and centred.
            if (item.isTempAccount()) {
                LinearLayout.LayoutParams headerParams_temp = Config
                        .getLinearLayoutParamsFitHeightDpi(accountTemp,
                                Config.dpiToPx(28));
                headerParams_temp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                headerParams_temp.width = Config.dpiToPx(20);
                headerParams_temp.height = Config.dpiToPx(20);
                holder.icon.setLayoutParams(headerParams_temp);
                holder.icon.setBackgroundDrawable(accountTemp);
            } else {
                LinearLayout.LayoutParams headParm = Config
                        .getLinearLayoutParamsFitHeightDpi(account,
                                Config.dpiToPx(28));
                headParm.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                holder.icon.setLayoutParams(headParm);
                headParm.width = Config.dpiToPx(20);
                headParm.height = Config.dpiToPx(20);
                holder.icon.setBackgroundDrawable(account);
            }

            // Config.getColorStateList is given the dark text colour and the light grey one.
            ColorStateList textColor = Config.getColorStateList(0xFF333333,
                    Constant.COLOR_GRAY);
            holder.msg.setTextColor(textColor);

            // set item content
            holder.msg.setText(item.userName);
            holder.time.setText(calcuTime(item.timestamp));

            // The holder area's tag is the list position, which onClick reads back to find the
            // account.
            holder.deleteHolder.setTag(position);
            holder.deleteHolder.setOnClickListener(MoreAccountLoginCtrl.this);
            return slideView;
        }

    }

    /**
     * 点击条目，选择该帐号登录
     */
    public void onItemClick(SlideView slideView) {

        // The tag is the ViewHolder set in getView, so this works only for rows built by
        // SlideAdapter.
        ViewHolder holder = (ViewHolder) slideView.getTag();

        AccountItem item = mAccountItems.get(holder.position);

        // The listener is told before the dialog closes; the dialog is then dropped and cannot be
        // shown again.
        mAccountListener.onSelected(item.userName, item.auto);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // v is a holder area whose tag was set to the row position in getView.
        int position = (Integer) v.getTag();
        final AccountItem item = mAccountItems.get(position);


        if (item.isTempAccount()) {

            // A temporary account is handed to the listener for binding straight away, with no
            // confirmation and no change to the list.
            mAccountListener.onBindAccount(item.userName, item.suid);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(BaseLanguageUtils.getValue("確認删除该帐号的登錄信息吗？"));
            builder.setTitle(BaseLanguageUtils.getValue("提示"));
            builder.setPositiveButton(BaseLanguageUtils.getValue("确定"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the account from the shared list, then builds a new adapter
                            // so the rows and their stored positions are rebuilt from the shorter
                            // list.
                            mAccountItems.remove(item);

                            adapter = new SlideAdapter();
                            mListView.setAdapter(adapter);

                            mListView.postInvalidate();

                            // The listener is told of the deletion only after the list has been
                            // updated, and it gets the account's suid.
                            mAccountListener.onDelAccount(item.suid);
                        }
                    });
            builder.setNegativeButton(BaseLanguageUtils.getValue("取消"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create().show();

        }
    }

    /**
     * Holds the views of one row, the row position and the SlideView's holder area, which acts as
     * the row's action button.
     */
    private static class ViewHolder {
        public TextView title;
        public ImageView icon;
        public TextView msg;
        public TextView time;
        public int position;
        ViewGroup deleteHolder;

        ViewHolder(Context context, SlideView slideView, LinearLayout itemView) {
            // getHolder returns the SlideView area whose clicks go to onClick.
            deleteHolder = slideView.getHolder();

            // The icon sits in its own padded wrapper, so its right gravity from getView applies
            // inside that wrapper.
            icon = new ImageView(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setPadding(Config.dpiToPx(20), 0, 0, 0);
            layout.addView(icon);
            itemView.addView(layout);

            msg = new TextView(context);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
            msg.setTextColor(0xFF333333);
            msg.setPadding(Config.dpiToPx(20), 0, 0, 0);
            itemView.addView(msg);

            time = new TextView(context);
            time.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
            time.setTextColor(Constant.COLOR_GRAY);
            time.setPadding(Config.dpiToPx(20), 0, 0, 0);

            // Row order is icon, account name, then last-login time.
            itemView.addView(time);

        }

    }
}
