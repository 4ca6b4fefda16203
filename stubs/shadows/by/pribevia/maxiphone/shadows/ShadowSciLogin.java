package by.pribevia.maxiphone.shadows;

import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLoginUserInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native side of com.huawei.sci.SciLogin (the SCI login store): the user set
 * before a login request is kept by the stand-in login module (NativeLogin),
 * which signs in with them.
 */
@Implements(className = "com.huawei.sci.SciLogin", isInAndroidSdk = false)
public class ShadowSciLogin {
    @Implementation
    protected static int loginSetPara(SciLoginUserInfo userInfo, SciCfgLogin loginCfg) {
        NativeLogin.setUser(userInfo);
        return 0;
    }
}
