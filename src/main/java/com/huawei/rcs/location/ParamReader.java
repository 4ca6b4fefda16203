/*
 * Reads nothing: the constructor ignores its arguments and getParam returns null.
 */
package com.huawei.rcs.location;

import android.content.Context;

public class ParamReader
{
    public ParamReader(final Context context, final String filename)
    {}
    
    public String getParam(final String key)
    {
        return null;
    }
}
