/*
 * Stands in for the native vCard library of the stack (SciVcard), under Robolectric: it keeps the
 * cards the code creates or loads, by handle, writes a card to a vCard 3.0 file (N, FN and TEL
 * lines) and reads such a file back. The items are those the code names: 0 the name parts
 * (FAMILYNAME, FIRSTNAME, MIDDLENAME), 1 the formatted name (FAMILYNAME), 2 the numbers by kind
 * (HOME, CELL, WORK); getInfo hands out a card's numbers of a kind one per call, then null.
 */
package com.huawei.sci;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(value = SciVcard.class, isInAndroidSdk = false)
public class ShadowSciVcard {
    private static final String[] NAME_PARTS = { "FAMILYNAME", "FIRSTNAME", "MIDDLENAME" };
    private static final String[] KINDS = { "HOME", "CELL", "WORK" };

    /** One card: its values by "item:key", and how far getInfo has read each list. */
    private static final class Card {
        final Map<String, List<String>> values = new HashMap<String, List<String>>();
        final Map<String, Integer> read = new HashMap<String, Integer>();

        void add(int item, String key, String value) {
            String k = item + ":" + key;
            if (!values.containsKey(k)) {
                values.put(k, new ArrayList<String>());
            }
            if (item == SciVcard.VCARD_ITEM_TEL) {
                values.get(k).add(value);
            } else {
                values.get(k).clear();
                values.get(k).add(value);
            }
        }

        String first(int item, String key) {
            List<String> list = values.get(item + ":" + key);
            return list == null || list.isEmpty() ? null : list.get(0);
        }
    }

    private static final Map<Long, Card> cards = new HashMap<Long, Card>();
    private static long nextHandle = 1;

    @Resetter
    public static synchronized void reset() {
        cards.clear();
        nextHandle = 1;
    }

    @Implementation
    protected static synchronized int create(long[] vcard) {
        vcard[0] = nextHandle++;
        cards.put(vcard[0], new Card());
        return 0;
    }

    @Implementation
    protected static synchronized int delete(long vcard) {
        return cards.remove(vcard) == null ? 1 : 0;
    }

    @Implementation
    protected static synchronized int setInfo(long vcard, int identify, String key, String value) {
        Card card = cards.get(vcard);
        if (card == null || value == null) {
            return 1;
        }
        card.add(identify, key, value);
        return 0;
    }

    @Implementation
    protected static synchronized String getInfo(long vcard, int identify, String key) {
        Card card = cards.get(vcard);
        if (card == null) {
            return null;
        }
        if (identify != SciVcard.VCARD_ITEM_TEL) {
            return card.first(identify, key);
        }
        String k = identify + ":" + key;
        List<String> list = card.values.get(k);
        int next = card.read.containsKey(k) ? card.read.get(k) : 0;
        if (list == null || next >= list.size()) {
            return null;
        }
        card.read.put(k, next + 1);
        return list.get(next);
    }

    @Implementation
    protected static synchronized int saveFile(long vcard, String filename) {
        Card card = cards.get(vcard);
        if (card == null) {
            return 1;
        }
        StringBuilder text = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        text.append("N:").append(orEmpty(card.first(0, "FAMILYNAME"))).append(';')
                .append(orEmpty(card.first(0, "FIRSTNAME"))).append(';')
                .append(orEmpty(card.first(0, "MIDDLENAME"))).append(";;\r\n");
        if (card.first(1, "FAMILYNAME") != null) {
            text.append("FN:").append(card.first(1, "FAMILYNAME")).append("\r\n");
        }
        for (String kind : KINDS) {
            List<String> numbers = card.values.get(SciVcard.VCARD_ITEM_TEL + ":" + kind);
            for (int i = 0; numbers != null && i < numbers.size(); i++) {
                text.append("TEL;TYPE=").append(kind).append(':').append(numbers.get(i)).append("\r\n");
            }
        }
        text.append("END:VCARD\r\n");
        try {
            Writer out = new OutputStreamWriter(new FileOutputStream(filename), "UTF-8");
            try {
                out.write(text.toString());
            } finally {
                out.close();
            }
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    @Implementation
    protected static synchronized int loadFile(long[] vcard, String filename) {
        if (filename == null || !new File(filename).isFile()) {
            return 1;
        }
        Card card = new Card();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    int colon = line.indexOf(':');
                    if (colon < 0) {
                        continue;
                    }
                    String name = line.substring(0, colon).toUpperCase();
                    String value = line.substring(colon + 1);
                    if (name.equals("N")) {
                        String[] parts = value.split(";", -1);
                        for (int i = 0; i < NAME_PARTS.length && i < parts.length; i++) {
                            if (parts[i].length() > 0) {
                                card.add(0, NAME_PARTS[i], parts[i]);
                            }
                        }
                    } else if (name.equals("FN")) {
                        card.add(1, "FAMILYNAME", value);
                    } else if (name.startsWith("TEL")) {
                        String kind = "CELL";
                        for (String k : KINDS) {
                            if (name.contains(k)) {
                                kind = k;
                            }
                        }
                        card.add(SciVcard.VCARD_ITEM_TEL, kind, value);
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return 1;
        }
        vcard[0] = nextHandle++;
        cards.put(vcard[0], card);
        return 0;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
