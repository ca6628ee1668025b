/*
 * Screen metrics, unit conversion, drawable loading and preference storage for the SDK's UI,
 * shared through static state. init caches the display size and density and keeps the Context that
 * later drawable-loading calls use, so it must run before dpiToPx, pxToDpi, baseResFullPath or any
 * getDrawable variant is used. Skin images are looked up first in the app's private files
 * directory and then in the assets folder, then wrapped as plain or nine-patch drawables and
 * combined into state-list drawables and colour lists for pressed, checked or disabled looks.
 * Key-value settings all go to one private SharedPreferences file.
 */
package com.pelleza.sdk.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelleza.sdk.DebugUtil;
import com.pelleza.sdk.HtSyBase;
import com.pelleza.sdk.TimeLog;
import com.pelleza.sdk.base.data.AppInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class Config {


	/*浮动菜单是否显示*/
	public static final String KEY_FLOAT_MENU_IS_SHOW = "key_float_menu_is_show";

	/*浮动菜单在屏幕上X位置*/
	public static final String KEY_FLOAT_MENU_X = "key_float_menu_x";
	/*浮动菜单在屏幕上Y*/
	public static final String KEY_FLOAT_MENU_Y = "key_float_menu_y";

	/**
	 * Name of the single private preferences file that every save and get method below reads and
	 * writes, including the float-menu keys above.
	 */
	private static final String PREF_FILE_NAME = "ywsdkinfo";
	private static final String TAG = Config.class.getSimpleName();
	
	/**
	 * Screen height left after reserving 65dp at the top and 65dp at the bottom; set by init.
	 */
	public static int screenMiddleHeight = 0;
	//屏幕宽度：  对应设备当前方向下，竖向 或者 横向  的 像素点个数
	public static int screenWidth = 0;
	//屏幕高度：  对应设备当前方向下，竖向 或者 横向  的 像素点个数
	public static int screenHeight = 0;
	//密度：  表示dpi 
	public static int densityDpi=1;
	//表示  px与 dp的倍数   1dp=?px
	public static float density = 160;
	
	/**
	 * Top and bottom reserved bands, both 65dp converted with the density cached by init.
	 */
	public static int screenBottomHeight = 0;
	public static int screenTopHeight = 0;
	
	/**
	 * Kept by init and used by baseResFullPath, the asset and stream loaders and the drawable
	 * wrappers; those calls depend on init having stored a non-null Context.
	 */
	private static Context mContext = null;
	
	public static void init(Context context){
		mContext = context;
		// With a null context only mContext is cleared and the cached metrics keep their previous
		// values.
		if(context != null)
		{
			TimeLog.start(TAG);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			densityDpi = dm.densityDpi;
			density = dm.density;
			// Uses the density cached on the line above, so the order of these assignments
			// matters; at density 3.0, 65dp becomes (int)(195+0.5)=195px, and a 1920px height
			// leaves 1920-195-195=1530 for screenMiddleHeight.
			screenBottomHeight = dpiToPx(65);
			screenTopHeight = dpiToPx(65);
			screenMiddleHeight = screenHeight - screenTopHeight - screenBottomHeight;
			
			DebugUtil.debug(TAG, "sreenWidth = "+screenWidth+", sreenHeight = "+screenHeight+", densityDpi = "+densityDpi+", density = "+density);
		}
	}
	
	/**
	 * 获得屏幕的宽度(px)
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
	public static int getScreenHeight(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
	
	/**
	 * 
	 * @param context
	 * @return 是否是横向游戏
	 */
	public static boolean isLandscape(Context context)
	{
		// Reads the orientation from the current configuration, so the answer follows the device's
		// present rotation rather than the values cached by init.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * Returns the status bar height in pixels, or 0 if neither lookup succeeds.
	 */
	public static int getBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Finds the platform's internal dimen resource id by reflection and resolves it to
			// pixels for the current density.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = (Integer) field.get(o);
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
			// Fallback when reflection fails: the top edge of the window's visible frame is the
			// space taken by the status bar; a non-Activity context keeps 0.
			if(context instanceof Activity){
				Rect frame = new Rect();   
				((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);   
				statusBarHeight = frame.top;   
			}
		}
		return statusBarHeight;

	} 
	
	/**
	 * Uses the cached densityDpi, which is 1 until init runs; at 320 dpi, 100px gives
	 * 100*(160/320)=50dp.
	 */
	public static float pxToDpi(int px){
		return px * (160 / (float)densityDpi);
	}
	/**
	 * Adds 0.5 before truncating so positive values round to nearest; at density 1.5, 65dp gives
	 * 97.5+0.5=98px. Before init the default density of 160 makes 1dp give 160px.
	 */
	public static int dpiToPx(float dp){
		return (int)(dp*density + 0.5f);
	}
	
	/**
	 * Same conversions as above, but from the context's current metrics instead of the cached
	 * fields.
	 */
	public static float pxToDpi(Context context,int px){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return px * (160 / (float)dm.densityDpi);
	}
	public static int dpiToPx(Context context,float dp){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int)(dp*dm.density + 0.5f);
	}
	
	/**
	 * scaledDensity includes the user's font-size setting, so text sizes follow it.
	 */
	public static int sp2px(Context context, float spValue) {  
	     final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;  
	     return (int) (spValue * fontScale + 0.5f);  
	}
	
	/**
	 * 将原来的宽高 以宽为长，计算新的高
	 * @param srcWidthPx
	 * @param srcHeightPx
	 * @param widthDpi
	 * @return
	 */
	public static float getFitWidthDpi(int srcWidthPx,int srcHeightPx,float widthDpi){
		// Keeps the aspect ratio: a 200x100 image fitted to width 50 gives height 100/200*50=25 in
		// the same unit as widthDpi.
		return (srcHeightPx/(float)srcWidthPx)*widthDpi;
	}
	/**
	 * 将原来的宽高 以高为长，计算新的宽
	 * @param srcWidthPx
	 * @param srcHeightPx
	 * @param heightDpi
	 * @return
	 */
	public static float getFitHeightDpi(int srcWidthPx,int srcHeightPx,float heightDpi){
		// Inverse of the above: a 200x100 image fitted to height 25 gives width 200/100*25=50.
		return (srcWidthPx/(float)srcHeightPx)*heightDpi;
	}
	
	/**
	 * 将原来的宽高 以宽为长，计算新的高
	 * @param drawable
	 * @param widthDpi
	 * @return
	 */
	public static float getFitWidthDpi(Drawable drawable,float widthDpi){
		// Only a BitmapDrawable is accepted; any other drawable type makes the cast throw.
		Bitmap bm = ((BitmapDrawable)drawable).getBitmap();
		return getFitWidthDpi(bm.getWidth(),bm.getHeight(),widthDpi);
	}
	/**
	 * 将原来的宽高 以高为长，计算新的宽
	 * @param drawable
	 * @param heightDpi
	 * @return
	 */
	public static float getFitHeightDpi(Drawable drawable,float heightDpi){
		Bitmap bm = ((BitmapDrawable)drawable).getBitmap();
		return getFitHeightDpi(bm.getWidth(),bm.getHeight(),heightDpi);
	}
	
	public static LinearLayout.LayoutParams getLinearLayoutParamsFitHeightDpi(Drawable drawable,float heightDpi){
		int w = 0 , h = 0;
		Bitmap bm = null;
		// For a state list the size comes from whichever child is current at call time, so later
		// state changes do not resize the params.
		if(drawable instanceof StateListDrawable)
		{
			StateListDrawable sd = (StateListDrawable)drawable;
			drawable = sd.getCurrent();
		}
		// Drawables that are not bitmaps leave w and h at 0, giving 0x0 layout params.
		if(drawable instanceof BitmapDrawable)
		{
			bm = ((BitmapDrawable)drawable).getBitmap();
			h = Config.dpiToPx(heightDpi);
			// Height is converted straight to pixels; width is first scaled in dp from the
			// bitmap's pixel ratio and then converted.
			w = Config.dpiToPx(getFitHeightDpi(bm.getWidth(),bm.getHeight(),heightDpi));
		}
		
		return new LinearLayout.LayoutParams(w,h);
	}
	
	/**
	 * Same unwrapping and sizing as above, but the width is fixed and the height follows the
	 * bitmap's aspect ratio.
	 */
	public static LinearLayout.LayoutParams getLinearLayoutParamsFitWidthDpi(Drawable drawable,float widthDpi){
		int w = 0 , h = 0;
		if(drawable instanceof StateListDrawable)
		{
			StateListDrawable sd = (StateListDrawable)drawable;
			drawable = sd.getCurrent();
		}
		if(drawable instanceof BitmapDrawable)
		{
			Bitmap bm = ((BitmapDrawable)drawable).getBitmap();
			w = Config.dpiToPx(widthDpi);
			h = Config.dpiToPx(getFitWidthDpi(bm.getWidth(),bm.getHeight(),widthDpi));
		}
		return new LinearLayout.LayoutParams(w,h);
	}
	
	/**
	 * FrameLayout versions of the two sizing methods above, with identical rules.
	 */
	public static FrameLayout.LayoutParams getFrameLayoutParamsFitHeightDpi(Drawable drawable,float heightDpi){
		int w = 0 , h = 0;
		if(drawable instanceof StateListDrawable)
		{
			StateListDrawable sd = (StateListDrawable)drawable;
			drawable = sd.getCurrent();
		}
		if(drawable instanceof BitmapDrawable)
		{
			Bitmap bm = ((BitmapDrawable)drawable).getBitmap();
			h = Config.dpiToPx(heightDpi);
			w = Config.dpiToPx(getFitHeightDpi(bm.getWidth(),bm.getHeight(),heightDpi));
		}
		return new FrameLayout.LayoutParams(w,h);
	}
	
	public static FrameLayout.LayoutParams getFrameLayoutParamsFitWidthDpi(Drawable drawable,float widthDpi){
		int w = 0 , h = 0;
		if(drawable instanceof StateListDrawable)
		{
			StateListDrawable sd = (StateListDrawable)drawable;
			drawable = sd.getCurrent();
		}
		if(drawable instanceof BitmapDrawable)
		{
			Bitmap bm = ((BitmapDrawable)drawable).getBitmap();
			w = Config.dpiToPx(widthDpi);
			h = Config.dpiToPx(getFitWidthDpi(bm.getWidth(),bm.getHeight(),widthDpi));
		}
		return new FrameLayout.LayoutParams(w,h);
	}
	
	
	
	
	/**
	 * Builds the path inside the app's private files directory where skin resources are stored.
	 */
	public static String baseResFullPath(String fileName){
		return "/data/data/" + mContext.getPackageName() + "/files/base/res/"+fileName;
	}
	
	public static Drawable getDrawable(String fileName) {
		// Uses HtSyBase's context for the path, while the loaders called below use mContext, so
		// both must be set.
		String path = "/data/data/" + HtSyBase.getContext().getPackageName() + "/files/base/res";
		AppInfo.getDefault(HtSyBase.getContext());
		path = path + "/" + fileName;
		String assetsPath = "base/res/" + fileName;/*游戏自带的皮肤文件夹存放路径*/

		// The files-directory copy takes priority; the assets copy bundled with the game is used
		// only when the file cannot be opened.
		Drawable ret = getDrawableFromFile(path);
		if (ret == null) {
			ret = getDrawableFromAssets(assetsPath);
		}
		return ret;
	}

	public static Drawable getDrawableFromAssets(String fileName) {
		Drawable drawable = null;
		// Any IOException, such as a missing asset, yields null.
		try (InputStream is = mContext.getResources().getAssets().open(fileName)) {
			drawable = getDrawableByStream(is);
		} catch (IOException e) {
		}
		return drawable;
	}

	public static Drawable getDrawableFromFile(String fileName) {
		Drawable drawable = null;
		// A missing file is logged and returns null, which lets getDrawable fall back to
		// assets.
		try (InputStream is = new FileInputStream(fileName)) {
			drawable = getDrawableByStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	public static Drawable getDrawableByStream(InputStream is) {
		Rect outPadding = new Rect();
		Drawable ret;
		// outPadding is filled with the padding stored in a nine-patch image, which the
		// NinePatchDrawable below needs.
		Bitmap bm = BitmapFactory.decodeStream(is, outPadding, null);
		// A file that is not an image gives null, so getDrawable falls back to assets.
		if (bm == null) {
			return null;
		}
		byte[] chunk = bm.getNinePatchChunk();
		// A compiled nine-patch image carries a chunk; without one the bitmap is wrapped as a
		// plain drawable.
		if (chunk == null) {
			ret = new BitmapDrawable(mContext.getResources(), bm);
		} else {
			ret = new NinePatchDrawable(mContext.getResources(), bm, chunk,
					outPadding, null);
		}
		return ret;
	}
	
	/**
	 * Makes a new bitmap from the original's pixels; drawables that are not bitmaps return null.
	 */
	public static Drawable copyDrawable(Drawable drawable){
		if(drawable instanceof BitmapDrawable)
			return new BitmapDrawable(Bitmap.createBitmap(((BitmapDrawable)drawable).getBitmap()));
		return null;
	}

	
	public static Drawable getDrawable(Drawable normal,Drawable pressed){
		StateListDrawable d = new StateListDrawable();
		// StateListDrawable uses the first entry that matches, so the pressed entry is added first
		// to take precedence; normal is matched in every other state.
		d.addState(new int[]{android.R.attr.state_pressed}, pressed);
		d.addState(new int[]{}, normal);
		return d;
	} 
	
	public static Drawable getDrawable(Drawable normal,Drawable stateDrawable,int state){
		StateListDrawable d = new StateListDrawable();
		// state may be any attribute id, such as selected or focused; every other state again
		// uses normal.
		d.addState(new int[]{state}, stateDrawable);
		d.addState(new int[]{}, normal);
		return d;
	} 
	
	/**
	 * Each file name is resolved through getDrawable(String), so either may come back null when
	 * neither location has it.
	 */
	public static Drawable getDrawable(String fileNameNormal,String fileNamePressed){
		Drawable normal = Config.getDrawable(fileNameNormal);
		Drawable pressed = Config.getDrawable(fileNamePressed);
		return getDrawable(normal,pressed);
	}
	public static Drawable getDrawable(String fileNameNormal,String fileNameState,int state){
		Drawable normal = Config.getDrawable(fileNameNormal);
		Drawable stateDrawable = Config.getDrawable(fileNameState);
		return getDrawable(normal,stateDrawable,state);
	}
	
	public static Drawable getDrawableForChecked(Drawable normal,Drawable checked){
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[]{android.R.attr.state_checked}, checked);
		d.addState(new int[]{}, normal);
		return d;
	}
	/**
	 * states is read at each index of drawables, so it must be at least as long; each drawable
	 * gets a one-attribute state spec.
	 */
	public static Drawable getDrawable(Drawable[] drawables,int[] states){
		StateListDrawable d = new StateListDrawable();
		for (int i = 0; i < drawables.length; i++) {
			d.addState(new int[]{states[i]}, drawables[i]);
		}
		return d;
	}

	public static Drawable getDrawableForChecked(String fileNameNormal,String fileNameChecked){
		Drawable normal = Config.getDrawable(fileNameNormal);
		Drawable checked = Config.getDrawable(fileNameChecked);
		return getDrawableForChecked(normal,checked);
	}
	
	/**
	 * Entries are tried in the order added: the pressed-and-enabled image first, then the other
	 * two entries.
	 */
	public static Drawable getDrawable(String fileNameNormal,String fileNamePressed,String fileNameDisabled){
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, Config.getDrawable(fileNamePressed));
		d.addState(new int[]{-1,android.R.attr.state_enabled}, Config.getDrawable(fileNameNormal));
		d.addState(new int[]{-1}, Config.getDrawable(fileNameDisabled));
		return d;
	}
	
	/**
	 * 返回一ColorSateList，颜色值为直接设置的颜色值
	 * @param colorNormal
	 * @param colorPressed
	 * @return
	 */
	public static ColorStateList getColorStateList(int colorNormal,int colorPressed){
		// ColorStateList picks the first matching row, so the pressed row comes before the plain
		// enabled row; colors lines up index by index with states.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, 
				new int[]{android.R.attr.state_enabled},  
		}; 
		int[] colors = new int[]{colorPressed,colorNormal};
		ColorStateList cl = new ColorStateList(states,colors);
		return cl;
	}
	
	/**
	 * 返回一ColorSateList，颜色值为直接设置的颜色值
	 * @param colorNormal
	 * @param colorPressed
	 * @param colorDisable
	 * @return
	 */
	public static ColorStateList getColorStateList(int colorNormal,int colorPressed,int colorDisable){
		// Three rows paired with pressed, normal and disable colours in that order.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, 
				new int[]{android.R.attr.state_enabled}, 
				new int[]{-1},
		}; 
		int[] colors = new int[]{colorPressed,colorNormal,colorDisable};
		ColorStateList cl = new ColorStateList(states,colors);
		return cl;
	}
	
	/**
	 * 返回一ColorSateList，颜色值为直接设置的颜色值
	 * @param colorNormal
	 * @param colorChecked
	 * @return
	 */
	public static ColorStateList getColorStateListForCheck(int colorNormal,int colorChecked){
		// Same layout as the two-colour list, keyed on the checked state; colorChecked is shown
		// when the view is enabled and checked.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 
				new int[]{android.R.attr.state_enabled},  
		}; 
		int[] colors = new int[]{colorChecked,colorNormal};
		ColorStateList cl = new ColorStateList(states,colors);
		return cl;
	}
	
	/**
	 * 保存信息到SharedPreference中
	 * @param context
	 * @return
	 */
	public static SharedPreferences getSharedPreferences(Context context){
		return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
	}
	
	public static void saveString(Context context,String key,String val){
		// commit writes synchronously on the calling thread; its success result is not returned.
		getSharedPreferences(context).edit().putString(key, val).commit();
	}
	
	public static String getString(Context context,String key,String defValue){
		return getSharedPreferences(context).getString(key, defValue);
	}
	
	
	public static void saveInt(Context context,String key,int val){
		getSharedPreferences(context).edit().putInt(key, val).commit();
	}
	
	public static int getInt(Context context,String key,int defValue){
		return getSharedPreferences(context).getInt(key, defValue);
	}
	
	public static void saveLong(Context context,String key,long val){
		getSharedPreferences(context).edit().putLong(key, val).commit();
	}
	
	public static long getLong(Context context,String key,long defValue){
		return getSharedPreferences(context).getLong(key, defValue);
	}
	
	public static void saveBool(Context context,String key,boolean val){
		getSharedPreferences(context).edit().putBoolean(key, val).commit();
	}
	
	public static boolean getBool(Context context,String key,boolean defValue){
		return getSharedPreferences(context).getBoolean(key, defValue);
	}
	
	 /**
	  * 
	  * @param activity 当前activity
	  * @param listView  父View
	  * @return 带在父view中的child高
	  */
	 public static int getItemHeightOnListView(Activity activity,ListView listView){
         // The adapter must be a BaseAdapter or the cast throws.
         BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();     
         int totalHeight = 0;  
         int height=0;
         if(listAdapter!=null)
         {
                ViewGroup.LayoutParams params = listView.getLayoutParams();  
    
                // Width limit is the display width in AT_MOST mode, passed as the first argument
                // to measure; the height spec given is 0.
                int widthSpec =  View.MeasureSpec.makeMeasureSpec(
                           activity.getWindowManager().getDefaultDisplay().getWidth(),
                                                                        View.MeasureSpec.AT_MOST );  
    
                // Only the first item is measured, and the result is used as the height of every
                // row.
                if(listAdapter.getCount()>0) {  
                   View listItem = listAdapter.getView(0, null, listView);  
                   listItem.measure(widthSpec, 0);
                   totalHeight = listItem.getMeasuredHeight();  
                   height=totalHeight;
                } else {  
                   // With an empty adapter the list is resized to one divider height (count 0 plus
                   // 1); a 2px divider gives params.height = 2, and the method returns 0.
                   totalHeight =totalHeight + listView.getDividerHeight() * (listAdapter.getCount() + 1);  
                   params.height = totalHeight;  
                    listView.setLayoutParams(params);
                }
          } 
          return height;
	 }
	 
	 public static Bitmap drawableToBitmap(Drawable drawable){
		Bitmap bitmap = null; 
		
	    // For a BitmapDrawable the bitmap it already holds is returned, so changes to it affect
	    // the drawable.
	    if(drawable instanceof BitmapDrawable){ 
	      BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable; 
	      bitmap = bitmapDrawable.getBitmap(); 
	    }else if(drawable instanceof NinePatchDrawable){ 
	      // A nine-patch is drawn at its intrinsic size into a new RGB_565 bitmap, which has no
	      // alpha channel; other drawable types return null.
	      bitmap = Bitmap 
	          .createBitmap( 
	              drawable.getIntrinsicWidth(), 
	              drawable.getIntrinsicHeight(), 
	              Bitmap.Config.RGB_565); 
	      Canvas canvas = new Canvas(bitmap); 
	      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable 
	          .getIntrinsicHeight()); 
	      drawable.draw(canvas); 
	    } 
	    return bitmap; 
	}
}
