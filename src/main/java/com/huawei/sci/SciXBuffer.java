package com.huawei.sci;

/**
 * Native parameter buffer: XBufCreate gives a handle (0 on failure), fields are added and read by
 * index, and XBufDelete frees it. The getters return the given default when a field is missing.
 */
public class SciXBuffer {

    /**
     * A non-zero handle has to be freed with XBufDelete. A handle of 0 means creation failed and
     * must not be passed on.
     */
    public static native long XBufCreate(String name);

    public static native int XBufDelete(long xbuf);

    public static native int XBufAddStr(long xbuf, int index, String value);

    public static native int XBufAddStrWithLen(long xbuf, int index, String value, int len);

    public static native int XBufAddInt(long xbuf, int index, int value);

    /**
     * Java has no unsigned int, so an unsigned value above 2147483647 is passed in
     * two's-complement form, e.g. 4294967295 as -1.
     */
    public static native int XBufAddUInt(long xbuf, int index, int value);

    public static native int XBufAddLong(long xbuf, int index, long value);

    public static native int XBufAddBool(long xbuf, int index, boolean value);

    public static native int XBufGetFiledIntX(long xbuf, int index, int subIndex, int defaultValue);

    public static native long XBufGetFiledLongX(long xbuf, int index, int subIndex, long defaultValue);

    public static native String XBufGetFiledStrX(long xbuf, int index, int subIndex, String defaultValue);
}
