package com.huawei.rcs.system;

/**
 * This interface defines the interface for loading TLS module.
 */
public interface TlsHelper {
        /**
         * Loads TLS module.
         * @return  Result
         */
        public int load();
}
