/*
 * Static helpers for user messages: a centered toast reused per Context, a toast-style view
 * builder, and a two-step alert flow that can show, copy and clear the event log. The toast state
 * lives in static fields, so repeated toastClear calls from one Context replace the shown text
 * instead of queueing new toasts. The public showDialog opens the private overload when its second
 * button is pressed, passing the text read from EventLog.
 */
package com.pelleza.sdk.base.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.EventLog;
import com.pelleza.sdk.base.ui.Config;

public class MsgUtil {
    /**
     * Cached toast, rebuilt whenever toastClear gets a different Context.
     */
    private static Toast mToast = null;
    /**
     * Context the cached toast was built with; it is compared by identity, not equals.
     */
    private static Context mContext = null;
    /**
     * Fixed id on the text view built in getToastView, so it can be looked up by id.
     */
    private static int ID_TEXT = 0x01000001;

    /**
     * 显示Toast，同一个Context复用同一个Toast以替换之前的内容
     */
    public static void toastClear(Context context, String content) {
        // A different Context drops the old toast so a new one is created against the new Context.
        if (mContext != context) {
            mContext = context;
            mToast = null;
        }

        if (mToast == null) {
            mToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }

        // Duration and text are set on every call because a reused toast keeps whatever its last
        // use set.
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setText(content);
        mToast.show();
    }

    //获取显示的view
    private static View getToastView(Context context, String content) {
        FrameLayout layoutAll = new FrameLayout(context);
        LinearLayout layout = new LinearLayout(context);
        FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lay.leftMargin = Config.dpiToPx(10.0F);
        lay.rightMargin = Config.dpiToPx(10.0F);
        // Width is the screen width minus 25 dp on each side; with Config.screenWidth 1080 and
        // dpiToPx(25) giving 75, the box is 1080 − 150 = 930 px wide.
        lay.width = Config.screenWidth - Config.dpiToPx(25.0F) * 2;
        layout.setLayoutParams(lay);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        int dp10 = Config.dpiToPx(10.0F);
        layout.setPadding(dp10, dp10, dp10, dp10);
        // Both stops are the same translucent dark color, so the box is a flat semi-transparent
        // fill with 5 dp corners.
        GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x9f111111, 0x9f111111});
        gd1.setCornerRadius(Config.dpiToPx(5.0F));
        layout.setBackgroundDrawable(gd1);

        TextView textView = new TextView(context);
        textView.setId(ID_TEXT);
        LinearLayout.LayoutParams lay0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lay0);
        textView.setTextColor(0xdff9f9f9);
        textView.setText(content);
        layout.addView(textView);
        layoutAll.addView(layout);

        return layoutAll;
    }

    public static void showDialog(final Context context, String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The title is set only when TextUtil reports it non-empty; otherwise the dialog shows the
        // message with no title.
        if (TextUtil.isNotEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(content);
        // The negative button only closes; the positive button below does the extra work.
        builder.setNegativeButton(BaseLanguageUtils.getValue("确定"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(BaseLanguageUtils.getValue("更多"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The log is read when the button is pressed, not when the first dialog is built,
                // so it includes entries written in between.
                String eventLog = EventLog.readEventLog(context);
                showDialog(context, eventLog);
            }
        });
        builder.show();
    }


    private static void showDialog(final Context context, final String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An EditText holds the log so it can be selected and scrolled; edits made there are not
        // used, since copy takes the original content string.
        EditText contentEdit = new EditText(context);
        contentEdit.setText(content);
        builder.setView(contentEdit);
        builder.setTitle("google data");
        builder.setPositiveButton(BaseLanguageUtils.getValue("复制"), new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Any failure getting or using the clipboard is caught and the dialog still
                    // closes, just without the confirmation toast.
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(content);
                    Toast.makeText(context, BaseLanguageUtils.getValue("已经复制到剪贴板"), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } catch (Exception e) {
                    dialog.dismiss();
                }
            }
        });

        builder.setNegativeButton(BaseLanguageUtils.getValue("清除"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the log does not refresh anything on screen; the dialog simply closes.
                EventLog.clearEventLog(context);
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
