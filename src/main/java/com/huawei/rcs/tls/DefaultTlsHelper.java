package com.huawei.rcs.tls;

import com.huawei.rcs.system.TlsHelper;
import com.huawei.sci.SciDefaultTls;

/**
 * This class implements default TLS loading.
 */
public class DefaultTlsHelper implements TlsHelper {

        /**
         * Load default TLS.
         */
        @Override
        public int load() {
                SciDefaultTls.load();
                return 0;
        }

}
