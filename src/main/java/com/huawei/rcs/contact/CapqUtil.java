/*
 * Turns cached RCS capability and presence data into display values for contacts: an RCS flag, a
 * status code and a self note. createInstance builds the single instance and stores the Context in
 * a static field, which getBuddyInfo and getRecommendBuddyInfo use to reach the ContentResolver
 * and CapabilityApi; getInstance returns null until then. getBuddyInfo resolves a contact id to
 * phone numbers, maps each to an only-URI through SysApi.PhoneUtils, and reads capability and
 * presence entries keyed by that URI. The getStatus, getStatusByIM, getNote and isRcsUser methods
 * apply the same rcsType and friend-relation rules to values or objects the caller already holds.
 * rcsType 0, 1 and 2 count as RCS users, and only 0 or 2 with friend relation 2 expose presence
 * and notes.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCapq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * CapqUtil
 */
public class CapqUtil {
    /** TAG */
    private final static String TAG            = "Contact_CapqUtil";
    
    /**
     * Set once when the singleton is constructed and read by every lookup that needs a Context.
     */
    private static Context mcontext            = null;
    private static CapqUtil instance           = null;
    

    /**
     * Private, so createInstance is the only way to build one; it writes the static context.
     */
    private CapqUtil(Context context) {
        super();
        mcontext = context;
    }
    
    /**
     * createInstance
     *
     * @param context Context
     */
    public static synchronized void createInstance(Context context) {
        // A second call keeps the first instance and its Context; the new context is ignored.
        if (null == instance) {
            instance = new CapqUtil(context);
        }
    }
    
    /**
     * getInstance
     *
     * @return CapqUtil
     */
    public static synchronized CapqUtil getInstance() {
        return instance;
    }
    
    /**
     * rmvOneBuddyForLLT
     *
     * @param sUrl String
     */
    protected static void rmvOneBuddyForLLT(String sUrl) {
        // Logs the URI and passes it unchanged to SciCapq.
        LogApi.d(TAG, "rmvOneBuddyForLLT uri : "
                + sUrl);
        SciCapq.rmvOneBuddyForLLT(sUrl);
    }

    /**
     * rmvOneRevokeForLLT
     *
     * @param sUrl String
     */
    protected static void rmvOneRevokeForLLT(String sUrl) {
        // Logs the URI and passes it unchanged to SciCapq.
        LogApi.d(TAG, "rmvOneRevokeForLLT uri : "
                + sUrl);
        SciCapq.rmvOneRevokeForLL(sUrl);
    }

    /**
     * getBuddyInfo
     *
     * @param aContactId long
     * @return BuddyInfo
     */
    public BuddyInfo getBuddyInfo(long aContactId) {
        // Builds the result for one contact by walking its numbers until one proves online.
        // Numbers come from ContactsManager's cached phone ids for aContactId or, when the cache
        // has no entry, from a ContactsContract phone query. If that query yields no rows or
        // fails, the default BuddyInfo is returned: not RCS, status 255, no note.
        BuddyInfo nobjBuddyInfo = new BuddyInfo();
        List<String> numberList = null;
        List<Long> idList = null;
        int num = 0;
        String nstrPhoneNumber = null;
        String pcOnlyUri = null;
        BO_Capability boCapability = null;
        Cursor cursor = null;
        BO_Phone boPhone = null;
        PresAllInfo presInfo = null;
        // isExistFlag records that some number with rcsType 0 or 2 was evaluated, and
        // isDeprecatedUser that some number had rcsType 1; together they settle the status after
        // the loop.
        boolean isExistFlag = false;
        boolean isDeprecatedUser = false;
        boolean isNoteSeted = false;
        HashMap<String, String> domains = new HashMap<String, String>();
        
        try {
            // The cache maps a contact id to a list of phone ids; null means the contact is not
            // cached, which sends the lookup to the system contacts provider.
            ArrayList<Long> idListTmp = 
                    (ArrayList<Long>) ContactsManager.getInstance().getContactIdHash().get(aContactId);
            if (null == idListTmp) {
                try {
                    cursor = mcontext.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[] {"data1", "contact_id", "sort_key" }, 
                            "contact_id="+aContactId, 
                            null, 
                            "sort_key" + " asc");
                    // Numbers are collected in sort_key order, each normalised with phoneNumFomat
                    // before use.
                    if (cursor != null && cursor.moveToFirst()) {
                        int coldata = cursor.getColumnIndex("data1");
                        String phone = null;
                        numberList = new ArrayList<String>();
                        do {
                            phone = SysApi.PhoneUtils.phoneNumFomat(cursor.getString(coldata));
                            numberList.add(phone);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    LogApi.e(TAG, "getBuddyInfo Exception "
                            + e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (null == numberList) {
                    LogApi.d(TAG, "getBuddyInfo numberList("
                            + aContactId + ") is null.");
                    return nobjBuddyInfo;
                }
                num = numberList.size();
                
            } else {
                // Copying the list lets the loop index a snapshot of the phone ids taken at this
                // point.
                idList = new ArrayList<Long>(idListTmp);
                num = idList.size();
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getBuddyInfo Exception1 "
                    + e);
            return nobjBuddyInfo;
        }
        
        for (int i = 0; i < num; i++) {
            
            if (null != idList) {
                long phoneId;
                try {
                    // If reading an id throws, the loop stops and the flags gathered so far still
                    // decide the result.
                    phoneId = idList.get(i);
                } catch (Exception e) {
                    LogApi.e(TAG, "getBuddyInfo Exception2 "
                            + e);
                    break;
                }
                boPhone = (BO_Phone) ContactsManager.getInstance().getPhonesHash().get(phoneId);
                if (boPhone == null) {
                    LogApi.d(TAG, "getBuddyInfo boPhone(" + i + ") is null.");
                    continue;
                }
                nstrPhoneNumber = boPhone.getNumber();
            } else {
                nstrPhoneNumber = numberList.get(i);
            }
            
            pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(nstrPhoneNumber);
            // Numbers without a usable only-URI, or without a cached capability, are skipped and
            // leave the result unchanged.
            if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                continue;
            }
            boCapability = (BO_Capability) CapabilityApi.getInstance(mcontext).getCapabilities().get(pcOnlyUri);
            if (null == boCapability) {
                continue;
            }
            int type = boCapability.getRCSType();
            // rcsType 1 marks the contact as RCS but leaves the status alone; it becomes online
            // after the loop only if no 0 or 2 number was evaluated.
            if (type == 1) {
                isDeprecatedUser = true;
                nobjBuddyInfo.setRcsUser(true);
            } else if (type == 0 || type == 2) {
                nobjBuddyInfo.setRcsUser(true);
                // With presence enabled, each type 0 or 2 number first sets offline (4). Only a
                // friend (relation 2) whose capability active status is not 4 lifts it to 0 and
                // ends the loop. Without presence, any type 0 or 2 number gives status 0.
                if (ContactApi.isPresenceEnable()) {
                    nobjBuddyInfo.setStatus(4);
                    presInfo = (PresAllInfo) CapabilityApi.getInstance(mcontext).getPres()
                            .get(pcOnlyUri);
                    if (null == presInfo) {
                        LogApi.d(TAG, "getBuddyInfo presInfo("
                                + nstrPhoneNumber + ") is null, pcOnlyUri = " + pcOnlyUri);
                        // A number with no presence entry still counts as evaluated, so the status
                        // stays 4 rather than falling to the rcsType 1 rule.
                        isExistFlag = true;
                        continue;
                    }
                    isExistFlag = true;
                    if (presInfo.iFriendRelation == 2) {
                        // Only the first friend's note is kept, even when a later number is the
                        // one that ends the search as online.
                        if (!isNoteSeted) {
                            isNoteSeted = true;
                            nobjBuddyInfo.setNote(presInfo.strSelfNote);
                        }
                        // an active contact ends the search as online
                        if (boCapability.getActiveStatus() != 4) {
                            nobjBuddyInfo.setStatus(0);
                            break;
                        }
                    }
                } else {
                    nobjBuddyInfo.setStatus(0);
                    isExistFlag = true;
                }
            }
        }

        // The domains value is the empty map created at the start of this method.
        nobjBuddyInfo.setDomains(domains);

        // Example: number A with rcsType 1 and number B with no capability give isDeprecatedUser
        // true and isExistFlag false, so the status becomes 0. Had B been rcsType 0 with presence
        // on and no presence entry, isExistFlag would be true and the status would stay 4.
        if (!isExistFlag && isDeprecatedUser) {
            nobjBuddyInfo.setStatus(0);
        }
        return nobjBuddyInfo;
    }


    /**
     * getInvalidBuddyInfo
     *
     * @return BuddyInfo
     */
    public BuddyInfo getInvalidBuddyInfo() {
        // Returns the defaults: not an RCS user, status 255 and no note.
        BuddyInfo nobjBuddyInfo = new BuddyInfo();
        return nobjBuddyInfo;
    }

    /**
     * getRecommendBuddyInfo
     *
     * @param number String
     * @return BuddyInfo
     */
    public BuddyInfo getRecommendBuddyInfo(String number) {
        // Applies getBuddyInfo's rules to a single number, with two differences: rcsType 1 copies
        // the capability's active status as is, and the presence note is read even when presence
        // is disabled. If no capability is cached for the number's only-URI, the defaults are
        // returned.
        BuddyInfo nobjBuddyInfo = new BuddyInfo();
        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
        BO_Capability boCapability = (BO_Capability) CapabilityApi.getInstance(mcontext).getCapabilities()
                .get(pcOnlyUri);
        if (null == boCapability) {
            LogApi.d(TAG, "getRecommendInfo boCapability("
                    + number + ") is null, pcOnlyUri = " + pcOnlyUri);
        } else {
            int status = boCapability.getActiveStatus();
            int rcsType = boCapability.getRCSType();
            if (rcsType == 1) {
                nobjBuddyInfo.setRcsUser(true);
                nobjBuddyInfo.setStatus(status);
                nobjBuddyInfo.setNote(null);
            } else if (rcsType == 0 || rcsType == 2) {
                nobjBuddyInfo.setRcsUser(true);
                nobjBuddyInfo.setStatus(4);
                PresAllInfo presInfo = (PresAllInfo) CapabilityApi.getInstance(mcontext).getPres()
                        .get(pcOnlyUri);
                // Example: rcsType 2, active status 1 and friend relation 2 give status 0 with the
                // friend's note; the same with active status 4 leaves status 4 but still sets the
                // note.
                if (null != presInfo && presInfo.iFriendRelation == 2) {
                    nobjBuddyInfo.setNote(presInfo.strSelfNote);
                    if (status != 4) {
                        nobjBuddyInfo.setStatus(0);
                    }
                }
            }
        }
        return nobjBuddyInfo;
    }


    /** BuddyInfo */
    public final class BuddyInfo {
        /** contact's rcs type, true:rcs user; */
        private boolean                isRcsUser   = false;
        /** contact's presence status, 255:unknown; */
        private int                    status      = 255;
        /** contact's self_note; */
        private String                 note        = null;
        
        /** contact's domains; */
        private HashMap<String, String>domains     = new HashMap<String, String>();

        /**
         * getter method
         *
         * @return the domains
         */
        public HashMap<String, String> getDomains() {
            // BuddyInfo is an inner, non-static class, so instances need an enclosing CapqUtil;
            // this getter returns the held map itself, not a copy.
            return domains;
        }

        /**
         * getter method
         *
         * @return the note
         */
        public String getNote() {
            return note;
        }

        /**
         * getter method
         *
         * @return the status
         */
        public int getStatus() {
            return status;
        }

        /**
         * getter method
         *
         * @return the isRcsUser
         */
        public boolean isRcsUser() {
            return isRcsUser;
        }

        /**
         * setter method
         *
         * @param domains the domains to set
         */
        public void setDomains(HashMap<String, String> domains) {
            this.domains = domains;
        }

        /**
         * setter method
         *
         * @param note the note to set
         */
        public void setNote(String note) {
            this.note = note;
        }

        /**
         * setter method
         *
         * @param isRcsUser the isRcsUser to set
         */
        public void setRcsUser(boolean isRcsUser) {
            this.isRcsUser = isRcsUser;
        }

        /**
         * setter method
         *
         * @param status the status to set
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Online(0), Busy(2), Invisible(3), Away(1), Offline(4), unknown (255)
     * 
     * @param rcsType int
     * @param status int
     * @param friendRelation int
     * @return int
     */
    public int getStatus(int rcsType, int status, int friendRelation) {
        // For rcsType 0 or 2, a friend (relation 2) in any state from 0 to 3 collapses to 0, and
        // everything else to 4. When CapabilityApi reports private status support, the raw status
        // is returned instead. rcsType 1 always gives 0 and any other type 255. Example: (2, 1, 2)
        // gives 1 with support and 0 without; (0, 1, 1) gives 1 with support and 4 without.
        int rc = 0;
        int nStatus = status;

        switch (rcsType) {
        case 0:
        case 2:
            if (friendRelation == 2
                    && (status == 0 || status == 1
                            || status == 3 || status == 2)) {
                nStatus = 0;
            } else {
                nStatus = 4;
            }

            if (CapabilityApi.getIsSuptPrvStatus()) {
                rc = status;
            } else {
                rc = nStatus;
            }

            break;
        case 1:
            rc = 0;
            break;
        default:
            rc = 255;
            break;
        }
        return rc;
    }

    /**
     * Online(0), Busy(2), Invisible(3), Away(1), Offline(4), unknown (255)
     * 
     * @param boCapability BO_Capability
     * @param boPres BO_Pres
     * @return int
     *
     */
    public int getStatus(BO_Capability boCapability, BO_Pres boPres) {
        // Object form of getStatus: a null capability gives 255 and a null presence counts as not
        // a friend. With presence disabled, any rcsType 0 or 2 contact reads as 0.
        int rc = 255;
        int nStatus = 255;
        if (null != boCapability) {
            int rcsType = boCapability.getRCSType();
            int status = boCapability.getActiveStatus();
            switch (rcsType) {
            case 0:
            case 2:
                if (ContactApi.isPresenceEnable()) {
                    if (null != boPres
                            && boPres.getFriendRelation() == 2
                            && (status == 0
                                    || status == 1
                                    || status == 3 || status == 2)) {
                        nStatus = 0;
                    } else {
                        nStatus = 4;
                    }
                    if (CapabilityApi.getIsSuptPrvStatus()) {
                        rc = status;
                    } else {
                        rc = nStatus;
                    }
                } else {
                    rc = 0;
                }
                break;
            case 1:
                rc = 0;
                break;
            default:
                rc = 255;
                break;
            }
        }
        return rc;
    }

    /**
     * Online(0), Busy(2), Invisible(3), Away(1), Offline(4), unknown (255)
     * 
     * @param rcsType int
     * @param status int
     * @param friendRelation int
     * @return int
     */
    public int getStatusByIM(int rcsType, int status, int friendRelation) {
        // Like getStatus but never uses private status: rcsType 0 or 2 always collapses to 0 or 4,
        // while rcsType 1 returns the given status unchanged instead of 0. Example: (1, 2, 0)
        // gives 2 here and 0 from getStatus.
        int rc = 0;
        int nStatus = status;

        switch (rcsType) {
        case 0:
        case 2:
            if (friendRelation == 2
                    && (status == 0 || status == 1
                            || status == 3 || status == 2)) {
                nStatus = 0;
            } else {
                nStatus = 4;
            }
            rc = nStatus;
            break;
        case 1:
            rc = status;
            break;
        default:
            rc = 255;
            break;
        }
        return rc;
    }

    /**
     * Online(0), Busy(2), Invisible(3), Away(1), Offline(4), unknown (255)
     * 
     * @param boCapability BO_Capability
     * @param boPres BO_Pres
     * @return int
     *
     */
    public int getStatusByIM(BO_Capability boCapability, BO_Pres boPres) {
        // Object form of getStatusByIM; it does not check whether presence is enabled. A null
        // capability gives 255, and a null presence gives 4 for rcsType 0 or 2.
        int rc = 0;
        int nStatus = 255;
        if (null != boCapability) {
            int rcsType = boCapability.getRCSType();
            int status = boCapability.getActiveStatus();
            switch (rcsType) {
            case 0:
            case 2:
                if (null != boPres
                        && boPres.getFriendRelation() == 2
                        && (status == 0
                                || status == 1
                                || status == 3 || status == 2)) {
                    nStatus = 0;
                } else {
                    nStatus = 4;
                }
                rc = nStatus;
                break;
            case 1:
                rc = status;
                break;
            default:
                rc = 255;
                break;
            }
        } else {
            rc = 255;
        }
        return rc;
    }

    /**
     * getRelation
     *
     * @param boPres BO_Pres
     * @return the friend relation, 255 if boPres is null
     */
    public int getRelation(BO_Pres boPres) {
        if (null == boPres) {
            return 255;
        } else {
            return boPres.getFriendRelation();
        }
    }

    /**
     * isNoteDisplay
     * 
     * @param rcsType int
     * @param friendRelation int
     * @return true if the note is displayed
     */
    protected boolean isNoteDisplay(int rcsType, int friendRelation) {
        // Notes are shown only for rcsType 0 or 2 with friend relation 2; rcsType 1 never
        // qualifies.
        boolean ret = false;
        switch (rcsType) {
        case 0:
        case 2:
            if (friendRelation == 2) {
                ret = true;
            }
            break;
        default:
            break;
        }
        return ret;
    }

    /**
     * getNote
     * 
     * @param boCapability BO_Capability
     * @param boPres BO_Pres
     * @return String
     */
    public String getNote(BO_Capability boCapability, BO_Pres boPres) {
        // Returns null when either object is null or the isNoteDisplay rule fails; otherwise it
        // returns the presence self note, which may itself be null.
        String nstrNote = null;
        if (null != boCapability && null != boPres) {
            int rcsType = boCapability.getRCSType();
            int friendRelation = boPres.getFriendRelation();
            if ((rcsType == 0 || rcsType == 2) && friendRelation == 2) {
                nstrNote = boPres.getSelfNote();
            }
        }
        return nstrNote;
    }

    /**
     * getNote
     * 
     * @param contactInfoList List
     * @return String
     */
    public String getNote(List<ContactInfo> contactInfoList) {
        // Returns the note of the first non-null entry that passes isNoteDisplay, even if that
        // note is null; a null or empty list, or no qualifying entry, gives null.
        String nstrNote = null;
        if (null != contactInfoList) {
            ContactInfo contactInfo = null;
            int size = contactInfoList.size();
            for (int i = 0; i < size; i++) {
                contactInfo = contactInfoList.get(i);
                if (null == contactInfo) {
                    LogApi.d(TAG, "getNote contactInfo(" + i + ") is null.");
                    continue;
                }
                if (isNoteDisplay(contactInfo.getRCSType(), contactInfo.getFriendRelation())) {
                    nstrNote = contactInfo.getNote();
                    break;
                }
            }
        }
        return nstrNote;
    }

    /**
     * isRcsUser
     * 
     * @param rcsType int
     * @return boolean
     */
    public boolean isRcsUser(int rcsType) {
        // Only rcsType 0, 1 and 2 count; 255 and any other value do not.
        boolean isRcsUser = false;
        if (rcsType == 0 || rcsType == 1
                || rcsType == 2) {
            isRcsUser = true;
        }
        return isRcsUser;
    }

    /**
     * isRcsUser
     * 
     * @param boCapability BO_Capability
     * @return boolean
     */
    public boolean isRcsUser(BO_Capability boCapability) {
        // A null capability counts as not an RCS user.
        boolean isRcsUser = false;
        if (null != boCapability) {
            int rcsType = boCapability.getRCSType();
            if (rcsType == 0 || rcsType == 1
                    || rcsType == 2) {
                isRcsUser = true;
            }
        }
        return isRcsUser;
    }

    public static final int PLUGIN_ACTIVITY_ID = 2;// 活动信息插件 id

}
