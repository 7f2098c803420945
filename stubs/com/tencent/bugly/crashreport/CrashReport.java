/*
 * Stand-in for Tencent Bugly's crash-report SDK, which Maven Central serves only as an AAR and
 * which reports to an outside service. It keeps what it is given, with the members that
 * CrashMonitorManager calls and getters to read the kept state, and sends nothing anywhere.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static UserStrategy sStrategy;
    private static String sAppId;
    private static boolean sEnabled;
    private static int sUserSceneTag;

    public static class UserStrategy {
        private boolean uploadProcess;
        private String appVersion;
        private String appPackageName;
        private long appReportDelay;

        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public void setAppReportDelay(long appReportDelay) {
            this.appReportDelay = appReportDelay;
        }

        public boolean isUploadProcess() {
            return uploadProcess;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getAppPackageName() {
            return appPackageName;
        }

        public long getAppReportDelay() {
            return appReportDelay;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sAppId = appId;
        sStrategy = strategy;
        sEnabled = true;
    }

    public static void closeBugly() {
        sEnabled = false;
    }

    public static void setUserSceneTag(Context context, int tagId) {
        sUserSceneTag = tagId;
    }

    public static int getUserSceneTagId(Context context) {
        return sUserSceneTag;
    }

    public static UserStrategy getStrategy() {
        return sStrategy;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }
}
