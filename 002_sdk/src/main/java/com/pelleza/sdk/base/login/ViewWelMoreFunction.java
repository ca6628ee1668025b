/*
 * Builds a popup panel listing extra functions and shows it in a MessageDialog; at present the
 * list has one row, for orders kept in the local SQLite store. The constructor assembles the whole
 * view tree once: parentLayout wraps masterLayout, which stacks a title bar with a "×" close
 * button, a thin separator and a ListView fed by ListsAdapter over titles. Row 0 reads
 * SQLiteImpl.selectOrderCounts to show a count. Tapping row 0 opens a ViewInputLog listing every
 * order from SQLiteImpl.selectAllOrders. showMessageBox must be called to display the panel, and
 * the close button calls dismissMessageBox, which closes the dialog stored by the latest
 * showMessageBox.
 */
package com.pelleza.sdk.base.login;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.base.ui.Config;
import com.pelleza.sdk.base.util.MessageDialog;
import com.pelleza.sdk.db.SQLiteImpl;

/**
 * @category 更多的一些其他功能界面
 */
public class ViewWelMoreFunction {
    /**
     * Outer transparent container and the view handed to MessageDialog, so anything meant to be
     * shown must sit beneath it.
     */
    private LinearLayout parentLayout;//home容器布局
    private LinearLayout masterLayout;//主框放置的布局
    private TextView titleText;//标题
    private ListView funcListView;//列表
    private Context context;
    /**
     * Stays null until showMessageBox runs, which is why dismissMessageBox checks it before
     * closing.
     */
    private MessageDialog msgDialog;

    //标题名称
    private static final String titles[] = {"未提交的订单"};

    /**
     * Same as the two-argument constructor with no attributes; the full view tree exists as soon
     * as construction returns.
     */
    public ViewWelMoreFunction(Context context) {
        this(context, null);
    }

    public ViewWelMoreFunction(Context context, @Nullable AttributeSet attrs) {
        this.context = context;
        inflateView(this.context, attrs);
    }

    /**
     * Creates new layouts and reassigns parentLayout, titleText and funcListView on each call, so
     * a dialog created earlier keeps holding the old tree.
     */
    public void inflateView(Context context, @Nullable AttributeSet attrs) {

        this.parentLayout = new LinearLayout(context);
        parentLayout.setBackgroundColor(Color.TRANSPARENT);
        parentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        masterLayout = new LinearLayout(context);
        masterLayout.setBackgroundColor(0xFFFFFFFF);
        masterLayout.setOrientation(LinearLayout.VERTICAL);
        // Width is the screen width when Config.isLandscape reports false and the screen height
        // otherwise; height is fixed at 320 dp converted through Config.dpiToPx.
        int masterWidth = 0;
        if (!Config.isLandscape(context)) {
            masterWidth = Config.getScreenWidth(context);
        } else {
            masterWidth = Config.getScreenHeight(context);
        }
        LinearLayout.LayoutParams masterParams = new LinearLayout.LayoutParams(masterWidth, Config.dpiToPx(320f));
        masterLayout.setLayoutParams(masterParams);

        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setBackgroundColor(0xFFF5F5F5);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout.setLayoutParams(titleLayoutParams);


        // A plain TextView acts as the close button, a 50 dp square pinned to the right and
        // vertically centred in the title bar.
        TextView closeBtn = new TextView(context);
        closeBtn.setGravity(Gravity.CENTER);
        closeBtn.setTextColor(0xFFC9C8C8);
        closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(30f));
        closeBtn.setText("×");
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(Config.dpiToPx(50f), Config.dpiToPx(50f));
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBtn.setLayoutParams(closeParams);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only the dialog created by the last showMessageBox call, and does nothing
                // if the panel was never shown.
                dismissMessageBox();
            }
        });

        titleText = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleParams.addRule(RelativeLayout.LEFT_OF, closeBtn.getId());
        titleText.setGravity(Gravity.CENTER);
        titleText.setPadding(0, Config.dpiToPx(16f), 0, Config.dpiToPx(16f));
        // The Chinese key is looked up through BaseLanguageUtils, so the heading follows the
        // current language.
        titleText.setText(BaseLanguageUtils.getValue("更多功能"));
        titleText.setTextColor(0xFF292524);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(17f));
        titleText.setLayoutParams(titleParams);


        //分割线
        View line = new View(context);
        line.setBackgroundColor(0xFFC9C8C8);
        // Half a dp converted by Config.dpiToPx gives a hairline between the title bar and the
        // list.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Config.dpiToPx(0.5f));
        line.setLayoutParams(lineParams);

        funcListView = new ListView(context);
        // The list's own divider is removed because getView adds an inset separator line to every
        // row.
        funcListView.setDivider(null);
        funcListView.setDividerHeight(1);
        funcListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        funcListView.setLayoutParams(listViewParams);
        // Children are added only after all layout params are set: close button and title go into
        // the bar, then bar, line and list stack vertically in masterLayout, which goes into
        // parentLayout.
        titleLayout.addView(closeBtn);
        titleLayout.addView(titleText);
        masterLayout.addView(titleLayout);
        masterLayout.addView(line);
        masterLayout.addView(funcListView);
        parentLayout.addView(masterLayout);

        // Each entry in titles gives one row. A new title also needs matching cases in getView and
        // onClick, or its row shows no count and does nothing when tapped.
        ListsAdapter lvAdapter = new ListsAdapter(titles);
        funcListView.setAdapter(lvAdapter);
    }

    public LinearLayout getParentLayout() {
        return parentLayout;
    }

    /**
     * @category 适配器
     */
    class ListsAdapter extends BaseAdapter {
        /**
         * Row titles; the array length is the row count and position indexes it directly.
         */
        private String[] funcTitle;

        public ListsAdapter(String[] funcTitle) {
            this.funcTitle = funcTitle;
        }

        @Override
        public int getCount() {
            // A null array yields zero rows, so the list never asks getItem or getView for a
            // position.
            return funcTitle != null ? funcTitle.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return funcTitle != null ? funcTitle[position] : "";
        }

        /**
         * Every row reports id 0, so the id does not identify a row; position does.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Builds a fresh row on every call and ignores convertView, so the count is read from
            // the database again each time the row is laid out.
            final LinearLayout layout = new LinearLayout(getParentLayout().getContext());
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(layoutParams);
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every event, so the row's press tint and tap come
                    // only from here: down turns it grey, up fires onClick and restores white, and
                    // cancel restores white without firing.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layout.setBackgroundColor(0xFFCFCFCF);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            layout.setBackgroundColor(0xFFFFFFFF);
                            break;
                        case MotionEvent.ACTION_UP:
                            onClick(position);
                            layout.setBackgroundColor(0xFFFFFFFF);
                            break;
                    }
                    return true;
                }
            });
            LinearLayout rowLayout = new LinearLayout(getParentLayout().getContext());
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            rowLayout.setPadding(Config.dpiToPx(20f), Config.dpiToPx(16f), Config.dpiToPx(20f), Config.dpiToPx(16f));
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLayout.setLayoutParams(rowParams);

            TextView title = new TextView(getParentLayout().getContext());
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the title take whatever width is left after the count text and the 8
            // by 16 dp arrow.
            titleParams.weight = 1;
            titleParams.rightMargin = Config.dpiToPx(16f);
            title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            title.setTextColor(0xFF292524);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16f));
            title.setLayoutParams(titleParams);

            TextView content = new TextView(getParentLayout().getContext());
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            contentParams.rightMargin = Config.dpiToPx(10f);
            content.setGravity(Gravity.CENTER_VERTICAL);
            content.setTextColor(0xFF979797);
            content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15f));
            content.setLayoutParams(contentParams);

            ImageView arrowRight = new ImageView(getParentLayout().getContext());
            LinearLayout.LayoutParams arrowRightParams = new LinearLayout.LayoutParams(Config.dpiToPx(8f), Config.dpiToPx(16f));
            arrowRight.setImageDrawable(Config.getDrawable("base_arrow_right.png"));
            arrowRight.setLayoutParams(arrowRightParams);

            View line = new View(context);
            line.setBackgroundColor(0xFFC9C8C8);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(0.5f));
            // The row separator is indented 16 dp on each side, unlike the full-width line under
            // the title bar.
            lineParams.leftMargin = Config.dpiToPx(16f);
            lineParams.rightMargin = Config.dpiToPx(16f);
            line.setLayoutParams(lineParams);

            rowLayout.addView(title);
            rowLayout.addView(content);
            rowLayout.addView(arrowRight);
            layout.addView(rowLayout);
            layout.addView(line);
            // The row title is the raw string from titles and is not passed through
            // BaseLanguageUtils.
            title.setText(getItem(position).toString());

            // Row 0 shows the stored order count only when it is above zero, so 3 shows "3" and 0
            // shows empty text; other positions leave content empty.
            switch (position) {
                case 0:
                    content.setText(SQLiteImpl.selectOrderCounts(HtSyBase.getContext()) > 0
                            ? SQLiteImpl.selectOrderCounts(HtSyBase.getContext()) + "" : "");
                    break;
            }
            return layout;
        }

        private void onClick(int position) {
            // Only position 0 has an action; taps on any other row are ignored.
            switch (position) {
                case 0:
                    showUnCommittedOrders();
                    break;
            }
        }
    }

    /**
     * 未提交的订单
     */
    private void showUnCommittedOrders() {
        // The dialog is shown first and filled afterwards, so the title and content are set on a
        // box that is already visible.
        ViewInputLog viewInputLog = new ViewInputLog(HtSyBase.getContext());
        viewInputLog.showMessageBox();
        viewInputLog.setTitle(BaseLanguageUtils.getValue("未提交的订单"));
        // The count feeds the header line: a count of 2 gives a header saying 2 orders are
        // pending, followed by a blank line.
        long unCommittedCount = SQLiteImpl.selectOrderCounts(HtSyBase.getContext());
        Cursor cursor = SQLiteImpl.selectAllOrders(HtSyBase.getContext());
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("您有%d条订单未提交", unCommittedCount));
        sb.append("\n\n");
        // Appends one "user id, order number" entry per cursor row, each followed by a blank line,
        // reading the user_id and order_no columns by name.
        while (cursor.moveToNext()) {
            String userId = cursor.getString(cursor.getColumnIndex("user_id"));
            String orderNo = cursor.getString(cursor.getColumnIndex("order_no"));
            sb.append("用户id: " + userId).append("，").append("订单号: " + orderNo);
            sb.append("\n\n");
        }
        cursor.close();
        // The count is queried again here. The built list is shown only when it is above zero;
        // otherwise a localized message replaces it.
        if (SQLiteImpl.selectOrderCounts(HtSyBase.getContext()) > 0) {
            viewInputLog.setContent(sb.toString());
        } else {
            viewInputLog.setContent(BaseLanguageUtils.getValue("没有未提交的订单"));
        }
    }

    /**
     * Every call makes a new MessageDialog around parentLayout and stores it in msgDialog, which
     * is the only dialog dismissMessageBox will close.
     */
    public void showMessageBox() {
        if (getParentLayout() != null) {
            msgDialog = new MessageDialog(context, getParentLayout());
            msgDialog.show();
        }
    }

    public void dismissMessageBox() {
        // Any exception while dismissing is printed and swallowed, so the close button's click
        // handler does not receive it.
        try {
            if (context != null && msgDialog != null) {
                if (msgDialog.isShowing()) {
                    msgDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
