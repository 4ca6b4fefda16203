/*
 * Stores typed parameters in a hash map keyed by value type, tag and index, and reads them back by
 * the same three parts or walks them all. Each add overload writes under its own fixed type code
 * and each get looks up with the matching code, so a string and an int under the same tag and
 * index are separate entries. Overloads without an index use index 0.
 */
package com.huawei.usp;

import java.util.HashMap;
import java.util.Map;

public class UspBundle {
    private static final int HASH_MAP_DFT_SIZE = 16;

    /**
     * Each code is written only by its own add method, which keeps the casts in the getters and in
     * loopGetter matched to the stored value.
     */
    private static final int JVAL_TYPE_UINT = 1;
    private static final int JVAL_TYPE_STR = 2;
    private static final int JVAL_TYPE_BSTR = 3;
    private static final int JVAL_TYPE_HANDLE = 4;
    private static final int JVAL_TYPE_BUNDLE = 5;

    private HashMap<UspParaKey, Object> mParaHash = new HashMap<>(HASH_MAP_DFT_SIZE);

    /**
     * A put replaces any value already stored under the same type, tag and index; every add
     * returns 0.
     */
    public int addBundle(int tag, int idx, UspBundle bundle) {
        mParaHash.put(new UspParaKey(JVAL_TYPE_BUNDLE, tag, idx), bundle);
        return 0;
    }

    public int addBundle(int tag, UspBundle bundle) {
        return addBundle(tag, 0, bundle);
    }

    public int addByteArray(int tag, int idx, byte[] val) {
        mParaHash.put(new UspParaKey(JVAL_TYPE_BSTR, tag, idx), val);
        return 0;
    }

    public int addByteArray(int tag, byte[] val) {
        return addByteArray(tag, 0, val);
    }

    public int addHandle(int tag, int idx, long handle) {
        mParaHash.put(new UspParaKey(JVAL_TYPE_HANDLE, tag, idx), handle);
        return 0;
    }

    public int addHandle(int tag, long handle) {
        return addHandle(tag, 0, handle);
    }

    public int addString(int tag, int idx, String val) {
        mParaHash.put(new UspParaKey(JVAL_TYPE_STR, tag, idx), val);
        return 0;
    }

    public int addString(int tag, String val) {
        return addString(tag, 0, val);
    }

    public int addUint(int tag, int val) {
        return addUint(tag, 0, val);
    }

    public int addUint(int tag, int idx, int val) {
        mParaHash.put(new UspParaKey(JVAL_TYPE_UINT, tag, idx), val);
        return 0;
    }

    /**
     * Scans every entry and matches the tag under any type and index, so a tag stored only by
     * addHandle(7, 2, h) still yields true.
     */
    public boolean containsTag(int tag) {
        for (Map.Entry<UspParaKey, Object> entry : mParaHash.entrySet()) {
            if (tag == entry.getKey().getTag()) {
                return true;
            }
        }

        return false;
    }

    public UspBundle getBundle(int tag) {
        return getBundle(tag, 0);
    }

    public UspBundle getBundle(int tag, int idx) {
        return (UspBundle) mParaHash.get(new UspParaKey(JVAL_TYPE_BUNDLE, tag, idx));
    }

    public byte[] getByteArray(int tag) {
        return getByteArray(tag, 0);
    }

    public byte[] getByteArray(int tag, int idx) {
        return (byte[]) mParaHash.get(new UspParaKey(JVAL_TYPE_BSTR, tag, idx));
    }

    public long getHandle(int tag) {
        return getHandle(tag, 0);
    }

    /**
     * A missing handle reads as 0, so a stored 0 and an absent entry look the same to the caller.
     */
    public long getHandle(int tag, int idx) {
        Long handle = (Long) mParaHash.get(new UspParaKey(JVAL_TYPE_HANDLE, tag, idx));
        return handle == null ? 0L : handle.longValue();
    }

    public String getString(int tag) {
        return getString(tag, 0);
    }

    public String getString(int tag, int idx) {
        return (String) mParaHash.get(new UspParaKey(JVAL_TYPE_STR, tag, idx));
    }

    public int getUint(int tag, int defaultVal) {
        return getUint(tag, 0, defaultVal);
    }

    /**
     * Falls back to defaultVal only when no int is stored under this tag and index: after
     * addUint(3, 9), getUint(3, -1) gives 9, and on an empty bundle it gives -1.
     */
    public int getUint(int tag, int idx, int defaultVal) {
        Integer value = (Integer) mParaHash.get(new UspParaKey(JVAL_TYPE_UINT, tag, idx));
        return value != null ? value.intValue() : defaultVal;
    }

    /**
     * Visits entries in the map's iteration order, which HashMap does not define, and ignores each
     * callback's return value.
     */
    public int loopGetter(Object runObj, GetRunner runner) {
        UspParaKey key;

        if (null == runner) {
            return 0;
        }

        for (Map.Entry<UspParaKey, Object> entry : mParaHash.entrySet()) {
            key = entry.getKey();
            // Keys only ever carry the five codes above, so no default branch is reached; the
            // Integer and Long values are unboxed into the runner's primitive parameters.
            switch (key.getType()) {
                case JVAL_TYPE_UINT:
                    runner.doUint(runObj, key.getTag(), key.getIdx(), (Integer) entry.getValue());
                    break;
                case JVAL_TYPE_STR:
                    runner.doString(runObj, key.getTag(), key.getIdx(), (String) entry.getValue());
                    break;
                case JVAL_TYPE_BSTR:
                    runner.doByteArray(runObj, key.getTag(), key.getIdx(), (byte[]) entry.getValue());
                    break;
                case JVAL_TYPE_HANDLE:
                    runner.doHandle(runObj, key.getTag(), key.getIdx(), (Long) entry.getValue());
                    break;
                case JVAL_TYPE_BUNDLE:
                    runner.doBundle(runObj, key.getTag(), key.getIdx(), (UspBundle) entry.getValue());
                    break;
            }
        }

        return 0;
    }

    private final class UspParaKey {
        private int uiType;
        private int uiTag;
        private int uiIdx;

        private UspParaKey(int uiType, int uiTag, int uiIdx) {
            this.uiType = uiType;
            this.uiTag = uiTag;
            this.uiIdx = uiIdx;
        }

        @Override
        public boolean equals(Object obj) {
            if ((obj == null) || !(obj instanceof UspParaKey)) {
                return false;
            }

            UspParaKey oKey = (UspParaKey) obj;
            return oKey.uiType == this.uiType && oKey.uiTag == this.uiTag && oKey.uiIdx == this.uiIdx;
        }

        public int getIdx() {
            return uiIdx;
        }

        public int getTag() {
            return uiTag;
        }

        public int getType() {
            return uiType;
        }

        /**
         * Built from the same three fields as equals, so equal keys always hash alike, as HashMap
         * lookups require.
         */
        @Override
        public int hashCode() {
            return (uiType << (uiTag + 24) << (uiIdx + 16));
        }

        @Override
        public String toString() {
            return "UspKey@" + uiType + "-" + uiTag + "-" + uiIdx;
        }
    }

    /**
     * Gets one call per stored entry from loopGetter, with runObj passed through unchanged.
     */
    public interface GetRunner {
        public int doUint(Object runObj, int tag, int idx, int val);

        public int doString(Object runObj, int tag, int idx, String val);

        public int doByteArray(Object runObj, int tag, int idx, byte[] val);

        public int doHandle(Object runObj, int tag, int idx, long val);

        public int doBundle(Object runObj, int tag, int idx, UspBundle val);
    }
}
