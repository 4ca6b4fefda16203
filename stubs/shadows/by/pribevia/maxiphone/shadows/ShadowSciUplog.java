package by.pribevia.maxiphone.shadows;

import android.os.Handler;
import android.os.Looper;

import com.huawei.sci.SciUplogCb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the native log upload module behind com.huawei.sci.SciUplog and the log server it
 * uploads to. The server lives at one address (serverUrl); it can ask the client for its logs
 * (requestUpload, answered through SciUplogCb.uplogCbUplogNotify) and keeps every file uploaded to
 * its address. An upload is answered later on the main looper through
 * SciUplogCb.uplogCbUplogResult: 900 when the file reached the server's address, 952 otherwise.
 */
@Implements(className = "com.huawei.sci.SciUplog", isInAndroidSdk = false)
public class ShadowSciUplog {
    public static final String SERVER_URL = "http://127.0.0.1/uplog";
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
    protected static int nonAuthUpload(String url, String filePath) {
        return upload(url, filePath);
    }

    private static synchronized boolean receive(String filePath) {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile() || file.length() == 0) {
            return false;
        }
        byte[] data = new byte[(int) file.length()];
        try {
            InputStream in = new FileInputStream(file);
            try {
                int off = 0;
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) {
                        return false;
                    }
                    off += n;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
        received.add(data);
        return true;
    }
}
