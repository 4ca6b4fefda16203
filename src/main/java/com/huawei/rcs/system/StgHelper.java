package com.huawei.rcs.system;

/**
 * This interface defines the interface for loading adapter module.
 */
public interface StgHelper {
        /**
         * Loads adapter module.
         * @return  Result
         */
        int load();
}
