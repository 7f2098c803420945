/*
 * Sets up Bugly crash reporting for the app. Uploads are allowed only from the main process, with
 * a fixed version and package name and a 3-second report delay. A user scene tag is set for the
 * build environment. The environment is chosen by comparing string literals. As written, the
 * "release" branch is taken: debug mode is off, the release scene tag is set, and uploading is
 * never switched off. In other environments a developer preference can call closeBugly.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CrashMonitorManager {
    private static final String TAG = CrashMonitorManager.class.getSimpleName();

    // 代码中mapping的场景id修改为其他值，当场景不匹配时，修改为该场景。
    private static final int BUGLY_USER_SCENE_TAG_RELEASE = 71751;
    /**
     * Together with the release value, these are the only scene ids that isChangeSceneTag treats
     * as unchanged.
     */
    private static final int BUGLY_USER_SCENE_TAG_BETA = 71753;
    private static final int BUGLY_USER_SCENE_TAG_DEBUG = 71752;

    /**
     * With a null context the method returns at once and Bugly is never initialised.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context.getApplicationContext());
        context = context.getApplicationContext();
        String appId = context.getString(R.string.bugly_appid);
        String packageName = context.getPackageName();
        // The upload flag is true when the process name can't be read or matches the package name.
        // A secondary process named like "package:remote" therefore doesn't upload.
        String processName = getProcessName(android.os.Process.myPid());
        //设置bugly的上报的进程
        boolean upload = (processName == null) || processName.equals(packageName);
        strategy.setUploadProcess(upload);
        strategy.setAppVersion("5.11.0");
        strategy.setAppPackageName("com.taltevo.android.wanzhihui");
        // 3 * 1000 = 3000 ms delay before reporting.
        strategy.setAppReportDelay(3* 1000);
        // The third argument is Bugly's debug flag. "debug" compared with "release" gives false.
        CrashReport.initCrashReport(context, appId, "debug".equalsIgnoreCase("release"), strategy);

        // The scene tag is set right after initCrashReport, so it applies from the first report.
        resetBuglySceneTag(context);


        // 非release环境可通过开发者选项关闭bugly上传功能
        if("release".equalsIgnoreCase("release")){
            // release环境始终上传
        }else if("beta".equalsIgnoreCase("release")){
            // In beta, uploading stays on unless the developer option has been stored as false.
            boolean open = LocalPreferences.getBoolean(context, "developer_options_bugly", true);
            if(!open){
                closeBugly();
            }
        }else {
            // In any other environment the default is false, so uploading is switched off unless
            // the developer option was turned on.
            boolean open = LocalPreferences.getBoolean(context, "developer_options_bugly", false);
            if(!open){
                closeBugly();
            }
        }
    }

    public static void closeBugly(){
        CrashReport.closeBugly();
    }

    public static void setUserSceneTag(Context context,int val) {
        CrashReport.setUserSceneTag(context.getApplicationContext(), val);
    }

    public static void resetBuglySceneTag(Context context) {
        if ("release".equalsIgnoreCase("release")) {
            //环境为release，场景固定为release
            setUserSceneTag(context.getApplicationContext(),BUGLY_USER_SCENE_TAG_RELEASE);
        } else if ("beta".equalsIgnoreCase("release")) {
            //环境为beta，场景固定为beta
            setUserSceneTag(context.getApplicationContext(),BUGLY_USER_SCENE_TAG_BETA);
        } else {
            setUserSceneTag(context.getApplicationContext(),BUGLY_USER_SCENE_TAG_DEBUG);
        }
    }
    /**
     * Returns true whenever the current scene id is not one of the three known tags.
     */
    public static boolean isChangeSceneTag(Context context) {
        int sceneId = CrashReport.getUserSceneTagId(context.getApplicationContext());
        //如果场景id不是以上认可的值，代表用户修改了该id
        if (sceneId == BUGLY_USER_SCENE_TAG_RELEASE ||
                sceneId == BUGLY_USER_SCENE_TAG_BETA ||
                sceneId == BUGLY_USER_SCENE_TAG_DEBUG) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. Bugly then compares the result with the package
     * name. String.trim strips trailing NUL padding, since it removes every character at or below
     * U+0020. Any failure returns null, and the reader is closed in finally on every path.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
