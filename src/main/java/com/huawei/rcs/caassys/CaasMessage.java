/*
 * Holds a message type and a map of parameters keyed by value type, tag and index, and hands them
 * to a visitor. Each value is stored as an Integer, String or byte[] under a key built from the
 * add method's type, so one tag and index can hold one value of each type without clashing.
 * Getters rebuild the same key. loopGetter walks every entry and calls the GetRunner method that
 * matches its type, which is how CaasMessageHandle copies a message into a UspMessage.
 */
package com.huawei.rcs.caassys;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CaasMessage implements Serializable{

	private static final int JVAL_TYPE_UINT = 1;
	private static final int JVAL_TYPE_STR = 2;
	private static final int JVAL_TYPE_BSTR = 3;

	public static interface GetRunner {
		public int doUint(int _tag, int _idx, int _uiVal);

		public int doString(int _tag, int _idx, String _sVal);

		public int doByteArray(int _tag, int _idx, byte[] _byBstrVal);
	}

	/**
	 * equals compares all three fields, so addUint(2, 5) and addString(2, "a") are separate
	 * entries, and getString(2) after only addUint(2, 5) returns null.
	 */
	private static class CaasParaKey implements Serializable{
		private static final long serialVersionUID = 1L;
		private int m_uiType = 0;
		private int m_uiTag = 0;
		private int m_uiIdx = 0;

		public CaasParaKey(int _uiType, int _uiTag, int _uiIdx) {
			m_uiType = _uiType;
			m_uiTag = _uiTag;
			m_uiIdx = _uiIdx;
		}

		public int getIdx() {
			return m_uiIdx;
		}

		public int getTag() {
			return m_uiTag;
		}

		public int getType() {
			return m_uiType;
		}

		public boolean equals(Object obj) {
			boolean bEq = false;
			if (null != obj && obj.getClass().equals(CaasParaKey.class)) {
				CaasParaKey para = (CaasParaKey) obj;
				if (para.m_uiType == m_uiType && para.m_uiTag == m_uiTag
						&& para.m_uiIdx == m_uiIdx)
					bEq = true;
			}
			return bEq;
		}

		public int hashCode() {
			int key = ((m_uiType << (m_uiTag + 24)) << (m_uiIdx + 16));
			return key;
		}

		public String toString() {
			return "UspKey@" + m_uiType + "-" + m_uiTag + "-" + m_uiIdx;
		}
	}

	private static final long serialVersionUID = 1L;
	private int mMsgType = 0;
	private HashMap<CaasParaKey, Object> mParaHash = new HashMap<CaasParaKey, Object>();

	public int getMsgType() {
		return mMsgType;
	}

	public CaasMessage(int _msgType) {
		mMsgType = _msgType;
	}

	/**
	 * Overloads without an index store at index 0. Adding again with the same tag and index
	 * replaces the value, and every add returns 0.
	 */
	public int addUint(int _tag, int _uiVal) {
		return addUint(_tag, 0, _uiVal);
	}

	public int addUint(int _tag, int _idx, int _uiVal) {
		mParaHash.put(new CaasParaKey(JVAL_TYPE_UINT, _tag, _idx),
				_uiVal);
		return 0;
	}

	public int addString(int _tag, String _sVal) {
		return addString(_tag, 0, _sVal);
	}

	public int addString(int _tag, int _idx, String _sVal) {
		mParaHash.put(new CaasParaKey(JVAL_TYPE_STR, _tag, _idx), _sVal);
		return 0;
	}

	public int addByteArray(int _tag, byte[] _byBstrVal) {
		return addByteArray(_tag, 0, _byBstrVal);
	}

	public int addByteArray(int _tag, int _idx, byte[] _byBstrVal) {
		mParaHash
				.put(new CaasParaKey(JVAL_TYPE_BSTR, _tag, _idx), _byBstrVal);
		return 0;
	}

	public int getUint(int _tag, int _uiDefault) {
		return getUint(_tag, 0, _uiDefault);
	}

	/**
	 * Returns the stored value, or _uiDefault when nothing is stored under the uint type with this
	 * tag and index; for example, after addUint(4, 9), getUint(4, 0) gives 9 and getUint(5, 0)
	 * gives 0.
	 */
	public int getUint(int _tag, int _idx, int _uiDefault) {
		Integer uiRet = (Integer) mParaHash.get(new CaasParaKey(JVAL_TYPE_UINT, _tag, _idx));
		if (null != uiRet) {
			_uiDefault = uiRet.intValue();
		}
		return _uiDefault;
	}

	public String getString(int _tag) {
		return getString(_tag, 0);
	}

	/**
	 * Returns null when nothing is stored; strings and byte arrays have no form with a default
	 * value.
	 */
	public String getString(int _tag, int _idx) {
		return (String) mParaHash.get(new CaasParaKey(JVAL_TYPE_STR, _tag, _idx));
	}

	public byte[] getByteArray(int _tag) {
		return getByteArray(_tag, 0);
	}

	public byte[] getByteArray(int _tag, int _idx) {
		return (byte[]) mParaHash.get(new CaasParaKey(JVAL_TYPE_BSTR, _tag,
				_idx));
	}

	/**
	 * Iteration follows HashMap order, so the callbacks arrive in no fixed order. Their return
	 * values are not used, and the method returns 0.
	 */
	public int loopGetter(GetRunner _getter) {
		Iterator<Map.Entry<CaasParaKey, Object>> it = mParaHash.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<CaasParaKey, Object> me = it.next();
			CaasParaKey pKey = me.getKey();
			switch (pKey.getType()) {
			case JVAL_TYPE_BSTR:
				_getter.doByteArray(pKey.getTag(), pKey.getIdx(), (byte[]) me
						.getValue());
				break;
			case JVAL_TYPE_STR:
				_getter.doString(pKey.getTag(), pKey.getIdx(), (String) me.getValue());
				break;
			case JVAL_TYPE_UINT:
				_getter.doUint(pKey.getTag(), pKey.getIdx(), (Integer) me.getValue());
				break;
			}

		}
		return 0;
	}
}
