/*
 * Application entry point that runs start-up in a fixed order. It registers the lifecycle tracker,
 * initializes helper singletons and numbered directories, loads the colour-blindness questions,
 * and installs a crash handler that writes to a crash log. A crash log left from an earlier run is
 * mailed on a background thread and then deleted. Push registration and two Business setup calls
 * come last, and any exception stops the sequence and calls onTerminate.
 */
package com.app.eye_candy;

import android.webkit.CookieSyncManager;

import com.android.mitch.tool.MSystemInfo;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.question.ColorBlindnessQuestionStore;
import com.app.util.MApplication;
import com.app.util.StaticsAppShow;
import com.valbelio.mitch.debug.MExceptionHandler;
import com.valbelio.mitch.sendmail.SendMail;
import com.valbelio.mitch.timer.MTimer;
import com.valbelio.mitch.util.MDirUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

public class EyesApplication extends MApplication {
    /**
     * 全局使用的键值对存储变量
     */
    public static final Map<String, Object> C_GLOAL_MAP = new Hashtable<String, Object>();
    /**
     * 监控Activity的生命周期
     */
    private StaticsAppShow mStaticsAppShow = null;

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            mStaticsAppShow = new StaticsAppShow();
            this.registerActivityLifecycleCallbacks(mStaticsAppShow);

            MSystemInfo.init(this);
            MTimer.init(this);

            Business.init(this);

            //使用前必须进行初始化
            MDirUtil.init(this);
            MDirUtil.addDir(4, 1, "");
            MDirUtil.addDir(5, 3, "");
            MDirUtil.addDir(1, 2, "eyes/data");
            MDirUtil.addDir(2, 3, "eyes/image");
            // Directory id 3 must be registered before MDirUtil.getPath(3, ...) resolves the crash
            // log path below.
            MDirUtil.addDir(3, 1, "eyes/log");

            ColorBlindnessQuestionStore.init(this);

            //android5.0系统之前需要加上此句
            CookieSyncManager.createInstance(this);

            //以下为监控bug信息，将崩溃文件存在应用目录
            final String strFileCrash = MDirUtil.getPath(3, "crash.log");

            // 设置该CrashHandler为程序的默认处理器
            Thread.setDefaultUncaughtExceptionHandler(new MExceptionHandler(this, strFileCrash, null));

            // Checked right after the new handler is installed, so a file found here was written
            // by an earlier run.
            final File fileCrash = new File(strFileCrash);
            if (fileCrash != null && fileCrash.exists() && fileCrash.isFile()) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SendMail.sendEmail("crash-report@mail.example", "crash", fileCrash);
                            // Deletion follows the send inside the same try, so if sendEmail
                            // throws, the log stays for the next launch.
                            fileCrash.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                Thread thread = new Thread(runnable);
                thread.start();
            }

            //使用信鸽SDK注册推送服务
            XGPushConfig.enableDebug(this, true);
            // Both callbacks are empty, so nothing is done with the registration outcome.
            XGPushManager.registerPush(this, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object o, int i) {

                }

                @Override
                public void onFail(Object o, int i, String s) {

                }
            });

            Business.setBlueFilter();
            Business.setAlert();
        } catch (Exception e) {
            e.printStackTrace();
            this.onTerminate();
        }
    }
}
