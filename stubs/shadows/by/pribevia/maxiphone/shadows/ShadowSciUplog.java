package by.pribevia.maxiphone.shadows;

import android.os.Handler;
import android.os.Looper;

import com.huawei.sci.SciUplogCb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the native log upload module behind com.huawei.sci.SciUplog and the log server it
 * uploads to. The server lives at one address (SERVER_URL), a setting that points at this machine:
 * the system property maxiphone.logserver.url, by default http://localhost/uplog; the module
 * answers it as its log server's address (getUrl). The server can ask the client for its logs
 * (requestUpload, answered through SciUplogCb.uplogCbUplogNotify) and keeps every file uploaded to
 * its address. An upload is answered later on the main looper through
 * SciUplogCb.uplogCbUplogResult: 900 when the file reached the server's address, 952 otherwise.
 * fixupXLogFile turns the stack's log into the readable copy that is uploaded; the stack's log
 * (ShadowSciSys) is plain text already, so the copy is the same text.
 */
@Implements(className = "com.huawei.sci.SciUplog", isInAndroidSdk = false)
public class ShadowSciUplog {
    public static final String SERVER_URL =
            System.getProperty("maxiphone.logserver.url", "http://localhost/uplog");
    private static final List<byte[]> received = new ArrayList<byte[]>();

    /** Files the log server has received. */
    public static synchronized List<byte[]> received() {
        return new ArrayList<byte[]>(received);
    }

    /** The log server asks the client to upload its logs to the server's address. */
    public static void requestUpload() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SciUplogCb.uplogCbUplogNotify(SERVER_URL);
            }
        });
    }

    @Resetter
    public static synchronized void reset() {
        received.clear();
    }

    @Implementation
    protected static int upload(String url, String filePath) {
        final int result = SERVER_URL.equals(url) && receive(filePath) ? 900 : 952;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SciUplogCb.uplogCbUplogResult(result, true);
            }
        });
        return 0;
    }

    @Implementation
    protected static int getUrl(String[] url) {
        url[0] = SERVER_URL;
        return 0;
    }

    @Implementation
    protected static int fixupXLogFile(String srcFile, String desFile) {
        byte[] data = read(srcFile);
        if (data == null) {
            return 1;
        }
        try {
            OutputStream out = new FileOutputStream(desFile);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return 1;
        }
        return 0;
    }

    @Implementation
    protected static int nonAuthUpload(String url, String filePath) {
        return upload(url, filePath);
    }

    private static synchronized boolean receive(String filePath) {
        byte[] data = read(filePath);
        if (data == null || data.length == 0) {
            return false;
        }
        received.add(data);
        return true;
    }

    /** The file's bytes, or null when it cannot be read. */
    private static byte[] read(String filePath) {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try {
            InputStream in = new FileInputStream(file);
            try {
                int off = 0;
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) {
                        return null;
                    }
                    off += n;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        return data;
    }
}
