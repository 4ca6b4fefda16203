package com.huawei.rcs.stg;

import com.huawei.rcs.system.StgHelper;
import com.huawei.usp.UspStgTsc;

/**
 * This class implements TSC adapter loading.
 */
public class TscStgHelper implements StgHelper {
        /**
         * Load TSC adapter.
         * @return Loading result.
         */
        @Override
        public int load(){
                // Always returns 0; the outcome of the TSC initialisation is not passed on.
                UspStgTsc.initial();
                return 0;
        }
}
