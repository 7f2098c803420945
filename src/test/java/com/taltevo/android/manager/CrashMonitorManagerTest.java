/*
 * Checks the crash-reporting setup made at app start, and CrashMonitorManager's scene-tag and
 * close calls, by reading back the reporter's own state.
 */
package com.taltevo.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taltevo.android.R;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashMonitorManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appStartSetsUpCrashReporting() {
        // The strategy and app id are already set by app start; the test makes no setup call.
        CrashReport.UserStrategy strategy = CrashReport.getStrategy();
        assertEquals("5.11.0", strategy.getAppVersion());
        assertEquals("com.taltevo.android.wanzhihui", strategy.getAppPackageName());
        assertEquals(3000, strategy.getAppReportDelay());
        assertTrue(strategy.isUploadProcess());
        assertEquals(context.getString(R.string.bugly_appid), CrashReport.getAppId());
        assertEquals(71751, CrashReport.getUserSceneTagId(context));
        assertTrue(CrashReport.isEnabled());
    }

    @Test
    public void sceneTagChangeAndClose() {
        // Setting any of 71751, 71752 or 71753 is reported as no change of scene tag.
        for (int tag : new int[] {71751, 71752, 71753}) {
            CrashMonitorManager.setUserSceneTag(context, tag);
            assertFalse(CrashMonitorManager.isChangeSceneTag(context));
        }
        // Any other value, such as 12345, is applied and reported as a change.
        CrashMonitorManager.setUserSceneTag(context, 12345);
        assertEquals(12345, CrashReport.getUserSceneTagId(context));
        assertTrue(CrashMonitorManager.isChangeSceneTag(context));

        // Closing turns crash reporting off entirely.
        CrashMonitorManager.closeBugly();
        assertFalse(CrashReport.isEnabled());
    }
}
