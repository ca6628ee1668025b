/*
 * Builds the payment screen in two boxes: a summary of the product name and price, read from
 * HtSyBase's trade info when the view is built, and a list of payment methods. Tapping a row
 * creates an Alipay or Wxpay handler for HtSyBase's current activity and hands it the trade info
 * as it stands at tap time. The title, logo and description arrays are parallel and are indexed by
 * list position. The row order must match the switch in viewClick. The static instance points to
 * the most recently built ViewPay, and the LoadingProvider methods switch an optional overlay and
 * loading view only when those are present.
 */
package com.pelleza.sdk.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelleza.sdk.BaseLanguageUtils;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.base.login.ViewFrame;
import com.pelleza.sdk.base.login.ViewLoading;
import com.pelleza.sdk.base.ui.Config;
import com.pelleza.sdk.base.ui.LoadingProvider;
import com.pelleza.sdk.base.ui.MarqueTextView;
import com.pelleza.sdk.base.util.ClickUtil;
import com.pelleza.sdk.pay.Alipay;
import com.pelleza.sdk.pay.PayBase;
import com.pelleza.sdk.pay.Wxpay;

public class ViewPay extends ViewFrame implements LoadingProvider {

	private FrameLayout mLayoutPop = null;
	private ViewLoading mViewLoading = null;

	/**
	 * Index 0 becomes an Alipay handler and index 1 a Wxpay handler in viewClick, so any entry
	 * added or reordered here must change the same way in payMethodLogo, payMethodDesc and that
	 * switch.
	 */
	private String payMethodTitle[] = new String[]{"支付宝支付","微信支付"};
	private String payMethodLogo[] = new String[]{"alipay_logo.png","wxpay_logo.png"};
	private String payMethodDesc[] = new String[]{"推荐有支付宝账户的用户使用","推荐安装微信的用户使用"};
	ImageView aLiLogo,wxLogo; TextView textView;
	LinearLayout linearLayout;
	LinearLayout.LayoutParams paramsLin;
	private static ViewPay instance;
	/**
	 * This does not create a view: it returns whichever ViewPay was built last, and null until the
	 * first one is built.
	 */
	public static ViewPay getInstance(){
		return instance;
	}
	
	public ViewPay(Context context) {
		super(context);
		setTitleText("充值中心");
		instance = this;
		
		LinearLayout layoutInput1 = new LinearLayout(context);
		paramsLin = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutInput1.setLayoutParams(paramsLin);
		layoutInput1.setOrientation(LinearLayout.VERTICAL);
		layoutInput1.setGravity(Gravity.CENTER);
		// layoutInput1 is the centered vertical column in the frame's content area; the summary
		// box and then the payment method box are added to it at the end of the constructor.
		layoutContent.addView(layoutInput1);

		LinearLayout selectLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 200);
		selectLayout.setLayoutParams(params);
		selectLayout.setOrientation(LinearLayout.VERTICAL);

		ImageView divide2 = new ImageView(context);
		divide2.setBackgroundDrawable(Config.getDrawable("divide.png"));
		ImageView divide = new ImageView(context);
		divide.setBackgroundDrawable(Config.getDrawable("divide.png"));

		LinearLayout inputParentLayout = new LinearLayout(context);
		// The gradient colors have no alpha byte, so the fill is transparent and only the border
		// draws: a 0.5dp grey stroke dashed as 4dp dashes with 3dp gaps, with 6dp rounded corners.
		GradientDrawable inputParentBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xFFFFFF, 0xFFFFFF });
		inputParentBg.setStroke(Config.dpiToPx(0.5f), 0xFFBEBEBF,Config.dpiToPx(4f),Config.dpiToPx(3f));
		inputParentBg.setCornerRadius(Config.dpiToPx(6f));
		inputParentLayout.setBackgroundDrawable(inputParentBg);
		inputParentLayout.setOrientation(LinearLayout.VERTICAL);
		inputParentLayout.setPadding(Config.dpiToPx(10), Config.dpiToPx(10), Config.dpiToPx(10), Config.dpiToPx(10));
		// A transparent shape 10dp tall, used as a middle divider, puts 10dp of empty space
		// between the product row and the description row without drawing a line.
		ShapeDrawable shape = new ShapeDrawable();
		shape.setIntrinsicHeight(Config.dpiToPx(10));
		shape.getPaint().setColor(Color.TRANSPARENT);
		inputParentLayout.setDividerDrawable(shape);
		inputParentLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

		LinearLayout propLayout = new LinearLayout(context);
		LinearLayout.LayoutParams propLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		propLayout.setGravity(Gravity.CENTER_VERTICAL);
		propLayout.setLayoutParams(propLayoutParams);

		TextView propLabel = new TextView(context);
		propLabel.setText(BaseLanguageUtils.getValue("产品：") );
		LinearLayout.LayoutParams propLabelParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		propLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16f));
		propLabel.setTextColor(0xFF707070);
		propLabel.setLayoutParams(propLabelParams);
		propLayout.addView(propLabel);

		TextView prop = new TextView(context);
		// This value is set directly instead of going through BaseLanguageUtils.getValue like the
		// labels, so it shows unchanged in every language.
		prop.setText("道具");
		LinearLayout.LayoutParams propParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		prop.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16f));
		prop.setTextColor(0xFF707070);
		prop.setLayoutParams(propParams);
		propLayout.addView(prop);

		LinearLayout propValueLayout = new LinearLayout(context);
		LinearLayout.LayoutParams propValueLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		propValueLayout.setGravity(Gravity.CENTER_VERTICAL);
		propValueLayout.setLayoutParams(propValueLayoutParams);
		TextView propValueLabel = new TextView(context);
		propValueLabel.setText(BaseLanguageUtils.getValue("描述：") );
		propValueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16f));
		propValueLabel.setTextColor(0xFF707070);
		LinearLayout.LayoutParams propValueLabelParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		propValueLabel.setLayoutParams(propValueLabelParams);
		propValueLayout.addView(propValueLabel);

		MarqueTextView propValue = new MarqueTextView(context);
		// The width is capped at 100dp so a long product name scrolls in place rather than pushing
		// the price aside. The scroll needs single-line text, and a repeat limit of -1 makes it
		// repeat indefinitely.
		propValue.setMaxWidth(Config.dpiToPx(100));
		propValue.setEllipsize(TruncateAt.MARQUEE);
		propValue.setMarqueeRepeatLimit(-1);
		propValue.setSingleLine();
		// Joining with an empty string always yields text; a null productName is shown as the word
		// "null".
		propValue.setText("" +HtSyBase.getInstance().getTradeInfo().productName);
		propValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16f));
		propValue.setTextColor(0xFF707070);
		RelativeLayout.LayoutParams propValueParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		propValue.setLayoutParams(propValueParams);
		propValueLayout.addView(propValue);

		TextView propPayLabel = new TextView(context);
		propPayLabel.setText(BaseLanguageUtils.getValue("支付：") );
		propPayLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16f));
		propPayLabel.setTextColor(0xFF707070);
		LinearLayout.LayoutParams propPayLabelParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// A 32dp margin keeps the price label apart from the description, which can be up to 100dp
		// wide.
		propPayLabelParams.leftMargin=Config.dpiToPx(32);
		propPayLabel.setLayoutParams(propPayLabelParams);
		propValueLayout.addView(propPayLabel);

		MarqueTextView propPay = new MarqueTextView(context);
		propPay.setEllipsize(TruncateAt.MARQUEE);
		propPay.setMarqueeRepeatLimit(-1);
		propPay.setSingleLine();
		propPay.setTextColor(0xFFFB203A);
		// money is added in its string form after the yuan sign, so a money value of 6 shows as
		// "¥6". The red color sets the price apart from the grey summary text.
		propPay.setText("¥" +HtSyBase.getInstance().getTradeInfo().money);
		propPay.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16f));
		RelativeLayout.LayoutParams propPayParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		propPay.setLayoutParams(propPayParams);
		propValueLayout.addView(propPay);



		inputParentLayout.addView(propLayout);
		inputParentLayout.addView(propValueLayout);


		LinearLayout payMethodLayout = new LinearLayout(context);
		LinearLayout.LayoutParams payMethodLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		payMethodLayoutParams.topMargin=Config.dpiToPx(12);
		GradientDrawable payMethodLayoutBg =  new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xFFFFFF, 0xFFFFFF });
		// Unlike the summary box, this border is a solid light grey line; the 1dp padding keeps
		// each row's rounded press highlight inside it.
		payMethodLayoutBg.setStroke(Config.dpiToPx(0.5f), 0xFFD9D9D9);
		payMethodLayoutBg.setCornerRadius(Config.dpiToPx(6f));
		payMethodLayout.setBackgroundDrawable(payMethodLayoutBg);
		payMethodLayout.setOrientation(LinearLayout.VERTICAL);
		payMethodLayout.setPadding(Config.dpiToPx(1),Config.dpiToPx(1),Config.dpiToPx(1),Config.dpiToPx(1));
		payMethodLayout.setLayoutParams(payMethodLayoutParams);

		ListView methodListView = new ListView(context);
		// The list draws no dividers of its own; each row adds a 0.5dp line at its bottom instead,
		// so the last one can be hidden.
		methodListView.setDivider(null);
		methodListView.setDividerHeight(1);
		methodListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		ViewGroup.LayoutParams listViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		methodListView.setLayoutParams(listViewParams);

		payMethodLayout.addView(methodListView);
		// Only the titles go to the adapter; the logo and description for each row are read from
		// the outer arrays using the same position.
		ListsAdapter methodAdapter = new ListsAdapter(payMethodTitle);
		methodListView.setAdapter(methodAdapter);

		layoutInput1.addView(inputParentLayout);
		layoutInput1.addView(payMethodLayout);
	}
	

	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			PayBase payBase = null; 
			if(v == aLiLogo){
				payBase = new Alipay(HtSyBase.getActivity());
			}else if(v == wxLogo) {
				payBase = new Wxpay(HtSyBase.getActivity());
			}
			if(payBase != null) {
				payBase.pay(HtSyBase.getInstance().getTradeInfo());
			}
			
		}
	};
	
	/**
	 * Each part is updated only when it is non-null, so whichever of the loading view and the
	 * overlay is absent is skipped.
	 */
	@Override
	public void showLoading(String msg) {
		if(mViewLoading!=null){
			mViewLoading.show(msg);
		}
		if(mLayoutPop != null){
			mLayoutPop.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideLoading() {
		if(mLayoutPop != null){
			mLayoutPop.setVisibility(View.GONE);
		}
		if(mViewLoading!=null){
			mViewLoading.hide();
		}
	}

	@Override
	public boolean isShowingLoading() {
		// Loading counts as showing only when the overlay exists and is VISIBLE; without an
		// overlay this always returns false.
		return mLayoutPop != null && mLayoutPop.getVisibility() == View.VISIBLE;
	}

	/**
	 * Serves one row per payment method title. Tapping a row leads to viewClick with that row's
	 * position.
	 */
	class ListsAdapter extends BaseAdapter{

		private String funcTitle[];

		public ListsAdapter(String title[]){
			funcTitle = title;
		}

		@Override
		public int getCount() {
			// A null title array gives an empty list rather than an exception.
			return funcTitle != null?funcTitle.length:0;
		}

		@Override
		public Object getItem(int position) {
			return funcTitle != null?funcTitle[position]:"";
		}

		@Override
		public long getItemId(int position) {
			// Every row gets id 0, so the list has no stable ids that tell rows apart.
			return 0;
		}

		@SuppressLint("ResourceType")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout layout = new LinearLayout(HtSyBase.getContext());
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.setGravity(Gravity.CENTER);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(layoutParams);
			// Returning true consumes every touch, so both the pressed look and the click are
			// handled here rather than by an OnClickListener. ACTION_DOWN paints a light grey
			// background with 6dp rounded corners.
			layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							final GradientDrawable selectorBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFF0EEEE, 0xFFF0EEEE});
							selectorBg.setCornerRadius(Config.dpiToPx(6f));
							layout.setBackgroundDrawable(selectorBg);
							break;
						case MotionEvent.ACTION_UP:
							// When ClickUtil.isFastClick returns true the tap is dropped, but the
							// background is still restored by the case below.
							if (!ClickUtil.isFastClick()) {
								viewClick(position);
							}
							// falls through to restore the normal background
						case MotionEvent.ACTION_CANCEL:
							// ACTION_CANCEL, for example when the finger slides off into a scroll,
							// only restores the transparent background and starts no payment.
							final GradientDrawable selectorBgs = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFFFFF, 0xFFFFFF});
							selectorBgs.setCornerRadius(Config.dpiToPx(6f));
							layout.setBackgroundDrawable(selectorBgs);
							break;
					}
					return true;
				}
			});

			RelativeLayout relayout = new RelativeLayout(HtSyBase.getContext());
			relayout.setGravity(Gravity.CENTER_VERTICAL);
			relayout.setPadding(Config.dpiToPx(10), Config.dpiToPx(16), Config.dpiToPx(10), Config.dpiToPx(16));
			RelativeLayout.LayoutParams reParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			relayout.setLayoutParams(reParams);
			ImageView logo = new ImageView(HtSyBase.getContext());
			// These ids only need to be distinct inside this row. The RIGHT_OF, BELOW and
			// ALIGN_LEFT rules below use them to place the title right of the logo and the
			// description under the title.
			logo.setId(0x1001);
			RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(Config.dpiToPx(40), Config.dpiToPx(40));
			logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
			logo.setLayoutParams(logoParams);
			logo.setAdjustViewBounds(true);
			// payMethodLogo and payMethodDesc are read at the row's position, so each needs at
			// least as many entries as payMethodTitle, or an array index exception is thrown.
			logo.setImageDrawable(Config.getDrawable(payMethodLogo[position]));

			TextView title = new TextView(HtSyBase.getContext());
			title.setId(0x1002);

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			titleParams.leftMargin = Config.dpiToPx(8);
			titleParams.addRule(RelativeLayout.RIGHT_OF, logo.getId());
			title.setTextColor(0xFF292524);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16f));
			title.setLayoutParams(titleParams);
			
			TextView content = new TextView(HtSyBase.getContext());
			content.setId(0x1003);

			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			contentParams.addRule(RelativeLayout.BELOW, title.getId());
			contentParams.addRule(RelativeLayout.ALIGN_LEFT, title.getId());
			contentParams.topMargin = Config.dpiToPx(3);
			content.setGravity(Gravity.CENTER_VERTICAL);
			content.setTextColor(0xFF979797);
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12f));
			content.setLayoutParams(contentParams);

			View line = new View(HtSyBase.getContext());
			line.setBackgroundColor(0xFFD9D9D9);
			// A 0.5dp grey line stretched across the bottom of each row stands in for the list
			// divider turned off above.
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Config.dpiToPx(0.5F));
			line.setLayoutParams(lineParams);

			relayout.addView(logo);
			relayout.addView(title);
			relayout.addView(content);
			layout.addView(relayout);
			layout.addView(line);
			// The title comes from getItem, which is the title array entry. With two titles,
			// getCount()-1 is 1, so row 0 keeps its bottom line and row 1 hides it, and the box
			// border becomes the last edge.
			title.setText(getItem(position).toString());
			content.setText(payMethodDesc[position]);
			//设置最后一条是否显示分割线
			line.setVisibility(position < getCount()-1 ? View.VISIBLE:View.GONE);
			return layout;
		}

		/**
		 * Maps the row position to a payment handler. Any position other than 0 or 1 leaves
		 * payBase null, so nothing happens. Each tap builds a new handler for HtSyBase's current
		 * activity and passes the trade info fetched at that moment.
		 */
		private void viewClick(final int position){
			PayBase payBase = null;
			switch (position){
				case 0:
					payBase = new Alipay(HtSyBase.getActivity());
					break;
				case 1:
					payBase = new Wxpay(HtSyBase.getActivity());
					break;
			}
			if(payBase != null) {
				payBase.pay(HtSyBase.getInstance().getTradeInfo());
			}
		}
	}
}
