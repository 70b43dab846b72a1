/*
 * Holds app-wide constants: intent actions, preference file and key names, URLs built from one
 * host, and integer codes for tabs, fragments, training, tests, exams, message states and
 * broadcasts. Most integer groups are built by offsetting a base value, so changing a base shifts
 * every code derived from it. All fragment codes are distinct, and tab codes are reused as the
 * matching fragment codes.
 */
package com.app.util;

import java.util.Random;

public class Contants
{
	public final static String C_ACTION_START_SERVICE_SETTING_ALERT = "service.action.alert";
	public final static String C_ACTION_START_SERVICE_SETTING_BLUE_FILTER = "service.action.blue.filter";
	/**
	 * AlertService reads its settings as a JSON string from this preferences file under the key
	 * below. Writers must use the same file and key for reminders to run.
	 */
	public final static String C_CONFIG_FILE_NAME_SETTING_ALERT = "config_file_alert"; //配置名称
	public final static String C_CONFIG_FIELD_NAME_SETTING_ALERT = "config_field_alert";

	/**
	 * Both AlertService and OverlayService pass this ID to startForeground.
	 */
	public final static int C_FOREGROUND_SERVICE_NOTIFICATION_ID = 111;
	
	/**
	 * 300000 ms is 5 minutes.
	 */
	public final static int C_SYSTEM_ALERT_MIN_CYCLE = 300000; //系统提醒 间隔 min : ms
	
	public final static String C_DEBUG_STRING = "MITCH ";
	
	public final static String C_DB_TYPE_AREA = "1"; //地区
	
	/**
	 * Every URL constant below is prefixed with this host, so changing it moves all of them.
	 */
	public final static String C_SERVER_IP = "app-server.example";
	
	/**
	 * Unlike its neighbours, this URL is not final and can be reassigned at run time.
	 */
	public static String C_URL_PRODUCT_URL = "http://" + C_SERVER_IP + "/Wap/Productpromotion.html"; //产品推广链接
	public final static String C_URL_SHARE_IMAGE = "http://" + C_SERVER_IP + "/Wap/ic_launcher.png";
	///////////////////////////////////////////////////////////////
	public final static String C_URL_SHARE_DOWNLOAD_APP  = "http://" + C_SERVER_IP + "/Wap/page4/index.html"; //产品推广链接
	public final static String C_URL_SHARE_DOWNLOAD_APP2 = "http://" + C_SERVER_IP + "/Wap/page5/index.html"; //产品推广链接
	public final static String C_URL_SHARE_DOWNLOAD_APP3 = "http://" + C_SERVER_IP + "/Wap/page6/index.html"; //产品推广链接

	/**
	 * Kept as a string, while C_HTTP_ERROR_SERVER_CLOSED below is the int 10.
	 */
	public final static String C_ERROR_SERVER_TOKEN_INVALID = "10"; //登陆token
	
	public final static String C_ACTION_EXIT_APP = "base_activity_action_exit_app";
	
	public final static String C_FRAGMENT_PARAM_INPUT = "PARAM_IN";
	
	///////////////////////////////////////////////////////////////////////////////
	public final static int C_NO = 0;
	public final static int C_YES = 1;
	public final static int C_DATA_INVALID = -1;
	
	///////////////////////////////////////////////////////////////////////////////
	public final static int C_DIR_DATA = 1;
	/**
	 * Directory codes run from 1 to 5: DATA 1, IMAGE 2, LOG 3, CLEAN1 4, CLEAN2 5.
	 */
	public final static int C_DIR_IMAGE = C_DIR_DATA + 1;
	public final static int C_DIR_LOG   = C_DIR_DATA + 2;
	public final static int C_DIR_CLEAN1 = C_DIR_DATA + 3;	//current
	public final static int C_DIR_CLEAN2 = C_DIR_DATA + 4;	//bak
	
	///////////////////////////////////////////////////////////////////////////////
	public final static int C_TAB_BUTTON_PROTECT_EYE  = 0;
	/**
	 * Tab indexes run from 0 to 4 in this order.
	 */
	public final static int C_TAB_BUTTON_KNOW         = 1;	//看护  //固有护眼知识
	public final static int C_TAB_BUTTON_EYE_CANDY    = 2;	//慧眼  //问一问
	public final static int C_TAB_BUTTON_CHOICE        = 3;  //择眼  //挑一款设备
	public final static int C_TAB_BUTTON_MINE          = 4;  //个人中心
	
	///////////////////////////////////////////////////////////////////////////////
	public final static int C_FRAGMENT_PROTECT_EYE = C_TAB_BUTTON_PROTECT_EYE;
	/**
	 * Each tab's fragment code equals its tab index, so a tab position can be used directly as a
	 * fragment code.
	 */
	public final static int C_FRAGMENT_KNOW        = C_TAB_BUTTON_KNOW;
	public final static int C_FRAGMENT_EYE_CANDY   = C_TAB_BUTTON_EYE_CANDY;
	public final static int C_FRAGMENT_CHOICE       = C_TAB_BUTTON_CHOICE;
	public final static int C_FRAGMENT_MINE         = C_TAB_BUTTON_MINE;
	public final static int C_FRAGMENT_PROTECT_EYE_LIST      = 5;    //护眼列表
	/**
	 * 1 + 5 gives 6, which fills the slot between PROTECT_EYE_LIST (5) and LOGIN (7).
	 */
	public final static int C_FRAGMENT_KNOW_LIST             = C_TAB_BUTTON_KNOW + C_FRAGMENT_PROTECT_EYE_LIST;	//知识列表
	public final static int C_FRAGMENT_LOGIN                 = 7;                //登陆
	/**
	 * REGISTER is 8 and FORGET_PASSWD is 9, with QUESTION_DETAIL following at 10.
	 */
	public final static int C_FRAGMENT_REGISTER              = C_FRAGMENT_LOGIN + 1;                //注册
	public final static int C_FRAGMENT_FORGET_PASSWD         = C_FRAGMENT_LOGIN + 2;                //忘记密码
	public final static int C_FRAGMENT_QUESTION_DETAIL       = 10; //慧眼单条 10
    public final static int C_FRAGMENT_MESSAGE_LIST   		  = 20;             //消息列表
    public final static int C_FRAGMENT_MESSAGE_DETAIL         = C_FRAGMENT_MESSAGE_LIST + 1; //消息单条 21
    public final static int C_FRAGMENT_EXAM_VISUAL_ACUITY_RESULT    = 30;           //视力检查 结果
    /**
     * The exam result codes are VISUAL_ACUITY 30, CONTRAST 31, CENTRAL_VISION 32, ASTIGMATISM 33
     * and COLOR_BLIND 34. This order differs from the C_EXAM_* type codes, so one cannot be
     * derived from the other by a fixed offset.
     */
    public final static int C_FRAGMENT_EXAM_CONTRAST_RESULT         = C_FRAGMENT_EXAM_VISUAL_ACUITY_RESULT + 1;        //立体结果   31
    public final static int C_FRAGMENT_EXAM_CENTRAL_VISION_RESULT   = C_FRAGMENT_EXAM_CONTRAST_RESULT + 1;   //中心视野 结果
    public final static int C_FRAGMENT_EXAM_ASTIGMATISM_RESULT      = C_FRAGMENT_EXAM_CONTRAST_RESULT + 2;   //散光检查结果
    public final static int C_FRAGMENT_EXAM_COLOR_BLIND_RESULT      = C_FRAGMENT_EXAM_CONTRAST_RESULT + 3;   //色盲检查结果  34
	public final static int C_FRAGMENT_SETTING               = 60;	//设置
	/**
	 * The settings codes are PERSON 61, PERSON_NAME 62, ACCOUNT 65, ACCOUNT_MOBILE 66,
	 * ACCOUNT_PASSWD 67, ALERT 68, BLUE_FILTER 69, ABOUT 70 and ABOUT_CONTEXT 71.
	 */
	public final static int C_FRAGMENT_SETTING_PERSON        = C_FRAGMENT_SETTING + 1;                             //个人中心
	public final static int C_FRAGMENT_SETTING_PERSON_NAME   = C_FRAGMENT_SETTING_PERSON + 1;       //修改用户名  62
	public final static int C_FRAGMENT_SETTING_ACCOUNT       = C_FRAGMENT_SETTING + 5;     //帐号与安全
	public final static int C_FRAGMENT_SETTING_ACCOUNT_MOBILE= C_FRAGMENT_SETTING_ACCOUNT + 1;                     //修改绑定手机号
	public final static int C_FRAGMENT_SETTING_ACCOUNT_PASSWD= C_FRAGMENT_SETTING_ACCOUNT + 2;                     //修改密码
	public final static int C_FRAGMENT_SETTING_ALERT         = C_FRAGMENT_SETTING_ACCOUNT + 3;    //系统提醒
	public final static int C_FRAGMENT_SETTING_BLUE_FILTER   = C_FRAGMENT_SETTING_ALERT + 1;                       //蓝光过滤
	public final static int C_FRAGMENT_SETTING_ABOUT         = C_FRAGMENT_SETTING_BLUE_FILTER + 1;                 //关于解视劳
	public final static int C_FRAGMENT_SETTING_ABOUT_CONTEXT = C_FRAGMENT_SETTING_ABOUT + 1;                       //关于解视劳详情
	public final static int C_FRAGMENT_TRAIN_BLINK           = 80;       //三步护眼 80
	/**
	 * From base 80 there are three blocks of five: screens 80–84, start screens 85–89 and results
	 * 90–94. Each block runs BLINK, HAND, MOVE_RANDOM, MOVE_PATTERN, MI, so a start code is its
	 * screen code + 5 and a result code is its screen code + 10.
	 */
	public final static int C_FRAGMENT_TRAIN_HAND            = C_FRAGMENT_TRAIN_BLINK + 1;                         //三步护眼
	public final static int C_FRAGMENT_TRAIN_MOVE_RANDOM     = C_FRAGMENT_TRAIN_BLINK + 2;                         //三步护眼
	public final static int C_FRAGMENT_TRAIN_MOVE_PATTERN    = C_FRAGMENT_TRAIN_BLINK + 3;                         //三步护眼
	public final static int C_FRAGMENT_TRAIN_MI              = C_FRAGMENT_TRAIN_BLINK + 4;                         //三步护眼
	public final static int C_FRAGMENT_TRAIN_BLINK_START     = C_FRAGMENT_TRAIN_BLINK + 5;                         //三步护眼 85
	public final static int C_FRAGMENT_TRAIN_HAND_START      = C_FRAGMENT_TRAIN_BLINK + 6;                         //三步护眼
	public final static int C_FRAGMENT_TRAIN_MOVE_RANDOM_START = C_FRAGMENT_TRAIN_BLINK + 7;                       //三步护眼
	public final static int C_FRAGMENT_TRAIN_MOVE_PATTERN_START = C_FRAGMENT_TRAIN_BLINK + 8;                      //三步护眼
	public final static int C_FRAGMENT_TRAIN_MI_START        = C_FRAGMENT_TRAIN_BLINK + 9;                         //三步护眼
	public final static int C_FRAGMENT_TRAIN_BLINK_RESULT     = C_FRAGMENT_TRAIN_BLINK + 10;                         //三步护眼  90
	public final static int C_FRAGMENT_TRAIN_HAND_RESULT        = C_FRAGMENT_TRAIN_BLINK + 11;                       //三步护眼
	public final static int C_FRAGMENT_TRAIN_MOVE_RANDOM_RESULT = C_FRAGMENT_TRAIN_BLINK + 12;                       //三步护眼
	public final static int C_FRAGMENT_TRAIN_MOVE_PATTERN_RESULT = C_FRAGMENT_TRAIN_BLINK + 13;                      //三步护眼
	public final static int C_FRAGMENT_TRAIN_MI_RESULT = C_FRAGMENT_TRAIN_BLINK + 14;                      //三步护眼 94
	/**
	 * The test codes sit in 40–45, between the exam and settings ranges. Each test's start code is
	 * one below it and its result code one above: TRIED 41 with 40 and 42, PAPER 44 with 43 and
	 * 45.
	 */
	public final static int C_FRAGMENT_TEST_TRIED       = 41;        //试戴读图
	public final static int C_FRAGMENT_TEST_TRIED_START = C_FRAGMENT_TEST_TRIED - 1;   //试戴读图
	public final static int C_FRAGMENT_TEST_TRIED_RESULT = C_FRAGMENT_TEST_TRIED + 1;   //试戴读图
	public final static int C_FRAGMENT_TEST_PAPER        = C_FRAGMENT_TEST_TRIED + 3;   //试戴数数
	public final static int C_FRAGMENT_TEST_PAPER_START  = C_FRAGMENT_TEST_TRIED + 2;   //试戴数数
	public final static int C_FRAGMENT_TEST_PAPER_RESULT = C_FRAGMENT_TEST_TRIED + 4;   //试戴数数 45
	
	/////////////////////////////////////////////////////////////
	public final static int C_MESSAGE_STATE_UNREAD = 0;
	/**
	 * Unread is 0 and read is 1.
	 */
	public final static int C_MESSAGE_STATE_READED = 1;
	
	///////////////////////////////////////////////////////////////////////////////
	public final static int C_SEX_UNDEFINE = 0;
	public final static int C_SEX_MAN = 1;
	public final static int C_SEX_WOMAN = 2;
	
	
	///////////////////////////////////////////////////////////////////////////////
	public final static int C_HTTP_ERROR_SERVER_CLOSED = 10;
	
	/////////////////////////////////////////////////////////////
	//时钟方向 1上2下3左4右 
	public final static int C_ORIENTATION_UP = 1;
	/**
	 * The clock directions are UP 1, DOWN 2, LEFT 3 and RIGHT 4.
	 */
	public final static int C_ORIENTATION_DOWN = C_ORIENTATION_UP + 1;
	public final static int C_ORIENTATION_LEFT = C_ORIENTATION_UP + 2;
	public final static int C_ORIENTATION_RIGHT = C_ORIENTATION_UP + 3;
	
	/////////////////////////////////////////////////////////////
	public final static double C_DOUBLE_0 = 0.000005;
	
	
	

	////////////////////////////////////////////////////////////////////////
	//自定义
	public final static int C_TRAIN_BLINK = 1;	  //眨眨眼， 提提眉
	/**
	 * The training type codes run from 1 to 5 and put MOVE_PATTERN (3) before MOVE_RANDOM (4), the
	 * reverse of the fragment blocks above.
	 */
	public final static int C_TRAIN_HAND = 2;
	public final static int C_TRAIN_MOVE_PATTERN = 3;	//精眼
	public final static int C_TRAIN_MOVE_RANDOM = C_TRAIN_MOVE_PATTERN + 1;
	public final static int C_TRAIN_MI = C_TRAIN_MOVE_PATTERN + 2;


	///////////////////////////////////////////////////////
	public final static int C_TEST_READ = 1;   //试戴读图
	public final static int C_TEST_PAPER = 2;   //试戴话卷
	

	///////////////////////////////////////////////////////
	public final static int C_EYE_LEFT = 1;
	public final static int C_EYE_RIGHT = 2;

	
	///////////////////////////////////////////////////////////////////////
	public final static int C_EXAM_VISUAL_ACUITY = 1;	//视力
	/**
	 * The exam type codes are VISUAL_ACUITY 1, ASTIGMATISM 2, CONTRAST 3, CENTRAL_VISION 4 and
	 * COLOR_BLINDNESS 5.
	 */
	public final static int C_EXAM_ASTIGMATISM = C_EXAM_VISUAL_ACUITY + 1;   	//散光
	public final static int C_EXAM_CONTRAST = C_EXAM_ASTIGMATISM + 1;   	//立体对比
	public final static int C_EXAM_CENTRAL_VISION = C_EXAM_CONTRAST + 1;   	//中心视野
	public final static int C_EXAM_COLOR_BLINDNESS = C_EXAM_CENTRAL_VISION + 1;   	//色盲， 弱色

	///////////////////////////////////////////////////////////////////////////////
	public final static Random C_RANDOM = new Random(System.currentTimeMillis()); //seeded with current time
	
	
	///////////////////////////////////////////////////////////////////////////////
	//服务器广播
	public final static int C_BROADCAST_TYPE_EYE_CANDY = 1;
	/**
	 * The broadcast types are EYE_CANDY 1, KNOW 2, LAUNCH 3 and PROTECT_EYE 4.
	 */
	public final static int C_BROADCAST_TYPE_KNOW = C_BROADCAST_TYPE_EYE_CANDY + 1;
	public final static int C_BROADCAST_TYPE_LAUNCH = C_BROADCAST_TYPE_EYE_CANDY + 2;
	public final static int C_BROADCAST_TYPE_PROTECT_EYE = C_BROADCAST_TYPE_EYE_CANDY + 3;
	//////////////////////////////////////////////////////////////////////////////////////////////
}
