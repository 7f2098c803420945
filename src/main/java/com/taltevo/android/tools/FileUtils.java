package com.taltevo.android.tools;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtils {

    public static File mkdirs(File parent, String path) {
        File dir = new File(parent, path);
        dir.mkdirs();
        return dir;
    }

    /**
     * Resolves a relative folder under external storage when it is mounted, else under the app's
     * own files folder, and creates it when it is missing.
     */
    public static File getDir(Context context, String path) {
        File parent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        return mkdirs(parent, path);
    }

    /** Deletes what lies inside a folder of external storage; the folder itself stays. */
    public static void clearChildFile(String path) {
        delFiles(new File(Environment.getExternalStorageDirectory(), path));
    }

    /** Deletes everything inside a folder; the folder itself stays. */
    public static void delFiles(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            delFiles(child);
            child.delete();
        }
    }

    public static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
    }

    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }
}
