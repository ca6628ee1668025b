/*
 * Holds the preferences file and key names under which FloatBallManager saves the ball's side and
 * vertical position, plus request, action and message codes; the message codes match those
 * FloatBallManager defines privately.
 */
package com.pelleza.sdk.base.ui.floatview;

public class FloatWindowConstants {
	public static String TOOLBARFLAG = "toolbarFlag";
	public static String PREFS_FILE = "FloatWindow";

	public static class FloatBallConfig {
		public static final String POSITION = "position";
		public static final String ALIGN = "align";

	}

	public static class RequstCode {
		public static final int GETMENU_CODE = 4097;
	}

	public static class HttpAction {
		public static final String GETMENU_ACTION = "get_menu_new";
	}
	
	public static class MSGWHAT{
		public static final int FLOATBALL_HIDE_WHAT = 8193;
		public static final int FLOATBALL_SHOW_WHAT = 8194;
	}
	
}
