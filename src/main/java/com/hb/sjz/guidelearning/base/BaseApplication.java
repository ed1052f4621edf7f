/*
 * Application entry point. On start it publishes itself through the static myAppContext, then sets
 * up the X5 web engine, crash reporting through BuglyConfig and AndroidAutoSize screen adaptation.
 * It also keeps the static list of live activities that BaseActivity joins and leaves, and
 * exitAllActivity calls finish on each one in that list.
 */
package com.hb.sjz.guidelearning.base;

import android.app.Activity;
import android.app.Application;

import com.hb.sjz.guidelearning.utils.ShareUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;

/**
 * @explain: APP启动初始化
 */
public  class BaseApplication extends Application {

    /**
     * Static list shared by every activity that calls addActivity. An entry stays until
     * removeActivity is called with the same instance, as BaseActivity does when it is destroyed.
     */
    private static List<Activity> activityList = new LinkedList<>();

    public static BaseApplication myApp = null;

    private ShareUtils shareUtils = null;

    public static BaseApplication myAppContext;

    public static int width = 0;
    public static int height = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this object to every activity created afterwards.
        myAppContext = this;

        shareUtils = new ShareUtils(this);
        initTBS();
        /** bugley统计异常 */
        BuglyConfig.init(this);

        //自定义屏幕适配
        AutoSizeConfig.getInstance().setCustomFragment(true);
        // 初始化 AndroidAutoSize 适配方案（支持多进程）
        AutoSize.initCompatMultiProcess(this);
    }


    /**
     * Returns the instance stored in onCreate; it is null until onCreate has run.
     */
    public static BaseApplication getInstance() {
        return myAppContext;
    }

    public static BaseApplication getMyApp() {
        if (myApp == null) {
            myApp = new BaseApplication();
        }
        return myApp;
    }

    // 添加Activity到容器中
    public void addActivity(Activity activity) {

        activityList.add(activity);
    }

    // 从容器中移除Activity
    public  void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    // 遍历所有Activity并finish
    public void exitAllActivity() {

        for (Activity activity : activityList) {
            activity.finish();
        }

    }

    /** 腾讯web */
    public void initTBS() {
        // Passed to initTbsSettings before initX5Environment, so the loader options apply to that
        // initialisation.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);//设置

        //x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            // Runs once the view part of X5 setup finishes. arg0 is ignored, and a download starts
            // only when canLoadX5 is true and no download is already running.
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成回调
                if (QbSdk.canLoadX5(getApplicationContext()) && !TbsDownloader.isDownloading()) {
                    //如果前面x5内核被移除,则会尝试再次下载并安装
                    TbsDownloader.startDownload(getApplicationContext());
                }
            }

            @Override
            public void onCoreInitFinished() {

            }
        };

        // Lets the X5 core download over mobile data, not only Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);

        // Starts the X5 setup with cb as its callback.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

}
