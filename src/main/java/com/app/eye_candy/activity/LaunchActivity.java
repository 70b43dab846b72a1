/*
 * Splash screen that starts several startup jobs in parallel and opens MainActivity through
 * mHandler. mHandler is created with the number of jobs and the Runnable that starts MainActivity,
 * and each job reports by calling sendMessage4Launch once. The jobs are asset and database setup,
 * URL fetch, auto-login, server check, statistics, exam and article-type fetches, broadcast fetch,
 * the splash timer and, when permissions are requested, the permission result. A refused server
 * check sends nothing and instead exits the app, and the close button sends the whole count at
 * once. The background shows the launch image that the broadcast job saved on an earlier run.
 */
package com.app.eye_candy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.eye_candy.EyesApplication;
import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.component.Handler4Run;
import com.app.eye_candy.model.BroadcastItem;
import com.app.eye_candy.model.SystemStatistics;
import com.app.eye_candy.model.UserInfo;
import com.app.util.Contants;
import com.app.util.PermissionUtil;
import com.valbelio.mitch.MResult;
import com.valbelio.mitch.MTool;
import com.valbelio.mitch.config.db.MDBConfig;
import com.valbelio.mitch.config.db.MDBManager;
import com.valbelio.mitch.config.db.MDBManagerClient;
import com.valbelio.mitch.util.MDirUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动界面
 */

public class LaunchActivity extends Activity {
	private static final int C_REQUEST_CODE_PERMISSION=1;			//请求权限码
	private static final String C_CONFIG_FILE_NAME="config_launch";		//配置文件名
	private static final String C_CONFIG_APP_VERSION="app_version";	//程序版本
	/**
	 * API level 16; on anything lower the splash timer exits the app instead of reporting.
	 */
	private static final int C_RUN_SYSTEM_MIN=16;					//运行的最小系统版本

	private RelativeLayout mLayoutClose=null;						//关闭按钮布局
	private ImageView mImageViewBackground=null;					//背景图片
	private Handler4Run mHandler=null;								//消息处理中心
	private Timer mTimer4GoNext=null;								//定时器，用于在一定时长后跳转到主界面
	/**
	 * Delay before the timer reports; after each resume the full delay starts again unless the
	 * timer has already fired.
	 */
	private int mDelayTime=2000;									//延迟时间(毫秒)
	/**
	 * Written on the Timer thread and read in onResume on the main thread, hence volatile; once
	 * true, resuming schedules nothing more, so the timer reports at most once.
	 */
	private volatile boolean mTimerFired=false;						//定时器是否已发出跳转消息

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			// The system sets this flag when an existing task is brought forward through this
			// entry point; finishing at once keeps the startup jobs from running a second time.
			if((this.getIntent().getFlags()&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0){
				this.finish();
				return;
			}

			this.setContentView(R.layout.activity_launch);

			this.mLayoutClose =(RelativeLayout)this.findViewById(R.id.layout_close);
			this.mImageViewBackground =(ImageView)this.findViewById(R.id.imageView_background);
			//显示上次下载的启动图片
			List<BroadcastItem> listLaunchPic=Business.loadLaunchPic();
			// The first saved item's remark holds the image file path; if nothing was saved, the
			// layout's own background stays.
			if(listLaunchPic!=null&&!listLaunchPic.isEmpty()&&listLaunchPic.get(0).getRemark()!=null){
				this.mImageViewBackground.setImageBitmap(BitmapFactory.decodeFile(listLaunchPic.get(0).getRemark()));
			}

			// Nine jobs always report: copy, URL, login, server check, statistics, exam, article
			// type, broadcast and the timer.
			int iTaskNumber=9;
			//-------------------------------------------------------------------------------------
			//权限处理
			//-------------------------------------------------------------------------------------
			boolean bValue=false;
			List<String> listPermission=null;
			if(Build.VERSION.SDK_INT >=23){
				listPermission=PermissionUtil.getPermissionUnGranted(this);
				if(listPermission.isEmpty()){
					bValue=true;
				}else{
					// The permission result adds a tenth report, sent from
					// onRequestPermissionsResult, so with missing permissions the count is 10.
					iTaskNumber++;
				}
			}else{
				bValue=true;
			}

			//-------------------------------------------------------------------------------------
			//消息处理中心，所有任务完成后跳转到主界面
			//-------------------------------------------------------------------------------------
			this.mHandler=new Handler4Run(iTaskNumber, new Runnable() {
				@Override
				public void run() {
					//-------------------------------------------------------------------------------------
					//读取应用程序与配置文件中的程序版本
					//-------------------------------------------------------------------------------------
					EyesApplication eyesApplication=(EyesApplication)EyesApplication.getInstance();
					int appVersionOnApk=eyesApplication.getAppVersion();
					SharedPreferences sharedPreferences=LaunchActivity.this.getSharedPreferences(LaunchActivity.C_CONFIG_FILE_NAME,MODE_PRIVATE);
					// Reads -1 when no version has been stored.
					int appVersionOnConfig=sharedPreferences.getInt(LaunchActivity.C_CONFIG_APP_VERSION,-1);

					//-------------------------------------------------------------------------------------
					//跳转到主界面
					//-------------------------------------------------------------------------------------
					Intent intent=new Intent(LaunchActivity.this,MainActivity.class);
					LaunchActivity.this.startActivity(intent);
					LaunchActivity.this.finish();
				}
			});

			//-------------------------------------------------------------------------------------
			//开始工作
			//-------------------------------------------------------------------------------------
			//调用系统权限
			if(bValue){
				// With all permissions granted the copy starts now; otherwise
				// onRequestPermissionsResult starts it after the dialog.
				new Thread4Copy().start();
			}else{
				PermissionUtil.requestPermissions(this,listPermission,LaunchActivity.C_REQUEST_CODE_PERMISSION);
			}
			//获取产品说明地址
			new Thread4GetUrl().start();
			//登录
			new Thread4Login().start();

			//检查服务器
			Thread4CheckServer thread4CheckServer=new Thread4CheckServer();
			// Started with execute, so on API 11 and above these five AsyncTasks run one after
			// another on a single background thread, while the three Thread jobs run alongside
			// them.
			thread4CheckServer.execute();

			//获取系统统计信息
			Thread4GetSystemStatistics thread4GetSystemStatistics=new Thread4GetSystemStatistics();
			thread4GetSystemStatistics.execute();
			//获取精选考试信息
			Thread4GetChoiceExam thread4GetChoiceExam=new Thread4GetChoiceExam();
			thread4GetChoiceExam.execute();
			//获取文章类型信息
			new Thread4GetArticleType().execute();
			//获取开机启动页信息，重要！重要！重要！
			new Thread4GetBroadcastInfo().execute();

			//-------------------------------------------------------------------------------------
			//检查运行版本
			//-------------------------------------------------------------------------------------
			if(Build.VERSION.SDK_INT < LaunchActivity.C_RUN_SYSTEM_MIN){
				Toast.makeText(this,"您的系统版本太低！本应用只支持Android 4.1以上版本！",Toast.LENGTH_SHORT).show();
			}

			//-------------------------------------------------------------------------------------
			//事件处理
			//-------------------------------------------------------------------------------------
			int count=iTaskNumber;
			this.mLayoutClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the full job count in one go, as many reports as all jobs together
					// would send, to cut the wait short.
					for(int i=0;i < count;i++){
						LaunchActivity.this.mHandler.sendMessage4Launch();
					}
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	protected void onResume(){
		super.onResume();

		//核查系统版本，只有不低于Android 4.1才放行
		if(this.mTimerFired){
			return;
		}
		// A new Timer on each resume, because onPause cancels and drops the old one and a
		// cancelled Timer cannot schedule again.
		this.mTimer4GoNext=new Timer();
		TimerTask timerTask=new TimerTask(){
			@Override
			public void run(){
				try{
					// Below API 16 the app exits instead of reporting.
					if(Build.VERSION.SDK_INT < LaunchActivity.C_RUN_SYSTEM_MIN){
						//退出程序
						Business.exitApp();
					}else{
						//跳转到目标界面
						LaunchActivity.this.mTimerFired=true;
						LaunchActivity.this.mHandler.sendMessage4Launch();
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		this.mTimer4GoNext.schedule(timerTask,this.mDelayTime);
	}

	@Override
	protected void onPause(){
		super.onPause();

		// Cancelling on pause stops the timer while the splash is hidden, for example behind the
		// permission dialog; onResume then schedules the full delay again.
		if(this.mTimer4GoNext!=null){
			this.mTimer4GoNext.cancel();
			this.mTimer4GoNext=null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		try{
			// Counts the tenth job whatever was granted and for any request code, then starts the
			// copy held back in onCreate; the copy sends its own report when it ends.
			this.mHandler.sendMessage4Launch();
			Thread4Copy thread4Copy=new Thread4Copy();
			thread4Copy.start();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * 检查服务器的线程
	 */
	private class Thread4CheckServer extends AsyncTask<Void,Integer,Boolean> {		//取函数参数Void=null,进度参数Integer=null,结果参数Boolean
		private MResult<Void> mResult=null;

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result=true;

			try{
				mResult=Business.verityServer();
				boolean bValue=mResult.getResult();
				if(bValue==false){
					String strTemp=mResult.getErrorCode();
					// Only error code "10" marks the server as refused; other failures and
					// exceptions leave result true. For example, error code "3" still lets the
					// launch proceed.
					if(Integer.toString(10).equals(strTemp)){
						result=false;
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			try{
				// On refusal this job sends no report; the error text is shown and the app exits
				// 2000 ms later.
				if(aBoolean!=null&&aBoolean==true){
					//服务器OK，进入界面
					LaunchActivity.this.mHandler.sendMessage4Launch();
				}else{
					//服务器不OK，弹出通知，并退出程序
					Toast.makeText(LaunchActivity.this,mResult.getErrorDesc(),Toast.LENGTH_SHORT).show();
					LaunchActivity.this.mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try{
								Business.exitApp();
								// the exit broadcast reaches only the Base* activities; this one is a plain Activity
								LaunchActivity.this.finish();
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
					},2000);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 获取广播信息的线程
	 */
	private class Thread4GetBroadcastInfo extends AsyncTask<Void,Integer,Boolean>{		//取函数参数Void=null,进度参数Integer=null,结果参数Boolean
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result=true;

			try{
				//获取各类广播信息
				Business.getBroadcastInfo(1);
				Business.getBroadcastInfo(2);
				Business.getBroadcastInfo(4);
				//启动页，重要重要重要！！！，保存启动页
				List<BroadcastItem> listBroadcast=Business.getBroadcastInfo(3);
				if(listBroadcast!=null&&listBroadcast.isEmpty()==false){
					Business.saveLaunchPic(listBroadcast);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			try{
				// Always reports, since doInBackground returns true whatever the fetches did.
				LaunchActivity.this.mHandler.sendMessage4Launch();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}


	/**
	 * 获取系统统计信息的线程
	 */
	private class Thread4GetSystemStatistics extends AsyncTask<Void,Integer,Boolean> {		//取函数参数Void=null,进度参数Integer=null,结果参数Boolean
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result=true;

			try{
				MResult<SystemStatistics> mResult=Business.getSystemStatistics();
				// The fetch result is returned, but onPostExecute reports in either case.
				result=mResult.getResult();
			}catch(Exception ex){
				ex.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			try{
				//进入界面
				LaunchActivity.this.mHandler.sendMessage4Launch();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 获取文章类型的线程
	 */
	private class Thread4GetArticleType extends AsyncTask<Void,Integer,Boolean> {		//取函数参数Void=null,进度参数Integer=null,结果参数Boolean
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result=true;

			try{
				Business.getArtileType();
			}catch(Exception ex){
				ex.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			try{
				LaunchActivity.this.mHandler.sendMessage4Launch();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 获取精选考试的线程
	 */
	private class Thread4GetChoiceExam extends AsyncTask<Void,Integer,Boolean> {		//取函数参数Void=null,进度参数Integer=null,结果参数Boolean
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result=true;

			try{
				Business.getChoiceExam();
			}catch(Exception ex){
				ex.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			try{
				LaunchActivity.this.mHandler.sendMessage4Launch();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 异步数据库拷贝线程
	 */
	private class Thread4Copy extends Thread{
		@Override
		public void run() {
			try{
				AssetManager assets=LaunchActivity.this.getAssets();
				InputStream inputStream;
				byte[] data;

				//检查OpenCV分类器，不存在则从assets拷贝
				String pathDest=MDirUtil.getPath(1,"haarcascade_eye_tree_eyeglasses.xml");
				File fileDest=new File(pathDest);
				if(fileDest.exists()==false){
					OutputStream outputStreamDb=new FileOutputStream(fileDest);
					if(outputStreamDb!=null){
						inputStream=null;
						try{
							inputStream=assets.open("haarcascade_eye_tree_eyeglasses.xml");
							if(inputStream!=null){
								// copyFile reports a failed read or write by returning false.
								if(MTool.copyFile(inputStream,outputStreamDb)==false){
									throw new Exception("copy config file fail");
								}
								inputStream.close();
								outputStreamDb.close();
							}else{
								throw new Exception("open config file");
							}
						}catch(Exception ex){
							// Closing both streams and deleting the partial file lets the exists
							// check retry the copy next start; the rethrow skips the database
							// setup below.
							try{ if(inputStream!=null){inputStream.close();} }catch(Exception e){}
							try{ outputStreamDb.close(); }catch(Exception e){}
							fileDest.delete();
							throw ex;
						}
					}else{
						throw new Exception("create file fail");
					}
				}

				//-------------------------------------------------------------------------------------
				//数据库拷贝
				//-------------------------------------------------------------------------------------
				inputStream=assets.open("data2_config.json");
				if(inputStream==null){
					throw new Exception("open db config fail");
				}
				// The config JSON is read whole and decoded with the platform default charset.
				data=MTool.readFile(inputStream);
				inputStream.close();
				//解析
				String jsonConfig=new String(data);
				if(jsonConfig==null||jsonConfig.isEmpty()){
					throw new Exception("db config invalid");
				}

				// One database entry: source data2.db2, destination the same name under
				// MDirUtil.getPath(1, ...), version 100, type "1", with the JSON read above as its
				// config.
				List<MDBConfig> listParam=new ArrayList<>();
				MDBConfig mdbConfig=new MDBConfig();
				mdbConfig.setVersion(100);
				mdbConfig.setSource("data2.db2");
				String strTemp=MDirUtil.getPath(1,"data2.db2");
				mdbConfig.setDest(strTemp);
				mdbConfig.setConfig(jsonConfig);
				mdbConfig.setType("1");
				listParam.add(mdbConfig);
				MDBManagerClient.setSource(new MDBManager(LaunchActivity.this,listParam));
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				// Reporting in finally means a failed copy still counts toward the launch.
				LaunchActivity.this.mHandler.sendMessage4Launch();
			}
		}
	}

	/**
	 * 获取网址的异步
	 */
	private class Thread4GetUrl extends Thread{
		@Override
		public void run() {
			try{
				String url=Business.getIntroductionUrl();
				// A null or empty answer keeps the existing C_URL_PRODUCT_URL.
				if(url!=null&&url.isEmpty()==false){
					Contants.C_URL_PRODUCT_URL=url;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				LaunchActivity.this.mHandler.sendMessage4Launch();
			}
		}
	}

	/**
	 * 自动登录线程
	 */
	private class Thread4Login extends Thread{
		@Override
		public void run() {
			try{
				//获取当前的登录信息
				UserInfo userInfo=Business.loadUserInfoLogin();
				// The early returns below still pass through finally, so with no saved user or
				// user id -1 this job still reports.
				if(userInfo==null){
					return;
				}

				if(userInfo.getUser_id()==-1){
					return;
				}

				//验证token
				boolean bValue=Business.verityToken(userInfo);
				// User statistics are fetched only after the stored token is accepted.
				if(bValue==true){
					//获取用户统计信息
					Business.getUserStatistics();
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}finally {
				LaunchActivity.this.mHandler.sendMessage4Launch();
			}
		}
	}
}
