package com.huawei.rcs.contact;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Contact search matches a Chinese name by the pinyin its sort key carries: one full spelling per
 * character (joined by "`") and one initial per character.
 */
public class BO_PhoneSortKeyTest {

    @Test
    public void lettersComeFromThePinyinOfTheSortKey() {
        // The sort key puts each character's pinyin in front of it: "ZHANG 张 SAN 三" gives full
        // "ZHANG`SAN" and initials "ZS".
        BO_Phone chinese = new BO_Phone(1, 1, 1, "13800000000", "张三", 2, "ZHANG 张 SAN 三", 0);
        assertEquals("ZHANG`SAN", chinese.getFullLetter());
        assertEquals("ZS", chinese.getShortLetter());

        // a character without pinyin keeps its own place
        BO_Phone mixed = new BO_Phone(2, 2, 2, "13800000001", "A张", 2, "A ZHANG 张", 0);
        // Pinyin "ZHANG" joins the Latin "A": full "A`ZHANG", initials "AZ".
        assertEquals("A`ZHANG", mixed.getFullLetter());
        assertEquals("AZ", mixed.getShortLetter());
    }

    @Test
    public void sortKeyWithoutPinyinIsKeptSoSearchSkipsLetters() {
        // A key without Chinese characters is copied unchanged into both the full and the short
        // letters.
        BO_Phone latin = new BO_Phone(3, 3, 3, "13800000002", "Tom Smith", 2, "Tom Smith", 0);
        assertEquals(latin.getSortkey(), latin.getFullLetter());
        assertEquals("Tom Smith", latin.getShortLetter());

        // A null sort key gives an empty full letter, not null.
        BO_Phone noKey = new BO_Phone(4, 4, 4, "13800000003", "Bob", 2, null, 0);
        assertEquals("", noKey.getFullLetter());
    }
}
