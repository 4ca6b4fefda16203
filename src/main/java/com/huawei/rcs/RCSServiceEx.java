/*
 * Empty abstract Service subclass; concrete subclasses must still implement onBind.
 */
package com.huawei.rcs;

import android.app.Service;

public abstract class RCSServiceEx extends Service {
}
