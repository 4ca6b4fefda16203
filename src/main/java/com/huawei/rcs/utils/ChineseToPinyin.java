package com.huawei.rcs.utils;

import android.annotation.SuppressLint;

import com.huawei.rcs.log.LogApi;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

@SuppressLint("DefaultLocale") 
public class ChineseToPinyin
{
	/**
	 * Debug marker
	 */
	private static final String TAG = "ChineseToPinyin";
    
    /**
     * The single instance
     */
    private static ChineseToPinyin instance = null;
    
    /**
     * Maps Unicode hex codes to PinYin records
     */
    private Properties unicodeToPinyin = null;

    /**
     * Loads the whole pinyin table once. On a read error the failure is only logged, the map stays
     * empty or partial, and every later lookup returns null.
     */
    private ChineseToPinyin() {
		BufferedInputStream inStream = null;
		try {
			// Resolved relative to this class's package, so pinyin.txt must sit beside the class
			// on the classpath.
			inStream = this.getResourceInputStream("pinyin.txt");
			this.unicodeToPinyin = new Properties();
			this.unicodeToPinyin.load(inStream);
		}
		catch (FileNotFoundException e) {
			LogApi.e(TAG, e.getMessage());
		}
		catch (IOException e) {
			LogApi.e(TAG, e.getMessage());
		}
		finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					LogApi.e(TAG, e.getMessage());
				}
			}
		}
	}

    /**
     * Get the single instance
     * @return ChineseToPinyin
     */
    protected static ChineseToPinyin getInstance() {
		// Not synchronized: two threads arriving at once can each build and load a separate table.
		if (instance == null) {
			instance = new ChineseToPinyin();
		}
		return instance;
	}

    /**
     * Get the whole record from Unicode code
     * @return PinYin record as string if available
     */
	private String getPinyinRecordFromChar(char ch) {
		// Keys are uppercase hex without padding, for example the char 0x4E2D is looked up as
		// "4E2D".
		String sHex = Integer.toHexString(ch).toUpperCase();
		String sValue = this.unicodeToPinyin.getProperty(sHex);
		if (!isValid(sValue)) {
			sValue = null;
		}
		return sValue;
	}

	/**
	 * Get the BufferedInputStream from a given resource name
	 * @return BufferedInputStream
	 */
	private BufferedInputStream getResourceInputStream(String resName) throws FileNotFoundException {
		InputStream in = this.getClass().getResourceAsStream(resName);
		BufferedInputStream inb = new BufferedInputStream(in);
		return inb;
	}

	/**
	 * Checks the validity of a record
	 */
	private boolean isValid(String record) {
		// A record counts only if it is wrapped in parentheses and is not the literal "(none0)";
		// anything else is treated as no entry.
		return (record == null) || record.equals("(none0)") ? false : record.startsWith("(") && record.endsWith(")");
	}

	/**
	 * Get the PinYin(s) from a Chinese character
	 * @return String Array with each element presents the PinYin
	 */
	protected String[] getPinyinStringArray(char ch) {
		String[] result = null;
		String record = this.getPinyinRecordFromChar(ch);
		if (record != null) {
			int indexBegin = record.indexOf("(");
			int indexEnd = record.lastIndexOf(")");
			// Strips the outer parentheses, so "(zhong1,zhong4)" yields ["zhong1", "zhong4"].
			// Returns null, not an empty array, for unknown characters.
			record = record.substring(indexBegin + "(".length(), indexEnd);
			result = record.split(",");
		}
		return result;
	}

}
