/*
 * Declares vCard item kinds and field key names next to native calls that create, delete, load,
 * save, read and write a vCard referred to by a long value. create and loadFile take a long[]
 * while the other calls take a single long.
 */
package com.huawei.sci;

public class SciVcard {
    public static final int VCARD_ITEM_NAME = 0;
    public static final int VCARD_ITEM_FULLNAME = 1;
    public static final int VCARD_ITEM_TEL = 2;
    public static final int VCARD_ITEM_INVALID = 3;

    public static final String VCARD_FAMILYNAME = "FAMILYNAME";
    public static final String VCARD_FIRSTNAME = "FIRSTNAME";
    public static final String VCARD_MIDDLENAME = "MIDDLENAME";
    public static final String VCARD_WORK_TEL = "WORK";
    public static final String VCARD_HOME_TEL = "HOME";
    public static final String VCARD_CELL_TEL = "CELL";

    public static native int create(long[] vcard);

    public static native int delete(long vcard);

    public static native String getInfo(long vcard, int identify, String key);

    public static native int loadFile(long[] vcard, String filename);

    public static native int saveFile(long vcard, String filename);

    public static native int setInfo(long vcard, int identify, String key, String value);
}
