/*
 * Keeps the set of pinned conversations for single chats (type 0) and group chats (any other
 * type), each mapping a conversation id to a weight. Both maps and a running weight counter are
 * loaded together from HwRCSPreference on first use and written back as a JSON array plus the
 * counter whenever a map changes. Pinning assigns the next counter value, so a later pin always
 * has a higher weight than earlier ones. Bulk pruning after deletions runs off the caller's thread
 * and saves only the maps that lost entries.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopConversation {
    /**
     * Highest weight handed out so far; persisted with each save so weights keep increasing across
     * restarts.
     */
    private static int CURRENT_WEIGHT = 0;
    private static HashMap<Long, Integer> GROUP_TOP;
    private static final String KEY_ID = "conversationId";
    private static final String KEY_WEIGHT = "weight";
    private static HashMap<Long, Integer> SINGLE_TOP;
    private static Logger mLogger = Logger.getLogger(TopConversation.class.getSimpleName());

    /**
     * Despite the parameter name, the list is used as the ids to keep: every pinned id not present
     * among these threads is removed from its map.
     */
    public static void checkDelConversation(List<Conversation> delConversations) {
        final List<Long> singleIds = new ArrayList();
        final List<Long> groupIds = new ArrayList();
        for (Conversation item : delConversations) {
            if (item.isGroup()) {
                groupIds.add(Long.valueOf(item.getThreadId()));
            } else {
                singleIds.add(Long.valueOf(item.getThreadId()));
            }
        }
        // Each map is saved only if pruning removed something from it, so an unchanged list causes
        // no write.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isSingleDeleted = TopConversation.removeDeletedConversation(singleIds, TopConversation.SINGLE_TOP);
                boolean isGroupDeleted = TopConversation.removeDeletedConversation(groupIds, TopConversation.GROUP_TOP);
                if (isSingleDeleted) {
                    TopConversation.saveData(0);
                }
                if (isGroupDeleted) {
                    TopConversation.saveData(1);
                }
            }
        };
        // A new single-thread executor is created per call, so the caller returns before pruning
        // and saving happen.
        Executors.newSingleThreadExecutor().submit(runnable);
    }

    public static void checkDeleteConversation(List<ConversationEntry> delConversations) {
        final List<Long> singleIds = new ArrayList();
        final List<Long> groupIds = new ArrayList();
        for (ConversationEntry item : delConversations) {
            if (item.isGroupChat()) {
                groupIds.add(Long.valueOf(item.getThreadId()));
            } else {
                singleIds.add(Long.valueOf(item.getThreadId()));
            }
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isSingleDeleted = TopConversation.removeDeletedConversation(singleIds, TopConversation.SINGLE_TOP);
                boolean isGroupDeleted = TopConversation.removeDeletedConversation(groupIds, TopConversation.GROUP_TOP);
                if (isSingleDeleted) {
                    TopConversation.saveData(0);
                }
                if (isGroupDeleted) {
                    TopConversation.saveData(1);
                }
            }
        };
        Executors.newSingleThreadExecutor().submit(runnable);
    }

    /**
     * The returned key set is a live view backed by the map, not a snapshot.
     */
    public static Set<Long> getConversationIds(int chatType) {
        return getTopHashMap(chatType).keySet();
    }

    /**
     * Triggers the lazy load, so every public reader sees loaded data.
     */
    private static HashMap<Long, Integer> getTopHashMap(int chatType) {
        initData();
        return chatType == 0 ? SINGLE_TOP : GROUP_TOP;
    }

    /**
     * Returns -1 for a conversation that is not pinned, which setTopConversation relies on.
     */
    public static Integer getWeight(int chatType, long conversationId) {
        Integer weight = (Integer) getTopHashMap(chatType).get(Long.valueOf(conversationId));
        return weight == null ? Integer.valueOf(-1) : weight;
    }

    /**
     * Gated on SINGLE_TOP alone, so the load runs once per process; an empty stored string leaves
     * that map empty.
     */
    private static void initData() {
        if (SINGLE_TOP == null) {
            String singleData = HwRCSPreference.getTopConversation(0);
            String groupData = HwRCSPreference.getTopConversation(1);
            CURRENT_WEIGHT = HwRCSPreference.getTopConversationWeight();
            mLogger.debug("initData() CURRENT_WEIGHT:" + CURRENT_WEIGHT + ", singleTopData:" + singleData + ",groupTopData:" + groupData);
            SINGLE_TOP = new HashMap();
            GROUP_TOP = new HashMap();
            if (!TextUtils.isEmpty(singleData)) {
                SINGLE_TOP = parse(singleData);
            }
            if (!TextUtils.isEmpty(groupData)) {
                GROUP_TOP = parse(groupData);
            }
        }
    }

    private static HashMap<Long, Integer> parse(String data) {
        HashMap<Long, Integer> map = new HashMap();
        try {
            JSONArray array = new JSONArray(data);
            // Walking from the end and keeping the first id seen means the later array entry wins
            // on duplicates: [{id 5, weight 1},{id 5, weight 3}] gives 5→3.
            for (int i = array.length() - 1; i >= 0; i--) {
                JSONObject object = array.getJSONObject(i);
                long conversationId = object.optLong(KEY_ID, -1);
                int weight = object.optInt(KEY_WEIGHT);
                // Entries without an id or with a negative id are skipped; a missing weight
                // becomes 0. A malformed element stops parsing and keeps what was read so far.
                if (conversationId >= 0 && !map.containsKey(Long.valueOf(conversationId))) {
                    map.put(Long.valueOf(conversationId), Integer.valueOf(weight));
                }
            }
        } catch (JSONException e) {
            mLogger.error("parse() error data:" + data, e);
        }
        return map;
    }

    private static boolean removeDeletedConversation(List<Long> allIds, HashMap<Long, Integer> topMap) {
        boolean changed = false;
        Set<Long> ids = topMap.keySet();
        ArrayList<Long> deletedIds = new ArrayList();
        // Ids are collected first and removed afterwards, because removing while iterating the key
        // set would throw ConcurrentModificationException.
        for (Long item : ids) {
            if (!allIds.contains(item)) {
                deletedIds.add(item);
            }
        }
        Iterator it = deletedIds.iterator();
        while (it.hasNext()) {
            topMap.remove((Long) it.next());
            changed = true;
        }
        return changed;
    }

    /**
     * Saves only when the id was actually pinned.
     */
    public static void removeTopConversation(int chatType, long conversationId) {
        if (((Integer) getTopHashMap(chatType).remove(Long.valueOf(conversationId))) != null) {
            saveData(chatType);
        }
    }

    private static void saveData(int chatType) {
        Set<Map.Entry<Long, Integer>> entrySet = (chatType == 0 ? SINGLE_TOP : GROUP_TOP).entrySet();
        JSONArray ja = new JSONArray();
        for (Map.Entry<Long, Integer> entry : entrySet) {
            JSONObject object = new JSONObject();
            try {
                object.put(KEY_ID, entry.getKey());
                object.put(KEY_WEIGHT, entry.getValue());
                ja.put(object);
            } catch (JSONException e) {
                mLogger.error("saveData() error key:" + entry.getKey() + ", value:" + entry.getValue(), e);
            }
        }
        // The counter is saved with either map, so both share one weight sequence.
        HwRCSPreference.setTopConversation(chatType, ja.toString());
        HwRCSPreference.setTopConversationWeight(CURRENT_WEIGHT);
    }

    /**
     * Toggles the pin. With the counter at 4, pinning id 9 sets the counter to 5 and stores 9→5;
     * calling again for id 9 removes it and leaves the counter at 5.
     */
    public static void setTopConversation(int chatType, long conversationId) {
        HashMap<Long, Integer> map = getTopHashMap(chatType);
        boolean isTopConversation = getWeight(chatType, conversationId).intValue() == -1;
        if (isTopConversation) {
            CURRENT_WEIGHT++;
            map.put(Long.valueOf(conversationId), Integer.valueOf(CURRENT_WEIGHT));
        } else {
            map.remove(Long.valueOf(conversationId));
        }
        saveData(chatType);
    }
}
