package by.pribevia.maxiphone.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native side of com.huawei.sci.SciSys (the SCI system library): the server
 * login status that the stand-in login module (NativeLogin) keeps, 1 once connected.
 */
@Implements(className = "com.huawei.sci.SciSys", isInAndroidSdk = false)
public class ShadowSciSys {
    @Implementation
    protected static int getServerLoginStatus() {
        return NativeLogin.getStatus();
    }
}
