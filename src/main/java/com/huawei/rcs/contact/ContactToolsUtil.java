package com.huawei.rcs.contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers for contact pinyin full spelling and initials.
 */
public class ContactToolsUtil {
    /**
     * Maps a letter to its digit on a phone keypad; a space stays a space,
     * anything else becomes '0'.
     */
    private static char getOneNumByLtter(char i) {
        // Only lower-case letters map to digits, so callers lower-case the text first; an
        // upper-case letter becomes '0'. For example, "ni hao" gives "64 426".
        int result;
        switch (i) {
        case ' ':
            result = ' ';
            break;
        case 'a':
        case 'b':
        case 'c':
            result = '2';
            break;
        case 'd':
        case 'e':
        case 'f':
            result = '3';
            break;
        case 'g':
        case 'h':
        case 'i':
            result = '4';
            break;
        case 'j':
        case 'k':
        case 'l':
            result = '5';
            break;
        case 'm':
        case 'n':
        case 'o':
            result = '6';
            break;
        case 'p':
        case 'q':
        case 'r':
        case 's':
            result = '7';
            break;
        case 't':
        case 'u':
        case 'v':
            result = '8';
            break;
        case 'w':
        case 'x':
        case 'y':
        case 'z':
            result = '9';
            break;
        default:
            result = '0';
            break;
        }
        return (char) result;
    }

    /**
     * Returns the lower-case initials from the sort key; for a Chinese name the
     * initial of the pinyin before each Chinese character.
     */
    public static String getContactBriefSpell(String sortKey, String displayName) {
        if (sortKey == null) {
            return null;
        }
        // The sort key is read as space-separated tokens in which each Chinese character directly
        // follows its pinyin token. For example, a key of "ZHANG 张 SAN 三" gives "zs".
        String s[] = sortKey.split(" ");
        int len = s.length;
        StringBuffer pinyin = new StringBuffer();
        // When the sort key equals the name, no pinyin is present, so the initials are taken from
        // the words themselves. Words with no letter or digit are skipped.
        if (displayName.equals(sortKey)) {
            if (displayName.contains(" ")) {
                for (int i = 0; i < len; i++) {
                    if (s[i].matches(".*[0-9A-Za-z]+.*")) {
                        pinyin.append(s[i].substring(0, 1).toLowerCase(Locale.getDefault()));
                    }
                }
                return pinyin.toString();
            } else {
                // An empty display name throws an exception here, and a null display name throws
                // at the equals check above.
                return displayName.substring(0, 1).toLowerCase(Locale.getDefault());
            }
        }

        for (int i = 0; i < len; i++) {
            if (s[i].matches("[\\u4E00-\\u9FA5]+")) {
                // Takes the token before the Chinese character. If the first token is Chinese, i -
                // 1 is -1 and this throws.
                pinyin.append(s[i - 1].substring(0, 1).toLowerCase(Locale.getDefault()));
            }
        }
        return pinyin.toString();
    }

    /**
     * Returns the lower-case full pinyin spelling of the name from its sort key.
     */
    public static String getContactFullSpell(String sortKey, String displayName) {
        if (sortKey == null) {
            return null;
        }
        String s[] = sortKey.split(" ");
        int len = s.length;
        if (displayName.equals(sortKey)) {
            // For a name with no pinyin, this is the whole name lower-cased with its spaces
            // removed, for example "Ann Lee" becomes "annlee".
            return sortKey.replace(" ", "").toLowerCase(Locale.getDefault());
        }
        StringBuffer quanpin = new StringBuffer();
        for (int i = 0; i < len; i++) {
            if (s[i].matches("[\\u4E00-\\u9FA5]+")) {
                quanpin.append(s[i - 1].toLowerCase(Locale.getDefault()));
            }
        }
        return quanpin.toString();
    }

    /**
     * Converts each pinyin string to its keypad digits (e.g. a is 2).
     */
    public static List<String> getPinYinListNum(List<String> strList) {
        // A null list returns null, not an empty list.
        List<String> strListNum = new ArrayList<String>();
        if (strList == null) {
            return null;
        }

        int size = strList.size();
        for (int i = 0; i < size; i++) {
            // Each output string has the same length as its input, because every character maps to
            // exactly one digit, space or '0'.
            char[] arr = new char[strList.get(i).length()];
            char[] tmp = strList.get(i).toCharArray();

            for (int j = 0; j < strList.get(i).length(); j++) {
                arr[j] = getOneNumByLtter(tmp[j]);
            }
            strListNum.add(new String(arr));
        }
        return strListNum;
    }

    /**
     * Gets the pinyin of each Chinese character from the sort key.
     * Returns null if the sort key is null or the name has no Chinese.
     */
    public static List<String> getPingYinList(String sortKey, String displayName) {
        List<String> pinyinList = null;

        //if name doesn't contain any Chinese Character return null 
        if (sortKey == null || !isContainChinese(displayName)) {
            return pinyinList;
        }

        pinyinList = new ArrayList<String>();

        // Lower-cased before splitting so the pinyin tokens map to keypad digits in
        // getPinYinListNum.
        sortKey = sortKey.toLowerCase(Locale.getDefault());
        String s[] = sortKey.split(" ");
        int len = s.length;
        for (int i = 0; i < len; i++) {
            if (s[i].matches("[\\u4E00-\\u9FA5]+")) {
                // This assumes a pinyin token before every Chinese token; a leading Chinese token
                // makes i - 1 equal -1 and throws.
                pinyinList.add(s[i - 1]);
            }
        }
        return pinyinList;
    }

    /**
     * Converts the keyword to its keypad digits.
     */
    public static String getStringNum(String keyWord) {
        StringBuilder keyWordPinyin = new StringBuilder();
        // A null keyword throws; an empty one gives an empty string.
        char[] arr = keyWord.toCharArray();
        int len = keyWord.length();
        for (int i = 0; i < len; i++) {
            keyWordPinyin.append(getOneNumByLtter(arr[i]));
        }
        return keyWordPinyin.toString();
    }

    /**
     * Whether the whole text consists of Chinese characters.
     */
    public static Boolean isChineseCharater(CharSequence str) {
        // Compiled again on every call. Returns true only when every character is in this range,
        // so an empty string gives false.
        Pattern pattern = Pattern.compile("[\\u4E00-\\u9FA5]+");
        return pattern.matcher(str).matches();
    }

    /**
     * Whether the name contains Chinese characters.
     */
    public static Boolean isContainChinese(CharSequence name) {
        if (name == null || name.length() == 0) {
            return false;
        } else {
            return name.toString().matches(".*[\\u4E00-\\u9FA5]+.*");
        }
    }

    /**
     * Whether the text contains digits or letters.
     */
    public static Boolean isContainLetterOrNumber(CharSequence str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        int len = str.length();

        for (int i = 0; i < len; i++) {
            // Checks one character at a time and returns as soon as an ASCII letter or digit is
            // found.
            if (str.toString().substring(i, i + 1).matches("[0-9A-Za-z]+")) {
                return true;
            }
        }
        return false;
    }
}
