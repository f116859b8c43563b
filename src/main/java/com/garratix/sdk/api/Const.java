/*
 * Groups shared constants in nested holders: view ids, fixed text, ARGB colors, pixel dimensions
 * and network connection-type labels. Dimen values are computed from Utils.dp, and the other
 * constants are literals.
 */
package com.garratix.sdk.api;

class Const {

	/**
	 * Ids for views built in code. Some values repeat (COIN_ID and TV_TERMS are both 1, POINTS_ID
	 * and BTN_2 are both 2), so two views given such a pair in one hierarchy can't be told apart
	 * by id.
	 */
	public static final class Id {
		public static final int COIN_ID = 1;
		public static final int POINTS_ID = 2;
		public static final int BTN_1 = 3;
		public static final int LINGQU_ID = 5321;
		public static final int NUMBER_ID = 209683;
		public static final int TV_TITLE_ID = 2322;
		public static final int BTN_CLOSE_ID = 65;
		public static final int TV_FINISH_ID = 893;
		public static final int NAVI_ID = 515234;
		public static final int LEFT_CONTAINER_ID = 3283235;
		public static final int BTN_2 = 2;
		public static final int CONGRATS_ID = 68;
		public static final int NOTIFICATION_TITLE = 58697239;
		public static final int NOTIFICATION_TITLE2 = 575967340;
		public static final int TV_TERMS = 1;
		public static final int TEXT_CONTAINER_ID = 1091;
	}

	/**
	 * Text constants used exactly as written; no resource lookup is done for them.
	 */
	public static final class Strings {
		public static final String LQ = "零钱";
		public static final String LAUNCHER_TERMS = "接受零钱代表您同意“零钱服务条款”和 “隐私权相关政策”";
		public static final String NOTIFICATION_CONGRAT_TEXT = " 恭喜你得到零钱奖赏";
		public static final String NOTIFICATION_CONGRAT_TEXT2 = "按此获取真实奖赏";
		public static final String close = "close";
	}

	/**
	 * ARGB ints with alpha in the top byte. overlay_bg is black at alpha 0xd9 (217 of 255, about
	 * 85% opaque), and transparent has alpha 0, so its white RGB never shows.
	 */
	public static final class Colors {
		public static final int blue = 0xff427fed;
		public static final int transparent = 0x00ffffff;
		public static final int black = 0xff000000;
		public static final int white = 0xffffffff;
		public static final int overlay_bg = 0xd9000000; 
		public static final int TEXTBOX_DIVIDER = 0xffebebeb; 
		public static final int SIGNUP_TEXTBOX_BG = 0xfffbfbfb; 
		public static final int HINT_TEXT = 0xffc2c2c2;
		public static final int MODAL_BLUE_TEXT = 0xff1d8ed0;
		public static final int LAUNCHER_TERMS = 0xff7e7e7e;
		public static final int RADIO_BTN_TEXT = 0xff555555;
		public static final int END_CARD_BTN_PRESSED = 0xff3d74d6;
		public static final int MENU_FRAG_BG_TOP = 0xff5d5d5d; 
		public static final int MENU_FRAG_BG_MID = 0xff505050; 
		public static final int MENU_FRAG_BG_BTM = 0xff444444; 		
		public static final int GARRATIX_BLUE = 0xff427eed;
	}

	/**
	 * Each field is computed once, in textual order, when Dimen is first initialized. A field that
	 * reads another must come after it, as TEXTBOX_BG_RADIUS does with THREE_DP; a qualified read
	 * of a later field would get 0.
	 */
	public static final class Dimen {

		/** sizes in dp, converted to pixels **/
		public static final int ONE_DP = Utils.dp(1);
		public static final int TWO_DP = Utils.dp(2);
		public static final int THREE_DP = Utils.dp(3);
		public static final int FOUR_DP = Utils.dp(4);
		public static final int FIVE_DP = Utils.dp(5);
		public static final int ET_MIN_HEIGHT = Utils.dp(48);
		public static final int BTN_FINISH_HEIGHT = Utils.dp(50);
		public static final int TEXTBOX_BG_RADIUS = Dimen.THREE_DP;
		public static final int DIVIDER_HEIGHT = Dimen.TWO_DP;
		public static final int RADIO_BTN_PADDING = Utils.dp(10);
		public static final int RADIUS_TWO = TWO_DP;
		public static final int TOP_FRAG_TOP_PADDING = FIVE_DP;
		/**
		 * These three are not passed through Utils.dp; CongratsMsg uses TINY_TEXT as a size in sp
		 * units.
		 */
		public static final int TINY_TEXT = 13;
		public static final int TEXT_XLARGE = 42;
		public static final float DEFAULT_TEXT_SIZE = 15;

	}
	
	/**
	 * Plain string labels for connection types. CONNECTION_TYPE_MOBILE_UNKNOWN ("MOBILE") and
	 * CONNECTION_TYPE_UNKNOWN ("UNKNOWN") keep an unknown mobile type distinct from a wholly
	 * unknown one.
	 */
	public static final String CONNECTION_TYPE_WIFI = "WIFI";
	public static final String CONNECTION_TYPE_WIMAX = "WIMAX";
	public static final String CONNECTION_TYPE_MOBILE_CDMA = "CDMA";
	public static final String CONNECTION_TYPE_MOBILE_GPRS = "GPRS";
	public static final String CONNECTION_TYPE_MOBILE_EDGE = "EDGE";
	public static final String CONNECTION_TYPE_MOBILE_UMTS = "UMTS";
	public static final String CONNECTION_TYPE_MOBILE_EVDO_0 = "EVDO_0";
	public static final String CONNECTION_TYPE_MOBILE_EVDO_A = "EVDO_A";
	public static final String CONNECTION_TYPE_MOBILE_1xRTT = "1xRTT";
	public static final String CONNECTION_TYPE_MOBILE_UNKNOWN = "MOBILE";
	public static final String CONNECTION_TYPE_UNKNOWN = "UNKNOWN";
}
