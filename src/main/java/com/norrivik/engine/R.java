package com.norrivik.engine;

public final class R {
	public static final class array {
		public static final int nativeLibs = 0x7f090000;
	}

	public static final class bool {
		public static final int ga_autoActivityTracking = 0x7f080000;
		public static final int ga_reportUncaughtExceptions = 0x7f080001;
	}

	public static final class string {

	    public static final int text_paused_cellular = 0x7f070003;

	    public static final int text_paused_cellular_2 = 0x7f070004;

	    public static final int text_button_resume_cellular = 0x7f070005;

	    public static final int text_button_wifi_settings = 0x7f070006;

	    public static final int text_verifying_download = 0x7f070007;

	    public static final int text_validation_complete = 0x7f070008;

	    public static final int text_validation_failed = 0x7f070009;

	    public static final int text_button_pause = 0x7f07000a;

	    public static final int text_button_resume = 0x7f07000b;

	    public static final int text_button_cancel = 0x7f07000c;

	    public static final int text_button_cancel_verify = 0x7f07000d;

	    public static final int PurchaseError = 0x7f07000f;

	    public static final int DefaultPurchase = 0x7f07000e;

	    public static final int OK = 0x7f070010;
	    public static final int cancel = 0x7f070011;
	    public static final int aboutTitle = 0x7f070012;

	    public static final int content_0 = 0x7f070013;
	    public static final int content_1 = 0x7f070014;
	    public static final int content_2 = 0x7f070015;
	    public static final int content_3 = 0x7f070016;
	    public static final int about_tx_content_0 = 0x7f070017;
	    public static final int about_tx_content_1 = 0x7f070018;
	    public static final int about_tx_content_2 = 0x7f070019;
	    public static final int about_tx_content_3 = 0x7f07001a;
	    public static final int about_tx_content_4 = 0x7f07001b;
	    public static final int about_tx_content_5 = 0x7f07001c;

	    public static final int payTowerTitle = 0x7f070023;
	    public static final int payRegistTile = 0x7f07001d;
	    public static final int payRegistContent = 0x7f07001e;
	    public static final int payStarsTile = 0x7f07001f;
	    public static final int payStarsContent = 0x7f070020;


	    public static final int paySuppliesTile = 0x7f070021;
	    public static final int paySuppliesContent = 0x7f070022;
	    public static final int payTowerContent = 0x7f070024;

	    public static final int buttonOK = 0x7f070025;
	    public static final int buttonNO = 0x7f070026;
	    public static final int buttonCONFIRM = 0x7f070027;
	    public static final int buttonCANCEL = 0x7f070028;

	    public static final int MOREGAMEURL = 0x7f070029;
	    public static final int TVGAME_NAME = 0x7f07002c; 
	    public static final int TVGAME_TOOLNAME_REG = 0x7f07002d;
	    public static final int TVGAME_ID = 0x7f07002b;
	    
	    public static final int buySuppliesOnNotReg = 0x7f07002a;
	    
	    
	    
	    public static final int ga_trackingId = 0x7f070000;
	    
	    public static final int public_key = 0x7f070001;
	    
	    public static final int app_name = 0x7f070002;
	}

	public static final class layout {		
		public static final int main = 0x7f030002;

		public static final int about_dx = 0x7f030000;
		public static final int about_tx = 0x7f030001;

	}
	
	public static final class xml {
	    public static final int obb = 0x7f040000;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020011;
	}

	public static final class id {
		public static final int LinearLayout1 = 0x7f0a0000;
		public static final int editText1 = 0x7f0a0001;
		public static final int editText2 = 0x7f0a0002;
		public static final int editText3 = 0x7f0a0003;
		public static final int editText4 = 0x7f0a0004;

		public static final int downloaderDashboard = 0x7f0a0006;

		public static final int statusText = 0x7f0a0005;

		public static final int progressAsFraction = 0x7f0a0007;

		public static final int progressAsPercentage = 0x7f0a0008;

		public static final int progressBar = 0x7f0a0009;

		public static final int progressAverageSpeed = 0x7f0a000a;

		public static final int progressTimeRemaining = 0x7f0a000b;

		public static final int buttonRow = 0x7f0a0011;

		public static final int pauseButton = 0x7f0a000c;

		public static final int cancelButton = 0x7f0a000d;

		public static final int approveCellular = 0x7f0a000e;

		public static final int textPausedParagraph1 = 0x7f0a000f;

		public static final int textPausedParagraph2 = 0x7f0a0010;

		public static final int resumeOverCellular = 0x7f0a0012;

		public static final int wifiSettingsButton = 0x7f0a0013;
	}

	public static final class raw {
		public static final int awards = 0x7f050000;
	}
}
