/*
 * Checks FileDownloadManager against Robolectric's DownloadManager shadow. Each download call
 * queues a request whose URI, description and destination are read back by id. A download-complete
 * broadcast makes the manager check its pending ids, toast each one that has finished, and drop
 * it. Before each test, external storage is marked mounted and the shadow's ids restart at 0, so
 * request(n) is the request of the n-th download call. Toasts go through the main looper, so
 * latestToast idles it first.
 */
package com.taltevo.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadManagerTest {
    /**
     * Package of the system downloads provider; whether it is installed and enabled decides
     * availability.
     */
    private static final String DOWNLOADS = "com.android.providers.downloads";

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() {
        // Mounted storage lets downloads target the public external folders.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowDownloadManager.reset(); // ids count from 0 again
        downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private ShadowDownloadManager.ShadowRequest request(long id) {
        return shadowOf(downloads.getRequest(id));
    }

    private static String publicDir(String type) {
        return Environment.getExternalStoragePublicDirectory(type).getPath();
    }

    private static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void downloadQueuesUnderTheRightNameAndFolder() {
        FileDownloadManager manager = new FileDownloadManager(app);
        // Four naming cases: a name taken from the URL path, an explicit name, an empty name that
        // falls back to the URL's name, and a URL with no path.
        manager.download("http://files.test/docs/report.pdf", null);
        manager.download("http://files.test/docs/report.pdf", "清单.pdf");
        manager.download("http://files.test/v/clip.MP4", "");
        manager.download("http://files.test", null);
        // Only the latest toast is read; it is the start message.
        assertEquals("开始下载", latestToast());

        assertEquals(Uri.parse("http://files.test/docs/report.pdf"), request(0).getUri());
        assertEquals("正在下载report.pdf", request(0).getDescription().toString());
        // A document goes into FileManager.PATH_FILES under the public Downloads folder, while a
        // video goes straight into DCIM.
        assertEquals(publicDir(Environment.DIRECTORY_DOWNLOADS) + "/" + FileManager.PATH_FILES + "/report.pdf",
                request(0).getDestination().getPath());
        assertEquals("正在下载清单.pdf", request(1).getDescription().toString());
        assertEquals(publicDir(Environment.DIRECTORY_DCIM) + "/clip.MP4", request(2).getDestination().getPath());
        // With no file name in the URL, the description ends in digits only.
        assertTrue(request(3).getDescription().toString().matches("正在下载\\d+"));
    }

    @Test
    public void completionToastsScansAndLetsFinishedIdsGo() {
        FileDownloadManager manager = new FileDownloadManager(app);
        manager.download("http://files.test/a.pdf", null);
        manager.download("http://files.test/b.pdf", null);
        manager.download("http://files.test/c.mp4", null);
        manager.download("http://files.test/d.pdf", null);
        // Statuses set: 0 succeeded, 1 still running, 2 (the video) not set, and 3 failed.
        request(0).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        request(1).setStatus(DownloadManager.STATUS_RUNNING);
        request(3).setStatus(DownloadManager.STATUS_FAILED);
        latestToast();
        ShadowToast.reset();

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The broadcast gives two toasts: one for the success of a.pdf and one, shown last, for
        // the failure of d.pdf. The running and unset downloads give none.
        assertEquals("下载失败", latestToast());
        assertTrue(ShadowToast.showedToast("文件a.pdf下载完成"));
        assertEquals(2, ShadowToast.shownToastCount());
        List<Intent> scans = shadowOf(app).getBroadcastIntents();
        // The finished file is sent to the media scanner.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scans.get(scans.size() - 1).getAction());
        assertTrue(scans.get(scans.size() - 1).getData().getPath().endsWith("/a.pdf"));

        // Finished ids have left the list; the one still running and the video are toasted now.
        ShadowToast.reset();
        request(1).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        request(2).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        latestToast();
        // Exactly two toasts, for b.pdf and the video; a.pdf and d.pdf are not toasted again
        // because they already left the list.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("文件b.pdf下载完成"));
        // The video's toast names the DCIM folder it was saved to.
        assertTrue(ShadowToast.showedToast("视频下载完成，已保存至" + publicDir(Environment.DIRECTORY_DCIM)));
        manager.onDestroy();
    }

    @Test
    public void downloadManagerAvailabilityAndFileKinds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reported as absent until the downloads package is installed.
        assertFalse(FileDownloadManager.hasDownloadManager(activity));
        PackageInfo info = new PackageInfo();
        info.packageName = DOWNLOADS;
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(FileDownloadManager.hasDownloadManager(activity));

        // Installed and enabled, so it is available and no dialog appears.
        assertTrue(FileDownloadManager.isDownloadManagerAvailable(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Once the user disables the package, the check fails and a dialog is shown.
        app.getPackageManager().setApplicationEnabledSetting(DOWNLOADS, PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        assertFalse(FileDownloadManager.isDownloadManagerAvailable(activity));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The extension check ignores case: "MP4" and "JPEG" match.
        assertTrue(FileDownloadManager.isVideoFile("clip.MP4") && FileDownloadManager.isVideoFile("a.3gp"));
        assertTrue(FileDownloadManager.isPhotoFile("p.JPEG") && FileDownloadManager.isPhotoFile("p.gif"));
        assertFalse(FileDownloadManager.isVideoFile("a.pdf") || FileDownloadManager.isPhotoFile("a.pdf"));
    }
}
