package com.huawei.rcs.stg;

import com.huawei.rcs.system.StgHelper;
import com.huawei.sci.SciSvnStg;

/**
 * This class implements SVN adapter loading.
 * 
 */
public class SvnStgHelper implements StgHelper {

  /**
   * Loads SVN adapter.
   * @return Loaded status
   */
  @Override
  public int load() {
    // Always returns 0, whatever the load does.
    SciSvnStg.load();
    return 0;
  }
}
