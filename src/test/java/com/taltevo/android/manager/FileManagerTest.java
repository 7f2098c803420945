/*
 * Robolectric tests of FileManager: where it places its folders under external storage, and that
 * it creates them. They also check that it falls back to the app's own files folder when that
 * storage is gone, that it names new pictures in the picture cache, and that ClearCache deletes
 * files and resets two stored values. Every test starts with external storage mounted, and root is
 * computed from that mounted directory.
 */
package com.taltevo.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.taltevo.android.browser.BrowserPerferences;
import com.taltevo.android.preferences.LocalPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Base that every expected path below is built on; paths such as "avatar/a.png" are relative
     * to it.
     */
    private File root;

    @Before
    public void mount() {
        // This must run before root is computed and before any FileManager call, because
        // FileManager picks a different base folder when storage is not mounted (see the end of
        // the first test).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = new File(Environment.getExternalStorageDirectory(), FileManager.PATH_ROOT);
    }

    /**
     * Equal paths alone do not show the folder exists; the isDirectory check proves the getter
     * also created it.
     */
    private static void assertFolder(File expected, File actual) {
        assertEquals(expected, actual);
        assertTrue(actual + " is a folder", actual.isDirectory());
    }

    @Test
    public void foldersLieUnderTheRootAndAreCreated() {
        FileManager.createRootFile();
        assertTrue(root.isDirectory());
        // PATH_FILES is resolved against the external storage directory itself, not against root.
        assertTrue(new File(Environment.getExternalStorageDirectory(), FileManager.PATH_FILES).isDirectory());

        assertEquals(new File(root, "avatar/a.png"), FileManager.getAvatarFile(context, "a.png"));
        // A cached picture is named by the URL's String.hashCode(), so the same URL always maps to
        // the same file; a negative hash gives a name starting with a minus sign.
        assertEquals(new File(root, "cache_pictures/" + "http://x/p.jpg".hashCode()), FileManager.getCachePicFile(context, "http://x/p.jpg"));
        assertEquals(new File(root, "temp/t"), FileManager.getTempFile(context, "t"));
        assertEquals(new File(root, "resources/r"), FileManager.getResourceFile(context, "r"));
        assertFolder(new File(root, "avatar"), FileManager.getAvatarFile(context, "a.png").getParentFile());
        assertFolder(new File(root, "crash"), FileManager.getCrashFileDir(context));
        assertFolder(new File(root, "voice"), FileManager.getVoiceFileDir(context));
        assertFolder(new File(root, "files"), FileManager.getFilesDir(context));
        assertFolder(new File(root, "developer"), FileManager.getDeveloperFileDir(context));
        assertFolder(new File(root, "web"), FileManager.getWebFileDir(context));
        // getLogFolder returns a String, so it is wrapped in a File to compare.
        assertFolder(new File(root, "log"), new File(FileManager.getLogFolder(context)));

        // Without external storage the folders lie under the app's own files folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // The expected path joins PATH_ROOT and "temp" as one string, so this passes only if
        // FileManager builds the fallback path the same way.
        assertFolder(new File(context.getFilesDir(), FileManager.PATH_ROOT + "temp"), FileManager.getTempFileDir(context));
    }

    @Test
    public void createImagePathGivesANewPictureInTheCache() {
        String path = FileManager.createImagePath(context);
        File file = new File(path);
        // The name must be "picture_", then digits only, then ".jpg".
        assertTrue(path, file.getName().matches("picture_\\d+\\.jpg"));
        assertFolder(new File(root, "cache_pictures"), file.getParentFile());
    }

    @Test
    public void clearCacheEmptiesFoldersAndResetsPreferences() throws IOException {
        File avatar = FileManager.getAvatarFile(context, "a.png");
        File nested = new File(FileManager.getFilesDir(context), "sub/b.txt");
        // getFilesDir creates only the files folder, so the "sub" folder must be made here or
        // createNewFile would fail.
        nested.getParentFile().mkdirs();
        // ClearCache is checked against four places: the avatar folder, a nested folder under
        // files, the internal cache and the external cache.
        File[] files = {avatar, nested, new File(context.getCacheDir(), "c"), new File(context.getExternalCacheDir(), "d")};
        for (File file : files) {
            // createNewFile returns true only when it made a new file, so each file starts out
            // absent.
            assertTrue(file.createNewFile());
            file.setLastModified(System.currentTimeMillis() - 1000);
        }
        SharedPreferenceManager.saveJsCacheVersion(context, "7");
        LocalPreferences.saveString(context, BrowserPerferences.KEY_DISCLAIMER_ACCEPTED, "true");

        assertTrue(FileManager.ClearCache(context));

        for (File file : files) {
            assertTrue(file + " is deleted", !file.exists());
        }
        // An empty listing shows that the "sub" folder is removed too, not just the file inside
        // it.
        assertTrue(FileManager.getFilesDir(context).list().length == 0);
        // The reset values read back as "" rather than the null default, so ClearCache writes
        // empty strings instead of removing the keys; the JS cache version is read under its
        // literal key.
        assertEquals("", LocalPreferences.getString(context, "js_cache_version", null));
        assertEquals("", LocalPreferences.getString(context, BrowserPerferences.KEY_DISCLAIMER_ACCEPTED, null));
    }
}
