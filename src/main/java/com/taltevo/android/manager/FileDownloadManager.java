/*
 * Wraps the system DownloadManager to fetch files into public storage folders and report their
 * status with toasts. download enqueues a request and records its id. A receiver, registered in
 * the constructor for the download-complete broadcast, re-queries every recorded id through
 * checkStatus. That step toasts successes and failures, asks the media scanner to index completed
 * files, and stops tracking them. The owner must call onDestroy to unregister the receiver. Static
 * helpers check whether the system downloads provider is installed and enabled, and classify files
 * by extension.
 */
package com.taltevo.android.manager;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.taltevo.android.tools.FileUtils;
import com.taltevo.android.tools.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class FileDownloadManager {

    private Context context;
    private DownloadManager downloadManager;

    /**
     * Ids enqueued through this instance. The receiver checks only these, so broadcasts for other
     * apps' downloads change nothing.
     */
    private List<Long> downloadIds = new ArrayList<>();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<Long> finished = new ArrayList<>();
            // checkStatus gives the id of each finished or failed download, and every one of them
            // leaves the list; downloads still running give null and stay tracked.
            for (Long id : downloadIds) {
                if(id != null) {
                    finished.add(checkStatus(id));
                }
            }
            // Running downloads added null to finished. Every tracked id is non-null, so those
            // nulls remove nothing.
            downloadIds.removeAll(finished);
        }
    };

    public FileDownloadManager(Context context) {
        this.context = context;
        this.context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void download(String url, String name) {
        // The name used is the given one if present, otherwise the last URL path segment,
        // otherwise the current time in milliseconds. For a URL path of /docs/report.pdf with no
        // name, the file is "report.pdf".
        List<String> list = Uri.parse(url).getPathSegments();
        String fileName;
        if(Utils.isNullString(name)) {
            if (!CollectionUtils.isEmpty(list)) {
                fileName = list.get(list.size() - 1);
            } else {
                fileName = System.currentTimeMillis() + "";
            }
        } else {
            fileName = name;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);
        // The notification stays visible while downloading and after completion, and the file is
        // listed in the system Downloads UI.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("文件下载");
        request.setDescription("正在下载" + fileName);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        request.setMimeType(FileUtils.getMimeType(fileName));

        // If external storage is not mounted, no destination is set and DownloadManager picks the
        // location itself.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Photos and videos go to DCIM; everything else goes under PATH_FILES in the public
            // Download folder (only standard folders may be public directories).
            if(isPhotoFile(fileName) || isVideoFile(fileName)){
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM,fileName);
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, FileManager.PATH_FILES + File.separator + fileName);
           }
        }

        // This field is set here and used by checkStatus. The receiver only has ids to check after
        // download has run, so the field is set by then.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = downloadManager.enqueue(request);
        downloadIds.add(id);
        ToastManager.show(context, "开始下载");
    }

    /**
     * Returns the id when the download has ended, whether it succeeded or failed. Returns null
     * while it is still pending or running, or when the query finds no row.
     */
    private Long checkStatus(long id) {
        Long downloadId = null;
        String filePath = null;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            switch (c.getInt(columnIndex)) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    // From API 24, COLUMN_LOCAL_FILENAME is deprecated and reading it can throw,
                    // so the path comes from the local URI there. Older versions read the file
                    // name column directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (null != localUri) {
                            filePath = new File(Uri.parse(localUri).getPath()).getAbsolutePath();
                        }
                    } else {
                        filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    }
                    downloadId = id;
                    downloadComplete(filePath);
                    break;
                case DownloadManager.STATUS_FAILED:
                    downloadId = id;
                    ToastManager.show(context, "下载失败");
                    break;
                default:
                    break;
            }

        }
        // The cursor is closed on every path, including when no row was found.
        c.close();
        return downloadId;
    }

    private void downloadComplete(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            String fileName = FileUtils.getFileName(filePath);
            if(isVideoFile(filePath)) {
                try {
                    // With no separator in the path, lastIndexOf gives -1 and substring throws.
                    // The catch then falls back to the plain name toast.
                    int index = filePath.lastIndexOf(File.separator);
                    String parentPath = filePath.substring(0, index);
                    ToastManager.showToastLong(context, "视频下载完成，已保存至" + parentPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.show(context, "文件" + fileName + "下载完成");
                }
            } else {
                ToastManager.show(context, "文件" + fileName + "下载完成");
            }
            Uri resultUri = Uri.parse("file://" + filePath);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(resultUri);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Must be called once for each constructed instance. Otherwise the receiver stays registered
     * on the context.
     */
    public void onDestroy() {
        context.unregisterReceiver(receiver);
    }

    public static boolean isDownloadManagerAvailable(final Context context) {
        int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        // Only the three disabled states return false and show the dialog. The default and enabled
        // states return true.
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("系统下载管理器被禁止，需手动打开")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try{
                                // Opens the downloads provider's app details screen. If no
                                // activity handles that intent, it falls back to the general
                                // applications list.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
                                context.startActivity(intent);
                            }catch (ActivityNotFoundException e){
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                context.startActivity(intent);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
            return false;
        }
        return true;
    }

    public static boolean hasDownloadManager(Context context){
        boolean result = false;

        // DownloadManager exists from API 9. On older versions, and when the provider package is
        // not found, the result stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            PackageInfo downloadManagerPackage = null;
            try {
                downloadManagerPackage =
                        context.getPackageManager().getPackageInfo("com.android.providers.downloads", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (downloadManagerPackage != null) result = true;
        }

        return result;
    }

    /**
     * Matches by suffix, ignoring case, without needing a dot. "clip.MP4" and even "abc3gp" count
     * as video.
     */
    public static boolean isVideoFile(String path) {
        String temp = path.toLowerCase();
        return temp.endsWith("mp4") || temp.endsWith("mpeg4") || temp.endsWith("3gp");
    }

    public static boolean isPhotoFile(String path) {
        String temp = path.toLowerCase();
        return temp.endsWith("jpg") || temp.endsWith("jpeg") || temp.endsWith("png") || temp.endsWith("gif");
    }
}
