/*
 * Thin wrapper over the ChineseToPinyin singleton. init creates the singleton ahead of use.
 * toPinyinStringArray returns a character's readings with every digit 1 to 5 removed, so "zhong1"
 * becomes "zhong", and returns null when the lookup gives none.
 */
package com.huawei.rcs.utils;

public class PinyinHelper {
    public static void init() {
        ChineseToPinyin.getInstance();
    }

    public static String[] toPinyinStringArray(char c) {
        String[] ret = ChineseToPinyin.getInstance().getPinyinStringArray(c);
        if (ret != null) {
            for (int i = 0; i < ret.length; i++) {
                ret[i] = ret[i].replaceAll("[1-5]", "");
            }
        }
        return ret;
    }
}
