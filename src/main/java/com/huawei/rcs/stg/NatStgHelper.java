package com.huawei.rcs.stg;

import com.huawei.rcs.system.StgHelper;
import com.huawei.usp.UspStgNat;

/**
 * This class implements nat adapter loading.
 */
public class NatStgHelper implements StgHelper {
        /**
         * Loads adapter.
         * @return Result
         */
        @Override
        public int load(){
                // Always reports 0; the result of the initialisation is not checked.
                UspStgNat.initial();
                return 0;
        }
}
