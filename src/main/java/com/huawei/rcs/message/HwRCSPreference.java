/*
 * Static accessors that read and write named preference values through the BasePreference helpers:
 * the current user name, indexed top-conversation entries and a weight.
 */
package com.huawei.rcs.message;

public class HwRCSPreference extends BasePreference{

    public static final String CURRENT_USERNAME = "CURRENT_USERNAME";

    private static final String TOP_CONVERSATION = "TOP_CONVERSATION";
    static final String COPY_SMS_ID = "COPY_SMS_ID";
    static final String COPY_SMS_COUNT = "COPY_SMS_COUNT";

    public static String getCurUsername() {
        return getString(CURRENT_USERNAME, null);
    }

    /**
     * Each index gets its own key by appending the number, so index 2 reads TOP_CONVERSATION2; a
     * missing entry returns null.
     */
    public static String getTopConversation(int index) {
        return getString(TOP_CONVERSATION + index, null);
    }

    /**
     * The weight key's _weight suffix cannot be produced by any int index; the weight defaults to
     * 1 when unset.
     */
    public static int getTopConversationWeight() {
        return getInt(TOP_CONVERSATION + "_weight", 1);
    }

    public static void setCurUsername(String address) {
        commitString(CURRENT_USERNAME, address);
    }

    public static void setTopConversation(int index, String value) {
        commitString(TOP_CONVERSATION + index, value);
    }

    public static void setTopConversationWeight(int weight) {
        commitInt(TOP_CONVERSATION + "_weight", weight);
    }
}
