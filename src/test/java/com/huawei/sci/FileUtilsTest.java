/*
 * Robolectric tests of FileUtils on the application context. The first pins the app path as the
 * parent of the files and databases directories. The second makes nested directories, writes a
 * three-byte file, measures it and deletes it.
 */
package com.huawei.sci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilsTest {

    @Test
    public void appPathHoldsTheFilesAndDatabasesDirectories() {
        Context context = RuntimeEnvironment.getApplication();
        String appPath = FileUtils.getAppPath(context);

        // The File paths hold no double slash, so these checks also require getAppPath to give no
        // trailing slash.
        assertEquals(context.getFilesDir().getPath(), appPath + "/files");
        assertEquals(context.getDatabasePath("im.db").getPath(), appPath + "/databases/im.db");
    }

    @Test
    public void dirIsCreatedWithParentsAndFilesAreMeasuredAndDeleted() throws Exception {
        String dir = FileUtils.getAppPath(RuntimeEnvironment.getApplication()) + "/files/a/b";
        String path = dir + "/icon.png";

        // Neither a nor b exists yet, so createDir must also make the missing parents.
        assertTrue(FileUtils.createDir(dir));
        // Before the file is written, getFileSize must answer 0 for a missing path rather than
        // throw.
        assertEquals(0, FileUtils.getFileSize(path));
        FileOutputStream out = new FileOutputStream(new File(path));
        out.write(new byte[] {1, 2, 3});
        out.close();
        assertTrue(FileUtils.isFileExist(path));
        assertEquals(3, FileUtils.getFileSize(path));

        FileUtils.deleteFile(path);
        assertFalse(FileUtils.isFileExist(path));
    }
}
