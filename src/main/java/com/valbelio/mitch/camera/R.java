package com.valbelio.mitch.camera;

public final class R 
{

	public static final class drawable
	{
		public final static int ic_camera = 2130837526;
		public final static int selector_camera_sound = 2130837714;
		public final static int ic_camera_reverse = 2130837531;
		public final static int ic_camera_capture = 2130837527;
		public final static int ic_camera_sound_on = 2130837533;
		public final static int ic_camera_sound_off = 2130837532;
		public final static int ic_camera_flash_auto = 2130837528;
		public final static int ic_camera_flash_disable = 2130837529;
		public final static int ic_camera_flash_enable = 2130837530;
	}
	
	public static final class layout 
	{		
		public final static int layout_activity_take_picture = 2130968584;
		public final static int layout_waiting = 2130968585;
	}
	
	public static final class id
	{
		public final static int button_sound = 2131361849;
		public final static int button_camera = 2131361850;		
		public final static int button_flash = 2131361851;
		public final static int seekbar_focus = 2131361852;
		public final static int button_capture = 2131361853;
		public final static int layout = 2131361854;
		public final static int imageView_waiting = 2131361855;
		public final static int surfaceViewPreview = 2131361848;
	}
	
	public static final class menu
	{
		public final static int menu_pop=2131558400;
	}
	
	public static final class string
	{
		public static final int app_name = 2131427350;
	}
	
	public static final class style
	{
		public static final int NoFrameDialog = 2131492867;
	}
	
}
