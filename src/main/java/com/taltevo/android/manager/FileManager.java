/*
 * Names the app's storage folders as paths relative to PATH_ROOT and turns them into File objects
 * through FileUtils.getDir. createRootFile makes the root and files folders on mounted external
 * storage. ClearCache empties every named folder except log and web. It also resets the stored JS
 * cache version and the disclaimer-accepted preference, and wipes the app's internal and external
 * cache folders.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.taltevo.android.browser.BrowserPerferences;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.FileUtils;

import java.io.File;

/**
 * Android file manager
 */
public class FileManager {
    private static final String TAG = FileManager.class.getSimpleName();

    /**
     * Every other path below is PATH_ROOT plus a subfolder. All of them end in "/" except
     * PATH_FILES, so callers of that one add a separator themselves.
     */
    public static final String PATH_ROOT = "taltevo/Android_WanZhiHui/";

    private static final String PATH_AVATAR = PATH_ROOT + "avatar/";

    private static final String PATH_TEMP_FILE = PATH_ROOT + "temp/";

    private static final String PATH_VOICE_FILE = PATH_ROOT + "voice/";

    private static final String PATH_CACHE_PICTURE = PATH_ROOT + "cache_pictures/";
    
    public static final String PATH_CRASH_FILE = PATH_ROOT + "crash/";

    private static final String PATH_DEVELOPER_FILE = PATH_ROOT + "developer/";
    
    private static final String PATH_LOG = PATH_ROOT + "log/";
    
    private static final String PATH_WEB_FILE = PATH_ROOT + "web/";

    private static final String PATH_RESOURCES = PATH_ROOT + "resources/";

    /**
     * FileDownloadManager stores non-media downloads under this folder inside the public Download
     * directory.
     */
    public static final String PATH_FILES = PATH_ROOT + "files";
    
    /**
     * Does nothing unless external storage is mounted.
     */
    public static void createRootFile(){
        // 如果目录不存在，先创建目录
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File rootPath = Environment.getExternalStorageDirectory();
            FileUtils.mkdirs(rootPath,PATH_ROOT);
            FileUtils.mkdirs(rootPath,PATH_FILES);
        }
    }

    public static File getAvatarFile(Context context, String fileName) {
        return new File(FileUtils.getDir(context, PATH_AVATAR), fileName);
    }

    public static File getCachePicFile(Context context, String path){
       // The cache name is the path's hashCode, so the same path always maps to the same file.
       // Negative hash values give names like "-12345".
       String fileName = String.valueOf(path.hashCode());
       return new File(FileUtils.getDir(context, PATH_CACHE_PICTURE), fileName);
    }

    public static File getTempFile(Context context, String fileName) {
        return new File(getTempFileDir(context), fileName);
    }

    public static File getTempFileDir(Context context) {
        return FileUtils.getDir(context, PATH_TEMP_FILE);
    }
    
    public static File getCrashFileDir(Context context){
        return FileUtils.getDir(context, PATH_CRASH_FILE);
    }
    
    public static File getVoiceFileDir(Context context){
        return FileUtils.getDir(context, PATH_VOICE_FILE);
    }

    public static File getFilesDir(Context context){
        return FileUtils.getDir(context, PATH_FILES);
    }

    public static File getDeveloperFileDir(Context context){
        return FileUtils.getDir(context, PATH_DEVELOPER_FILE);
    }

    public static File getWebFileDir(Context context){
        return FileUtils.getDir(context,PATH_WEB_FILE);
    }

    /**
     * 数据资源缓存
     */
    public static File getResourceFile(Context context,String fileName){
        return new File(getResourceFileDir(context),fileName);
    }

    public static File getResourceFileDir(Context context){
        return FileUtils.getDir(context,PATH_RESOURCES);
    }
    
    
    public static String getLogFolder(Context context){
        return FileUtils.getDir(context, PATH_LOG).getAbsolutePath();
    }
    
    /**
     * 清理应用的文件目录和缓存目录
     */
    private static void clearAppCache(Context context) {
        // Each call passes the current time, so a file is removed only if it was last modified
        // before that folder's clearing began. getExternalCacheDir exists from API 8 (FROYO),
        // hence the version check.
        clearCacheFolder(context.getFilesDir(),System.currentTimeMillis());
        clearCacheFolder(context.getCacheDir(),System.currentTimeMillis());
        if(isMethodsCompat(Build.VERSION_CODES.FROYO)) {
            clearCacheFolder(context.getExternalCacheDir(),System.currentTimeMillis());
        }
    }

    /**
     * Recurses depth-first. A subdirectory is emptied before its own delete is attempted, since a
     * non-empty folder can't be deleted. Returns how many entries were deleted. An exception, for
     * example from a null listFiles result, ends that level's loop but keeps the count reached so
     * far.
     */
    private static int clearCacheFolder(File dir, long curTime) {
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                for (File child:dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, curTime);
                    }
                    // Files modified at or after curTime are kept.
                    if (child.lastModified() < curTime) {
                        if(child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    private static boolean isMethodsCompat(int versionCode) {
        int currentVersion = Build.VERSION.SDK_INT;
        return currentVersion >= versionCode;
    }

    /**
     * Builds an absolute path such as <external
     * storage>/taltevo/Android_WanZhiHui/cache_pictures/picture_<millis>.jpg. Only the parent
     * folders are created, not the file itself.
     */
    public static String createImagePath(Context context) {
        String imagePath;
        imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + PATH_CACHE_PICTURE+ "picture_" + System.currentTimeMillis()+".jpg";
        File fd = new File(imagePath);
        if (!fd.exists()) {
            fd.getParentFile().mkdirs();
        }
        ELog.i(TAG, "createImagePath() -- picture path = " + imagePath);
        return imagePath;
    }

    /**
     * Returns true only if every step ran. An exception skips the remaining steps and returns
     * false.
     */
    public static boolean ClearCache(Context context) {
        boolean result = false;
        try {
            FileUtils.clearChildFile(PATH_AVATAR);
            FileUtils.clearChildFile(PATH_TEMP_FILE);
            FileUtils.clearChildFile(PATH_CACHE_PICTURE);
            FileUtils.clearChildFile(PATH_CRASH_FILE);
            FileUtils.clearChildFile(PATH_VOICE_FILE);
            FileUtils.clearChildFile(PATH_DEVELOPER_FILE);
            FileUtils.clearChildFile(PATH_RESOURCES);
            FileUtils.clearChildFile(PATH_FILES);
            // Storing an empty JS cache version goes along with the folder wipe above.
            SharedPreferenceManager.saveJsCacheVersion(context,"");
            clearAppCache(context);
            FileUtils.delFiles(context.getExternalCacheDir());

            //清理协议同意状态
            LocalPreferences.saveString(context, BrowserPerferences.KEY_DISCLAIMER_ACCEPTED,"");

            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
