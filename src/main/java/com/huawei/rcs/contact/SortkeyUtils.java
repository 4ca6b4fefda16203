package com.huawei.rcs.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the letters of a name from its address book sort key. For a Chinese name the sort key
 * pairs each character with its pinyin, e.g. "ZHANG 张 SAN 三" for "张三"; other names have the
 * name itself as sort key.
 */
public class SortkeyUtils {

    /**
     * The full spelling of each name character, joined with "`" (SearchHelper counts the pieces
     * as name characters): "ZHANG`SAN". A sort key without any pinyin pair is returned as it is.
     */
    public static String parseFullLetter(String sortkey, String name) {
        List<String> letters = parseLetters(sortkey, name);
        if (letters == null) {
            // With no pinyin pair the sort key is returned as it is, null included.
            return sortkey;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < letters.size(); i++) {
            if (i > 0) {
                result.append('`');
            }
            result.append(letters.get(i));
        }
        return result.toString();
    }

    /**
     * The first letter of each name character, one per character so positions match the name:
     * "ZS". A sort key without any pinyin pair gives the name.
     */
    public static String parseShortLetter(String sortkey, String name) {
        List<String> letters = parseLetters(sortkey, name);
        if (letters == null) {
            // With no pinyin pair the name is returned, null included.
            return name;
        }
        StringBuilder result = new StringBuilder();
        for (String letter : letters) {
            // A letter is never empty: it is a token that passed isLetters or a single name
            // character.
            result.append(letter.charAt(0));
        }
        return result.toString();
    }

    /**
     * One spelling per name character: the pinyin the sort key gives it, else the character
     * itself. Null when the sort key pairs no character with a spelling.
     */
    private static List<String> parseLetters(String sortkey, String name) {
        if (sortkey == null || name == null) {
            return null;
        }
        // "ZHANG 张 SAN 三" splits into ZHANG, 张, SAN and 三; a double space would give an empty
        // token, which isLetters refuses.
        String[] tokens = sortkey.split(" ");
        List<String> letters = new ArrayList<String>();
        boolean hasPinyin = false;
        // The search moves past each pair it used, so a repeated character takes the next pair:
        // "ZHANG 张 ZHANG 张" for "张张" uses both pairs in order.
        int next = 0;
        for (int i = 0; i < name.length(); i++) {
            String ch = String.valueOf(name.charAt(i));
            String letter = ch;
            // A character with no pair keeps itself and leaves next unchanged, so later characters
            // still search from there.
            for (int j = next; j + 1 < tokens.length; j++) {
                if (tokens[j + 1].equals(ch) && isLetters(tokens[j])) {
                    letter = tokens[j];
                    next = j + 2;
                    hasPinyin = true;
                    break;
                }
            }
            letters.add(letter);
        }
        return hasPinyin ? letters : null;
    }

    private static boolean isLetters(String token) {
        if (token.length() == 0) {
            return false;
        }
        for (int i = 0; i < token.length(); i++) {
            char c = token.charAt(i);
            // Only ASCII letters count as a spelling; a token with digits or other characters is
            // not taken as pinyin.
            if (!((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))) {
                return false;
            }
        }
        return true;
    }
}
