/*
 * Starts Bugly crash reporting with debug logging on, using a strategy that carries the app
 * version read through SysUtils and a fixed package name.
 */
package com.hb.sjz.guidelearning.base;

import android.content.Context;

import com.hb.sjz.guidelearning.utils.SysUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyConfig {

    public static void init(Context context) {
        String APP_VERSION = SysUtils.getAppVersion(context);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppVersion(APP_VERSION);
        strategy.setAppPackageName("com.hb.sjz.guidelearning");
        Bugly.init(context, "YOUR_BUGLY_APP_ID", true, strategy);//最后一个参数：bugly 调试日志输出
    }
}
