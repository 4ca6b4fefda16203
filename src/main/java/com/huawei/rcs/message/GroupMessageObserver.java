/*
 * Single no-argument callback signalling that group message information changed.
 */
package com.huawei.rcs.message;

public interface GroupMessageObserver {
    public void onGroupMessageInfoChange();
}
