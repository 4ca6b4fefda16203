package by.pribevia.maxiphone.shadows;

import com.huawei.rcs.system.SysApi;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCfg;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stands in for the native side of com.huawei.sci.SciSys (the SCI system library): the server
 * login status that the stand-in login module (NativeLogin) keeps, 1 once connected, the phone's
 * network going away and coming back, which it passes to that module, and the
 * stack's log. The stack writes its log file (LOG_FILE) in its work path, the "log" directory of
 * the application's data directory, from the start of the process on (ShadowUspSys) and a line
 * for each sign-in answer; the current log path, where the log is collected for upload, is the
 * "hrslog" directory of the shared storage (the one the client creates for it). Paths end with a
 * separator, as the callers append file names. The DM parameters that the stack reads for the
 * client are those of its config store (ShadowSciCfg), as the operator provisioned them.
 */
@Implements(className = "com.huawei.sci.SciSys", isInAndroidSdk = false)
public class ShadowSciSys {
    /** The stack's log file: the name the SDK configures (UpLogApi's default log file name). */
    static final String LOG_FILE = "hrcs.log";

    @Implementation
    protected static int getServerLoginStatus() {
        return NativeLogin.getStatus();
    }

    @Implementation
    protected static String getDMParamConfig(String paramName) {
        return SciCfg.getDmParam(paramName);
    }

    @Implementation
    protected static int notifyNetDisconnect() {
        return NativeLogin.netDisconnect();
    }

    @Implementation
    protected static int notifyNetConnect(int netType, String ip, String netName, String apn) {
        return NativeLogin.netConnect();
    }

    private static String dir(String path) {
        new File(path).mkdirs();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    private static String workPath() {
        return dir(FileUtils.getAppPath(RuntimeEnvironment.getApplication()) + File.separator + "log");
    }

    /** Appends a line to the stack's log file in its work path. */
    static void log(String line) {
        String file = workPath() + LOG_FILE;
        synchronized (ShadowSciSys.class) {
            write(file, line);
        }
    }

    private static void write(String file, String line) {
        try {
            Writer out = new FileWriter(file, true);
            try {
                out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                        + " " + line + "\n");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // a line the stack cannot write is lost; the caller goes on
        }
    }

    @Implementation
    protected static String getLogPathInWorkPath() {
        ShadowUspSys.checkProcess();
        return workPath();
    }

    @Implementation
    protected static String getLogPathInSDCard() {
        return dir(SysApi.FileUtils.getSDCardRoot() + "hrslog");
    }

    @Implementation
    protected static String getCurLogPath() {
        ShadowUspSys.checkProcess();
        return getLogPathInSDCard();
    }
}
