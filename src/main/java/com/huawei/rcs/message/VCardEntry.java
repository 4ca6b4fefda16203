/*
 * A contact card with name fields, three phone-number lists and an avatar, converted to and from a
 * JSON object. parse needs all three number arrays to be present and returns null otherwise, while
 * toString always writes them, so its output parses back into the same lists. getVcardNumber
 * chooses one number by list priority.
 */
package com.huawei.rcs.message;

import android.graphics.Bitmap;

import com.huawei.rcs.log.LogApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VCardEntry implements Serializable {
    private static final String FAMILY_NAME = "familyName";
    private static final String FIRST_NAME = "firstName";
    private static final String HOME_TEL = "homeTel";
    private static final String MIDDLE_NAME = "middleName";
    private static final String MOBILE_TEL = "mobileTel";
    private static final String TAG = "VCardEntry";
    private static final String VCARD_NAME = "vcardName";
    private static final String WORK_TEL = "workTel";
    private static final long serialVersionUID = -6537468851250513250L;
    public String familyName;
    public String firstName;
    public List<String> homeTelList = new ArrayList();
    public List<String> mobileTelList = new ArrayList();
    public String middleName;
    public String vcardName;
    public Bitmap vCardAvatar;
    public List<String> workTelList = new ArrayList();

    /**
     * Matches CJK ideographs and also general punctuation, CJK symbols and half/full-width forms,
     * so punctuation alone counts as a match.
     */
    private static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS == ub || Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS == ub || Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A == ub || Character.UnicodeBlock.GENERAL_PUNCTUATION == ub || Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION == ub || Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS == ub) {
            return true;
        }
        return false;
    }

    /**
     * True as soon as any character matches; an empty string gives false.
     */
    private static boolean isChinese(String str) {
        boolean isChinese = false;
        for (char c : str.toCharArray()) {
            if (isChinese(c)) {
                isChinese = true;
                break;
            }
        }
        return isChinese;
    }

    /**
     * Returns null on invalid JSON or when any of the homeTel, mobileTel or workTel arrays is
     * missing.
     */
    public static VCardEntry parse(String str) {
        VCardEntry vCardEntry;
        try {
            JSONObject jsonObject = new JSONObject(str);
            vCardEntry = new VCardEntry();
            // Name keys are optional: an absent name becomes an empty string rather than null.
            vCardEntry.familyName = jsonObject.optString(FAMILY_NAME);
            vCardEntry.firstName = jsonObject.optString(FIRST_NAME);
            vCardEntry.middleName = jsonObject.optString(MIDDLE_NAME);
            vCardEntry.vcardName = jsonObject.optString(VCARD_NAME);
            JSONArray homeTels = jsonObject.getJSONArray(HOME_TEL);
            for (int i = 0; i < homeTels.length(); i++) {
                vCardEntry.homeTelList.add(homeTels.getString(i));
            }
            JSONArray mobileTels = jsonObject.getJSONArray(MOBILE_TEL);
            for (int i2 = 0; i2 < mobileTels.length(); i2++) {
                vCardEntry.mobileTelList.add(mobileTels.getString(i2));
            }
            JSONArray workTels = jsonObject.getJSONArray(WORK_TEL);
            for (int i3 = 0; i3 < workTels.length(); i3++) {
                vCardEntry.workTelList.add(workTels.getString(i3));
            }
        } catch (JSONException e) {
            vCardEntry = null;
        }
        return vCardEntry;
    }

    /**
     * Tries mobile, then home, then work numbers and returns the first entry of the first
     * non-empty list; null if all three are empty.
     */
    public String getVcardNumber() {
        if (this.mobileTelList.size() > 0) {
            return (String) this.mobileTelList.get(0);
        }
        if (this.homeTelList.size() > 0) {
            return (String) this.homeTelList.get(0);
        }
        if (this.workTelList.size() > 0) {
            return (String) this.workTelList.get(0);
        }
        return null;
    }

    /**
     * The avatar is not written. Each put has its own try, so one failing field does not drop the
     * others.
     */
    @Override
    public String toString() {
        JSONArray telNumberList;
        JSONObject object = new JSONObject();
        try {
            // org.json drops a key whose value is null, so an unset name is omitted here and read
            // back as an empty string by parse.
            object.put(FAMILY_NAME, this.familyName);
        } catch (JSONException e) {
            LogApi.e(TAG, "JSON exception is" + e.getMessage());
        }
        try {
            object.put(FIRST_NAME, this.firstName);
        } catch (JSONException e2) {
            LogApi.e(TAG, "JSON exception is" + e2.getMessage());
        }
        try {
            object.put(MIDDLE_NAME, this.middleName);
        } catch (JSONException e22) {
            LogApi.e(TAG, "JSON exception is" + e22.getMessage());
        }
        try {
            object.put(VCARD_NAME, this.vcardName);
        } catch (JSONException e222) {
            LogApi.e(TAG, "JSON exception is" + e222.getMessage());
        }
        // The number arrays are written even when empty, which keeps the output acceptable to
        // parse.
        try {
            telNumberList = new JSONArray();
            for (int i = 0; i < this.mobileTelList.size(); i++) {
                telNumberList.put((String) this.mobileTelList.get(i));
            }
            object.put(MOBILE_TEL, telNumberList);
        } catch (JSONException e2222) {
            LogApi.e(TAG, "JSON exception is" + e2222.getMessage());
        }
        try {
            telNumberList = new JSONArray();
            for (int i2 = 0; i2 < this.homeTelList.size(); i2++) {
                telNumberList.put((String) this.homeTelList.get(i2));
            }
            object.put(HOME_TEL, telNumberList);
        } catch (JSONException e22222) {
            LogApi.e(TAG, "JSON exception is" + e22222.getMessage());
        }
        try {
            telNumberList = new JSONArray();
            for (int i3 = 0; i3 < this.workTelList.size(); i3++) {
                telNumberList.put((String) this.workTelList.get(i3));
            }
            object.put(WORK_TEL, telNumberList);
        } catch (JSONException e222222) {
            LogApi.e(TAG, "JSON exception is" + e222222.getMessage());
        }
        String jsonString = object.toString();
        LogApi.d(TAG, "toString() result:" + jsonString);
        return jsonString;
    }
}
